/*
 * Defines a one-way Binder callback through which a crew session request reports its result: a
 * Bundle on success, or an int error code and message on failure, each tagged with the request id
 * string. The sending side calls a Proxy returned by Stub.asInterface, which writes the interface
 * token and arguments into a Parcel and fires the transaction without waiting. On the receiving
 * side, Stub.onTransact checks the token, reads the fields back in the same order and calls the
 * abstract method that a subclass provides.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICrewSessionCallback extends IInterface {
    void onSessionRequestSuccess(java.lang.String requestId, Bundle response) throws RemoteException;
    void onSessionRequestError(java.lang.String requestId, int errorCode, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements ICrewSessionCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback";

        /**
         * The codes are 1 and 2, and the Proxy and onTransact must agree on each code and its
         * field order.
         */
        static final int TRANSACTION_onSessionRequestSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSessionRequestError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface return it unwrapped to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for null, the local Stub when queryLocalInterface finds one, and otherwise a
         * new Proxy around the binder.
         */
        public static ICrewSessionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICrewSessionCallback))) {
                return ((ICrewSessionCallback) iin);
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
                // A descriptor query is answered in reply. The callback cases leave reply
                // untouched because their senders pass no reply Parcel.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSessionRequestSuccess: // 0x1
                // A token naming another interface makes enforceInterface throw SecurityException
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                final java.lang.String requestId = data.readString();
                final Bundle bundle;
                
                // Reads the presence flag written by the Proxy: 0 yields a null Bundle, and any
                // other value means a Bundle follows.
                if((data.readInt() != 0))
                {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    bundle = null;
                }
                
                this.onSessionRequestSuccess(requestId, bundle);
                return true;
            case TRANSACTION_onSessionRequestError: // 0x2
                data.enforceInterface(DESCRIPTOR);
                // Reads string, int, string in the Proxy's order. For example,
                // onSessionRequestError("s1", 2, "m") arrives as "s1", 2 and "m".
                final String requestId2   = data.readString();
                final int errorCode    = data.readInt();
                final String message   = data.readString();
                this.onSessionRequestError(requestId2, errorCode, message);
                return true;
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICrewSessionCallback {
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
            public void onSessionRequestSuccess(java.lang.String requestId, Bundle response) throws RemoteException {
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

                    // A one-way transaction returns once it is sent, with no reply Parcel, so
                    // nothing the receiver throws is seen by this caller.
                    mRemote.transact(TRANSACTION_onSessionRequestSuccess, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    // The pooled Parcel is recycled in finally so that a RemoteException from
                    // transact does not leak it.
                    _data.recycle();
                }
            }

            @Override
            public void onSessionRequestError(String requestId, int errorCode, String message)
                    throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_onSessionRequestError, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    _data.recycle();
                }
            }
        }
    }

}
