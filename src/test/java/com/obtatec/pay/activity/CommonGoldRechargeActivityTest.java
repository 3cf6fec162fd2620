/*
 * Launches the recharge screen for channel "101" with a fake Alipay answer and walks the whole
 * flow. Amounts that are not valid must only raise a toast and send nothing to the server. "50"
 * must end with the success tip, a server recharge R1 of 50, and the order text the payer
 * received. A Tenpay result injected into the handler must give the failure tip. A full stop and
 * restart must not bind the account service a second time.
 */
package com.obtatec.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonGoldRechargeActivityTest {

    /**
     * Gives null while no dialog or no tip view exists, so waitFor keeps polling instead of
     * throwing.
     */
    private static String latestTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tip = dialog == null ? null : (TextView) dialog.findViewById(R.id.pay_result_tip);
        return tip == null ? null : tip.getText().toString();
    }

    @Test
    public void checksTheAmountThenRechargesThroughThePayer() throws Exception {
        Host host = new Host(new Screens.AnsweringAlixPay("9000"));
        ActivityController<CommonGoldRechargeActivity> controller = host.launch(
                new Intent(host.app, CommonGoldRechargeActivity.class)
                        .putExtra("recharge_channel", "101").putExtra("recharge_strategy", "1")
                        .putExtra("message", "Recharge by Alipay"));
        CommonGoldRechargeActivity screen = controller.get();
        assertEquals("Alipay", screen.getActionBar().getTitle());
        EditText amount = (EditText) screen.findViewById(R.id.recharge_amount);
        // Both fail Utils.isRechargeAmountValid, whose pattern needs a digit from 1 to 9, so each
        // click must show the format toast.
        for (String bad : new String[] { "", "abc" }) {
            amount.setText(bad);
            screen.findViewById(R.id.submit).performClick();
            assertEquals(screen.getString(R.string.recharge_money_format_wrong),
                    ShadowToast.getTextOfLatestToast());
        }
        // Gives any request started by mistake time to reach the server, so the empty check below
        // is not passing only because the request was slow.
        Thread.sleep(200);
        assertTrue(host.server.recharges.isEmpty());

        amount.setText("50");
        screen.findViewById(R.id.submit).performClick();
        // Polls because the recharge finishes off the main thread.
        Host.waitFor(() -> screen.getString(R.string.recharge_result_sucess).equals(latestTip()));
        assertEquals("50", host.server.recharges.get("R1").getString("amount"));
        assertEquals("[out_trade_no=R1&total_fee=50]", host.alixPay.orders.toString());

        // A Tenpay result whose pairs are not all name=value still gives its pay state.
        Field handler = CommonGoldRechargeActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(16,
                "{\"statusCode\":\"0\",\"result\":\"done&pay_result=1\"}").sendToTarget();
        Host.waitFor(() -> screen.getString(R.string.recharge_result_fail).equals(latestTip()));

        // The account service stays bound from the first start.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
        host.stop();
    }
}
