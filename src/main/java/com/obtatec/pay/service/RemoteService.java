/*
 * Bound service that gives remote processes a GnPay binder and sends the payment result back to
 * them. onBind() creates a new GnPay, stores it in the static sGnPay and registers a receiver for
 * the com.obtatec.pay.payment.result action. When that broadcast arrives, its result extra is
 * passed to payEnd() on the callback held by sGnPay. onDestroy() unregisters the receiver, and the
 * other lifecycle overrides only log the thread name.
 */
package com.obtatec.pay.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtatec.pay.ignpay.GnPay;
import com.obtatec.pay.utils.LogUtil;

/**
 * 远程服务，提供远程进程访问支付接口的接口
 */
public class RemoteService extends Service {
    public static final String TAG = "RemoteService";
    public static GnPay sGnPay;
    /**
     * 支付完成时，收到的广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, LogUtil.getThreadName() + "receive broadcast, the action is "
                    + intent.getStringExtra("result"));
            // Before any bind there is no binder to notify, so the broadcast is dropped.
            if (sGnPay != null) {
                // 通过callback托管的方式回调远程进程
                try {
                    sGnPay.getGnPayCallback().payEnd(
                            intent.getStringExtra("result"));
                } catch (RemoteException e) {
                    // If the remote call fails, for example because the caller's process has died,
                    // the exception is printed and that result is lost.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        sGnPay = new GnPay();
        // 注册广播的接收者，当支付流程完成时，通过广播通知更新支付状态
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.obtatec.pay.payment.result"));
        return sGnPay;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onCreate();
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onRebind(intent);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onStart(intent, startId);
    }
}
