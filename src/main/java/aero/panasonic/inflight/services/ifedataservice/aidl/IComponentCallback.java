/*
 * Defines a one-way Binder callback that reports the progress of a component upload request,
 * identified by a request id string, through three messages: success, progress change and error.
 * All three carry an optional Bundle, and the error message also carries an int code. A Proxy from
 * Stub.asInterface serializes each call into a Parcel and sends it without waiting.
 * Stub.onTransact in the receiving process checks the interface token, reads the fields back in
 * the written order and dispatches to the abstract method implemented by a subclass. Each message
 * writes the request id first, so the receiver reads it before any other field.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IComponentCallback extends IInterface {
    void onComponentUploadRequestSuccess(String requestId, Bundle response) throws RemoteException;
    void onComponentUploadRequestProgressChanged(String requestId, Bundle response) throws RemoteException;
    void onComponentUploadRequestError(String requestId, int errorCode, Bundle response) throws RemoteException;

    public static abstract class Stub extends Binder implements IComponentCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback";

        /**
         * The three codes resolve to 1, 2 and 3. Both sides rely on them, so adding a method means
         * taking a new code, not reusing one.
         */
        static final int TRANSACTION_onComponentUploadRequestSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onComponentUploadRequestProgressChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onComponentUploadRequestError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // With this registration, queryLocalInterface returns this object, so asInterface can
            // skip the Proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local instance is returned directly and runs without
         * marshalling. A remote binder gets a Proxy wrapper.
         */
        public static IComponentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IComponentCallback))) {
                return ((IComponentCallback) iin);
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
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onComponentUploadRequestSuccess: // 0x1
                // enforceInterface throws SecurityException when the parcel's token names a
                // different interface, which stops a mismatched sender before any field is read.
                data.enforceInterface(DESCRIPTOR);
                final String requestId = data.readString(); 
                final Bundle response;
                
                // An int flag comes before the Bundle: 1 means a Bundle follows, and 0 means the
                // sender passed null, which is handed on as null.
                if((data.readInt() != 0))
                {
                    response = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    response = null;
                }
                this.onComponentUploadRequestSuccess(requestId, response);
                return true;
            case TRANSACTION_onComponentUploadRequestProgressChanged: // 0x2
                data.enforceInterface(DESCRIPTOR);
                // Progress messages use the same layout as success messages, a request id followed
                // by a flagged Bundle.
                final String requestId2 = data.readString(); 
                final Bundle response2;
                
                if((data.readInt() != 0))
                {
                    response2 = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                    response2 = null;
                }
                this.onComponentUploadRequestProgressChanged(requestId2, response2);
                return true;
            case TRANSACTION_onComponentUploadRequestError: // 0x3
                data.enforceInterface(DESCRIPTOR);
                // The error layout differs from the other two: request id, then the int error
                // code, then the Bundle flag and optional Bundle. For example, an error call with
                // id "r1", code 3 and a null Bundle arrives as "r1", 3, 0.
                final String requestId3   = data.readString();
                final int errorCode    = data.readInt();
                
                final Bundle response3;
                
                if((data.readInt() != 0))
                {
                	response3 = Bundle.CREATOR.createFromParcel(data);
                }
                else
                {
                	response3 = null;
                }
                
                this.onComponentUploadRequestError(requestId3, errorCode, response3);
                return true;
            }
            // Codes outside 1 to 3 fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IComponentCallback {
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
            public void onComponentUploadRequestSuccess(String guid, Bundle response) throws RemoteException { 
                // Parcel.obtain takes a Parcel from a shared pool, which is why every path through
                // this method ends in recycle.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(guid);
                    if(response != null)
                    {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver, so exceptions from the receiver's implementation do not come back
                    // here.
                    mRemote.transact(TRANSACTION_onComponentUploadRequestSuccess, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    _data.recycle();
                }
            }
            
            @Override
            public void onComponentUploadRequestProgressChanged(String guid, Bundle response) throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(guid);
                    if(response != null)
                    {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // Progress updates are sent one-way like the other messages, so a slow
                    // receiver does not hold up the sender.
                    mRemote.transact(TRANSACTION_onComponentUploadRequestProgressChanged, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    _data.recycle();
                }
            }
            
            @Override
            public void onComponentUploadRequestError(String guid, int errorCode, Bundle response) throws RemoteException { 
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(guid);
                    // The error code has to come before the Bundle flag, because onTransact reads
                    // the int code and then the flag.
                    _data.writeInt(errorCode);
                    if(response != null)
                    {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onComponentUploadRequestError, _data, null,IBinder.FLAG_ONEWAY);
                } 
                finally
                {
                    // Recycling happens in finally, so the Parcel goes back to the pool even if
                    // writeToParcel or transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
