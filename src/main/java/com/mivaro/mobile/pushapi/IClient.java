/*
 * Defines the two calls a service makes on a client over Binder, with the Stub and Proxy that
 * marshal them. Proxy writes the interface token and arguments into a Parcel, transacts with a
 * per-method code, and reads back any exception. Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the real implementation. Both ends must agree on
 * DESCRIPTOR, the codes and the argument order, or calls fail or misread data.
 */
package com.mivaro.mobile.pushapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端回调接口（AIDL）：CoreService把收到的报文和连接状态回调给客户端
 */
public interface IClient extends IInterface {

    void recvPacket(String id, String opCode, String body) throws RemoteException;

    void recvStatus(int status, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IClient {

        /**
         * enforceInterface checks this on every call, and asInterface uses it to find a local
         * object.
         */
        private static final String DESCRIPTOR = "com.mivaro.mobile.pushapi.IClient";

        /**
         * Consecutive codes starting at FIRST_CALL_TRANSACTION; Proxy and Stub in separate
         * processes must number them alike.
         */
        static final int TRANSACTION_recvPacket = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_recvStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it directly
            // inside the same process, skipping marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程内返回本地对象，否则返回代理
         */
        public static IClient asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IClient) {
                return (IClient) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the descriptor, answered without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_recvPacket:
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings read in the order Proxy.recvPacket writes them: id, opCode,
                    // body.
                    recvPacket(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_recvStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int status = data.readInt();
                    // The leading int flags presence: 0 means a null bundle, anything else means a
                    // Bundle follows; this mirrors the 1 or 0 the Proxy writes.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    recvStatus(status, bundle);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used when the binder lives in another process; transact is called with flags 0, so each
         * call blocks until the remote side returns.
         */
        private static class Proxy implements IClient {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void recvPacket(String id, String opCode, String body) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(opCode);
                    data.writeString(body);
                    mRemote.transact(TRANSACTION_recvPacket, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void recvStatus(int status, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    // Writes 1 and then the bundle when present, or only 0 when null, matching the
                    // check in onTransact.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_recvStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
