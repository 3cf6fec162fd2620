package com.obtatec.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonGoldRechargeActivityTest {

    @Test
    public void checksTheAmountThenRechargesThroughThePayer() throws Exception {
        Host host = new Host(new Screens.AnsweringAlixPay("9000"));
        CommonGoldRechargeActivity screen = host.<CommonGoldRechargeActivity>launch(
                new Intent(host.app, CommonGoldRechargeActivity.class)
                        .putExtra("recharge_channel", "101").putExtra("recharge_strategy", "1")
                        .putExtra("message", "Recharge by Alipay")).get();
        assertEquals("Alipay", screen.getActionBar().getTitle());
        EditText amount = (EditText) screen.findViewById(R.id.recharge_amount);
        for (String bad : new String[] { "", "abc" }) {
            amount.setText(bad);
            screen.findViewById(R.id.submit).performClick();
            assertEquals(screen.getString(R.string.recharge_money_format_wrong),
                    ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(200);
        assertTrue(host.server.recharges.isEmpty());

        amount.setText("50");
        screen.findViewById(R.id.submit).performClick();
        Host.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.findViewById(R.id.pay_result_tip) != null;
        });
        assertEquals(screen.getString(R.string.recharge_result_sucess), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.pay_result_tip)).getText().toString());
        assertEquals("50", host.server.recharges.get("R1").getString("amount"));
        assertEquals("[out_trade_no=R1&total_fee=50]", host.alixPay.orders.toString());
        host.stop();
    }
}
