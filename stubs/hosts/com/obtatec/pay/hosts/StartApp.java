/*
 * The start: runs the app under Robolectric with the stand-ins, as a client app would start it.
 * It binds RemoteService, registers a callback with type 0, opens the screen the callback's action
 * resolves to with an order from the data file, waits for it to load, prints what it shows and
 * stops. Run: mvn -q test -Dtest=StartApp
 */
package com.obtatec.pay.hosts;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatec.pay.R;
import com.obtatec.pay.activity.PaymentChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.bindPayService().registerCallback(host.new Client("9001", "ORDER-1"), 0);
        PaymentChannelActivity screen = host.<PaymentChannelActivity>launchNextStarted().get();
        final ListView channels = (ListView) screen.findViewById(R.id.payment_channel_listView);
        Host.waitFor(() -> channels.getAdapter() != null);
        System.out.println("== " + screen.getActionBar().getTitle() + " ==");
        System.out.println(((TextView) screen.findViewById(R.id.account_balance)).getText());
        print((ListView) screen.findViewById(R.id.gold_payment_listview));
        print(channels);
        host.stop();
    }

    private static void print(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  [" + adapter.getItem(i) + "]");
        }
    }
}
