/*
 * Helpers for the screens: the MD5 used in signs and tokens, the date and amount checks, the last
 * order kept in SharedPreferences, and the account app's service with the user token it gives.
 */
package com.obtatec.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.domain.Order;

import java.security.MessageDigest;
import java.util.Calendar;

import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";
    private static final String ORDER_PREFERENCES = "last_order";
    /** How long getUserTokenTask waits for the account service to connect. */
    private static final long ACCOUNT_WAIT_MILLIS = 5000;

    /** The MD5 of the text in the given charset as 32 lower-case hex digits, or null on failure. */
    public static String getMD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isDateToday(long millis) {
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        return today.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    /** A recharge amount is a whole number above 0. */
    public static boolean isRechargeAmountValid(String amount) {
        return amount != null && amount.matches("0*[1-9][0-9]*");
    }

    public static void saveCurrentOrder(Order order, Context context) {
        context.getSharedPreferences(ORDER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("inner_process_state", order.getInnerProcessState())
                .putString("app_id", order.getAppId())
                .putString("out_order_no", order.getOutOrderNO())
                .putString("submit_time", order.getSubmitTime())
                .putString("coins", order.getCoins())
                .putString("total_price", order.getTotalPrice())
                .putString("product", order.getProduct())
                .putString("pay_money", order.getPayMoney())
                .commit();
    }

    /** The order saved last, or null when none is saved. */
    public static Order getLastOrder(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ORDER_PREFERENCES,
                Context.MODE_PRIVATE);
        if (!preferences.contains("inner_process_state")) {
            return null;
        }
        Order order = new Order();
        order.setInnerProcessState(preferences.getInt("inner_process_state", 0));
        order.setAppId(preferences.getString("app_id", null));
        order.setOutOrderNO(preferences.getString("out_order_no", null));
        order.setSubmitTime(preferences.getString("submit_time", null));
        order.setCoins(preferences.getString("coins", null));
        order.setTotalPrice(preferences.getString("total_price", null));
        order.setProduct(preferences.getString("product", null));
        order.setPayMoney(preferences.getString("pay_money", null));
        return order;
    }

    public static void cleanSaveOrder(Context context) {
        context.getSharedPreferences(ORDER_PREFERENCES, Context.MODE_PRIVATE).edit().clear()
                .commit();
    }

    public static void bindAccountService(Context context, ServiceConnection connection) {
        Intent intent = new Intent("com.obtatec.account.aidl.GNAccountInterface");
        intent.setPackage("com.obtatec.account");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Gets the user token from the account service; call it off the main thread. While account is
     * null it waits a few seconds for the connection BaseActivity puts on GnPayApp. Returns null
     * when no service comes, and also sends message 17 when the account has no token (logged out).
     */
    public static String getUserTokenTask(GNAccountInterface account, Context context,
            Handler handler) {
        GnPayApp app = (GnPayApp) context.getApplicationContext();
        long deadline = System.currentTimeMillis() + ACCOUNT_WAIT_MILLIS;
        try {
            while (account == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                account = app.getmAccountInterface();
            }
        } catch (InterruptedException e) {
            return null;
        }
        if (account == null) {
            LogUtil.d(TAG, "no account service");
            return null;
        }
        try {
            String info = account.getInfo(Constant.mAppIDFromAccount);
            String token = info == null ? null : new JSONObject(info).optString("token", null);
            if (token == null || token.length() == 0) {
                handler.obtainMessage(17).sendToTarget();
                return null;
            }
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
