/*
 * Defines a Binder callback through which seat events arrive as a numeric event id plus a string
 * payload, alongside a bare connection-reset notice. Stub.asInterface turns a received IBinder
 * into either the local implementation or a Proxy. The Proxy writes the token, then the id, then
 * the string, and fires a one-way transaction. onTransact on the receiving Stub validates the
 * token, reads the fields back in that same order and hands them to the subclass's
 * onSeatEventUpdate. Both processes must share the descriptor and the transaction numbers for
 * calls to be routed.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Seat pairing events; eventId is a SeatEvents ordinal.
 * Every method is sent one-way.
 */
public interface ISeatEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISeatEventCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback";
        static final int TRANSACTION_onSeatEventUpdate = 1;
        /**
         * Codes are numbered independently per interface, so the value 2 here and in the other
         * callbacks only identifies a method within this descriptor.
         */
        static final int TRANSACTION_onConnectionReset = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISeatEventCallback interface,
         * generating a proxy if needed.
         */
        public static ISeatEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISeatEventCallback))) {
                return ((ISeatEventCallback) iin);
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
                case TRANSACTION_onSeatEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must mirror the write order in the Proxy, int first and then
                    // string; swapping either side would misread the payload.
                    int eventId = data.readInt();
                    String eventData = data.readString();
                    // eventId is passed through as received, so the implementation gets whatever
                    // integer the sender wrote.
                    this.onSeatEventUpdate(eventId, eventData);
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
         * Proxy implementation of ISeatEventCallback.
         */
        private static class Proxy implements ISeatEventCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * This method is not part of the interface; it only reports the descriptor the Proxy
             * stamps on every Parcel.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onSeatEventUpdate(int eventId, String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(eventId);
                    data.writeString(eventData);
                    // With FLAG_ONEWAY and a null reply, the call returns as soon as the
                    // transaction is accepted, and any exception thrown by the receiver is not
                    // propagated back here.
                    this.mRemote.transact(TRANSACTION_onSeatEventUpdate, data, null, IBinder.FLAG_ONEWAY);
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

    void onSeatEventUpdate(int eventId, String eventData) throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
