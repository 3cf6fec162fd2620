/*
 * Checks several Utils helpers: MD5 hex digests of text in a given charset, whether a time falls
 * on the current day, recharge-amount checking, and saving, reading back and clearing the last
 * order in app storage.
 */
package com.obtatec.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtatec.pay.domain.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void md5IsThirtyTwoLowerCaseHexDigits() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5("abc", "utf-8"));
        // A non-ASCII character checks that the text is encoded with the given charset before it
        // is hashed.
        assertEquals("9c41898568fd50d0ed8b84a9842ef616", Utils.getMD5("\u91d1", "utf-8"));
    }

    @Test
    public void onlyTodayCountsAsToday() {
        long now = System.currentTimeMillis();
        assertTrue(Utils.isDateToday(now));
        // A time exactly 24 hours back is not today, and time 0 is long past.
        assertFalse(Utils.isDateToday(now - 24L * 3600 * 1000));
        assertFalse(Utils.isDateToday(0));
    }

    @Test
    public void rechargeAmountIsAWholeNumberAboveZero() {
        assertTrue(Utils.isRechargeAmountValid("50"));
        // An amount of 21 digits still passes, so validity is not bounded by the range of a long.
        assertTrue(Utils.isRechargeAmountValid("100000000000000000000"));
        // Empty text, zero, repeated zeros, a negative, a decimal, letters and a leading space are
        // all refused.
        for (String bad : new String[] { "", "0", "00", "-5", "1.5", "abc", " 5" }) {
            assertFalse(bad, Utils.isRechargeAmountValid(bad));
        }
    }

    @Test
    public void orderIsSavedReadBackAndCleaned() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved, reading gives null.
        assertNull(Utils.getLastOrder(context));
        Order order = new Order();
        order.setAppId("7");
        order.setOutOrderNO("A-1");
        order.setSubmitTime("20261217");
        order.setInnerProcessState(1);
        Utils.saveCurrentOrder(order, context);

        Order last = Utils.getLastOrder(context);
        assertEquals("7", last.getAppId());
        assertEquals("A-1", last.getOutOrderNO());
        assertEquals("20261217", last.getSubmitTime());
        assertEquals(1, last.getInnerProcessState());
        // A field that was never set reads back as null.
        assertNull(last.getPayMoney());

        // After cleaning, the saved order is gone and reading gives null again.
        Utils.cleanSaveOrder(context);
        assertNull(Utils.getLastOrder(context));
    }
}
