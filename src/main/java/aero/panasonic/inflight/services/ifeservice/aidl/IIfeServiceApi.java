/*
 * Defines a two-way binder API through which a client registers players, reads service status and
 * subscribes to event streams, passing in callback binders that the service later calls one-way.
 * Stub.asInterface yields the implementation itself inside the service's process and a Proxy
 * elsewhere. A Proxy call writes the descriptor token and arguments, transacts with a fixed code,
 * waits, and rethrows any exception recorded in the reply. onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes a no-exception header ahead of
 * any result. Most calls carry the client's refId, and each event type has its own register,
 * subscribe, unsubscribe and unregister calls.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service API of IfeService: player arbitration and the subscriptions to the on-board events,
 * keyed by the client's int refId. Every call is two-way: the caller blocks until the service returns.
 */
public interface IIfeServiceApi extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IIfeServiceApi {
        /**
         * Every Proxy call writes this token and every Stub case checks it with enforceInterface,
         * which throws when the two differ.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi";
        /**
         * Codes 1 to 48 follow method order and identify each call on the wire; a peer holding a
         * different numbering would dispatch to the wrong method.
         */
        static final int TRANSACTION_register = 1;
        static final int TRANSACTION_activatePlayer = 2;
        static final int TRANSACTION_unregisterPlayer = 3;
        static final int TRANSACTION_getPlayerTypes = 4;
        static final int TRANSACTION_subscribe = 5;
        static final int TRANSACTION_unsubscribe = 6;
        static final int TRANSACTION_subscribeFlightDataEvent = 7;
        static final int TRANSACTION_unsubscribeFlightDataEvent = 8;
        static final int TRANSACTION_registerFlightDataEventController = 9;
        static final int TRANSACTION_unregisterFlightDataEventController = 10;
        static final int TRANSACTION_deactivatePlayerDone = 11;
        static final int TRANSACTION_updatePlayerBWStatus = 12;
        static final int TRANSACTION_subscribeFlightMapImageEvent = 13;
        static final int TRANSACTION_activateMap = 14;
        static final int TRANSACTION_unsubscribeFlightMapImageEvent = 15;
        static final int TRANSACTION_registerSeatPairingController = 16;
        static final int TRANSACTION_subscribeSeatPairingEvent = 17;
        static final int TRANSACTION_unsubscribeSeatPairingEvent = 18;
        static final int TRANSACTION_unregisterSeatPairingController = 19;
        static final int TRANSACTION_registerSystemServiceController = 20;
        static final int TRANSACTION_subscribeSystemServiceEvent = 21;
        static final int TRANSACTION_unsubscribeSystemServiceEvent = 22;
        static final int TRANSACTION_unregisterSystemServiceController = 23;
        static final int TRANSACTION_registerPacInternalEvent = 24;
        static final int TRANSACTION_subscribeLoggingUpdateEvent = 25;
        static final int TRANSACTION_unsubscribeLoggingUpdateEvent = 26;
        static final int TRANSACTION_unregisterPacInternalEvent = 27;
        static final int TRANSACTION_registerIfeSystemEvent = 28;
        static final int TRANSACTION_unregisterIfeSystemEvent = 29;
        static final int TRANSACTION_registerCrewCatalogController = 30;
        static final int TRANSACTION_subscribeInventoryAdjstEvent = 31;
        static final int TRANSACTION_unsubscribeInventoryAdjstEvent = 32;
        static final int TRANSACTION_unregisterCrewCatalogController = 33;
        static final int TRANSACTION_registerComponentController = 34;
        static final int TRANSACTION_subscribeComponentActivationEvent = 35;
        static final int TRANSACTION_unsubscribeComponentActivationEvent = 36;
        static final int TRANSACTION_unregisterComponentController = 37;
        static final int TRANSACTION_registerExtvMetadataController = 38;
        static final int TRANSACTION_subscribeStationListingChangedEvent = 39;
        static final int TRANSACTION_unsubscribeStationListingChangedEvent = 40;
        static final int TRANSACTION_unregisterExtvMetadataController = 41;
        /**
         * Codes 42 to 44 are the only calls that send nothing after the token; each returns a
         * value read from the reply.
         */
        static final int TRANSACTION_getPaStatus = 42;
        static final int TRANSACTION_getDecompressionStatus = 43;
        static final int TRANSACTION_getWeightOnWheelsStatus = 44;
        static final int TRANSACTION_registerServiceDiscoveryController = 45;
        static final int TRANSACTION_subscribeServiceDiscoveryEvent = 46;
        static final int TRANSACTION_unsubscribeServiceDiscoveryEvent = 47;
        static final int TRANSACTION_unregisterServiceDiscoveryController = 48;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object, which
            // lets asInterface skip the Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIfeServiceApi interface,
         * generating a proxy if needed.
         */
        public static IIfeServiceApi asInterface(IBinder obj) {
            // Null in, null out: callers get null rather than a Proxy around a missing binder.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process path: the implementation is returned directly, so arguments such as
            // lists are passed by reference and never parceled.
            if (((iin != null) && (iin instanceof IIfeServiceApi))) {
                return ((IIfeServiceApi) iin);
            }
            // Cross-process path: from here on, every call is marshalled by Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, whereas the Proxy returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Framework descriptor query; it is answered without a token check and without
                    // calling the implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Reads the callback binder, then refId, then playerType, the order Proxy.register
                // writes them. This is the only call whose binder comes before refId.
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback was sent as a null binder, so cb reaches register as null.
                    IMediaPlayerCallback cb = IMediaPlayerCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    int playerType = data.readInt();
                    this.register(cb, refId, playerType);
                    // Written only after register returns, so the proxy's readException reports
                    // success only for a completed call.
                    reply.writeNoException();
                    return true;
                }
                // activatePlayer takes refId alone, and the reply holds just the no-exception
                // header.
                case TRANSACTION_activatePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.activatePlayer(refId);
                    reply.writeNoException();
                    return true;
                }
                // unregisterPlayer has the same refId-only layout as activatePlayer and differs
                // only in using code 3.
                case TRANSACTION_unregisterPlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterPlayer(refId);
                    reply.writeNoException();
                    return true;
                }
                // Reads refId, curRefId and the flag in the proxy's order. The flag is an int, and
                // any non-zero value gives true, so 1 and 2 both mean true.
                case TRANSACTION_getPlayerTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    int curRefId = data.readInt();
                    boolean unregCurrent = (0 != data.readInt());
                    List result = this.getPlayerTypes(refId, curRefId, unregCurrent);
                    reply.writeNoException();
                    // The list comes after the header because the proxy calls readException before
                    // readArrayList. A null result goes out as a null list and comes back as null.
                    reply.writeList(result);
                    return true;
                }
                // The layout is event list, refId, then callback binder; unsubscribe and the
                // flight data pair use the same order.
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    // List elements are rebuilt with the class loader of the running Stub
                    // subclass, so element types it cannot load fail to unparcel.
                    List systemEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    ISystemEventCallback cb = ISystemEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribe(systemEvents, refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Carries the callback again along with the list and refId, so the implementation
                // gets the same three values as for subscribe.
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    List systemEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    ISystemEventCallback cb = ISystemEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribe(systemEvents, refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Same list, refId and binder layout as subscribe; only the binder's interface
                // type differs.
                case TRANSACTION_subscribeFlightDataEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List flightDataEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    IFlightDataEventCallback cb = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeFlightDataEvent(flightDataEvents, refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Mirror of subscribeFlightDataEvent under code 8; the callback is carried here as
                // well.
                case TRANSACTION_unsubscribeFlightDataEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List flightDataEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    IFlightDataEventCallback cb = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeFlightDataEvent(flightDataEvents, refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Controller registration sends refId first and then the callback binder, with no
                // event list.
                case TRANSACTION_registerFlightDataEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IFlightDataEventCallback cb = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerFlightDataEventController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Only refId travels here; no callback is sent, unlike
                // registerFlightDataEventController.
                case TRANSACTION_unregisterFlightDataEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterFlightDataEventController(refId);
                    reply.writeNoException();
                    return true;
                }
                // A refId-only call; the reply carries only the no-exception header once the
                // implementation returns.
                case TRANSACTION_deactivatePlayerDone: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.deactivatePlayerDone(refId);
                    reply.writeNoException();
                    return true;
                }
                // Same refId-only layout under code 12; only refId is sent, with no status value.
                case TRANSACTION_updatePlayerBWStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.updatePlayerBWStatus(refId);
                    reply.writeNoException();
                    return true;
                }
                // Takes refId and the callback but no event list, unlike the list-based
                // subscriptions.
                case TRANSACTION_subscribeFlightMapImageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IFlightMapImageEventCallback cb = IFlightMapImageEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeFlightMapImageEvent(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // refId alone; the reply carries no result.
                case TRANSACTION_activateMap: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.activateMap(refId);
                    reply.writeNoException();
                    return true;
                }
                // Unsubscribing sends the callback again after refId, matching the layout of
                // subscribeFlightMapImageEvent.
                case TRANSACTION_unsubscribeFlightMapImageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IFlightMapImageEventCallback cb = IFlightMapImageEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeFlightMapImageEvent(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // refId, then the ISeatEventCallback binder; this is the only call that hands the
                // service a seat callback.
                case TRANSACTION_registerSeatPairingController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    ISeatEventCallback cb = ISeatEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSeatPairingController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Takes the event list and refId but no callback; the list is read before refId,
                // as the proxy writes it.
                case TRANSACTION_subscribeSeatPairingEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List seatEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    this.subscribeSeatPairingEvent(seatEvents, refId);
                    reply.writeNoException();
                    return true;
                }
                // Same list-then-refId layout as subscribeSeatPairingEvent, under code 18.
                case TRANSACTION_unsubscribeSeatPairingEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List seatEvents = data.readArrayList(getClass().getClassLoader());
                    int refId = data.readInt();
                    this.unsubscribeSeatPairingEvent(seatEvents, refId);
                    reply.writeNoException();
                    return true;
                }
                // refId only; unlike the matching register call, no callback binder follows.
                case TRANSACTION_unregisterSeatPairingController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterSeatPairingController(refId);
                    reply.writeNoException();
                    return true;
                }
                // refId, then the ISystemServiceEventCallback binder.
                case TRANSACTION_registerSystemServiceController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    ISystemServiceEventCallback cb = ISystemServiceEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSystemServiceController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // Subscribe and unsubscribe in this family carry only refId, so the callback is
                // supplied only at registration.
                case TRANSACTION_subscribeSystemServiceEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeSystemServiceEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                // Same refId-only layout as code 21.
                case TRANSACTION_unsubscribeSystemServiceEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeSystemServiceEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSystemServiceController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterSystemServiceController(refId);
                    reply.writeNoException();
                    return true;
                }
                // refId, then the IPacInternalEventCallback binder. subscribeLoggingUpdateEvent
                // and its unsubscribe call send no binder of their own.
                case TRANSACTION_registerPacInternalEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IPacInternalEventCallback cb = IPacInternalEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPacInternalEvent(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // A refId-only call with no event list and no callback.
                case TRANSACTION_subscribeLoggingUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeLoggingUpdateEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeLoggingUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeLoggingUpdateEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPacInternalEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterPacInternalEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                // This family has only register and unregister calls, with no subscribe or
                // unsubscribe, so passing the IIfeServiceEventCallback here is all the setup the
                // API takes.
                case TRANSACTION_registerIfeSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IIfeServiceEventCallback cb = IIfeServiceEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerIfeSystemEvent(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterIfeSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterIfeSystemEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                // The callback here is an IInventoryAdjstEventCallback; codes 31 to 33 send refId
                // only.
                case TRANSACTION_registerCrewCatalogController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IInventoryAdjstEventCallback cb = IInventoryAdjstEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCrewCatalogController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                // refId only, like the other subscriptions whose callback arrives at registration.
                case TRANSACTION_subscribeInventoryAdjstEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeInventoryAdjstEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeInventoryAdjstEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeInventoryAdjstEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCrewCatalogController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterCrewCatalogController(refId);
                    reply.writeNoException();
                    return true;
                }
                // refId, then the IComponentActivationCallback binder; codes 35 and 36 carry refId
                // only.
                case TRANSACTION_registerComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IComponentActivationCallback cb = IComponentActivationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerComponentController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeComponentActivationEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeComponentActivationEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeComponentActivationEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeComponentActivationEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterComponentController(refId);
                    reply.writeNoException();
                    return true;
                }
                // refId, then the IStationListingChangedCallback binder; codes 39 and 40 carry
                // refId only.
                case TRANSACTION_registerExtvMetadataController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IStationListingChangedCallback cb = IStationListingChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerExtvMetadataController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeStationListingChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeStationListingChangedEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeStationListingChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeStationListingChangedEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterExtvMetadataController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterExtvMetadataController(refId);
                    reply.writeNoException();
                    return true;
                }
                // Nothing follows the token; the int result is written after the header, where
                // Proxy.getPaStatus reads it.
                case TRANSACTION_getPaStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getPaStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Booleans go out as 1 or 0: true writes 1, the proxy reads 1, and 0 != 1 gives
                // true.
                case TRANSACTION_getDecompressionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getDecompressionStatus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Same boolean encoding as getDecompressionStatus, under code 44.
                case TRANSACTION_getWeightOnWheelsStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getWeightOnWheelsStatus();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // refId, then the IServiceDiscoveryEventCallback binder; the three calls that
                // follow send refId only.
                case TRANSACTION_registerServiceDiscoveryController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    IServiceDiscoveryEventCallback cb = IServiceDiscoveryEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerServiceDiscoveryController(refId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeServiceDiscoveryEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.subscribeServiceDiscoveryEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeServiceDiscoveryEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unsubscribeServiceDiscoveryEvent(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterServiceDiscoveryController: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterServiceDiscoveryController(refId);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside 1 to 48, other than the descriptor query, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IIfeServiceApi.
         */
        private static class Proxy implements IIfeServiceApi {
            /**
             * The remote service binder that every call transacts on; it is set once by the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy along sends the
                // service's binder rather than a new one.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Not part of IIfeServiceApi; it can only be called through a Proxy reference, and
                // Proxy is private to Stub.
                return Stub.DESCRIPTOR;
            }

            @Override
            public void register(IMediaPlayerCallback cb, int refId, int playerType) throws RemoteException {
                // Both parcels come from the platform pool and go back in finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is written as a null binder rather than failing here.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    data.writeInt(refId);
                    data.writeInt(playerType);
                    // Flags 0 make this a blocking call: transact returns only after the service
                    // has written its reply.
                    this.mRemote.transact(TRANSACTION_register, data, reply, 0);
                    // Rethrows an exception recorded in the reply; on success it consumes the
                    // header written by writeNoException.
                    reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so neither parcel is kept
                    // out of the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token and refId are sent, yet the call still blocks for the empty reply.
             */
            @Override
            public void activatePlayer(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_activatePlayer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as activatePlayer, under code 3.
             */
            @Override
            public void unregisterPlayer(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterPlayer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getPlayerTypes(int refId, int curRefId, boolean unregCurrent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeInt(curRefId);
                    // unregCurrent becomes 1 or 0, which the stub turns back into a boolean with 0
                    // !=.
                    data.writeInt(unregCurrent ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_getPlayerTypes, data, reply, 0);
                    reply.readException();
                    // Evaluated before finally recycles reply, so the list is fully read first.
                    // Elements load through the Proxy class's loader, and a null list comes back
                    // as null.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribe(List systemEvents, int refId, ISystemEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Elements must be values Parcel.writeValue can write; any other type makes
                    // writeList throw before the call is sent.
                    data.writeList(systemEvents);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_subscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the callback as well, in the same slot as subscribe.
             */
            @Override
            public void unsubscribe(List systemEvents, int refId, ISystemEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeList(systemEvents);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unsubscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeFlightDataEvent(List flightDataEvents, int refId, IFlightDataEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flight data list takes the same slot as the system event list does in
                    // subscribe.
                    data.writeList(flightDataEvents);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_subscribeFlightDataEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeFlightDataEvent(List flightDataEvents, int refId, IFlightDataEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeList(flightDataEvents);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unsubscribeFlightDataEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId is written before the binder here, the reverse of register.
             */
            @Override
            public void registerFlightDataEventController(int refId, IFlightDataEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerFlightDataEventController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Nothing but refId follows the token.
             */
            @Override
            public void unregisterFlightDataEventController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterFlightDataEventController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Blocks like every call in this API, although it returns nothing.
             */
            @Override
            public void deactivatePlayerDone(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_deactivatePlayerDone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only refId is sent; no status value travels with it.
             */
            @Override
            public void updatePlayerBWStatus(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_updatePlayerBWStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the callback binder, with no event list.
             */
            @Override
            public void subscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_subscribeFlightMapImageEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns once the service's activateMap has returned; the reply holds no value.
             */
            @Override
            public void activateMap(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_activateMap, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the callback again, in the same slot as subscribeFlightMapImageEvent.
             */
            @Override
            public void unsubscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unsubscribeFlightMapImageEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the seat callback binder; the seat subscribe calls send no binder.
             */
            @Override
            public void registerSeatPairingController(int refId, ISeatEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerSeatPairingController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The list goes before refId, and no callback is sent.
             */
            @Override
            public void subscribeSeatPairingEvent(List seatEvents, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeList(seatEvents);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeSeatPairingEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same list-then-refId layout as subscribeSeatPairingEvent.
             */
            @Override
            public void unsubscribeSeatPairingEvent(List seatEvents, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeList(seatEvents);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeSeatPairingEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSeatPairingController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterSeatPairingController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the ISystemServiceEventCallback binder.
             */
            @Override
            public void registerSystemServiceController(int refId, ISystemServiceEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerSystemServiceController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId only, with no event list, unlike subscribe.
             */
            @Override
            public void subscribeSystemServiceEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeSystemServiceEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeSystemServiceEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeSystemServiceEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSystemServiceController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterSystemServiceController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IPacInternalEventCallback binder.
             */
            @Override
            public void registerPacInternalEvent(int refId, IPacInternalEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerPacInternalEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId only; the logging stream uses the callback passed to registerPacInternalEvent
             * for this family.
             */
            @Override
            public void subscribeLoggingUpdateEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeLoggingUpdateEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeLoggingUpdateEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeLoggingUpdateEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterPacInternalEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterPacInternalEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IIfeServiceEventCallback binder; this family has no subscribe call.
             */
            @Override
            public void registerIfeSystemEvent(int refId, IIfeServiceEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerIfeSystemEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterIfeSystemEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterIfeSystemEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IInventoryAdjstEventCallback binder.
             */
            @Override
            public void registerCrewCatalogController(int refId, IInventoryAdjstEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCrewCatalogController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeInventoryAdjstEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeInventoryAdjstEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeInventoryAdjstEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeInventoryAdjstEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCrewCatalogController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterCrewCatalogController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IComponentActivationCallback binder.
             */
            @Override
            public void registerComponentController(int refId, IComponentActivationCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerComponentController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeComponentActivationEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeComponentActivationEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeComponentActivationEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeComponentActivationEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterComponentController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterComponentController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IStationListingChangedCallback binder.
             */
            @Override
            public void registerExtvMetadataController(int refId, IStationListingChangedCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerExtvMetadataController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeStationListingChangedEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeStationListingChangedEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeStationListingChangedEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeStationListingChangedEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterExtvMetadataController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterExtvMetadataController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the token alone and reads one int after the header.
             */
            @Override
            public int getPaStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getPaStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getDecompressionStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDecompressionStatus, data, reply, 0);
                    reply.readException();
                    // Any non-zero int reads as true, although the stub only ever writes 1 or 0.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getWeightOnWheelsStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getWeightOnWheelsStatus, data, reply, 0);
                    reply.readException();
                    // Same decoding as getDecompressionStatus.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId, then the IServiceDiscoveryEventCallback binder.
             */
            @Override
            public void registerServiceDiscoveryController(int refId, IServiceDiscoveryEventCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerServiceDiscoveryController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeServiceDiscoveryEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_subscribeServiceDiscoveryEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeServiceDiscoveryEvent(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unsubscribeServiceDiscoveryEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * refId only, like the other unregister calls; no binder is sent.
             */
            @Override
            public void unregisterServiceDiscoveryController(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterServiceDiscoveryController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Code 1; the only call that writes its callback binder before refId and playerType.
     */
    void register(IMediaPlayerCallback cb, int refId, int playerType) throws RemoteException;

    /**
     * Code 2; sends refId and blocks until the service has handled it.
     */
    void activatePlayer(int refId) throws RemoteException;

    /**
     * Code 3; refId only, the same shape as activatePlayer.
     */
    void unregisterPlayer(int refId) throws RemoteException;

    /**
     * Code 4; the only call that sends two ids and a flag and returns a list, which may be null.
     */
    List getPlayerTypes(int refId, int curRefId, boolean unregCurrent) throws RemoteException;

    /**
     * Code 5; event list, refId and callback in that order, and list elements must be values a
     * Parcel can write.
     */
    void subscribe(List systemEvents, int refId, ISystemEventCallback cb) throws RemoteException;

    /**
     * Code 6; same arguments and order as subscribe.
     */
    void unsubscribe(List systemEvents, int refId, ISystemEventCallback cb) throws RemoteException;

    /**
     * Code 7; list, refId and callback, like subscribe but with a flight data callback.
     */
    void subscribeFlightDataEvent(List flightDataEvents, int refId, IFlightDataEventCallback cb) throws RemoteException;

    /**
     * Code 8; same shape as subscribeFlightDataEvent.
     */
    void unsubscribeFlightDataEvent(List flightDataEvents, int refId, IFlightDataEventCallback cb) throws RemoteException;

    /**
     * Code 9; refId then callback, with no list.
     */
    void registerFlightDataEventController(int refId, IFlightDataEventCallback cb) throws RemoteException;

    /**
     * Code 10; refId only.
     */
    void unregisterFlightDataEventController(int refId) throws RemoteException;

    /**
     * Code 11; refId only, with an empty reply.
     */
    void deactivatePlayerDone(int refId) throws RemoteException;

    /**
     * Code 12; refId only, with an empty reply.
     */
    void updatePlayerBWStatus(int refId) throws RemoteException;

    /**
     * Code 13; refId then map callback, with no event list.
     */
    void subscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback cb) throws RemoteException;

    /**
     * Code 14; refId only.
     */
    void activateMap(int refId) throws RemoteException;

    /**
     * Code 15; refId, then the map callback again.
     */
    void unsubscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback cb) throws RemoteException;

    /**
     * Code 16; refId then seat callback.
     */
    void registerSeatPairingController(int refId, ISeatEventCallback cb) throws RemoteException;

    /**
     * Code 17; list then refId, with no callback.
     */
    void subscribeSeatPairingEvent(List seatEvents, int refId) throws RemoteException;

    /**
     * Code 18; same shape as subscribeSeatPairingEvent.
     */
    void unsubscribeSeatPairingEvent(List seatEvents, int refId) throws RemoteException;

    /**
     * Code 19; refId only.
     */
    void unregisterSeatPairingController(int refId) throws RemoteException;

    /**
     * Code 20; refId then system service callback.
     */
    void registerSystemServiceController(int refId, ISystemServiceEventCallback cb) throws RemoteException;

    /**
     * Code 21; refId only.
     */
    void subscribeSystemServiceEvent(int refId) throws RemoteException;

    /**
     * Code 22; refId only.
     */
    void unsubscribeSystemServiceEvent(int refId) throws RemoteException;

    /**
     * Code 23; refId only.
     */
    void unregisterSystemServiceController(int refId) throws RemoteException;

    /**
     * Code 24; refId then callback.
     */
    void registerPacInternalEvent(int refId, IPacInternalEventCallback cb) throws RemoteException;

    /**
     * Code 25; refId only.
     */
    void subscribeLoggingUpdateEvent(int refId) throws RemoteException;

    /**
     * Code 26; refId only.
     */
    void unsubscribeLoggingUpdateEvent(int refId) throws RemoteException;

    /**
     * Code 27; refId only.
     */
    void unregisterPacInternalEvent(int refId) throws RemoteException;

    /**
     * Code 28; refId then callback, with no subscribe pair.
     */
    void registerIfeSystemEvent(int refId, IIfeServiceEventCallback cb) throws RemoteException;

    /**
     * Code 29; refId only.
     */
    void unregisterIfeSystemEvent(int refId) throws RemoteException;

    /**
     * Code 30; refId then IInventoryAdjstEventCallback.
     */
    void registerCrewCatalogController(int refId, IInventoryAdjstEventCallback cb) throws RemoteException;

    /**
     * Code 31; refId only.
     */
    void subscribeInventoryAdjstEvent(int refId) throws RemoteException;

    /**
     * Code 32; refId only.
     */
    void unsubscribeInventoryAdjstEvent(int refId) throws RemoteException;

    /**
     * Code 33; refId only.
     */
    void unregisterCrewCatalogController(int refId) throws RemoteException;

    /**
     * Code 34; refId then IComponentActivationCallback.
     */
    void registerComponentController(int refId, IComponentActivationCallback cb) throws RemoteException;

    /**
     * Code 35; refId only.
     */
    void subscribeComponentActivationEvent(int refId) throws RemoteException;

    /**
     * Code 36; refId only.
     */
    void unsubscribeComponentActivationEvent(int refId) throws RemoteException;

    /**
     * Code 37; refId only.
     */
    void unregisterComponentController(int refId) throws RemoteException;

    /**
     * Code 38; refId then IStationListingChangedCallback.
     */
    void registerExtvMetadataController(int refId, IStationListingChangedCallback cb) throws RemoteException;

    /**
     * Code 39; refId only.
     */
    void subscribeStationListingChangedEvent(int refId) throws RemoteException;

    /**
     * Code 40; refId only.
     */
    void unsubscribeStationListingChangedEvent(int refId) throws RemoteException;

    /**
     * Code 41; refId only.
     */
    void unregisterExtvMetadataController(int refId) throws RemoteException;

    /**
     * Code 42; no arguments, with one int read back from the reply.
     */
    int getPaStatus() throws RemoteException;

    /**
     * Code 43; no arguments, with the result sent as 1 or 0.
     */
    boolean getDecompressionStatus() throws RemoteException;

    /**
     * Code 44; no arguments, with the result sent as 1 or 0.
     */
    boolean getWeightOnWheelsStatus() throws RemoteException;

    /**
     * Code 45; refId then IServiceDiscoveryEventCallback.
     */
    void registerServiceDiscoveryController(int refId, IServiceDiscoveryEventCallback cb) throws RemoteException;

    /**
     * Code 46; refId only.
     */
    void subscribeServiceDiscoveryEvent(int refId) throws RemoteException;

    /**
     * Code 47; refId only.
     */
    void unsubscribeServiceDiscoveryEvent(int refId) throws RemoteException;

    /**
     * Code 48, the highest code the stub dispatches; refId only.
     */
    void unregisterServiceDiscoveryController(int refId) throws RemoteException;
}
