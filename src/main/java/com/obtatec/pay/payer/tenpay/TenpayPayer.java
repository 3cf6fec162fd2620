/*
 * Starts a Tenpay payment for an activity, first checking whether the Tenpay service is installed
 * and, if it is not, launching its installation and putting off the payment. pay() copies only
 * token_id and bargainor_id into mPayInfo. onResume() later reuses that map and the stored
 * activity to make the same payment call. The mResumePay flag links the two: pay() sets it and
 * onResume() clears it before paying, so the deferred payment runs at most once per install
 * prompt. The payment call is given the handler passed to the constructor.
 */
package com.obtatec.pay.payer.tenpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.obtatec.pay.payer.Payer;
import com.obtatec.pay.utils.BaseHelper;
import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class TenpayPayer extends Payer {
    private boolean mResumePay = false;
    private Map<String, String> mPayInfo = null;

    public TenpayPayer(Handler callbackHandler) {
        mCallbackHandler = callbackHandler;
    }

    @Override
    public boolean pay(Activity activity, Map<String, String> infos) {
        boolean result = true;
        mActivity = activity;
        mPayInfo = new HashMap<String, String>();
        mPayInfo.put("token_id", infos.get("token_id"));
        mPayInfo.put("bargainor_id", infos.get("bargainor_id"));
        TenpayServiceHelper helper = new TenpayServiceHelper(mActivity);
        helper.setLogEnabled(true);
        if (!helper.isTenpayServiceInstalled(9)) {
            helper.installTenpayService(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }, BaseHelper.getStorageDirectory(activity));
            // Payment continues in onResume() once the service has been installed
            mResumePay = true;
            // Returning false tells the caller that no payment started yet; the real attempt
            // happens in onResume().
            result = false;
        } else {
            helper.pay(mPayInfo, mCallbackHandler, 16);
        }
        return result;
    }

    @Override
    public void onResume() {
        if (mResumePay) {
            mResumePay = false;
            if (mActivity != null) {
                TenpayServiceHelper helper = new TenpayServiceHelper(mActivity);
                helper.setLogEnabled(true);
                helper.pay(mPayInfo, mCallbackHandler, 16);
            }
        }
    }
}
