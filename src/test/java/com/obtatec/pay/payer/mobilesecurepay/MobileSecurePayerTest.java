/*
 * Checks MobileSecurePayer against the Alipay secure pay service, played by an AlixPayStub
 * registered for bindService. The service's result status becomes the pay state posted to a
 * main-looper handler, and each payment binds the service afresh. A missing service package leads
 * to an install prompt, and the payment then goes through on resume. Handler messages land in a
 * copy-on-write list, and the waits drive the main looper until the expected state arrives.
 */
package com.obtatec.pay.payer.mobilesecurepay;

import static com.obtatec.pay.activity.Screens.confirm;
import static com.obtatec.pay.activity.Screens.nextStarted;
import static com.obtatec.pay.activity.Screens.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtatec.pay.R;
import com.obtatec.pay.activity.Screens;
import com.obtatec.pay.hosts.AlixPayStub;
import com.obtatec.pay.hosts.Host;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileSecurePayerTest {
    /**
     * Copy-on-write, because wait lambdas read the list while handler messages are added to it.
     */
    private final List<Object> mPayStates = new CopyOnWriteArrayList<Object>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mPayStates.add(msg.obj);
        }
    };

    /**
     * Each call builds its own Host so that the given service answers this payment, then returns
     * only the first pay state posted.
     */
    private Object payWith(AlixPayStub alixPay) throws Exception {
        Host host = new Host(alixPay);
        // Clearing first keeps states from an earlier call out of this result.
        mPayStates.clear();
        new MobileSecurePayer(mHandler).pay(Robolectric.setupActivity(Activity.class),
                Map.of("orderInfo", "o"));
        Host.waitFor(() -> !mPayStates.isEmpty());
        host.stop();
        return mPayStates.get(0);
    }

    @Test
    public void resultStatusBecomesThePayState() throws Exception {
        // Status 9000 gives pay state 7, status 4000 gives 8, and the default 6001 answer gives 9.
        assertEquals(7, payWith(new Screens.AnsweringAlixPay("9000")));
        assertEquals(8, payWith(new Screens.AnsweringAlixPay("4000")));
        assertEquals(9, payWith(new AlixPayStub()));
    }

    @Test
    public void eachPaymentBindsTheServiceAgain() throws Exception {
        List<Integer> bound = new CopyOnWriteArrayList<Integer>();
        // This Pay override records how many service connections are bound at the moment of each
        // payment.
        Host host = new Host(new Screens.AnsweringAlixPay("9000") {
            @Override
            public String Pay(String orderInfo) {
                bound.add(shadowOf(RuntimeEnvironment.getApplication())
                        .getBoundServiceConnections().size());
                return super.Pay(orderInfo);
            }
        });
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(host.app).setUnbindServiceCallsOnServiceDisconnected(false);
        Activity activity = Robolectric.setupActivity(Activity.class);
        MobileSecurePayer payer = new MobileSecurePayer(mHandler);
        // Makes two payments in a row on one payer. Each payment waits until mBusyPaying is
        // cleared and its own state has arrived before the next one starts.
        for (int i = 1; i <= 2; i++) {
            int paid = i;
            payer.pay(activity, Map.of("orderInfo", "o" + i));
            Host.waitFor(() -> !payer.mBusyPaying && mPayStates.size() == paid);
        }
        // A count of 1 both times shows the first binding was gone before the second payment bound
        // again, rather than held alongside it.
        assertEquals("[1, 1]", bound.toString());
        assertEquals("[7, 7]", mPayStates.toString());
        host.stop();
    }

    @Test
    public void missingSecurePayIsOfferedForInstallThenPaysOnResume() throws Exception {
        Host host = new Host();
        host.uninstall(AlixPayStub.PACKAGE);
        Activity activity = Robolectric.setupActivity(Activity.class);
        MobileSecurePayer payer = new MobileSecurePayer(mHandler);
        // pay returns false while the service package is not installed.
        assertFalse(payer.pay(activity, Map.of("orderInfo", "o")));
        confirm(waitForAlert(activity.getString(R.string.confirm_install)));
        // Confirming the install prompt opens the market page for the Alipay package.
        assertEquals("market://details?id=com.alipay.android.app",
                nextStarted(host).getData().toString());

        host.install(AlixPayStub.PACKAGE, 1);
        // With the package now installed, onResume carries out the payment from the earlier failed
        // call, so the service receives order o.
        payer.onResume();
        Host.waitFor(() -> !mPayStates.isEmpty());
        assertEquals("[o]", host.alixPay.orders.toString());
        host.stop();
    }
}
