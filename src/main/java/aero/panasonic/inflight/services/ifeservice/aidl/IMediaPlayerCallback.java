/*
 * Defines a Binder callback with two argument-free notifications, onDeactivate and onActivateDone,
 * together with the Stub that receives them and the Proxy that sends them. A sender wraps a
 * received IBinder with Stub.asInterface and calls the methods on the result. Each Proxy call
 * writes only the interface token and fires a one-way transaction. On the receiving side,
 * onTransact checks the token and dispatches by transaction code to the abstract methods that a
 * subclass of Stub implements. The two sides share nothing but the descriptor string and the
 * transaction numbers, which must agree in both processes.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Player arbitration: a player is asked to deactivate, and answers with
 * IIfeServiceApi.deactivatePlayerDone; the player that asked to be activated is told when it is.
 * Every method is sent one-way.
 */
public interface IMediaPlayerCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMediaPlayerCallback {
        /**
         * The Proxy writes this as the interface token, and enforceInterface checks it before any
         * dispatch, so both processes must carry the identical string.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback";
        /**
         * Proxy.transact and onTransact share these codes; renumbering one side alone would make
         * calls land in the wrong method or be rejected.
         */
        static final int TRANSACTION_onDeactivate = 1;
        static final int TRANSACTION_onActivateDone = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it and asInterface skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMediaPlayerCallback interface,
         * generating a proxy if needed.
         */
        public static IMediaPlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMediaPlayerCallback))) {
                return ((IMediaPlayerCallback) iin);
            }
            // Only a binder from another process reaches here. A local hit above returns the
            // object itself, whose methods then run synchronously on the caller's thread rather
            // than one-way.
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
                case TRANSACTION_onDeactivate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeactivate();
                    return true;
                }
                case TRANSACTION_onActivateDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onActivateDone();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IMediaPlayerCallback.
         */
        private static class Proxy implements IMediaPlayerCallback {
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
            public void onDeactivate() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onDeactivate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onActivateDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onActivateDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onDeactivate() throws RemoteException;

    void onActivateDone() throws RemoteException;
}
