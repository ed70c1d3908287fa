/*
 * Reports flight map activation, deactivation, map updates and connection resets from the service
 * to a client, each as a one-way binder call. Stub.asInterface returns the local implementation
 * when it lives in this process and otherwise wraps the binder in a Proxy. The Proxy writes the
 * descriptor token and any string argument, then transacts with a code. The receiving Stub's
 * onTransact verifies the token, reads the argument back and calls the method. Only
 * onFlightMapImageEventUpdate carries data; the other three send the token alone.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Flight map activation and map updates.
 * Every method is sent one-way.
 */
public interface IFlightMapImageEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IFlightMapImageEventCallback {
        /**
         * Every Proxy call writes this token and every Stub case checks it, so both ends must
         * agree on it exactly.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback";
        static final int TRANSACTION_onActivateDone = 1;
        static final int TRANSACTION_onDeactivateDone = 2;
        static final int TRANSACTION_onFlightMapImageEventUpdate = 3;
        /**
         * Codes run from 1 to 4 in method order. Each side dispatches by number, so the numbering
         * must match on both ends.
         */
        static final int TRANSACTION_onConnectionReset = 4;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFlightMapImageEventCallback interface,
         * generating a proxy if needed.
         */
        public static IFlightMapImageEventCallback asInterface(IBinder obj) {
            // A null binder gives a null interface, not a Proxy wrapped around null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlightMapImageEventCallback))) {
                return ((IFlightMapImageEventCallback) iin);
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
                    // Replies to the framework's descriptor query; this case needs no token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onActivateDone: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token, so the implementation is called right after
                    // the check.
                    this.onActivateDone();
                    return true;
                }
                case TRANSACTION_onDeactivateDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeactivateDone();
                    return true;
                }
                case TRANSACTION_onFlightMapImageEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null eventData written by the proxy reads back as null, so implementations
                    // can receive null here.
                    String eventData = data.readString();
                    this.onFlightMapImageEventUpdate(eventData);
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                }
            }
            // Any other code falls to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IFlightMapImageEventCallback.
         */
        private static class Proxy implements IFlightMapImageEventCallback {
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
            public void onActivateDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply means the call does not wait for
                    // onActivateDone to run on the other side.
                    this.mRemote.transact(TRANSACTION_onActivateDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDeactivateDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onDeactivateDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFlightMapImageEventUpdate(String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The string is the only payload, and its place after the token must match the
                    // stub's readString.
                    data.writeString(eventData);
                    this.mRemote.transact(TRANSACTION_onFlightMapImageEventUpdate, data, null, IBinder.FLAG_ONEWAY);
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
                    // The finally block returns the parcel to the pool even if transact throws.
                    data.recycle();
                }
            }
        }
    }

    void onActivateDone() throws RemoteException;

    void onDeactivateDone() throws RemoteException;

    /**
     * Sent as code 3 with eventData after the token; the sender learns nothing about how the
     * receiver handled it.
     */
    void onFlightMapImageEventUpdate(String eventData) throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
