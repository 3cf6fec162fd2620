/*
 * Stand-in for the Alipay secure pay service (billing, not rebuilt): an IAlixPay that keeps the
 * registered callback and the orders it was given, and answers every Pay with a not-paid result
 * (status 6001, cancelled) in the form MobileSecurePayer parses.
 */
package com.obtatec.pay.hosts;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlixPayStub extends IAlixPay.Stub {
    public static final String PACKAGE = "com.alipay.android.app";
    public final List<String> orders = new CopyOnWriteArrayList<String>();
    public volatile IRemoteServiceCallback callback;

    @Override
    public String Pay(String orderInfo) {
        orders.add(orderInfo);
        return "resultStatus={6001};memo={The payment was not made};result={" + orderInfo + "}";
    }

    @Override
    public void registerCallback(IRemoteServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }
}
