/*
 * Stand-in for the Tenpay service SDK's helper (billing, not part of this app), with only the
 * calls TenpayPayer makes. It checks whether the Tenpay service app is installed and asks the
 * system to install it. Billing is not rebuilt here: pay always answers unpaid, posting the given
 * message code with the cancel status "66200003" in the SDK's JSON result form.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public class TenpayServiceHelper {
    private static final String TAG = "TenpayServiceHelper";
    public static final String SERVICE_PACKAGE = "com.tenpay.android.service";
    private final Context mContext;
    private boolean mLogEnabled;

    public TenpayServiceHelper(Context context) {
        mContext = context;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    /** True when the Tenpay service app is installed at the given version or newer. */
    public boolean isTenpayServiceInstalled(int version) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return info.versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to install the Tenpay service app; the download folder is not used here. */
    public void installTenpayService(DialogInterface.OnCancelListener onCancel, String folder) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + SERVICE_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** Answers unpaid: the handler gets message what with the cancel status. */
    public void pay(Map<String, String> payInfo, Handler handler, int what) {
        if (mLogEnabled) {
            Log.d(TAG, "pay token_id=" + payInfo.get("token_id"));
        }
        handler.obtainMessage(what, "{\"statusCode\":\"66200003\",\"result\":\"\"}")
            .sendToTarget();
    }
}
