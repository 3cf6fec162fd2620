/*
 * Stand-in for the Alipay secure pay SDK's callback binder interface (billing, not part of this
 * app), with only the calls MobileSecurePayer implements: the secure pay service asks it to start
 * a screen, whether to hide its loading screen, and tells it the payment ended. Stub, Proxy and
 * asInterface are written like IGnPay's.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * startActivity, isHideLoadingScreen and payEnd cross the binder as transactions 1, 2 and 3, with
 * the booleans carried as ints, 1 for true and 0 for false, and the bundle written with
 * writeBundle and read back with readBundle. asInterface returns the local object for a binder in
 * this process and a Proxy for any other one.
 */
public interface IRemoteServiceCallback extends IInterface {

    void startActivity(String packageName, String className, int callingPid, Bundle bundle)
        throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean isPaid, String resultStatus) throws RemoteException;

    public abstract static class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";
        static final int TRANSACTION_startActivity = 0x00000001;
        static final int TRANSACTION_isHideLoadingScreen = 0x00000002;
        static final int TRANSACTION_payEnd = 0x00000003;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteServiceCallback) {
                return (IRemoteServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String className = data.readString();
                    int callingPid = data.readInt();
                    Bundle bundle = data.readBundle();
                    this.startActivity(packageName, className, callingPid, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isHideLoadingScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isHideLoadingScreen();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_payEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isPaid = data.readInt() != 0;
                    this.payEnd(isPaid, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startActivity(String packageName, String className, int callingPid,
                Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(className);
                    _data.writeInt(callingPid);
                    _data.writeBundle(bundle);
                    mRemote.transact(TRANSACTION_startActivity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isHideLoadingScreen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isHideLoadingScreen, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void payEnd(boolean isPaid, String resultStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isPaid ? 1 : 0);
                    _data.writeString(resultStatus);
                    mRemote.transact(TRANSACTION_payEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
