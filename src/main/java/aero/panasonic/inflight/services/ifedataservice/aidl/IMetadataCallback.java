/*
 * Defines the Binder callback that reports metadata results, each tagged with a String dataKey: a
 * success carries a response Bundle, and an error carries a code and a message. Stub.asInterface
 * returns the in-process implementation when there is one, and otherwise a Proxy. The Proxy writes
 * the descriptor, the dataKey and the remaining fields into a Parcel and sends them one-way. The
 * Stub's onTransact reads those fields back in the same order, calls onMetadataSuccess or
 * onMetadataError, and writes no reply.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMetadataCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMetadataCallback {
        /**
         * Token that opens every Parcel and is checked by enforceInterface on receipt; both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback";
        /**
         * Codes shared by the Proxy and onTransact; both must change together.
         */
        static final int TRANSACTION_onMetadataSuccess = 1;
        static final int TRANSACTION_onMetadataError = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMetadataCallback interface,
         * generating a proxy if needed.
         */
        public static IMetadataCallback asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // An in-process implementation is returned directly, avoiding Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMetadataCallback))) {
                return ((IMetadataCallback) iin);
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
                case TRANSACTION_onMetadataSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // dataKey is read before the presence flag because the Proxy writes it first;
                    // each read advances the Parcel, so the order must match exactly.
                    String dataKey = data.readString();
                    Bundle metadataResponse;
                    // A 0 flag means a null Bundle was sent, e.g. a key followed by 0 becomes
                    // onMetadataSuccess(key, null).
                    if (0 != data.readInt()) {
                        metadataResponse = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        metadataResponse = null;
                    }
                    this.onMetadataSuccess(dataKey, metadataResponse);
                    return true;
                case TRANSACTION_onMetadataError:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses the dataKey local from the success case, since switch cases share one
                    // scope.
                    dataKey = data.readString();
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onMetadataError(dataKey, errorCode, errorMessage);
                    return true;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IMetadataCallback.
         */
        private static class Proxy implements IMetadataCallback {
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
            public void onMetadataSuccess(String dataKey, Bundle metadataResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Parcel strings may be null, so a null dataKey arrives as null on the
                    // receiving side.
                    data.writeString(dataKey);
                    if (metadataResponse != null) {
                        data.writeInt(1);
                        metadataResponse.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way with a null reply: transact does not wait for the receiver, and
                    // exceptions thrown by its method are not returned.
                    this.mRemote.transact(TRANSACTION_onMetadataSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The pooled Parcel is returned in finally even if transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onMetadataError(String dataKey, int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Key, code and message are written in the order the Stub's error case reads
                    // them.
                    data.writeString(dataKey);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    this.mRemote.transact(TRANSACTION_onMetadataError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onMetadataSuccess(String dataKey, Bundle metadataResponse) throws RemoteException;

    void onMetadataError(String dataKey, int errorCode, String errorMessage) throws RemoteException;
}
