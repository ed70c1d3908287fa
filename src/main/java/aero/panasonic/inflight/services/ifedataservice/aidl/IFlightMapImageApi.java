/*
 * Defines the Binder request interface for flight map images. A client registers an
 * IFlightMapImageCallback under an int refId, asks for available resolutions or downloads an image
 * with a refId and a config Bundle, unregisters a refId, and reads the service version as a
 * String. Stub.asInterface returns either the in-process implementation or a Proxy that marshals
 * arguments into a Parcel. The Stub's onTransact reads them back in the same order and calls the
 * abstract method. Unlike the callback interfaces, every call here is two-way: the receiver writes
 * a no-exception marker, and the Proxy's readException rethrows any exception recorded in the
 * reply. register is the only call that carries a callback; the other requests carry just the
 * refId.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFlightMapImageApi extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IFlightMapImageApi {
        /**
         * Token written first into every request and verified by enforceInterface in onTransact;
         * both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageApi";
        /**
         * Each Proxy method sends one of these five codes and onTransact switches on the same
         * values, so the two sides must change together.
         */
        static final int TRANSACTION_register = 1;
        static final int TRANSACTION_getAvailableFlightMapImageResolutions = 2;
        static final int TRANSACTION_downloadFlightMapImage = 3;
        static final int TRANSACTION_unregister = 4;
        static final int TRANSACTION_getServiceVersion = 5;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFlightMapImageApi interface,
         * generating a proxy if needed.
         */
        public static IFlightMapImageApi asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // Returns the local Stub when the service runs in this process, so calls go straight
            // to the implementation without Parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFlightMapImageApi))) {
                return ((IFlightMapImageApi) iin);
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
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the caller's callback binder. asInterface wraps it
                    // in a Proxy when it comes from another process, so calls on it travel back
                    // across processes. A null binder becomes a null callback.
                    IFlightMapImageCallback callback = IFlightMapImageCallback.Stub.asInterface(data.readStrongBinder());
                    // The refId is read after the binder because the Proxy writes them in that
                    // order; each read advances the Parcel.
                    int refId = data.readInt();
                    this.register(callback, refId);
                    // writeNoException must come before any result data, because the Proxy's
                    // readException consumes that marker first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAvailableFlightMapImageResolutions:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses the refId local declared in the register case, since all switch cases
                    // share one scope.
                    refId = data.readInt();
                    this.getAvailableFlightMapImageResolutions(refId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_downloadFlightMapImage:
                    data.enforceInterface(DESCRIPTOR);
                    refId = data.readInt();
                    Bundle flightMapImageConfig;
                    // Presence flag: 0 means the caller passed a null config, and the
                    // implementation then receives null.
                    if (0 != data.readInt()) {
                        flightMapImageConfig = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        flightMapImageConfig = null;
                    }

                    this.downloadFlightMapImage(refId, flightMapImageConfig);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    refId = data.readInt();
                    this.unregister(refId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServiceVersion:
                    data.enforceInterface(DESCRIPTOR);
                    String serviceVersion = this.getServiceVersion();
                    reply.writeNoException();
                    // The reply holds the no-exception marker and then the version string, the
                    // order in which the Proxy's getServiceVersion reads them.
                    reply.writeString(serviceVersion);
                    return true;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IFlightMapImageApi.
         */
        private static class Proxy implements IFlightMapImageApi {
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
            public void register(IFlightMapImageCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into null through asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    // Flags 0 makes this a blocking call: transact returns only after the receiver
                    // has filled the reply.
                    this.mRemote.transact(TRANSACTION_register, data, reply, 0);
                    // Rethrows an exception the receiver recorded in the reply, so failures on the
                    // far side surface here as exceptions.
                    reply.readException();
                } finally {
                    // Both pooled Parcels are recycled in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAvailableFlightMapImageResolutions(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_getAvailableFlightMapImageResolutions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadFlightMapImage(int refId, Bundle flightMapImageConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    // Writes 1 followed by the Bundle, or just 0 for null, matching the flag check
                    // in onTransact.
                    if (flightMapImageConfig != null) {
                        data.writeInt(1);
                        flightMapImageConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_downloadFlightMapImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getServiceVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the token is sent; the request carries no arguments.
                    this.mRemote.transact(TRANSACTION_getServiceVersion, data, reply, 0);
                    reply.readException();
                    // readString runs after readException, so if an exception was recorded nothing
                    // is read; the value is taken before finally recycles the reply.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void register(IFlightMapImageCallback callback, int refId) throws RemoteException;

    void getAvailableFlightMapImageResolutions(int refId) throws RemoteException;

    void downloadFlightMapImage(int refId, Bundle flightMapImageConfig) throws RemoteException;

    void unregister(int refId) throws RemoteException;

    String getServiceVersion() throws RemoteException;
}
