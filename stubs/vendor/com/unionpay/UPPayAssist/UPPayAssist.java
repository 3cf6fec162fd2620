/*
 * Stand-in for the UnionPay plugin SDK's entry class (billing, not part of this app), with only
 * the calls UnionPayPayer makes. startPay and test return -1 when the UnionPay plugin app is not
 * installed; otherwise they start the plugin's pay screen for a result (mode "00" for production,
 * "01" for test) and return 0. The plugin's screen answers through onActivityResult with a
 * "pay_result" extra. installUPPayPlugin asks the system to install the plugin app.
 */
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UPPayAssist {
    public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
    public static final String PLUGIN_ACTIVITY = "com.unionpay.uppay.PayActivity";
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider,
        String orderInfo) {
        return start(activity, spId, sysProvider, orderInfo, "00");
    }

    public static int test(Activity activity, String spId, String sysProvider, String orderInfo) {
        return start(activity, spId, sysProvider, orderInfo, "01");
    }

    public static void installUPPayPlugin(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static int start(Activity activity, String spId, String sysProvider,
        String orderInfo, String mode) {
        try {
            activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        Intent intent = new Intent();
        intent.setClassName(PLUGIN_PACKAGE, PLUGIN_ACTIVITY);
        intent.putExtra("SpId", spId);
        intent.putExtra("SysProvider", sysProvider);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
