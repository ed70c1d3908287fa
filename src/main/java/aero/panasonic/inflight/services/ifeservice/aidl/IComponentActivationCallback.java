/*
 * Carries component activation updates and connection resets from the service to a client as
 * one-way binder calls. Stub.asInterface turns a received IBinder into this interface: it returns
 * the local object when caller and receiver share a process, and a Proxy otherwise. The Proxy
 * writes the descriptor token and any argument into a parcel and transacts. The receiving Stub's
 * onTransact checks the token, reads the argument in the same order and calls the implementation.
 * Neither call waits for a reply, so failures inside the receiver never reach the sender.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Activation status of uploaded components (LMS packages).
 * Every method is sent one-way.
 */
public interface IComponentActivationCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IComponentActivationCallback {
        /**
         * Both ends must use this exact string, because enforceInterface throws when a parcel
         * carries a different token.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback";
        /**
         * These codes identify each method on the wire, so a peer built with other numbers would
         * dispatch calls to the wrong method.
         */
        static final int TRANSACTION_onComponentActivationEventUpdate = 1;
        static final int TRANSACTION_onConnectionReset = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IComponentActivationCallback interface,
         * generating a proxy if needed.
         */
        public static IComponentActivationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means caller and implementation share a process, so calls go straight
            // to the object without parceling.
            if (((iin != null) && (iin instanceof IComponentActivationCallback))) {
                return ((IComponentActivationCallback) iin);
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
                    // Answers the framework's descriptor query; no interface token is read here.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onComponentActivationEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String eventData = data.readString();
                    this.onComponentActivationEventUpdate(eventData);
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IComponentActivationCallback.
         */
        private static class Proxy implements IComponentActivationCallback {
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
            public void onComponentActivationEventUpdate(String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(eventData);
                    // The null reply and FLAG_ONEWAY make transact return without waiting for the
                    // receiver to run the method.
                    this.mRemote.transact(TRANSACTION_onComponentActivationEventUpdate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel goes back even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onConnectionReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onConnectionReset, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onComponentActivationEventUpdate(String eventData) throws RemoteException;

    void onConnectionReset() throws RemoteException;
}
