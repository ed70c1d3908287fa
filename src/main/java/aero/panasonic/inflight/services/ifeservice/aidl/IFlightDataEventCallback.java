/*
 * Delivers flight data events, unsubscribe completion and connection resets from the service to a
 * client over one-way binder calls. Stub.asInterface gives either the local implementation or a
 * Proxy that packs the descriptor token and arguments into a parcel. The receiving Stub's
 * onTransact checks the token, reads the arguments in the order they were written and calls the
 * matching method. No call returns a value or an exception to the sender.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Flight data events; eventId is a FlightDataV1Info ordinal.
 * Every method is sent one-way.
 */
public interface IFlightDataEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IFlightDataEventCallback {
        /**
         * Must match on both ends; enforceInterface throws when a parcel carries another token.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback";
        static final int TRANSACTION_onFlightDataEventUpdate = 1;
        static final int TRANSACTION_onUnsuscribeDone = 2;
        /**
         * Codes 1 to 3 are the wire identity of the three methods, so both ends must agree on this
         * numbering.
         */
        static final int TRANSACTION_onConnectionReset = 3;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFlightDataEventCallback interface,
         * generating a proxy if needed.
         */
        public static IFlightDataEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local object registered under this descriptor, but not
            // implementing the interface, from being cast; such a binder gets a Proxy instead.
            if (((iin != null) && (iin instanceof IFlightDataEventCallback))) {
                return ((IFlightDataEventCallback) iin);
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
                case TRANSACTION_onFlightDataEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // eventId is read before eventData because the proxy writes them in that
                    // order; reading them the other way round would mix up the int and the string.
                    int eventId = data.readInt();
                    String eventData = data.readString();
                    this.onFlightDataEventUpdate(eventId, eventData);
                    return true;
                }
                case TRANSACTION_onUnsuscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsuscribeDone();
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IFlightDataEventCallback.
         */
        private static class Proxy implements IFlightDataEventCallback {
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
            public void onFlightDataEventUpdate(int eventId, String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: onFlightDataEventUpdate(5, s) writes the token, then 5, then s, and
                    // the stub reads them back as eventId 5 and eventData s.
                    data.writeInt(eventId);
                    data.writeString(eventData);
                    // One-way: this returns once the transaction is handed off, with no reply
                    // parcel, although a dead remote can still surface here as a RemoteException.
                    this.mRemote.transact(TRANSACTION_onFlightDataEventUpdate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnsuscribeDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onUnsuscribeDone, data, null, IBinder.FLAG_ONEWAY);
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

    /**
     * Nothing on the wire checks eventId, so any int the sender writes reaches the receiver
     * unchanged.
     */
    void onFlightDataEventUpdate(int eventId, String eventData) throws RemoteException;

    void onUnsuscribeDone() throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
