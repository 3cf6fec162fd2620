package com.obtatec.pay.activity;

import static com.obtatec.pay.activity.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeConsumeRecordActivityTest {

    private static String text(RechargeConsumeRecordActivity record, int id) {
        return ((TextView) record.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalancesAndOpensTheChosenRechargeScreen() throws Exception {
        Host host = new Host();
        RechargeConsumeRecordActivity record = host.<RechargeConsumeRecordActivity>launch(
                new Intent(host.app, RechargeConsumeRecordActivity.class)).get();
        Host.waitFor(() -> text(record, R.id.account_balance_value).equals("500"));
        assertEquals("13800000001", text(record, R.id.account_message_value));
        assertEquals("20", text(record, R.id.integration_count_value));
        assertEquals("40", text(record, R.id.total_consumption_value));

        record.findViewById(R.id.rechargeBtn).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recharege_btn_list) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        LinearLayout buttons = (LinearLayout) chooser.findViewById(R.id.recharege_btn_list);
        assertEquals(4, buttons.getChildCount());
        assertEquals(record.getString(R.string.recharge_card_payment),
                ((Button) buttons.getChildAt(3)).getText().toString());
        buttons.getChildAt(3).performClick();
        Intent card = nextStarted(host);
        assertEquals(RechargeCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("104", card.getStringExtra("recharge_channel"));
        assertEquals("0", card.getStringExtra("recharge_strategy"));
        host.stop();
    }
}
