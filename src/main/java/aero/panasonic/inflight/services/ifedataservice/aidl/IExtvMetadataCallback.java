/*
 * Defines a one-way Binder callback that returns the outcome of an Extv metadata request, tagged
 * with a request id string: either a result Bundle, or an error code and message. A Proxy from
 * Stub.asInterface writes the interface token followed by the arguments into a Parcel and sends it
 * without waiting for a reply. The receiving Stub.onTransact validates the token, reads the fields
 * back in the same order and dispatches to the abstract method implemented by a subclass.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtvMetadataCallback extends IInterface {
    void onExtvMetadataSuccess(String requestId, Bundle response) throws RemoteException;
    void onExtvMetadataError(String requestId, int errorCode, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements IExtvMetadataCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback";

        /**
         * The codes resolve to 1 and 2. Sender and receiver must keep the same numbering and the
         * same field order for each code.
         */
        static final int TRANSACTION_onExtvMetadataSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onExtvMetadataError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // This registration makes queryLocalInterface return this object, so same-process
            // callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A local Stub is returned as is, and a remote binder is wrapped
         * in a Proxy that sends each call as a transaction.
         */
        public static IExtvMetadataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IExtvMetadataCallback))) {
                return ((IExtvMetadataCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers a descriptor query by writing DESCRIPTOR into reply, which is the only
                // use of reply in this method.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onExtvMetadataSuccess: // 0x1
                // enforceInterface throws SecurityException when the sender's token names a
                // different interface, so mismatched parcels are rejected before any field is
                // read.
                data.enforceInterface(DESCRIPTOR);
                final java.lang.String requestId = data.readString();
                final Bundle bundle;
                
                // The Proxy writes 1 before a Bundle and 0 in place of a null one. Reading the
                // flag first tells whether a Bundle follows.
                if((data.readInt() != 0))
                {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    bundle = null;
                }
                
                this.onExtvMetadataSuccess(requestId, bundle);
                return true;
            case TRANSACTION_onExtvMetadataError: // 0x2
                data.enforceInterface(DESCRIPTOR);
                // The read order of string, int, string mirrors the Proxy's writes. For example,
                // onExtvMetadataError("e1", 9, "m") arrives as "e1", 9 and "m".
                final String requestId2   = data.readString();
                final int errorCode    = data.readInt();
                final String message   = data.readString();
                this.onExtvMetadataError(requestId2, errorCode, message);
                return true;
            }
            // Unrecognized codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IExtvMetadataCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onExtvMetadataSuccess(String requestId, Bundle response) throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if(response != null)
                    {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply means transact does not wait for the receiver,
                    // so failures in its implementation are not reported back.
                    mRemote.transact(TRANSACTION_onExtvMetadataSuccess, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onExtvMetadataError(String requestId, int errorCode, String message)
                    throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_onExtvMetadataError, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    // Recycling in finally hands the Parcel back to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }
        }
    }
}
