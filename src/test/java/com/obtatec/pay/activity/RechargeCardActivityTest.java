/*
 * Checks the prepaid-card recharge screen end to end under Robolectric. Launched with channel 104,
 * its submit button must create a recharge on the pay server and start the UnionPay plugin with
 * that recharge's pay data. Host supplies the server, the installed packages and activity
 * launching, and Screens.nextStarted catches the intent the screen started.
 */
package com.obtatec.pay.activity;

import static com.obtatec.pay.activity.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeCardActivityTest {

    @Test
    public void submitCreatesTheRechargeAndHandsItToThePayer() throws Exception {
        Host host = new Host();
        // Installs the UnionPay package, which the started plugin intent is expected to target.
        host.install("com.unionpay.uppay", 1);
        RechargeCardActivity card = host.<RechargeCardActivity>launch(
                new Intent(host.app, RechargeCardActivity.class).putExtra("recharge_channel", "104"))
                .get();
        assertEquals("Prepaid card", card.getActionBar().getTitle());
        card.findViewById(R.id.submit_btn).performClick();
        // Drives the main looper until the submit path has started an activity.
        Intent plugin = nextStarted(host);
        assertEquals("com.unionpay.uppay", plugin.getComponent().getPackageName());
        assertEquals("out_trade_no=R1&total_fee=50", plugin.getStringExtra("paydata"));
        // The recharge the server stored as R1 must carry the channel from the launch extra, tying
        // the plugin's pay data to that stored recharge.
        assertEquals("104", host.server.recharges.get("R1").getString("channel"));
        // Stops the pay server that the Host constructor started.
        host.stop();
    }
}
