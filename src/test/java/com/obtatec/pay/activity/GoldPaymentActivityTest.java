/*
 * Checks the gold payment screen in two ways. A trade the server refuses must show the server's
 * own description. An account whose balance is too small must hide the pay button, show recharge
 * ways, and open the right recharge screen with that channel's number.
 */
package com.obtatec.pay.activity;

import static com.obtatec.pay.activity.Screens.clickRow;
import static com.obtatec.pay.activity.Screens.confirm;
import static com.obtatec.pay.activity.Screens.nextStarted;
import static com.obtatec.pay.activity.Screens.openOrderScreen;
import static com.obtatec.pay.activity.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldPaymentActivityTest {
    private Host host;

    @Before
    public void startHost() throws Exception {
        // A fresh Host for each test, stopped after it, so server and account state never carry
        // over between tests.
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    @Test
    public void refusedPaymentShowsTheServersDescription() throws Exception {
        // "G404" is a trade number the fake server does not know, so paying must bring up its
        // "Unknown trade" alert.
        GoldPaymentActivity gold = host.<GoldPaymentActivity>launch(
                new Intent(host.app, GoldPaymentActivity.class).putExtra("total_fee", "30")
                        .putExtra("trade_no", "G404")).get();
        gold.findViewById(R.id.gold_payment_btn).performClick();
        waitForAlert("Unknown trade");
    }

    @Test
    public void shortBalanceOffersRechargeWaysThatOpenRechargeScreens() throws Exception {
        // Switches to an account whose gold is short for this order, as the visibility checks
        // below confirm.
        host.account.token = "tok-bob";
        PaymentChannelActivity screen = openOrderScreen(host, "ORDER-1").get();
        clickRow(screen, R.id.gold_payment_listview, 0);
        confirm(waitForAlert(screen.getString(R.string.verify_password)));
        // Answers the password check with code 2, after which the channel screen starts
        // GoldPaymentActivity.
        shadowOf(screen).receiveResult(nextStarted(host), 2, null);

        GoldPaymentActivity gold = host.<GoldPaymentActivity>launch(nextStarted(host)).get();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.balance_less_lay).getVisibility());
        assertEquals(View.GONE, gold.findViewById(R.id.gold_payment_btn).getVisibility());
        clickRow(gold, R.id.select_recharge_way_listView, 0);
        Intent recharge = nextStarted(host);
        assertEquals(CommonGoldRechargeActivity.class.getName(),
                recharge.getComponent().getClassName());
        // "101" is ALIPAY in BaseHelper's channel numbering, so row 0 opens the common recharge
        // screen.
        assertEquals("101", recharge.getStringExtra("recharge_channel"));
        clickRow(gold, R.id.select_recharge_way_listView, 4);
        recharge = nextStarted(host);
        assertEquals(RechargeCardActivity.class.getName(), recharge.getComponent().getClassName());
        // "105" is DIANCARD in BaseHelper's numbering, which opens the card screen instead.
        assertEquals("105", recharge.getStringExtra("recharge_channel"));
        // Launching the card screen checks that it starts from these extras without failing.
        host.launch(recharge);
    }
}
