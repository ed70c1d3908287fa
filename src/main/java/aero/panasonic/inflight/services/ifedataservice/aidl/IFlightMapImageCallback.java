/*
 * Defines the Binder callback that receives flight map image results: available resolutions as a
 * Bundle, a finished download as a Bundle, or an error as a code and a message. Instances reach
 * the service through IFlightMapImageApi.register, whose Stub turns the received binder back into
 * this interface with asInterface. Each Proxy method sends a one-way transaction with no reply
 * Parcel, so the sender neither blocks nor learns of exceptions thrown in the receiver's method.
 * The Stub's onTransact reads each transaction's fields in the order the Proxy wrote them and
 * dispatches to the matching abstract method.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFlightMapImageCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IFlightMapImageCallback {
        /**
         * Token written first by the Proxy and checked by enforceInterface on receipt; a mismatch
         * rejects the call.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback";
        /**
         * Three codes, one per callback method, shared by the Proxy and onTransact; both must
         * change together.
         */
        static final int TRANSACTION_onFlightMapImageResolutionAvailable = 1;
        static final int TRANSACTION_onFlightMapImageDownloadComplete = 2;
        static final int TRANSACTION_onFlightMapImageError = 3;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFlightMapImageCallback interface,
         * generating a proxy if needed.
         */
        public static IFlightMapImageCallback asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // An in-process callback is returned directly, so its methods run without Parcel
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlightMapImageCallback))) {
                return ((IFlightMapImageCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Declared before the switch so both Bundle-carrying cases can assign it.
            Bundle flightMapImageConfig;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFlightMapImageResolutionAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag means the sender passed null, which is forwarded as null to the
                    // implementation.
                    if (0 != data.readInt()) {
                        flightMapImageConfig = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        flightMapImageConfig = null;
                    }
                    this.onFlightMapImageResolutionAvailable(flightMapImageConfig);
                    return true;
                case TRANSACTION_onFlightMapImageDownloadComplete:
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence encoding as above, e.g. a 0 flag leads to
                    // onFlightMapImageDownloadComplete(null).
                    if (0 != data.readInt()) {
                        flightMapImageConfig = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        flightMapImageConfig = null;
                    }
                    this.onFlightMapImageDownloadComplete(flightMapImageConfig);
                    return true;
                case TRANSACTION_onFlightMapImageError:
                    data.enforceInterface(DESCRIPTOR);
                    // errorCode is read before errorMessage, matching the Proxy's write order;
                    // each read advances the Parcel, so swapping them would misread the data.
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onFlightMapImageError(errorCode, errorMessage);
                    return true;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IFlightMapImageCallback.
         */
        private static class Proxy implements IFlightMapImageCallback {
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
            public void onFlightMapImageResolutionAvailable(Bundle flightMapImageConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 and then the Bundle, or only 0 for null, which the Stub decodes
                    // with its flag check.
                    if (flightMapImageConfig != null) {
                        data.writeInt(1);
                        flightMapImageConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way with a null reply: transact returns without waiting for the receiver
                    // to run its method.
                    this.mRemote.transact(TRANSACTION_onFlightMapImageResolutionAvailable, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The pooled Parcel is returned in finally even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onFlightMapImageDownloadComplete(Bundle cacheFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Uses the same 1-or-0 presence flag as the resolution callback, so the Stub
                    // decodes both the same way.
                    if (cacheFilePath != null) {
                        data.writeInt(1);
                        cacheFilePath.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onFlightMapImageDownloadComplete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFlightMapImageError(int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Code then message, the order the Stub's error case reads them back.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    this.mRemote.transact(TRANSACTION_onFlightMapImageError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onFlightMapImageResolutionAvailable(Bundle flightMapImageConfig) throws RemoteException;

    void onFlightMapImageDownloadComplete(Bundle cacheFilePath) throws RemoteException;

    void onFlightMapImageError(int errorCode, String errorMessage) throws RemoteException;
}
