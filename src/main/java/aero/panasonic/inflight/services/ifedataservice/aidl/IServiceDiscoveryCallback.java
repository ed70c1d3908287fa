/*
 * Reports the outcome of service discovery, and changes in the server connection, from one process
 * to another over Binder. A Proxy obtained through Stub.asInterface turns each call into a one-way
 * transaction whose Parcel carries the interface token and then the call's fields. Stub.onTransact
 * in the receiving process checks the token, reads the fields back in the same order and calls the
 * matching abstract method. The discovery results carry no request id, and onReconnect and
 * onDisconnect carry nothing beyond the token. Being one-way, no call waits for the receiver or
 * gets a result back.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Results of service discovery, and the server connection coming back or going.
 * Every method is sent one-way.
 */
public interface IServiceDiscoveryCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IServiceDiscoveryCallback {
        /**
         * The token every call starts with and the key for queryLocalInterface; both ends must
         * hold the same string for enforceInterface to pass.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback";
        /**
         * Codes 1 to 4 select the method on receipt; Proxy and Stub must number them the same way.
         */
        static final int TRANSACTION_onServiceDiscoverySuccess = 1;
        static final int TRANSACTION_onServiceDiscoveryError = 2;
        static final int TRANSACTION_onReconnect = 3;
        static final int TRANSACTION_onDisconnect = 4;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IServiceDiscoveryCallback interface,
         * generating a proxy if needed.
         */
        public static IServiceDiscoveryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the Stub itself when the binder is local, so same-process calls bypass the
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IServiceDiscoveryCallback))) {
                return ((IServiceDiscoveryCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onServiceDiscoverySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle resultData;
                    // A nonzero flag means the Proxy wrote a Bundle next; 0 means it passed null
                    // and nothing more was written.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onServiceDiscoverySuccess(resultData);
                    return true;
                }
                case TRANSACTION_onServiceDiscoveryError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order matches the Proxy's writes: the int code first, then the message.
                    int errorCode = data.readInt();
                    String message = data.readString();
                    this.onServiceDiscoveryError(errorCode, message);
                    return true;
                }
                case TRANSACTION_onReconnect: {
                    // Even with no arguments the token is checked, so a transaction with code 3 or
                    // 4 meant for another interface still fails here.
                    data.enforceInterface(DESCRIPTOR);
                    this.onReconnect();
                    return true;
                }
                case TRANSACTION_onDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnect();
                    return true;
                }
            }
            // Unhandled codes fall back to Binder's default.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IServiceDiscoveryCallback.
         */
        private static class Proxy implements IServiceDiscoveryCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onServiceDiscoverySuccess(Bundle resultData) throws RemoteException {
                // Taken from the parcel pool and given back in the finally, also when transact
                // throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply: the call returns without waiting for
                    // onServiceDiscoverySuccess to run on the other side.
                    this.mRemote.transact(TRANSACTION_onServiceDiscoverySuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onServiceDiscoveryError(int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(message);
                    this.mRemote.transact(TRANSACTION_onServiceDiscoveryError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onReconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Only the token is sent; the transaction code alone tells the receiver this
                    // is a reconnect.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onReconnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onDisconnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onServiceDiscoverySuccess(Bundle resultData) throws RemoteException;

    void onServiceDiscoveryError(int errorCode, String message) throws RemoteException;

    void onReconnect() throws RemoteException;

    void onDisconnect() throws RemoteException;
}
