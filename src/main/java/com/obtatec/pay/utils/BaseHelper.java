/*
 * Helpers shared by the screens and payers: dialogs and progress, the network and file checks, the
 * storage folder, and the pay channel names with their numbers (101 ALIPAY, 102 UPPAY, 103 TENPAY,
 * 104 RECHARGECARD, 105 DIANCARD, 106 MMS).
 */
package com.obtatec.pay.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obtatec.pay.R;

import java.io.File;

public class BaseHelper {
    private static final String[] PAY_CHANNELS = {
        "ALIPAY", "UPPAY", "TENPAY", "RECHARGECARD", "DIANCARD", "MMS"
    };
    private static final int FIRST_PAY_CHANNEL_NUM = 101;

    /**
     * Shows an alert that only its buttons close; the negative button is left out when its text is
     * null.
     */
    public static void showAlertDlg(Context context, int iconId, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        dialogShow(builder.create());
    }

    /** Shows a message with one button that closes it. */
    public static void showDialog(Context context, String title, String message, int iconId) {
        showAlertDlg(context, iconId, title, message,
                context.getString(R.string.all_button_ensure), null, null, null);
    }

    public static ProgressDialog showProgress(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void dialogShow(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogCancel(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isFileExit(String path) {
        return new File(path).exists();
    }

    /** The folder where a downloaded installer is kept. */
    public static String getStorageDirectory(Context context) {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** "ALIPAY" gives "101"; a name that is no pay channel gives null. */
    public static String convertPayChannelToNum(String channel) {
        for (int i = 0; i < PAY_CHANNELS.length; i++) {
            if (PAY_CHANNELS[i].equals(channel)) {
                return String.valueOf(FIRST_PAY_CHANNEL_NUM + i);
            }
        }
        return null;
    }

    /** "101" gives "ALIPAY"; a number that is no pay channel gives null. */
    public static String convertNumToChannel(String num) {
        for (int i = 0; i < PAY_CHANNELS.length; i++) {
            if (String.valueOf(FIRST_PAY_CHANNEL_NUM + i).equals(num)) {
                return PAY_CHANNELS[i];
            }
        }
        return null;
    }
}
