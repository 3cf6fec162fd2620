/*
 * Pins how each request class turns a server reply into a map of strings through
 * parseResponseToMap. It covers which keys are copied or renamed, how numbers become text, and
 * which replies give an empty map or throw JSONException.
 */
package com.obtatec.pay.manager.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    /**
     * The constructor arguments are empty because only parsing is exercised.
     */
    private static Map<String, String> thirdTrade(String reply) {
        return new CreateThirdTransaction("", "", "", "", "", "").parseResponseToMap(reply);
    }

    @Test
    public void thirdTradeTakesEitherTradeDataFormAndNeverThrows() {
        // Channel 103 with token_id, bargainor_id and sp_id keeps those values, renames sp_id to
        // spId and turns the numeric status 200 into the text "200".
        Map<String, String> tenpay = thirdTrade("{\"status\":200,\"pay_channel\":\"103\","
                + "\"trade_data\":{\"token_id\":\"t\",\"bargainor_id\":\"b\",\"sp_id\":\"s\"}}");
        assertEquals("200", tenpay.get("status"));
        assertEquals("t", tenpay.get("token_id"));
        assertEquals("b", tenpay.get("bargainor_id"));
        assertEquals("s", tenpay.get("spId"));
        assertNull(tenpay.get("orderInfo"));

        // Without pay_channel and bargainor_id, the trade_data keys are left out while status is
        // still kept.
        Map<String, String> neither = thirdTrade(
                "{\"status\":\"200\",\"trade_data\":{\"token_id\":\"t\",\"sp_id\":\"s\"}}");
        assertEquals("200", neither.get("status"));
        assertNull(neither.get("token_id"));
        assertNull(neither.get("spId"));

        // A non-numeric status drops both status and description, but pay_channel is still kept as
        // payChannel.
        Map<String, String> badStatus = thirdTrade(
                "{\"pay_channel\":\"101\",\"status\":\"ok\",\"description\":\"d\"}");
        assertEquals("101", badStatus.get("payChannel"));
        assertNull(badStatus.get("status"));
        assertNull(badStatus.get("description"));

        // Neither text that is not JSON nor a null trade_data throws here; both give an empty map.
        assertTrue(thirdTrade("not json").isEmpty());
        assertTrue(thirdTrade("{\"trade_data\":null}").isEmpty());
    }

    @Test
    public void goldRechargePrefersOrderInfoAndSkipsNullTradeData() throws JSONException {
        CreateGoldRecharge request = new CreateGoldRecharge("", "", "", "", "");
        // When order_info is present, only orderInfo is taken and the token fields are ignored.
        Map<String, String> both = request.parseResponseToMap("{\"status\":\"200\",\"trade_data\":"
                + "{\"order_info\":\"o\",\"token_id\":\"t\",\"bargainor_id\":\"b\"}}");
        assertEquals("o", both.get("orderInfo"));
        assertNull(both.get("token_id"));
        // A null trade_data leaves just the status entry, one key in all.
        assertEquals(1, request.parseResponseToMap("{\"status\":\"408\",\"trade_data\":null}")
                .size());
    }

    @Test
    public void payChannelKeepsTheChannelListAsTextAndRefusesANullChannel() throws JSONException {
        GetPayChannel request = new GetPayChannel("", "", "");
        // The integer gold_coin becomes text, topChannel's msg moves to the top level, and
        // supportChannel stays as its raw JSON array text with mixed number and string items.
        Map<String, String> reply = request.parseResponseToMap("{\"status\":\"200\",\"gold_coin\":5,"
                + "\"pay_channel\":{\"topChannel\":{\"msg\":\"m\"},\"supportChannel\":[101,\"102\"]}}");
        assertEquals("5", reply.get("gold_coin"));
        assertEquals("m", reply.get("msg"));
        assertNull(reply.get("channel"));
        assertEquals("[101,\"102\"]", reply.get("supportChannel"));
        // Unlike the other parsers, a null pay_channel must throw; the AssertionError fails the
        // test if it does not.
        try {
            request.parseResponseToMap("{\"status\":\"200\",\"pay_channel\":null}");
            throw new AssertionError("a null pay_channel must fail the parse");
        } catch (JSONException expected) {
        }
    }

    @Test(expected = JSONException.class)
    public void goldTradeThrowsOnBadJson() throws JSONException {
        // Text that is not JSON makes this parser throw instead of returning an empty map.
        new CreateGoldTransaction("", "", "", "", "").parseResponseToMap("<html>");
    }

    @Test
    public void recordAndRechargeChannelsReadWhatIsThere() throws JSONException {
        // The record query returns an empty map on text that is not JSON, while the recharge
        // channel list is kept as its raw JSON text.
        assertTrue(new QueryConsumptionRecord("", "").parseResponseToMap("<html>").isEmpty());
        assertEquals("[[\"101\",\"1\",\"m\"]]", new GetRechargeChannel("", "", "", "")
                .parseResponseToMap("{\"recharge_channel\":[[\"101\",\"1\",\"m\"]]}")
                .get("recharge_channel"));
    }
}
