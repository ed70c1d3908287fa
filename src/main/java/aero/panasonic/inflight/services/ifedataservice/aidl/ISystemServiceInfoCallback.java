/*
 * Hands the result of a system services list request from one process to another over Binder. The
 * caller wraps the remote IBinder with Stub.asInterface to get a Proxy. The Proxy's methods write
 * the interface token and either the result Bundle or an error code and message to a Parcel, and
 * send it one-way. The receiving Stub.onTransact verifies the token, reads the fields in the same
 * order and calls onSystemServicesListSuccess or onSystemServicesListError. A null Bundle is sent
 * as a flag of 0 with no Bundle data.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Results of the system services list request.
 * Every method is sent one-way.
 */
public interface ISystemServiceInfoCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISystemServiceInfoCallback {
        /**
         * Must be identical on both ends: the Proxy writes it, enforceInterface checks it and
         * queryLocalInterface looks it up.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback";
        /**
         * Wire codes for the two methods, shared by Proxy and Stub.
         */
        static final int TRANSACTION_onSystemServicesListSuccess = 1;
        static final int TRANSACTION_onSystemServicesListError = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISystemServiceInfoCallback interface,
         * generating a proxy if needed.
         */
        public static ISystemServiceInfoCallback asInterface(IBinder obj) {
            // A null binder maps to a null callback.
            if (obj == null) {
                return null;
            }
            // Returns the local Stub unchanged when the binder lives in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISystemServiceInfoCallback))) {
                return ((ISystemServiceInfoCallback) iin);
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
                case TRANSACTION_onSystemServicesListSuccess: {
                    // Rejects a parcel whose leading token is not this descriptor before reading
                    // further.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle resultData;
                    // Presence flag from the Proxy: when it is nonzero, the Bundle follows.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onSystemServicesListSuccess(resultData);
                    return true;
                }
                case TRANSACTION_onSystemServicesListError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String message = data.readString();
                    this.onSystemServicesListError(errorCode, message);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of ISystemServiceInfoCallback.
         */
        private static class Proxy implements ISystemServiceInfoCallback {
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
            public void onSystemServicesListSuccess(Bundle resultData) throws RemoteException {
                // Pooled parcel, returned in the finally even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way, so no reply parcel is passed and the call does not block on the
                    // receiver.
                    this.mRemote.transact(TRANSACTION_onSystemServicesListSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSystemServicesListError(int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes the code, then the message, the order onTransact reads them.
                    data.writeInt(errorCode);
                    data.writeString(message);
                    this.mRemote.transact(TRANSACTION_onSystemServicesListError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onSystemServicesListSuccess(Bundle resultData) throws RemoteException;

    void onSystemServicesListError(int errorCode, String message) throws RemoteException;
}
