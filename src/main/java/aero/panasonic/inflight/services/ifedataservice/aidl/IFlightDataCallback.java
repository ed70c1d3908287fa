/*
 * Defines a Binder callback through which a remote party reports flight data as a Bundle, or an
 * error as a code and a message. A holder of an IBinder passes it to Stub.asInterface. That
 * returns the object itself when it lives in the same process, and otherwise wraps the binder in a
 * Proxy. The Proxy packs each call into a Parcel and sends it one-way, so the caller neither waits
 * for a reply nor reads one. The receiving Stub's onTransact unpacks the same fields in the same
 * order and calls the matching abstract method, so both sides must agree on transaction codes and
 * field order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFlightDataCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IFlightDataCallback {
        /**
         * Token written first into every outgoing Parcel and checked by enforceInterface on
         * receipt; both ends must use the same string or the incoming call is rejected.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback";
        /**
         * Transaction codes shared by the Proxy and onTransact; changing one side's value without
         * the other routes calls to the wrong method.
         */
        static final int TRANSACTION_onFlightDataSuccess = 1;
        static final int TRANSACTION_onFlightDataError = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFlightDataCallback interface,
         * generating a proxy if needed.
         */
        public static IFlightDataCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the Stub itself only when the binder lives in this
            // process, letting same-process calls skip Parcel marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlightDataCallback))) {
                return ((IFlightDataCallback) iin);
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
                // Lets the framework ask which interface this binder implements; it is answered
                // before any enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFlightDataSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle flightData;
                    // A leading int marks presence: 0 means the sender passed null, any other
                    // value means a Bundle follows, e.g. 1 and then the Bundle's contents.
                    if (0 != data.readInt()) {
                        flightData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        flightData = null;
                    }
                    this.onFlightDataSuccess(flightData);
                    return true;
                case TRANSACTION_onFlightDataError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onFlightDataError(errorCode, errorMessage);
                    return true;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IFlightDataCallback.
         */
        private static class Proxy implements IFlightDataCallback {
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
            public void onFlightDataSuccess(Bundle flightData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (flightData != null) {
                        data.writeInt(1);
                        flightData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // receiver, and exceptions thrown in the receiver's method do not come back
                    // here.
                    this.mRemote.transact(TRANSACTION_onFlightDataSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Parcels come from a pool, so this one is returned in finally even when
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onFlightDataError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    this.mRemote.transact(TRANSACTION_onFlightDataError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onFlightDataSuccess(Bundle flightData) throws RemoteException;

    void onFlightDataError(int errorCode, String errorMessage) throws RemoteException;
}
