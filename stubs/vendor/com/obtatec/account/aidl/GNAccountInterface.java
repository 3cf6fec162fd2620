/*
 * Stand-in for the account app's binder interface (sign-in service, not part of this app), with
 * only the calls the pay app makes: getInfo(appId) answers the account's JSON, with its "token",
 * and getAccountStatus() answers JSON with the account's "tel_no". Stub, Proxy and asInterface
 * are written like IGnPay's.
 */
package com.obtatec.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * getInfo and getAccountStatus cross the binder as transactions 1 and 2, each returning a single
 * string read from the reply. asInterface returns the local object for a binder in this process
 * and otherwise wraps the binder in Proxy.
 */
public interface GNAccountInterface extends IInterface {

    String getInfo(String appId) throws RemoteException;

    String getAccountStatus() throws RemoteException;

    public abstract static class Stub extends Binder implements GNAccountInterface {
        private static final String DESCRIPTOR = "com.obtatec.account.aidl.GNAccountInterface";
        static final int TRANSACTION_getInfo = 0x00000001;
        static final int TRANSACTION_getAccountStatus = 0x00000002;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GNAccountInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof GNAccountInterface) {
                return (GNAccountInterface) iin;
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
                case TRANSACTION_getInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getInfo(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAccountStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getAccountStatus();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements GNAccountInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getInfo(String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    mRemote.transact(TRANSACTION_getInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAccountStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAccountStatus, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
