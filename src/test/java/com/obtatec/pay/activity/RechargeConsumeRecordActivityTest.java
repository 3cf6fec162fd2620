/*
 * Checks the recharge and consumption record screen. After launch it shows the account's balance,
 * phone number, points and total spending. Its recharge button opens a dialog of five ways, and
 * each way starts the matching recharge screen. The choose helper drives that dialog through
 * Robolectric's latest dialog. The test also changes the server's channel list before choosing, to
 * show how buttons map to channels.
 */
package com.obtatec.pay.activity;

import static com.obtatec.pay.activity.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeConsumeRecordActivityTest {

    /**
     * Reads a TextView's current text on the record screen; the cast throws if the id is not a
     * TextView.
     */
    private static String text(RechargeConsumeRecordActivity record, int id) {
        return ((TextView) record.findViewById(id)).getText().toString();
    }

    /** Opens the chooser with the record screen's button and taps a way in it. */
    private static Intent choose(Host host, RechargeConsumeRecordActivity record, int way)
            throws Exception {
        record.findViewById(R.id.rechargeBtn).performClick();
        // The wait ends only when the latest dialog is showing and already holds the button list,
        // so an earlier or half-built dialog does not end it.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recharege_btn_list) != null);
        LinearLayout buttons = (LinearLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.recharege_btn_list);
        // Five buttons are expected even after the server lists more channels, so the index way
        // always picks a fixed button.
        assertEquals(5, buttons.getChildCount());
        buttons.getChildAt(way).performClick();
        // Returns the intent that the tapped button started, waiting for it.
        return nextStarted(host);
    }

    @Test
    public void showsTheBalancesAndOpensTheChosenRechargeScreen() throws Exception {
        Host host = new Host();
        RechargeConsumeRecordActivity record = host.<RechargeConsumeRecordActivity>launch(
                new Intent(host.app, RechargeConsumeRecordActivity.class)).get();
        // The values arrive after launch, so the test waits for the balance text before reading
        // the other fields.
        Host.waitFor(() -> text(record, R.id.account_balance_value).equals("500"));
        assertEquals("13800000001", text(record, R.id.account_message_value));
        assertEquals("20", text(record, R.id.integration_count_value));
        assertEquals("40", text(record, R.id.total_consumption_value));

        // A way this version has no button for comes before the MMS way.
        host.server.rechargeChannels.put(new JSONObject().put("channel", "107")
                .put("strategy", "7").put("message", "A newer way"))
                .put(new JSONObject().put("channel", "106").put("strategy", "6")
                        .put("message", "Recharge by MMS"));
        // Button 3 is the prepaid-card way: it opens RechargeCardActivity with channel 104 and
        // strategy 0.
        Intent card = choose(host, record, 3);
        assertEquals(RechargeCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("104", card.getStringExtra("recharge_channel"));
        assertEquals("0", card.getStringExtra("recharge_strategy"));
        // Button 4 is the MMS way, which opens CommonGoldRechargeActivity.
        Intent mms = choose(host, record, 4);
        assertEquals(CommonGoldRechargeActivity.class.getName(), mms.getComponent().getClassName());
        assertEquals("106", mms.getStringExtra("recharge_channel"));
        host.stop();
    }
}
