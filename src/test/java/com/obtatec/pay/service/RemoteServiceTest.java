/*
 * Plays a client app against RemoteService. The client binds the service and registers a callback,
 * and the service asks that callback to start the payment screen for action
 * com.obtatec.payment.platform. Tapping the first channel row ends the payment, and the result
 * reaches the callback's payEnd, collected in client.results.
 */
package com.obtatec.pay.service;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.obtatec.pay.R;
import com.obtatec.pay.activity.PaymentChannelActivity;
import com.obtatec.pay.hosts.Host;
import com.obtatec.pay.ignpay.IGnPay;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    @Test
    public void clientOpensThePaymentScreenAndGetsItsResult() throws Exception {
        Host host = new Host();
        Host.Client client = host.new Client("9001", "ORDER-1");
        IGnPay pay = host.bindPayService();
        // Registering the callback leads to Client.startActivity, which starts the order screen;
        // launchNextStarted then runs that screen.
        pay.registerCallback(client, 0);

        PaymentChannelActivity screen = host.<PaymentChannelActivity>launchNextStarted().get();
        assertEquals("com.obtatec.payment.platform", screen.getIntent().getAction());
        ListView channels = (ListView) screen.findViewById(R.id.payment_channel_listView);
        Host.waitFor(() -> channels.getAdapter() != null);
        channels.performItemClick(null, 0, 0);

        Host.waitFor(() -> !client.results.isEmpty());
        // The single result is "9", the same code MobileSecurePayerTest gets from the default
        // not-paid answer.
        assertEquals(List.of("9"), client.results);
        pay.unregisterCallback(client);
        host.stop();
    }
}
