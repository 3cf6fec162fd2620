/*
 * Starts a UnionPay payment through UPPayAssist. It uses the test entry point when the
 * test-environment flag file exists and the normal one otherwise. When the plugin is missing
 * (return -1), pay() asks the user to install it and returns false. The dialog's OK button sets
 * mResumePay, and onResume() then repeats the start with the saved mPayInfo. The public mPay flag
 * is set after any start that does not return -1 and is never cleared in this class, so later
 * pay() calls return true at once without starting again.
 */
package com.obtatec.pay.payer.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.obtatec.pay.R;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.payer.Payer;
import com.obtatec.pay.utils.BaseHelper;
import com.obtatec.pay.utils.LogUtil;
import com.unionpay.UPPayAssist.UPPayAssist;

import java.util.Map;

public class UnionPayPayer extends Payer {
    public static final String TAG = "UnionPayPayer";
    private boolean mResumePay = false;
    public boolean mPay = false;
    private Map<String, String> mPayInfo = null;
    
    public UnionPayPayer(Handler handler) {
        mCallbackHandler = handler;
    }

    @Override
    public boolean pay(Activity activity, Map<String, String> infos) {
        boolean result = false;
        if (mPay) {
            return mPay;
        }
        mActivity = activity;
        mPayInfo = infos;
        LogUtil.i("upayinfo--------------->" + infos.get("orderInfo"));
        // 启动支付插件
        int ret;
        // 如果文件存在 则进入测试环境
        if (BaseHelper.isFileExit(Constant.FLAG_TEST_ENVIRONMENT)) {
            // Both entry points take the same three values from infos; a missing key is passed as
            // null.
            ret = UPPayAssist.test(mActivity, infos.get("spId"), infos.get("sysProvider"), infos
                    .get("orderInfo"));
        } else {
            ret = UPPayAssist.startPay(mActivity, infos.get("spId"), infos.get("sysProvider"),
                    infos.get("orderInfo"));
        }
        LogUtil.i("upayresult--------------->"+ ret );
        // -1: payment plugin not installed
        if (ret == -1) {
            Log.i(TAG,"UNION PAY PLUGIN_NOT_FOUND");
            DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog instanceof AlertDialog) {
                        // The flag is set before the installer launches, so the next onResume()
                        // retries the payment with the stored order info.
                        mResumePay = true;
                        // 安装控件
                        UPPayAssist.installUPPayPlugin(mActivity);
                    }
                }
            };

            DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves mResumePay false, so onResume() makes no retry, and this
                    // attempt ends with pay() having returned false.
                    if (dialog instanceof AlertDialog) {
                    }

                }
            };

            UPPayUtils.showAlertDlg(activity, R.string.confirm_install_hint,
                    R.string.uppay_install, R.string.ok, clickedOk, R.string.cancel,
                    clickedCancel);
            return result;
        }else{
        	Log.i(TAG,"goto UNION PAY");
        }
        mPay = true;
        return mPay;
    }

    @Override
    public void onResume() {
        if (mResumePay) {
            mResumePay = false;
            if (mActivity != null) {
                // The retry runs only when an order string was saved. Its return value is ignored,
                // so a second missing-plugin result shows no dialog and leaves mPay unchanged.
                if (mPayInfo != null && mPayInfo.get("orderInfo") != null) {
                    if (BaseHelper.isFileExit(Constant.FLAG_TEST_ENVIRONMENT)) {
                        UPPayAssist.test(mActivity, mPayInfo.get("spId"), mPayInfo
                                .get("sysProvider"), mPayInfo.get("orderInfo"));
                    } else {
                        UPPayAssist.startPay(mActivity, mPayInfo.get("spId"), mPayInfo
                                .get("sysProvider"), mPayInfo.get("orderInfo"));
                    }
                }
            }
        }
    }
}
