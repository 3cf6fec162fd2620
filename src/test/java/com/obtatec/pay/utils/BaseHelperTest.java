/*
 * Checks that BaseHelper maps the six channel names to 101 through 106 in order and back; for
 * example, TENPAY at index 2 maps to "103".
 */
package com.obtatec.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BaseHelperTest {

    @Test
    public void channelNamesAndNumbersMapBothWays() {
        String[] names = { "ALIPAY", "UPPAY", "TENPAY", "RECHARGECARD", "DIANCARD", "MMS" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(String.valueOf(101 + i), BaseHelper.convertPayChannelToNum(names[i]));
            assertEquals(names[i], BaseHelper.convertNumToChannel(String.valueOf(101 + i)));
        }
        // An unknown number, null, and a name in the wrong case all map to null.
        assertNull(BaseHelper.convertNumToChannel("100"));
        assertNull(BaseHelper.convertNumToChannel(null));
        assertNull(BaseHelper.convertPayChannelToNum("alipay"));
    }
}
