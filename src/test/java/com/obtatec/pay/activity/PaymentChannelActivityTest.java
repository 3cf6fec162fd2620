/*
 * Drives the order screen against a fake pay server, a fake account service and fake payers. It
 * checks the balance, the listed channels and the record screen. Alipay, UnionPay, Tenpay and gold
 * payment must each end with the right result code and saved order state. The Tenpay result text
 * must map to pay states, including encoded and broken answers. A refused order must only show the
 * server's alert and create no trade.
 */
package com.obtatec.pay.activity;

import static com.obtatec.pay.activity.Screens.clickRow;
import static com.obtatec.pay.activity.Screens.confirm;
import static com.obtatec.pay.activity.Screens.nextStarted;
import static com.obtatec.pay.activity.Screens.openOrderScreen;
import static com.obtatec.pay.activity.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.domain.Order;
import com.obtatec.pay.hosts.AccountStub;
import com.obtatec.pay.hosts.Host;
import com.obtatec.pay.utils.Utils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentChannelActivityTest {
    private Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Joins each adapter item's text in brackets, for example "[Alipay][UnionPay][Tenpay]", so one
     * equality checks both the order and the count of rows.
     */
    private static String rows(Activity screen, int listId) {
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append('[').append(adapter.getItem(i)).append(']');
        }
        return rows.toString();
    }

    /**
     * Waits for the screen to finish, then checks its result code and the order saved in
     * SharedPreferences. When nothing was saved, getLastOrder gives null and the check fails with
     * a NullPointerException.
     */
    private void assertEnds(Activity screen, int payState, int orderState) throws Exception {
        Host.waitFor(screen::isFinishing);
        assertEquals(payState, shadowOf(screen).getResultCode());
        Order last = Utils.getLastOrder(screen);
        assertEquals("ORDER-1", last.getOutOrderNO());
        assertEquals("20261217093000", last.getSubmitTime());
        assertEquals(orderState, last.getInnerProcessState());
    }

    @Test
    public void showsTheGoldBalanceAndTheServersChannelsAndOpensTheRecord() throws Exception {
        PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
        assertEquals("Gold balance: 500",
                ((TextView) screen.findViewById(R.id.account_balance)).getText().toString());
        assertEquals("[Pay with gold]", rows(screen, R.id.gold_payment_listview));
        assertEquals("[Alipay][UnionPay][Tenpay]", rows(screen, R.id.payment_channel_listView));

        // The record screen must open both from the menu item and from the view with the same id.
        shadowOf(screen).clickMenuItem(R.id.account_record);
        assertEquals(RechargeConsumeRecordActivity.class.getName(),
                nextStarted(host).getComponent().getClassName());
        screen.findViewById(R.id.account_record).performClick();
        assertEquals(RechargeConsumeRecordActivity.class.getName(),
                nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void alipayPaymentSavesTheOrderAndEndsWithThePayState() throws Exception {
        PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
        clickRow(screen, R.id.payment_channel_listView, 0);
        // Alipay ends with result 9 and order state 0; the fake payer got the trade T1 for 30.
        assertEnds(screen, 9, 0);
        assertEquals("[out_trade_no=T1&total_fee=30]", host.alixPay.orders.toString());
    }

    @Test
    public void aRefusedTradeIsOnlyClosed() throws Exception {
        PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
        // Drops the server's record of ORDER-1, so creating the trade is refused with "Unknown
        // order".
        host.server.orders.remove("9001/ORDER-1");
        clickRow(screen, R.id.payment_channel_listView, 0);
        AlertDialog refusal = waitForAlert("Unknown order");
        confirm(refusal);
        // Runs the pending main-thread work so the dismissal takes effect before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refusal.isShowing());
        assertTrue(host.server.trades.isEmpty());
    }

    @Test
    public void unionPayInstallsThePluginThenTakesThePluginsResult() throws Exception {
        ActivityController<PaymentChannelActivity> controller = openOrderScreen(host, "ORDER-1");
        PaymentChannelActivity screen = controller.get();
        clickRow(screen, R.id.payment_channel_listView, 1);
        // Without the plugin installed, the first click asks to install it, and confirming opens
        // its market page.
        confirm(waitForAlert(screen.getString(R.string.uppay_install)));
        assertEquals("market://details?id=com.unionpay.uppay",
                nextStarted(host).getData().toString());

        host.install("com.unionpay.uppay", 1);
        // With the plugin now installed, resuming must start it with the trade's pay data.
        controller.pause().resume();
        Intent plugin = nextStarted(host);
        assertEquals("com.unionpay.uppay", plugin.getComponent().getPackageName());
        assertEquals("out_trade_no=T1&total_fee=30", plugin.getStringExtra("paydata"));
        shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        // A "success" answer from the plugin gives result 7 and order state 2.
        assertEnds(screen, 7, 2);
    }

    @Test
    public void tenpayInstallsTheServiceThenPaysOnResume() throws Exception {
        ActivityController<PaymentChannelActivity> controller = openOrderScreen(host, "ORDER-1");
        clickRow(controller.get(), R.id.payment_channel_listView, 2);
        assertEquals("market://details?id=com.tenpay.android.service",
                nextStarted(host).getData().toString());
        host.install("com.tenpay.android.service", 9);
        // Tenpay pays on resume once the service is installed, and ends like Alipay with 9 and
        // state 0.
        controller.pause().resume();
        assertEnds(controller.get(), 9, 0);
    }

    @Test
    public void tenpayResultsBecomePayStates() throws Exception {
        // In the first case the encoded text "a%3D1%26pay_result%3D0" decodes to a=1&pay_result=0
        // and gives 7. pay_result=1, an empty pay_result and text that is not JSON all give 8. The
        // status code in the fourth case gives 9.
        String[][] cases = {
            { "{\"statusCode\":\"0\",\"result\":\"a%3D1%26pay_result%3D0\"}", "7" },
            { "{\"statusCode\":\"0\",\"result\":\"pay_result=1&a=0\"}", "8" },
            { "{\"statusCode\":\"0\",\"result\":\"pay_result=\"}", "8" },
            { "{\"statusCode\":\"66200003\",\"result\":\"\"}", "9" },
            { "not json", "8" },
        };
        Field handler = PaymentChannelActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        for (String[] tenpayResult : cases) {
            // A new screen for each case, because each result finishes the screen it reaches.
            PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
            ((Handler) handler.get(screen)).obtainMessage(16, tenpayResult[0]).sendToTarget();
            Host.waitFor(screen::isFinishing);
            // The case text is the assertion message, so a failure names the case that broke.
            assertEquals(tenpayResult[0], Integer.parseInt(tenpayResult[1]),
                    shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void goldPaymentChecksThePasswordCancelsWhenLeftAndPays() throws Exception {
        PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
        clickRow(screen, R.id.gold_payment_listview, 0);
        confirm(waitForAlert(screen.getString(R.string.verify_password)));
        Intent authentication = nextStarted(host);
        assertEquals(AccountStub.AUTHENTICATION_ACTIVITY,
                authentication.getComponent().getClassName());
        // Code 2 passes the password check and starts the gold payment screen.
        shadowOf(screen).receiveResult(authentication, 2, null);

        Intent left = nextStarted(host);
        assertEquals(GoldPaymentActivity.class.getName(), left.getComponent().getClassName());
        String trade = left.getStringExtra("trade_no");
        // Leaving the gold screen makes the order screen cancel that trade; waitFor polls until
        // the server marks it "cancelled".
        shadowOf(screen).receiveResult(left, Activity.RESULT_CANCELED, null);
        Host.waitFor(() -> "cancelled".equals(host.server.trades.get(trade).optString("state")));

        // A second click starts the gold payment at once, with no new password prompt.
        clickRow(screen, R.id.gold_payment_listview, 0);
        Intent paid = nextStarted(host);
        assertEquals("30", paid.getStringExtra("total_fee"));
        GoldPaymentActivity gold = host.<GoldPaymentActivity>launch(paid).get();
        gold.findViewById(R.id.gold_payment_btn).performClick();
        Host.waitFor(gold::isFinishing);
        // The gold screen's result is handed back by hand so the order screen can finish with it.
        shadowOf(screen).receiveResult(paid, shadowOf(gold).getResultCode(),
                shadowOf(gold).getResultIntent());
        Host.waitFor(screen::isFinishing);
        assertEquals(7, shadowOf(screen).getResultCode());
        // 470 is the starting 500 less the fee of 30.
        assertEquals(470, host.server.accounts.get("tok-ann").getInt("gold_coin"));
        assertEquals(70, host.server.accounts.get("tok-ann").getInt("used_gold_coin"));
    }
}
