/*
 * Holds the UnionPay broadcast action, the result key names and the plugin file name. It also
 * builds a two-button alert dialog whose title, message and button labels are all string resource
 * ids.
 */
package com.obtatec.pay.payer.unionpay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UPPayUtils {
    public static final String PAY_RESULT_BROADCAST = "com.unionpay.uppay.payResult";
    public static final String KEY_PAYURL_RESULT = "PayResult";
    public static final String KEY_PAY_RESULT = "PayResult";
    public static final String APK_FILE_NAME = "UPPayPlugin.apk";

    /**
     * 弹出提示框
     * 
     * @param context 上下文
     * @param nTitle 提示标题
     * @param nMessage 提示主题
     * @param nPositive 确定按钮文字
     * @param clickedOk 确定按钮响应
     * @param nNeg 取消按钮文字
     * @param clickedCancel 取消按钮响应
     */
    public static void showAlertDlg(Context context, int nTitle, int nMessage, int nPositive,
            DialogInterface.OnClickListener clickedOk, int nNeg,
            DialogInterface.OnClickListener clickedCancel) {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle(nTitle);
        builer.setMessage(nMessage);
        // The dialog is not cancelable, so the user can close it only through one of the two
        // buttons, and the caller's listeners decide what happens next.
        builer.setCancelable(false);
        builer.setPositiveButton(nPositive, clickedOk);
        builer.setNegativeButton(nNeg, clickedCancel);
        AlertDialog adlg = builer.create();
        // If showing the dialog throws, the exception is printed and swallowed, so the caller
        // carries on without a dialog.
        try {
            adlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
