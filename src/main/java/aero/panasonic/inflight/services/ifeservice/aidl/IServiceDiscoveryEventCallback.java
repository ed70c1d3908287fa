/*
 * Defines a Binder callback that reports service-discovery state changes as a single string and
 * signals a connection reset with no payload. A sender converts a received IBinder with
 * Stub.asInterface and calls the methods. The Proxy marshals each call into a Parcel after the
 * interface token and sends it as a one-way transaction. The receiving Stub's onTransact checks
 * the token, reads the string back and forwards it to the subclass, so the meaning of the string
 * is left entirely to the two endpoints. Only the descriptor and the transaction codes tie the
 * processes together.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * State changes of the discovered on-board services.
 * Every method is sent one-way.
 */
public interface IServiceDiscoveryEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IServiceDiscoveryEventCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback";
        static final int TRANSACTION_onServiceDiscoveryEventUpdate = 1;
        static final int TRANSACTION_onConnectionReset = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IServiceDiscoveryEventCallback interface,
         * generating a proxy if needed.
         */
        public static IServiceDiscoveryEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds an object only when the Stub lives in this process. The
            // instanceof check guards against a different class registered under the same
            // descriptor.
            if (((iin != null) && (iin instanceof IServiceDiscoveryEventCallback))) {
                return ((IServiceDiscoveryEventCallback) iin);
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
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply,
                // which lets the other side identify this binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onServiceDiscoveryEventUpdate: {
                    // Throws SecurityException if the Parcel's token does not match, so a
                    // transaction built for another interface never reaches the method.
                    data.enforceInterface(DESCRIPTOR);
                    String eventData = data.readString();
                    this.onServiceDiscoveryEventUpdate(eventData);
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IServiceDiscoveryEventCallback.
         */
        private static class Proxy implements IServiceDiscoveryEventCallback {
            /**
             * Set only in the constructor, so a Proxy stays bound to one remote binder for its
             * whole life.
             */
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
            public void onServiceDiscoveryEventUpdate(String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(eventData);
                    // One-way transactions to the same binder are delivered in the order sent, so
                    // an update sent before a reset arrives before it.
                    this.mRemote.transact(TRANSACTION_onServiceDiscoveryEventUpdate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnectionReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onConnectionReset, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onServiceDiscoveryEventUpdate(String eventData) throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
