package com.obtatec.pay.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.obtatec.pay.R;
import com.obtatec.pay.hosts.AlixPayStub;
import com.obtatec.pay.hosts.Host;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests do as a user: open the order screen, tap rows and dialog buttons. */
public final class Screens {
    static final String PLATFORM = "com.obtatec.payment.platform";

    /** A client app opens the order screen for an order of the data file; waits for its rows. */
    public static ActivityController<PaymentChannelActivity> openOrderScreen(Host host,
            String outOrderNo) throws Exception {
        ActivityController<PaymentChannelActivity> controller =
                host.launch(host.orderIntent(PLATFORM, "9001", outOrderNo));
        ListView channels = (ListView) controller.get().findViewById(R.id.payment_channel_listView);
        Host.waitFor(() -> channels.getAdapter() != null);
        return controller;
    }

    public static void clickRow(android.app.Activity screen, int listId, int position) {
        ((ListView) screen.findViewById(listId)).performItemClick(null, position, position);
    }

    /** Waits for an alert (not a progress dialog) showing the given message. */
    public static AlertDialog waitForAlert(CharSequence message) throws InterruptedException {
        Host.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.toString().equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted(Host host) throws InterruptedException {
        Host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** Plays the secure pay service answering with the given status: code in the tests alone. */
    public static class AnsweringAlixPay extends AlixPayStub {
        private final String mStatus;

        public AnsweringAlixPay(String status) {
            mStatus = status;
        }

        @Override
        public String Pay(String orderInfo) {
            orders.add(orderInfo);
            return "resultStatus={" + mStatus + "};memo={};result={" + orderInfo + "}";
        }
    }
}
