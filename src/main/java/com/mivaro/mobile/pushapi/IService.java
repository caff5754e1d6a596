/*
 * Declares the Binder calls a client makes on the service (register a callback, send one packet,
 * open a connection) and supplies the Stub and Proxy that carry them across processes. The Proxy
 * writes arguments into a Parcel in a fixed order, transacts with a per-method code, and reads
 * back exceptions and, for sendPacket, an int result. The Stub reads them in the same order and
 * dispatches to the implementation. setClient passes the IClient as a binder, so the service
 * receives something it can call back through.
 */
package com.mivaro.mobile.pushapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * CoreService对外接口（AIDL）：注册客户端、发送报文、连接服务器
 */
public interface IService extends IInterface {

    void setClient(IClient client) throws RemoteException;

    /**
     * @return 0 已发送，1 连接未初始化，2 未连接
     */
    int sendPacket(String id, String opCode, String body) throws RemoteException;

    /**
     * Marshalled as six strings plus the int port, in exactly this parameter order.
     */
    void connect(String server, int port, String userName, String token, String resource, String description,
            String userFilterId) throws RemoteException;

    abstract class Stub extends Binder implements IService {

        private static final String DESCRIPTOR = "com.mivaro.mobile.pushapi.IService";

        /**
         * setClient, sendPacket and connect take FIRST_CALL_TRANSACTION plus 0, 1 and 2; both ends
         * must use the same numbers.
         */
        static final int TRANSACTION_setClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendPacket = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程内返回本地对象，否则返回代理
         */
        public static IService asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself comes back, so calls run directly without Parcel
            // marshalling.
            if (iin instanceof IService) {
                return (IService) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setClient:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder read here becomes a null IClient through asInterface, so
                    // setClient can receive null.
                    setClient(IClient.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendPacket:
                    data.enforceInterface(DESCRIPTOR);
                    // The three reads follow the Proxy's write order: id, opCode, body.
                    int result = sendPacket(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // The result goes after writeNoException because the Proxy calls readException
                    // before readInt; in the other order the reply would be misread.
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    // server and port are read into locals first so the int is taken between the
                    // first and second strings, as the Proxy wrote them; the other five strings
                    // are then read in argument order, since Java evaluates arguments left to
                    // right.
                    String server = data.readString();
                    int port = data.readInt();
                    connect(server, port, data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setClient(IClient client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the client's binder, which gives the other process a handle to call
                    // back through; a null client is written as a null binder.
                    data.writeStrongBinder(client != null ? client.asBinder() : null);
                    mRemote.transact(TRANSACTION_setClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendPacket(String id, String opCode, String body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(opCode);
                    data.writeString(body);
                    mRemote.transact(TRANSACTION_sendPacket, data, reply, 0);
                    reply.readException();
                    // readException runs first, so a service-side exception is thrown here before
                    // the int is read; e.g. a reply of no-exception followed by 2 returns 2.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(String server, int port, String userName, String token, String resource,
                    String description, String userFilterId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(server);
                    // The port sits second, between server and userName, where onTransact reads
                    // it.
                    data.writeInt(port);
                    data.writeString(userName);
                    data.writeString(token);
                    data.writeString(resource);
                    data.writeString(description);
                    data.writeString(userFilterId);
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
