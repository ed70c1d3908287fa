/*
 * Carries parental control results from one process to another over Binder. A sender holding a
 * remote IBinder gets a Proxy from Stub.asInterface. Each Proxy method writes the interface token,
 * the request id and the result into a Parcel and sends it one-way. In the receiving process,
 * Stub.onTransact reads the same fields in the same order and calls the abstract methods the
 * implementer supplies. The Bundle travels behind an int flag, 1 when present and 0 when null, so
 * both sides must keep that layout. A one-way call returns to the sender without waiting for the
 * handler and brings no result back.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Results of parental control requests.
 * Every method is sent one-way.
 */
public interface IParentalControlCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IParentalControlCallback {
        /**
         * Written first in every call and checked by enforceInterface on receipt; it is also the
         * key for queryLocalInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback";
        /**
         * These codes select the method on the wire; a peer built with other numbers would
         * dispatch calls to the wrong handler.
         */
        static final int TRANSACTION_onParentalControlDataSuccess = 1;
        static final int TRANSACTION_onParentalControlDataError = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IParentalControlCallback interface,
         * generating a proxy if needed.
         */
        public static IParentalControlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder is a Stub in this process, queryLocalInterface returns it and calls
            // go straight to it with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IParentalControlCallback))) {
                return ((IParentalControlCallback) iin);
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
                case TRANSACTION_onParentalControlDataSuccess: {
                    // Throws if the token written by the Proxy is not this descriptor, so a parcel
                    // meant for another interface is rejected before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    Bundle resultData;
                    // Mirrors the Proxy: a flag of 0 means the sender passed null and no Bundle
                    // bytes follow, so none are read.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onParentalControlDataSuccess(requestId, resultData);
                    return true;
                }
                case TRANSACTION_onParentalControlDataError: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    int errorCode = data.readInt();
                    String message = data.readString();
                    this.onParentalControlDataError(requestId, errorCode, message);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IParentalControlCallback.
         */
        private static class Proxy implements IParentalControlCallback {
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
            public void onParentalControlDataSuccess(String requestId, Bundle resultData) throws RemoteException {
                // The parcel comes from a pool; the finally returns it even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(requestId);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // No reply parcel is passed, because a one-way call sends nothing back.
                    this.mRemote.transact(TRANSACTION_onParentalControlDataSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onParentalControlDataError(String requestId, int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(requestId);
                    data.writeInt(errorCode);
                    data.writeString(message);
                    this.mRemote.transact(TRANSACTION_onParentalControlDataError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onParentalControlDataSuccess(String requestId, Bundle resultData) throws RemoteException;

    void onParentalControlDataError(String requestId, int errorCode, String message) throws RemoteException;
}
