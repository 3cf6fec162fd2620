/*
 * Binder interface of the client's callback, which the client hands to IGnPay.registerCallback.
 * The payment service calls startActivity to have the client open the payment screen for an
 * action, and payEnd to hand it the payment's result. Written like IGnPay: Stub on the client's
 * side, Proxy on the service's side, sharing DESCRIPTOR and the transaction codes.
 */
package com.obtatec.pay.ignpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Routes two calls from the payment service to the client through Binder transactions. On the
 * calling side, Proxy writes the interface token and then the arguments in a fixed order into a
 * Parcel, calls transact with code 1 or 2, and waits for the reply. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order, runs the client's
 * own startActivity or payEnd, and writes an empty success reply. The two sides must agree on the
 * descriptor, the codes and the argument order.
 */
public interface IGnPayCallback extends IInterface {

    void startActivity(int callingPid, String action) throws RemoteException;

    void payEnd(String result) throws RemoteException;

    public abstract static class Stub extends Binder implements IGnPayCallback {
        /**
         * enforceInterface on the receiving side rejects any parcel whose token differs from this
         * text, so it must match exactly on both sides.
         */
        private static final String DESCRIPTOR = "com.obtatec.pay.ignpay.IGnPayCallback";
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest code left for user calls; both
         * codes must be the same on both sides.
         */
        static final int TRANSACTION_startActivity = 0x00000001;
        static final int TRANSACTION_payEnd = 0x00000002;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, so a caller in the same
            // process gets it back directly from asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for null, the local Stub when the binder lives in this process (calls then
         * skip parceling), and otherwise a Proxy that sends every call across processes.
         */
        public static IGnPayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGnPayCallback) {
                return (IGnPayCallback) iin;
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
                    // Reads must follow the Proxy's write order, an int and then a string, or the
                    // values come out wrong.
                    int callingPid = data.readInt();
                    String action = data.readString();
                    this.startActivity(callingPid, action);
                    // Writes the reply header that the Proxy's readException consumes; without it
                    // the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_payEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    this.payEnd(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Answers a request for the interface descriptor with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGnPayCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startActivity(int callingPid, String action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(callingPid);
                    _data.writeString(action);
                    // Flags 0 make the call synchronous, so the service's thread waits until the
                    // client's method has returned.
                    mRemote.transact(TRANSACTION_startActivity, _data, _reply, 0);
                    // Rethrows on this side any exception that the client side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Runs whether transact succeeds or throws, so both pooled parcels always go
                    // back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void payEnd(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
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
