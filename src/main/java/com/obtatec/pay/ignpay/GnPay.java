/*
 * Serves the IGnPay binder interface: registerCallback keeps the latest callback, which
 * getGnPayCallback returns, and for type 0 it calls back into the client to start an activity.
 */
package com.obtatec.pay.ignpay;

import android.os.RemoteException;

import com.obtatec.pay.utils.LogUtil;

public class GnPay extends IGnPay.Stub {

    private IGnPayCallback mGnPayCallback;

    public IGnPayCallback getGnPayCallback() {
        return mGnPayCallback;
    }

    @Override
    public void registerCallback(IGnPayCallback callBack, int type) throws RemoteException {
        LogUtil.i( "GnPay", "registerCallback");
        mGnPayCallback = callBack;
        switch (type) {
            // request to start the payment activity
            case 0:
                String actionString = "com.obtatec.payment.platform";
                // getCallingPid gives the pid of the process that sent this binder call, so the
                // callback learns which client asked; callBack must be non-null when type is 0.
                mGnPayCallback.startActivity(getCallingPid(), actionString);
                break;

            default:
                break;
        }
    }

    @Override
    public void unregisterCallback(IGnPayCallback callback) throws RemoteException {
        LogUtil.i( "GnPay", "unregisterCallback");
    }

}
