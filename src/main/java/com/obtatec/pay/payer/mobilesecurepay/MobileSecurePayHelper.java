/*
 * Checks that the Alipay secure pay app is installed and, when it is not, offers to install it.
 */
package com.obtatec.pay.payer.mobilesecurepay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obtatec.pay.R;
import com.obtatec.pay.utils.BaseHelper;

public class MobileSecurePayHelper {
    private static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";
    private Activity mActivity;

    public MobileSecurePayHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean isMobileSpExist() {
        try {
            mActivity.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the secure pay app is installed; otherwise asks whether to install it and returns
     * false, and MobileSecurePayer pays on its next onResume.
     */
    public boolean detectMobileSp() {
        if (isMobileSpExist()) {
            return true;
        }
        BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                mActivity.getString(R.string.confirm_install_hint),
                mActivity.getString(R.string.confirm_install), mActivity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + SECURE_PAY_PACKAGE)));
                    }
                }, mActivity.getString(R.string.cancel), null);
        return false;
    }
}
