/*
 * Reads the upgrade-check result from the boolean result extra, which defaults to false when
 * absent. It stores that value on the application object only when upgrades are enabled, and
 * otherwise ignores the broadcast.
 */
package com.obtatec.pay.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.utils.LogUtil;

public class UpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean haveVersion = intent.getBooleanExtra("result", false);
        LogUtil.d(TAG, "onReceive() haveVersion = " + haveVersion);
        
        if (GnPayApp.getInstance().isEnableUpgrade()) {
            GnPayApp application = (GnPayApp) context.getApplicationContext();
            application.setHaveUpgradeInfo(haveVersion);
        }
    }
}
