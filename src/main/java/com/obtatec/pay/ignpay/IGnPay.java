/*
 * Binder interface that lets a client register and unregister an IGnPayCallback with the payment
 * service. The service side subclasses Stub, which turns incoming transactions into method calls.
 * Clients in other processes get a Proxy, which turns method calls into transactions. Both sides
 * must agree on DESCRIPTOR, on the transaction codes and on the order in which arguments are
 * written and read.
 */
package com.obtatec.pay.ignpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IGnPay Service Interface
 */
public interface IGnPay extends IInterface {

    void registerCallback(IGnPayCallback callback, int type) throws RemoteException;

    void unregisterCallback(IGnPayCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IGnPay {
        /**
         * Proxy writes this as the interface token and enforceInterface checks it in onTransact,
         * so a mismatch on either side rejects the call.
         */
        private static final String DESCRIPTOR = "com.obtatec.pay.ignpay.IGnPay";
        /**
         * Proxy and onTransact share these codes; changing one side without the other sends calls
         * to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_registerCallback = 0x00000001;
        static final int TRANSACTION_unregisterCallback = 0x00000002;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGnPay asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned as it is, so calls within one process skip parceling
            // entirely.
            if (((iin != null) && (iin instanceof IGnPay))) {
                return ((IGnPay) iin);
            }
            return new Proxy(obj);// 跨进程调用时返回这个proxy对象
        }

        public IBinder asBinder() {
            return this;
        }

        // 服务端收到远程调用后，根据code分发到对应的接口方法
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow Proxy's write order, the callback binder first and then
                    // the type; asInterface yields null when the binder was written as null.
                    IGnPayCallback callBack = IGnPayCallback.Stub.asInterface(data.readStrongBinder());
                    int type = data.readInt();
                    this.registerCallback(callBack, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IGnPayCallback callback = IGnPayCallback.Stub
                        .asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query for this binder; unknown codes fall
                // through to Binder's default handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGnPay {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // Proxy类内实现了服务接口，在接口内用transact远程调用服务内的onTransact方法
            @Override
            public void registerCallback(IGnPayCallback callback, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeInt(type);
                    // Flags 0 makes this a blocking two-way call, and readException then rethrows
                    // any exception the service reported in the reply.
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IGnPayCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

}
