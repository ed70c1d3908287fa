/*
 * Defines a Binder callback carrying system-service updates as a single string, plus a
 * connection-reset notice without arguments. Callers obtain an implementation through
 * Stub.asInterface, which returns the local object when the binder belongs to this process and a
 * Proxy otherwise. Proxy methods marshal the interface token and any argument into a Parcel and
 * send a one-way transaction. The Stub's onTransact validates the token, reads the argument and
 * calls the subclass. Both processes depend on the same descriptor and transaction codes.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Changes of the on-board system services.
 * Every method is sent one-way.
 */
public interface ISystemServiceEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISystemServiceEventCallback {
        /**
         * The token written in each Proxy call and the check in onTransact both use this constant,
         * so it cannot differ between the processes.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback";
        static final int TRANSACTION_onSystemServiceEventUpdate = 1;
        static final int TRANSACTION_onConnectionReset = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISystemServiceEventCallback interface,
         * generating a proxy if needed.
         */
        public static ISystemServiceEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISystemServiceEventCallback))) {
                return ((ISystemServiceEventCallback) iin);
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
                case TRANSACTION_onSystemServiceEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null eventData written by the Proxy reads back as null, so the
                    // implementation can receive null.
                    String eventData = data.readString();
                    this.onSystemServiceEventUpdate(eventData);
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
         * Proxy implementation of ISystemServiceEventCallback.
         */
        private static class Proxy implements ISystemServiceEventCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the Proxy itself, so asBinder
                // identifies the remote object.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onSystemServiceEventUpdate(String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(eventData);
                    this.mRemote.transact(TRANSACTION_onSystemServiceEventUpdate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned whether transact
                    // succeeds or throws.
                    data.recycle();
                }
            }

            @Override
            public void onConnectionReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A reset sent after an update on this same Proxy is delivered after it, since
                    // one-way calls to one binder are queued in order.
                    this.mRemote.transact(TRANSACTION_onConnectionReset, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onSystemServiceEventUpdate(String eventData) throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
