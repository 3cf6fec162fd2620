/*
 * Checks how the app reacts to an upgrade broadcast sent to UpdateReceiver. The appupgrade
 * package's dialog activity is started with this app's package, and tracked screens are finished.
 * When the notice arrives while no screen is resumed, the dialog waits until a screen next opens;
 * when a screen is in front, it starts at once.
 */
package com.obtatec.pay.upgrade;

import static com.obtatec.pay.activity.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.activity.RechargeConsumeRecordActivity;
import com.obtatec.pay.hosts.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Host host;

    private ActivityController<RechargeConsumeRecordActivity> openScreen() throws Exception {
        return host.launch(new Intent(host.app, RechargeConsumeRecordActivity.class));
    }

    private void sendUpgradeNotice() {
        host.app.sendBroadcast(new Intent().setClass(host.app, UpdateReceiver.class)
                .putExtra("result", true));
        // Idling delivers the broadcast to the receiver before the test looks for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertUpgradeDialogStarted() throws Exception {
        Intent upgrade = nextStarted(host);
        assertEquals("com.obtatec.appupgrade.action.GN_APP_UPGRAGE_SHOW_DIALOG", upgrade.getAction());
        assertEquals("com.obtatec.pay", upgrade.getStringExtra("package"));
    }

    @Test
    public void upgradeNoticeStartsTheDialogAndFinishesTrackedScreens() throws Exception {
        host = new Host();
        host.install("com.obtatec.appupgrade", 1);
        // Runs the application's onCreate here, after the appupgrade package is installed and
        // before any screen opens.
        host.app.onCreate();

        // The paused screen leaves nothing in front when the notice arrives, so no activity starts
        // yet.
        ActivityController<RechargeConsumeRecordActivity> behind = openScreen().pause();
        sendUpgradeNotice();
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        // Opening a screen starts the held dialog and finishes both the paused screen and the new
        // one.
        ActivityController<RechargeConsumeRecordActivity> next = openScreen();
        assertUpgradeDialogStarted();
        assertTrue(behind.get().isFinishing());
        assertTrue(next.get().isFinishing());

        // With a resumed screen in front, a second notice starts the dialog right away.
        ActivityController<RechargeConsumeRecordActivity> front = openScreen();
        sendUpgradeNotice();
        assertUpgradeDialogStarted();
        assertTrue(front.get().isFinishing());
        host.stop();
    }
}
