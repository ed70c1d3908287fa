/*
 * Delivers IFE service events and connection-state changes from one process to another over
 * Binder. A sender turns a received IBinder into this interface with Stub.asInterface. That yields
 * the receiver's own Stub when both share a process, or a Proxy otherwise. The Proxy packs the
 * descriptor token, an int and a string into a Parcel and fires a transaction. On the receiving
 * side, Stub.onTransact checks the token, unpacks the same fields in the same order and calls the
 * abstract method a subclass supplies. Both sides must agree on the descriptor string and the
 * transaction numbers.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * State of IfeService's connection to the on-board server; status is an
 * IfeService.IfeServiceEvent ordinal.
 * Every method is sent one-way.
 */
public interface IIfeServiceEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IIfeServiceEventCallback {
        /**
         * Every Proxy call writes this as the interface token, and onTransact checks it with
         * enforceInterface, so the text must be identical on both ends or the call is refused.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback";
        /**
         * onTransact dispatches on these numbers alone, so changing one on only one side would
         * route a call to the wrong method.
         */
        static final int TRANSACTION_onIfeServiceEvent = 1;
        static final int TRANSACTION_onConnectionStateChange = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // hand this object back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIfeServiceEventCallback interface,
         * generating a proxy if needed.
         */
        public static IIfeServiceEventCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            // A local hit skips parceling entirely and calls the Stub directly; any other binder
            // is treated as remote and wrapped.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIfeServiceEventCallback))) {
                return ((IIfeServiceEventCallback) iin);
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
                // Answers the Binder framework's request for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onIfeServiceEvent: {
                    // A token mismatch throws here, before any payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads mirror the Proxy's writes, an int then a string, and swapping the
                    // order on either side would garble both values.
                    int eventId = data.readInt();
                    String msg = data.readString();
                    this.onIfeServiceEvent(eventId, msg);
                    return true;
                }
                case TRANSACTION_onConnectionStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = data.readInt();
                    String msg = data.readString();
                    this.onConnectionStateChange(status, msg);
                    return true;
                }
            }
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IIfeServiceEventCallback.
         */
        private static class Proxy implements IIfeServiceEventCallback {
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
            public void onIfeServiceEvent(int eventId, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(eventId);
                    data.writeString(msg);
                    // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
                    // receiver, so the caller sees no result and no receiver-side exception.
                    this.mRemote.transact(TRANSACTION_onIfeServiceEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The pooled Parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onConnectionStateChange(int status, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(msg);
                    this.mRemote.transact(TRANSACTION_onConnectionStateChange, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onIfeServiceEvent(int eventId, String msg) throws RemoteException;

    void onConnectionStateChange(int status, String msg) throws RemoteException;
}
