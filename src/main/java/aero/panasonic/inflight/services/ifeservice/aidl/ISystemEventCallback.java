/*
 * Defines a Binder callback for one system-event client, with five one-way notifications. They
 * carry a list of EventDetail items, acknowledgements that a subscribe or unsubscribe finished, an
 * integer PA status and a boolean decompression status. Stub.asInterface yields the local
 * implementation or a Proxy. Each Proxy method writes the token followed by its one argument in a
 * fixed encoding, then transacts without a reply. On the receiving side, onTransact checks the
 * token, decodes the argument with the matching read call and invokes the subclass's method.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * System events (PA, decompression, network, weight on wheels) for one SystemV1 client.
 * Every method is sent one-way.
 */
public interface ISystemEventCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISystemEventCallback {
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback";
        /**
         * Five codes, numbered 1 to 5 in declaration order. Proxy and onTransact use the same
         * constants, and the other process must use the same numbers.
         */
        static final int TRANSACTION_onSystemEvent = 1;
        static final int TRANSACTION_onSubscribeDone = 2;
        static final int TRANSACTION_onUnsubscribeDone = 3;
        static final int TRANSACTION_onPaStatusChanged = 4;
        static final int TRANSACTION_onDecompressionStatusChanged = 5;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISystemEventCallback interface,
         * generating a proxy if needed.
         */
        public static ISystemEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISystemEventCallback))) {
                return ((ISystemEventCallback) iin);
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
                case TRANSACTION_onSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList resolves each element's class through the loader of this
                    // object's runtime class, which must be able to load EventDetail. A list
                    // written as null comes back as null.
                    List<EventDetail> eventDetailList = data.readArrayList(getClass().getClassLoader());
                    this.onSystemEvent(eventDetailList);
                    return true;
                }
                case TRANSACTION_onSubscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSubscribeDone();
                    return true;
                }
                case TRANSACTION_onUnsubscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsubscribeDone();
                    return true;
                }
                case TRANSACTION_onPaStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // paStatus is forwarded as the raw int the sender wrote, with no range check
                    // here.
                    int paStatus = data.readInt();
                    this.onPaStatusChanged(paStatus);
                    return true;
                }
                case TRANSACTION_onDecompressionStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value
                    // reads as true, so 2 would also mean true.
                    boolean decompressionStatus = (0 != data.readInt());
                    this.onDecompressionStatusChanged(decompressionStatus);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of ISystemEventCallback.
         */
        private static class Proxy implements ISystemEventCallback {
            /**
             * Set once in the constructor; every method of this Proxy sends to this one binder.
             */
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
            public void onSystemEvent(List<EventDetail> eventDetailList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeList writes the size and then each element with its own type tag, which
                    // readArrayList on the other side needs to rebuild the items.
                    data.writeList(eventDetailList);
                    // The call is one-way and returns once the transaction is queued, so the
                    // caller cannot learn whether the receiver handled the list.
                    this.mRemote.transact(TRANSACTION_onSystemEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSubscribeDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The call carries only the token; its arrival is the whole message.
                    this.mRemote.transact(TRANSACTION_onSubscribeDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onUnsubscribeDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onUnsubscribeDone, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPaStatusChanged(int paStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int is written as given, so status values are whatever the two processes
                    // agree on.
                    data.writeInt(paStatus);
                    this.mRemote.transact(TRANSACTION_onPaStatusChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDecompressionStatusChanged(boolean decompressionStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Encodes true as 1 and false as 0 to match the readInt check in onTransact.
                    data.writeInt(decompressionStatus ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_onDecompressionStatusChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onSystemEvent(List<EventDetail> eventDetailList) throws RemoteException;

    void onSubscribeDone() throws RemoteException;

    void onUnsubscribeDone() throws RemoteException;

    void onPaStatusChanged(int paStatus) throws RemoteException;

    void onDecompressionStatusChanged(boolean decompressionStatus) throws RemoteException;
}
