/*
 * Defines a one-way Binder callback that delivers the outcome of a catalog request, tagged with a
 * request id string: either a result Bundle, or an error code and message. A Proxy obtained from
 * Stub.asInterface writes the interface token, the request id and the remaining arguments into a
 * Parcel and sends it without waiting for an answer. Stub.onTransact in the receiving process
 * verifies the token, reads the same fields in the same order and calls the abstract method that a
 * concrete subclass implements. Both messages put the request id first.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICatalogCallback extends IInterface {
    void onCatalogRequestSuccess(java.lang.String requestId, Bundle response) throws RemoteException;
    void onCatalogRequestError(java.lang.String requestId, int errorCode, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements ICatalogCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback";

        /**
         * The codes resolve to 1 and 2. Renumbering one side without the other would send success
         * payloads into the error handler, or the reverse.
         */
        static final int TRANSACTION_onCatalogRequestSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCatalogRequestError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface hand a same-process caller this
            // object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The result is null for a null binder, or the local Stub when the binder lives in this
         * process, or otherwise a Proxy that sends each call as a transaction.
         */
        public static ICatalogCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICatalogCallback))) {
                return ((ICatalogCallback) iin);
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
            // A descriptor query is answered by writing DESCRIPTOR into reply. This is the only
            // case here that uses reply, since the callback methods send no answer.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onCatalogRequestSuccess: // 0x1
                // enforceInterface reads the token that writeInterfaceToken wrote and throws
                // SecurityException if it names another interface, so a foreign parcel is never
                // unpacked.
                data.enforceInterface(DESCRIPTOR);
                final java.lang.String requestId = data.readString();
                final Bundle bundle;
                
                // A flag of 0 means the sender passed a null Bundle. Any other value means a
                // Bundle follows immediately after the flag.
                if((data.readInt() != 0))
                {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    bundle = null;
                }
                this.onCatalogRequestSuccess(requestId, bundle);
                return true;
            case TRANSACTION_onCatalogRequestError: // 0x2
                data.enforceInterface(DESCRIPTOR);
                // The fields are read as string, int, string, matching the Proxy's writes. For
                // example, onCatalogRequestError("r1", 7, "x") arrives as exactly those three
                // values.
                final String requestId2   = data.readString();
                final int errorCode    = data.readInt();
                final String message   = data.readString();
                this.onCatalogRequestError(requestId2, errorCode, message);
                return true;
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICatalogCallback {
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
            public void onCatalogRequestSuccess(java.lang.String requestId, Bundle response) throws RemoteException {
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

                    // Sent one-way with no reply Parcel, so the call returns as soon as the
                    // transaction is queued, and failures inside the receiver are not reported
                    // back.
                    mRemote.transact(TRANSACTION_onCatalogRequestSuccess, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    // The finally block recycles the pooled Parcel whether or not transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onCatalogRequestError(String requestId, int errorCode, String message)
                    throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_onCatalogRequestError, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    _data.recycle();
                }
            }
        }
    }
}
