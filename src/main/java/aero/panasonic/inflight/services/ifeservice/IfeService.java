/*
 * Exposes one binder API to client apps and turns each call into either a callback stored under
 * the client's refId or an Android Message (what = request kind, arg1 = refId, obj = callback,
 * data = a Bundle of event ids) posted to one of three shared worker threads: media players,
 * system events, and flight map images. onBind must run before any stub call: it reads the
 * seatback flag, starts the thread singletons if needed, fetches their handlers and creates any
 * missing static callback list. On a seatback device, system-event subscriptions and the three
 * status queries go to IfeEventManager and IfeDataSourceManager instead of the worker threads.
 * Each callback list watches its clients' binders, and for most kinds a client's death posts the
 * matching unregister or unsubscribe message. onDestroy stops the loopers, deletes the thread
 * singletons and kills every list, so the next bind builds everything again.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.IfeEventManager;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A client binds with REMOTE_SERVICE_ACTION and receives myRemoteServiceStub; every bind reruns
 * the setup in onBind but reuses the threads and lists that already exist. The stub methods share
 * this instance's handler fields and the static callback lists, so they depend on that setup
 * having run.
 */
public class IfeService extends Service {

    /**
     * Intent action whose binds receive the API stub; intents that fail the check in onBind get a
     * null binder, though the rest of the bind setup still runs for them.
     */
    public static final String REMOTE_SERVICE_ACTION = "aero.panasonic.inflight.remote.service";
    /**
     * The callback lists are static so the static getters below can hand them to other code. Each
     * is an inner-class object of the service instance that created it, so its death handling
     * reads that instance's handler fields. A list lives from the first onBind that finds it null
     * until onDestroy kills it and nulls the field.
     */
    private static ComponentActivationEventCallbackList mComponentActivationCallbackList;
    private static final String LOGTAG = IfeService.class.getSimpleName();
    private static MediaControllerCallbackList mCallbackList;
    private static FlightDataEventControllerCallbackList mFlightDataCallbackList;
    private static FlightMapImageEventControllerCallbackList mFlightMapImageCallbackList;
    private static SeatPairingEventControllerCallbackList mSeatPairingCallbackList;
    private static SystemServiceEventCallbackList mSystemServiceCallbackList;
    private static PacInternalEventCallbackList mPacInternalEventCallbackList;
    private static ServiceDiscoveryEventCallbackList mServiceDiscoveryEventCallbackList;
    private static IfeSystemEventCallbackList mIfeSystemEventCallbackList;
    private static InventoryAdjstEventCallbackList mInventoryAdjstEventCallbackList;
    private static StationListingChangedEventCallbackList mStationListingCallbackList;
    /**
     * Both managers are created only when a bind sees mOnSeatback true; off seatback they stay
     * null and the stub never takes its seatback branches.
     */
    private IfeDataSourceManager mIfeDataSourceManager;
    private IfeEventManager mIfeEventManager;
    /**
     * Set from ServiceUtil.isOnSeatback on every bind and read by each seatback-aware stub call,
     * so the latest bind decides which path those calls take.
     */
    private boolean mOnSeatback;

    public enum IfeServiceEvent {
        RECONNECTION, DISCONNECTION
    }

    /**
     * These fields hold this instance's view of the thread singletons, which are shared by every
     * bind; they are set in onBind and nulled in onDestroy.
     */
    private MultiPlayerListManagerThread mMultiPlayerThread = null;
    private SystemEventsProxyThread mSystemEventThread = null;
    private MultiMapListManagerThread mMultiFMIThread = null;
    /**
     * Built while the service object is constructed, on that thread's looper, which for a Service
     * is the main thread; onBind passes it to each thread singleton's initInstance so the workers
     * have a handler that runs on this thread.
     */
    private ServiceMainHandler mMyHandler = new ServiceMainHandler(Looper.myLooper());
    /**
     * The player and map handlers come from each thread's getHandler() and may be null; stub
     * methods ask again before sending and drop the message if they are still null. The system
     * events handler is instead a new SystemEventsHandler made on each bind around the shared
     * proxy thread.
     */
    private MultiPlayerListManagerHandler mMultiPlayerThreadHandler = null;
    private SystemEventsHandler mSystemEventHandler = null;
    private MultiMapListManagerHandler mMultiFMIHandler = null;
    /**
     * Counts onBind calls and is used only in the bind log.
     */
    private int mRefCount = 0;

    /**
     * Binder calls run on binder pool threads. Methods marked synchronized lock on this stub and
     * so run one at a time, while the others are not locked against each other. Most methods do no
     * work themselves: they either update a refId-keyed callback list or post a Message to a
     * worker handler, so the result reaches the client later through its callback.
     */
    private IIfeServiceApi.Stub myRemoteServiceStub = new IIfeServiceApi.Stub() {

        // Posts MSG_REGISTER_PLAYER with the callback, then stores that callback so a client death
        // later triggers unregisterMediaController. Example: register(cb, 7, 2) posts what =
        // MSG_REGISTER_PLAYER, arg1 = 7, arg2 = 2, obj = cb, and maps refId 7 to cb.
        public synchronized void register(IMediaPlayerCallback cb, int RefId, int playerType) {
            Log.v(LOGTAG, "Received init call");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the MediaPlayerList to register the player
            Message msg = new Message();
            msg.what = MultiPlayerListManagerHandler.MSG_REGISTER_PLAYER;
            msg.arg1 = RefId;
            msg.arg2 = playerType;
            Log.v(LOGTAG, "callback: " + cb);
            msg.obj = cb;
            Log.v(LOGTAG, "callback: " + msg.obj);
            Log.v(LOGTAG, "mMultiPlayerThreadHandler: " + mMultiPlayerThreadHandler);
            // The handler may still have been null at bind time, so it is fetched again here; if
            // it stays null the register message is dropped, yet the callback below is stored
            // anyway.
            if (mMultiPlayerThreadHandler == null) {
                mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread
                        .getHandler();
            }
            if (mMultiPlayerThreadHandler != null) {
                mMultiPlayerThreadHandler.sendMessage(msg);
            }

            // Unregister the deathReceptor if exists already
             if (cb != null) {
                // A null cb leaves any earlier callback for RefId in place, because the null check
                // skips setCallback, which would otherwise treat null as a removal.
                mCallbackList.setCallback(RefId, cb);
              }

        }

        // Posts MSG_ACTIVATE_PLAYER for RefId to the player thread, which does the activation; the
        // request is dropped when no player handler can be obtained.
        public synchronized void activatePlayer(int RefId) {
            Log.d(LOGTAG, "Received activatePlayer call for: " + RefId);
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Call the MediaPlayerList to activate the player
            Message msg = new Message();
            msg.what = MultiPlayerListManagerHandler.MSG_ACTIVATE_PLAYER;
            msg.arg1 = RefId;
            Log.v(LOGTAG, "mMultiPlayerThreadHandler: " + mMultiPlayerThreadHandler);
            if (mMultiPlayerThreadHandler == null) {
                mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread
                        .getHandler();
            }
            if (mMultiPlayerThreadHandler != null) {
                mMultiPlayerThreadHandler.sendMessage(msg);
            }
        }

        // Tells the player thread to unregister RefId, then removes and unregisters the stored
        // callback, so a later death of that client posts no second unregister.
        public synchronized void unregisterPlayer(int RefId) {
            Log.d(LOGTAG, "Received unregisterPlayer call for: " + RefId);
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Call the MediaPlayerList to deactivate the player
            unregisterMediaController(RefId);

            // This removes the player from current list
            mCallbackList.setCallback(RefId, null);
        }

        // Returns the player types from the player thread's list, or an empty list when the thread
        // field is not set. When unregCurrent is true and curRefId is positive, curRefId is then
        // unregistered by message; a curRefId of 0 or below counts as no current player. Example:
        // getPlayerTypes(5, 3, true) queries for 5 and then posts MSG_UNREGISTER_PLAYER with arg1
        // = 3.
        public synchronized List getPlayerTypes(int RefId, int curRefId, boolean unregCurrent) {
            List playerTypes = new ArrayList();
            Log.v(LOGTAG, "Received getPlayerTypes");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            // The list is read directly on this binder thread rather than by message, so the
            // result reflects the list at the moment of the call, before any queued player
            // messages are handled.
            if (mMultiPlayerThread != null)
                playerTypes = mMultiPlayerThread.mMediaPlayerList.getPlayerTypes(RefId,
                        unregCurrent);

            Log.d(LOGTAG, "Size of playerTypes list: " + playerTypes.size());

            if (unregCurrent && curRefId > 0) {
                // Call the MediaPlayerList to deactivate the player
                unregisterMediaController(curRefId);
            }

            return playerTypes;
        }

        // On a seatback device the subscription goes straight to IfeEventManager on this binder
        // thread; otherwise the ids travel in the Bundle under subscribedEvents to the system
        // events thread.
        public synchronized void subscribe(List SystemEvents, int RefId,
                ISystemEventCallback systemCallback) {

            if (mOnSeatback) {
                mIfeEventManager.subscribeSystemEvent(RefId, SystemEvents, systemCallback);
            } else {

                Bundle b = new Bundle();
                Log.d(LOGTAG, "Received subscribe call");
                Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

                // Ask the system events thread to subscribe to the events
                Message msg = new Message();
                msg.what = SystemEventsHandler.MSG_SUBSCRIBE_SYSTEM_EVENTS;
                msg.arg1 = RefId;
                msg.obj = systemCallback;
                // The raw cast requires SystemEvents to be an ArrayList; a List of any other class
                // throws ClassCastException here, before anything is posted.
                b.putIntegerArrayList("subscribedEvents", (ArrayList) SystemEvents);
                Log.v(LOGTAG, "System Event thread: " + mSystemEventThread);
                Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
                msg.setData(b);
                Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
                // Messages sent to one handler are handled in the order sent, so a later
                // unsubscribe for the same RefId is processed after this subscribe.
                if (mSystemEventHandler != null) {
                    mSystemEventHandler.sendMessage(msg);
                }
            }

        }

        // Mirrors subscribe, with the ids placed under unsubscribedEvents; off seatback a null
        // handler drops the request without any error to the caller.
        public synchronized void unsubscribe(List SystemEvents, int RefId,
                ISystemEventCallback systemCallback) throws RemoteException {

            if (mOnSeatback) {
                mIfeEventManager.unsubscribeSystemEvent(RefId, SystemEvents, systemCallback);
            } else {
                Bundle b = new Bundle();
                Log.d(LOGTAG, "Received unsubscribe call");
                Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

                // Ask the system events thread to unsubscribe from the events
                Message msg = new Message();
                msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SYSTEM_EVENTS;
                msg.arg1 = RefId;
                msg.obj = systemCallback;
                // The same ArrayList cast applies here; any other List class fails before the
                // message is sent.
                b.putIntegerArrayList("unsubscribedEvents", (ArrayList) SystemEvents);
                msg.setData(b);

                if (mSystemEventHandler != null) {
                    mSystemEventHandler.sendMessage(msg);
                }
            }
        }

        // Subscribes flight data ids by message only: it has no seatback branch and does not store
        // the callback, which registerFlightDataEventController stores separately for death
        // handling.
        @Override
        public synchronized void subscribeFlightDataEvent(List containsFlightDataEvents, int refId,
                IFlightDataEventCallback flightDataEventCallback) throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received subscribe call for FlightData");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_FLIGHTDATA_EVENTS;
            msg.arg1 = refId;
            msg.obj = flightDataEventCallback;
            // Uses the same Bundle key as system subscriptions; the message's what tells the
            // system events thread which kind these ids belong to.
            b.putIntegerArrayList("subscribedEvents", (ArrayList) containsFlightDataEvents);
            Log.v(LOGTAG, "System Event thread: " + mSystemEventThread);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            msg.setData(b);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts the given flight data ids for refId together with the callback, so the system
        // events thread can match the earlier subscription.
        @Override
        public synchronized void unsubscribeFlightDataEvent(List containsFlightDataEvents,
                int refId, IFlightDataEventCallback flightDataEventCallback)
                throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received unsubscribe call for FlightData");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS;
            msg.arg1 = refId;
            msg.obj = flightDataEventCallback;
            b.putIntegerArrayList("unsubscribedEvents", (ArrayList) containsFlightDataEvents);
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Stores the callback so the client's death posts MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS for
        // refId. There is no null check, so a null callback here removes and unregisters any
        // stored one.
        @Override
        public void registerFlightDataEventController(int refId,
                IFlightDataEventCallback flightDataEventCallback) throws RemoteException {
            if (mFlightDataCallbackList != null) {
                mFlightDataCallbackList.setCallback(refId, flightDataEventCallback);
            }
        }

        // Posts an unsubscribe with an empty Bundle and no callback, then removes and unregisters
        // the stored callback so no death message follows for this refId.
        @Override
        public void unregisterFlightDataEventController(int refId) throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received unregister call for FlightData");

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS;
            msg.arg1 = refId;
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }

            if (mFlightDataCallbackList != null) {
                mFlightDataCallbackList.setCallback(refId, null);
            }
        }

        // Reports that refId finished deactivating by posting MSG_DEACTIVATE_PLAYER_DONE; unlike
        // the earlier player calls it is not synchronized on the stub.
        @Override
        public void deactivatePlayerDone(int refId) throws RemoteException {

            Log.d(LOGTAG, "Received deactivatePlayerDone for: " + refId);
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Tell the MediaPlayerList that deactivation is done
            Message msg = new Message();
            msg.what = MultiPlayerListManagerHandler.MSG_DEACTIVATE_PLAYER_DONE;
            msg.arg1 = refId;
            Log.d(LOGTAG, "mMultiPlayerThreadHandler: " + mMultiPlayerThreadHandler);
            if (mMultiPlayerThreadHandler == null) {
                mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread
                        .getHandler();
            }
            if (mMultiPlayerThreadHandler != null) {
                mMultiPlayerThreadHandler.sendMessage(msg);
            }

        }

        // Posts MSG_UPDATE_PLAYER_BANDWIDTH for refId; the handler is fetched only when the player
        // thread is set, and with neither the message is dropped.
        public void updatePlayerBWStatus(int refId) throws RemoteException {

            Log.d(LOGTAG, "Received updatePlayerBWStatus call");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Call the MediaPlayerList to update BW
            Message msg = new Message();
            msg.what = MultiPlayerListManagerHandler.MSG_UPDATE_PLAYER_BANDWIDTH;
            msg.arg1 = refId;
            Log.v(LOGTAG, "mMultiPlayerThreadHandler: " + mMultiPlayerThreadHandler);
            if (mMultiPlayerThreadHandler == null && mMultiPlayerThread != null) {
                mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread
                        .getHandler();
            }
            if (mMultiPlayerThreadHandler != null) {
                mMultiPlayerThreadHandler.sendMessage(msg);
            }

        }

        // Posts the subscribe with an empty Bundle and the callback, then stores the callback so
        // the client's death posts the matching unsubscribe; a null callback here clears the
        // stored entry instead.
        @Override
        public void subscribeFlightMapImageEvent(int refId,
                IFlightMapImageEventCallback flightMapImageEventCallback) throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received subscribe call for FlightMapImage");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS;
            msg.arg1 = refId;
            msg.obj = flightMapImageEventCallback;
            Log.v(LOGTAG, "System Event thread: " + mSystemEventThread);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            msg.setData(b);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }

            mFlightMapImageCallbackList.setCallback(refId, flightMapImageEventCallback);
        }

        // Asks the map list thread, not the system events thread, to activate refId's map; the
        // handler field is replaced by a fresh getHandler() result on every call, and a null
        // result drops the request.
        public void activateMap(int refId) throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received activate call for FlightMapImage refId: " + refId);
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the flight map image thread to activate the map
            Message msg = new Message();
            msg.what = MultiMapListManagerHandler.MSG_ACTIVATE_FLIGHT_MAP_IMAGE;
            msg.arg1 = refId;
            Log.v(LOGTAG, "FlightMapImage thread: " + mMultiFMIThread);
            Log.v(LOGTAG, "FlightMapImage handler: " + mMultiFMIHandler);
            msg.setData(b);

            mMultiFMIHandler = (MultiMapListManagerHandler) mMultiFMIThread.getHandler();
            if (mMultiFMIHandler != null) {
                mMultiFMIHandler.sendMessage(msg);
            }
        }

        // Posts the unsubscribe with the callback, then removes and unregisters refId's stored map
        // callback so its death no longer posts a second unsubscribe.
        @Override
        public void unsubscribeFlightMapImageEvent(int refId,
                IFlightMapImageEventCallback flightMapImageEventCallback) throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received unsubscribe call for FlightMapImage");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS;
            msg.arg1 = refId;
            msg.obj = flightMapImageEventCallback;
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }

            mFlightMapImageCallbackList.setCallback(refId, null);
        }

        // Stores the seat callback that subscribeSeatPairingEvent later reads back; a null
        // callback is ignored, so only unregisterSeatPairingController or client death clears the
        // entry.
        @Override
        public void registerSeatPairingController(int refId,
                ISeatEventCallback seatPairingEventCallback) throws RemoteException {
            if (seatPairingEventCallback != null) {
                mSeatPairingCallbackList.setCallback(refId, seatPairingEventCallback);
            }
        }

        // Sends the callback stored by registerSeatPairingController as obj, so registration must
        // come first, or obj is null. Example: registerSeatPairingController(4, cb) then
        // subscribeSeatPairingEvent([1, 2], 4) posts arg1 = 4, obj = cb, subscribedEvents = [1,
        // 2].
        @Override
        public void subscribeSeatPairingEvent(List flightDataContainsSeatPairingEvents, int refId)
                throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received subscribe call for SeatPairing");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_SEAT_PAIRING_EVENTS;
            msg.arg1 = refId;
            msg.obj = mSeatPairingCallbackList.getCallback(refId);
            b.putIntegerArrayList("subscribedEvents",
                    (ArrayList) flightDataContainsSeatPairingEvents);
            msg.setData(b);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts only refId and the ids; the stored callback stays registered until
        // unregisterSeatPairingController or the client's death.
        @Override
        public void unsubscribeSeatPairingEvent(List flightDataContainsSeatPairingEvents, int refId)
                throws RemoteException {
            Bundle b = new Bundle();
            Log.d(LOGTAG, "Received unsubscribe call for SeatPairing");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SEAT_PAIRING_EVENTS;
            msg.arg1 = refId;
            b.putIntegerArrayList("unsubscribedEvents",
                    (ArrayList) flightDataContainsSeatPairingEvents);
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Removes and unregisters refId's seat callback; while the list is null, before the first
        // bind or after destroy, nothing happens.
        @Override
        public void unregisterSeatPairingController(int refId) throws RemoteException {
            if (mSeatPairingCallbackList != null) {
                mSeatPairingCallbackList.setCallback(refId, null);
            }
        }

        // Stores the system service callback under refId, ignoring null, for
        // subscribeSystemServiceEvent to send and for death handling to post the unsubscribe.
        @Override
        public void registerSystemServiceController(int refId,
                ISystemServiceEventCallback sysServiceCallback) throws RemoteException {
            if (sysServiceCallback != null) {
                mSystemServiceCallbackList.setCallback(refId, sysServiceCallback);
            }
        }

        // Posts MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS with no Bundle, since what alone names the
        // kind; obj is the callback stored for refId, or null if none was registered first.
        @Override
        public void subscribeSystemServiceEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for System Service");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS;
            msg.arg1 = refId;
            msg.obj = mSystemServiceCallbackList.getCallback(refId);
            Log.v(LOGTAG, "System Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts only refId; the stored callback stays until unregisterSystemServiceController, so
        // a later client death still posts this unsubscribe again.
        @Override
        public void unsubscribeSystemServiceEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received unsubscribe call for System Service");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS;
            msg.arg1 = refId;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Removes and unregisters the stored callback, doing nothing while the list is null.
        public void unregisterSystemServiceController(int refId) throws RemoteException {
            if (mSystemServiceCallbackList != null) {
                mSystemServiceCallbackList.setCallback(refId, null);
            }
        }

        // Stores an internal event callback under refId, ignoring null; the stub posts no
        // subscribe for this kind, and other code reaches these callbacks through
        // getPacInternalEventCallbackList.
        @Override
        public void registerPacInternalEvent(int refId,
                IPacInternalEventCallback pacInternalEventCallback) throws RemoteException {
            if (pacInternalEventCallback != null) {
                mPacInternalEventCallbackList.setCallback(refId, pacInternalEventCallback);
            }
        }

        @Override
        public void subscribeLoggingUpdateEvent(int refId) throws RemoteException {
        }

        @Override
        public void unsubscribeLoggingUpdateEvent(int refId) throws RemoteException {
        }

        // Clears refId's internal event callback, doing nothing while the list is null.
        public void unregisterPacInternalEvent(int refId) throws RemoteException {
            if (mPacInternalEventCallbackList != null) {
                mPacInternalEventCallbackList.setCallback(refId, null);
            }
        }

        // Stores a callback that other code reaches through getIfeServiceEventCallbackList; it is
        // skipped when the list does not exist yet or the callback is null, and the stub has no
        // subscribe step for this kind.
        @Override
        public void registerIfeSystemEvent(int refId,
                IIfeServiceEventCallback ifeEventListCallback) throws RemoteException {
            Log.v(LOGTAG, "registerIfeSystemEvent()");
            Log.v(LOGTAG, "mIfeSystemEventCallbackList != null " + (null != mIfeSystemEventCallbackList));
            Log.v(LOGTAG, "ifeServiceEventCallback != null " + (ifeEventListCallback != null));
            if (null != mIfeSystemEventCallbackList && ifeEventListCallback != null) {
                mIfeSystemEventCallbackList.setCallback(refId, ifeEventListCallback);
            }
        }

        // Clears refId's entry; the list's setCallback then logs how many callbacks remain
        // registered.
        public void unregisterIfeSystemEvent(int refId) throws RemoteException {
            if (null != mIfeSystemEventCallbackList) {
                mIfeSystemEventCallbackList.setCallback(refId, null);
            }
        }

        // Stores the inventory adjustment callback under refId, ignoring null, for
        // subscribeInventoryAdjstEvent to read back.
        @Override
        public void registerCrewCatalogController(int refId,
                IInventoryAdjstEventCallback itemAdjstEventCallback) throws RemoteException {
            if (itemAdjstEventCallback != null) {
                mInventoryAdjstEventCallbackList.setCallback(refId, itemAdjstEventCallback);
            }
        }

        // Posts the subscribe with the stored callback as obj, which is null when
        // registerCrewCatalogController was not called first for this refId.
        @Override
        public void subscribeInventoryAdjstEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for Catalog Adjustment");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT;
            msg.arg1 = refId;
            msg.obj = mInventoryAdjstEventCallbackList.getCallback(refId);
            Log.v(LOGTAG, "Inventory Adjustment Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts only refId, without the callback, leaving the stored entry in place.
        @Override
        public void unsubscribeInventoryAdjstEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received unsubscribe call for Inventory Adjustment");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT;
            msg.arg1 = refId;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Removes and unregisters refId's inventory callback, doing nothing while the list is
        // null.
        public void unregisterCrewCatalogController(int refId) throws RemoteException {
            if (mInventoryAdjstEventCallbackList != null) {
                mInventoryAdjstEventCallbackList.setCallback(refId, null);
            }
        }

        // Stores the component activation callback under refId, ignoring null, for the subscribe
        // call to send.
        @Override
        public void registerComponentController(int refId,
                IComponentActivationCallback componentActivationCallback) throws RemoteException {
            if (componentActivationCallback != null) {
                mComponentActivationCallbackList.setCallback(refId, componentActivationCallback);
            }

        }

        // Posts the subscribe carrying the stored callback, so registerComponentController must
        // come first or obj is null.
        @Override
        public void subscribeComponentActivationEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for Component Activation");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT;
            msg.arg1 = refId;
            msg.obj = mComponentActivationCallbackList.getCallback(refId);
            Log.v(LOGTAG, "Component Activation Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }

        }

        // Posts the unsubscribe for refId with no callback object.
        @Override
        public void unsubscribeComponentActivationEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received unsubscribe call for Component Activation");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT;
            msg.arg1 = refId;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }

        }

        // Removes and unregisters the entry; while the list is null it does nothing.
        @Override
        public void unregisterComponentController(int refId) throws RemoteException {
            if (mComponentActivationCallbackList != null) {
                mComponentActivationCallbackList.setCallback(refId, null);
            }
        }

        // Stores the station listing callback under refId, ignoring null, for
        // subscribeStationListingChangedEvent to send.
        @Override
        public void registerExtvMetadataController(int refId,
                IStationListingChangedCallback stationListingEventCallback) throws RemoteException {
            if (stationListingEventCallback != null) {
                mStationListingCallbackList.setCallback(refId, stationListingEventCallback);
            }
        }

        // Posts the subscribe with the stored callback as obj, null when nothing was registered
        // for refId.
        @Override
        public void subscribeStationListingChangedEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for Station Listing");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to subscribe to the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT;
            msg.arg1 = refId;
            msg.obj = mStationListingCallbackList.getCallback(refId);
            Log.v(LOGTAG, "Station Listing Event handler: " + mSystemEventHandler);
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts only refId; the callback entry stays until unregisterExtvMetadataController.
        @Override
        public void unsubscribeStationListingChangedEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received unsubscribe call for Station Listing");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

            // Ask the system events thread to unsubscribe from the events
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT;
            msg.arg1 = refId;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Removes and unregisters the station listing callback, doing nothing while the list is
        // null.
        @Override
        public void unregisterExtvMetadataController(int refId) throws RemoteException {
            if (mStationListingCallbackList != null) {
                mStationListingCallbackList.setCallback(refId, null);
            }
        }

        // Seatback devices ask IfeDataSourceManager; elsewhere the value held by the system events
        // proxy thread is returned, read on this binder thread without a message.
        @Override
        public int getPaStatus() throws RemoteException {
            Log.v(LOGTAG, "getPaStatus()");

            // Off seatback the values are the last ones of the event feed: 0 here and false for
            // the two status flags below until the feed has given one.
            return mOnSeatback ? mIfeDataSourceManager.getPaStatus()
                    : mSystemEventThread.getPaStatus();
        }

        // Picks the same source as getPaStatus, according to mOnSeatback.
        @Override
        public boolean getDecompressionStatus() throws RemoteException {

            return mOnSeatback ? mIfeDataSourceManager.getDecompressionStatus()
                    : mSystemEventThread.getDecompressionStatus();
        }

        // Picks the same source as getPaStatus, according to mOnSeatback.
        @Override
        public boolean getWeightOnWheelsStatus() throws RemoteException {

            return mOnSeatback ? mIfeDataSourceManager.getWeightOnWheelsStatus()
                    : mSystemEventThread.getWeightOnWheelsStatus();
        }

        // Stores the service discovery callback under refId, ignoring null, for the subscribe call
        // to send.
        @Override
        public void registerServiceDiscoveryController(int refId,
                IServiceDiscoveryEventCallback serviceDiscoveryEventCallback)
                        throws RemoteException {
            if (serviceDiscoveryEventCallback != null) {
                mServiceDiscoveryEventCallbackList.setCallback(refId,
                        serviceDiscoveryEventCallback);
            }
        }

        // Posts the subscribe with the stored callback as obj, null when none was registered
        // first.
        @Override
        public void subscribeServiceDiscoveryEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for Service Discovery");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS;
            msg.arg1 = refId;
            msg.obj = mServiceDiscoveryEventCallbackList.getCallback(refId);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Posts the unsubscribe with only refId, leaving the stored callback in place.
        @Override
        public void unsubscribeServiceDiscoveryEvent(int refId) throws RemoteException {
            Log.d(LOGTAG, "Received subscribe call for Service Discovery");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS;
            msg.arg1 = refId;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        // Removes and unregisters the entry, doing nothing while the list is null.
        @Override
        public void unregisterServiceDiscoveryController(int refId) throws RemoteException {
            if (mServiceDiscoveryEventCallbackList != null) {
                mServiceDiscoveryEventCallbackList.setCallback(refId, null);
            }
        }

    };

    /**
     * Runs on every bind: it reads the seatback flag, picks the binder, makes sure the three
     * thread singletons exist and are started, refreshes this instance's handlers, creates any
     * missing callback list and, on seatback, the two managers. Later binds reuse the threads and
     * lists that earlier binds made.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mRefCount++;
        Log.d(LOGTAG, "Service binding...: " + mRefCount);
        Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

        // This is read before any of the managers are created, so the seatback check below sees
        // the value for this bind.
        mOnSeatback = ServiceUtil.isOnSeatback(this);
        Log.v(LOGTAG, "running in seatback: " + mOnSeatback);

        IBinder result = null;
        // The threads and lists below are set up whatever this check decides, so a bind that gets
        // a null binder still starts the workers.
        if (intent.getAction() == REMOTE_SERVICE_ACTION) {
            result = myRemoteServiceStub;
        }

        // Create MediaPlayer Thread
        mMultiPlayerThread = MultiPlayerListManagerThread.getInstance();
        if (mMultiPlayerThread == null) {
            Log.v(LOGTAG, "Thread creation");
            MultiPlayerListManagerThread.initInstance(mMyHandler);
            mMultiPlayerThread = MultiPlayerListManagerThread.getInstance();
            new Thread(mMultiPlayerThread, "MediaPlayer Thread").start();
        }
        // If this comes back null, the stub methods fetch it again when they next need it.
        mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread.getHandler();
        Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

        // Create the system events proxy thread
        mSystemEventThread = SystemEventsProxyThread.getInstance();
        // The same create-once pattern as the player thread, for the system events proxy.
        if (mSystemEventThread == null) {
            Log.v(LOGTAG, "System Event tThread creation");
            SystemEventsProxyThread.initInstance(mMyHandler);
            mSystemEventThread = SystemEventsProxyThread.getInstance();
            new Thread(mSystemEventThread, "System Event Thread").start();
        }
        // A new handler object is made on every bind, wrapping whichever proxy thread is current.
        mSystemEventHandler = new SystemEventsHandler(mSystemEventThread);

        mMultiFMIThread = MultiMapListManagerThread.getInstance();
        // The same create-once pattern, for the map list thread.
        if (mMultiFMIThread == null) {
            Log.v(LOGTAG, "Multi Flight Map Image Thread creation");
            MultiMapListManagerThread.initInstance(mMyHandler);
            mMultiFMIThread = MultiMapListManagerThread.getInstance();
            new Thread(mMultiFMIThread, "Multi Flight Map Image Thread").start();
        }
        // Read here and read again by activateMap on each call.
        mMultiFMIHandler = (MultiMapListManagerHandler) mMultiFMIThread.getHandler();
        Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

        // Create the callback list
        if (mCallbackList == null)
            mCallbackList = new MediaControllerCallbackList();

        // Flight data callback list
        if (mFlightDataCallbackList == null) {
            // Lists are created only when missing, so a list and its registrations survive later
            // binds until onDestroy kills it.
            mFlightDataCallbackList = new FlightDataEventControllerCallbackList();
        }

        // Flight map image callback list
        if (mFlightMapImageCallbackList == null) {
            mFlightMapImageCallbackList = new FlightMapImageEventControllerCallbackList();
        }

        if (mSeatPairingCallbackList == null) {
            mSeatPairingCallbackList = new SeatPairingEventControllerCallbackList();
        }

        if (mSystemServiceCallbackList == null) {
            mSystemServiceCallbackList = new SystemServiceEventCallbackList();
        }

        if (mPacInternalEventCallbackList == null) {
            mPacInternalEventCallbackList = new PacInternalEventCallbackList();
        }

        if (mIfeSystemEventCallbackList == null) {
            mIfeSystemEventCallbackList = new IfeSystemEventCallbackList();
        }

        if (mInventoryAdjstEventCallbackList == null) {
            mInventoryAdjstEventCallbackList = new InventoryAdjstEventCallbackList();
        }

        if (mServiceDiscoveryEventCallbackList == null) {
            mServiceDiscoveryEventCallbackList = new ServiceDiscoveryEventCallbackList();
        }

        if (mComponentActivationCallbackList == null) {
            mComponentActivationCallbackList = new ComponentActivationEventCallbackList();
        }

        if (mStationListingCallbackList == null) {
            mStationListingCallbackList = new StationListingChangedEventCallbackList();
        }

        // Created only on a seatback device, after the callback lists exist, by the first bind
        // that sets mOnSeatback to true; later binds keep them and their subscriptions. The stub's
        // seatback branches use both managers without null checks.
        if (mOnSeatback && mIfeEventManager == null) {
            mIfeEventManager = new IfeEventManager(this);
            mIfeDataSourceManager = new IfeDataSourceManager(this);
        }

        return result;
    }

    @Override
    public void onCreate() {
        // No setup happens here; all of it is done in onBind, which must run before the stub is
        // used.
        Log.d(LOGTAG, "Service created");

        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // Tears down in this order: stop each worker looper, delete the thread singletons so the
        // next bind builds fresh ones, then kill and null every callback list and release the
        // seatback event manager.
        Log.d(LOGTAG, "Service destroy");
        Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

        super.onDestroy();

        // Stop the thread's endless looper
        mMultiPlayerThread.stopLooper();
        mSystemEventThread.stopLooper();
        mMultiFMIThread.stopLooper();

        // Destroy the singleton for each thread
        MultiPlayerListManagerThread.deleteInstance();
        // With the singletons deleted, getInstance returns null in the next onBind, which then
        // creates and starts new threads.
        SystemEventsProxyThread.deleteInstance();
        MultiMapListManagerThread.deleteInstance();

        mMultiPlayerThread = null;
        mSystemEventThread = null;
        mMultiFMIThread = null;

        // Killing a list unregisters every callback it holds, and its map is cleared in the same
        // locked step. A killed list takes no callback, so the next onBind creates new ones.
        mCallbackList.kill();
        mCallbackList = null;
        mFlightDataCallbackList.kill();
        mFlightDataCallbackList = null;
        mFlightMapImageCallbackList.kill();
        mFlightMapImageCallbackList = null;
        mSeatPairingCallbackList.kill();
        mSeatPairingCallbackList = null;
        mSystemServiceCallbackList.kill();
        mSystemServiceCallbackList = null;
        mPacInternalEventCallbackList.kill();
        mPacInternalEventCallbackList = null;
        mIfeSystemEventCallbackList.kill();
        mIfeSystemEventCallbackList = null;
        mInventoryAdjstEventCallbackList.kill();
        mInventoryAdjstEventCallbackList = null;
        mServiceDiscoveryEventCallbackList.kill();
        mServiceDiscoveryEventCallbackList = null;
        mComponentActivationCallbackList.kill();
        mComponentActivationCallbackList = null;
        mStationListingCallbackList.kill();
        mStationListingCallbackList = null;
        // Nulling the event manager means a later seatback bind creates a new pair of managers,
        // since onBind checks only this field.
        if (mOnSeatback && mIfeEventManager != null) {
            mIfeEventManager.onDestroy();
            mIfeEventManager = null;
        }

        Log.v(LOGTAG, "Thread count: " + Thread.activeCount());

    }

    /*
     * Helper API to unregister a media controller
     */
    private void unregisterMediaController(int refId) {

        // Call the MediaPlayerList to deactivate the player
        Message msg = new Message();
        // Posts MSG_UNREGISTER_PLAYER for refId. It is used by unregisterPlayer, by getPlayerTypes
        // and by MediaControllerCallbackList when a client dies.
        msg.what = MultiPlayerListManagerHandler.MSG_UNREGISTER_PLAYER;
        msg.arg1 = refId;
        Log.v(LOGTAG, "mMultiPlayerThreadHandler: " + mMultiPlayerThreadHandler);
        // The handler is fetched only when the thread exists; with neither, the request is
        // dropped.
        if (mMultiPlayerThreadHandler == null && mMultiPlayerThread != null) {
            mMultiPlayerThreadHandler = (MultiPlayerListManagerHandler) mMultiPlayerThread
                    .getHandler();
        }
        if (mMultiPlayerThreadHandler != null) {
            mMultiPlayerThreadHandler.sendMessage(msg);
        }
    }

    /**
     * Static accessors for other code that delivers events to clients. Each returns null before
     * the first onBind and after onDestroy.
     */
    public static SystemServiceEventCallbackList getSystemServiceCallbackList() {
        return mSystemServiceCallbackList;
    }

    public static PacInternalEventCallbackList getPacInternalEventCallbackList() {
        return mPacInternalEventCallbackList;
    }

    public static IfeSystemEventCallbackList getIfeServiceEventCallbackList() {
        return mIfeSystemEventCallbackList;
    }

    public static ServiceDiscoveryEventCallbackList getServiceDiscoveryEventCallbackList() {
        return mServiceDiscoveryEventCallbackList;
    }

    public static InventoryAdjstEventCallbackList getInventoryAdjstCallbackList() {
        return mInventoryAdjstEventCallbackList;
    }

    public static ComponentActivationEventCallbackList getComponentActivationCallbackList() {
        return mComponentActivationCallbackList;
    }

    public static StationListingChangedEventCallbackList getStationListingCallbackList() {
        return mStationListingCallbackList;
    }


    /**
     * Keeps one player callback per refId alongside the RemoteCallbackList registration, which
     * uses refId as its cookie. The map lets a refId be replaced or removed, and the cookie tells
     * onCallbackDied which player to unregister when the client process dies.
     */
    final class MediaControllerCallbackList
            extends RemoteCallbackList<IMediaPlayerCallback> {

        /**
         * Every method here guards this map with its own monitor, including kill, which clears it
         * under that lock.
         */
        private final HashMap<Integer, IMediaPlayerCallback> mMediaControllerCallbacks = new HashMap<>();

        /**
         * Registers cb with refId as cookie and stores it; with null, it removes the entry. A
         * previous callback for the same refId is unregistered only when it differs, so storing
         * the same object twice keeps it registered. Example: setCallback(3, A) then
         * setCallback(3, B) leaves B registered for 3 and A unregistered; setCallback(3, null)
         * then unregisters B and empties the entry.
         */
        public void setCallback(int refId, IMediaPlayerCallback cb) {
            synchronized (mMediaControllerCallbacks) {
                IMediaPlayerCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mMediaControllerCallbacks.put(refId, cb);
                } else {
                    old = mMediaControllerCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * RemoteCallbackList calls this when a registered client's process dies, passing the refId
         * given as cookie at register. The entry is dropped, the callback unregistered, and the
         * player thread told to unregister that player.
         */
        @Override
        public void onCallbackDied(IMediaPlayerCallback callback, Object cookie) {

            // Unregister this media session
            int refId = (Integer) cookie;
            synchronized (mMediaControllerCallbacks) {
                mMediaControllerCallbacks.remove(refId);
            }
            unregister(callback);
            Log.v(LOGTAG, "UNREGISTERING MEDIA CONTROLLER !!!! AS PROCESS DIED" + refId);
            unregisterMediaController(refId);
        }

        /**
         * Holding the map lock here keeps setCallback from running between the clear and the base
         * kill.
         */
        @Override
        public void kill() {
            synchronized (mMediaControllerCallbacks) {
                mMediaControllerCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Uses the same refId-keyed scheme as the media list; a dead client's flight data
     * subscriptions are dropped by posting MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS with its refId and
     * callback.
     */
    final class FlightDataEventControllerCallbackList
            extends RemoteCallbackList<IFlightDataEventCallback> {

        private final HashMap<Integer, IFlightDataEventCallback> mFDEventControllerCallbacks = new HashMap<>();

        /**
         * Same replace-or-remove rule as the media list: a differing earlier callback for refId is
         * unregistered, and an identical one is kept.
         */
        public void setCallback(int refId, IFlightDataEventCallback cb) {
            synchronized (mFDEventControllerCallbacks) {
                IFlightDataEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mFDEventControllerCallbacks.put(refId, cb);
                } else {
                    old = mFDEventControllerCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Removes the dead client's entry, then posts the unsubscribe with an empty Bundle and the
         * dead callback as obj.
         */
        @Override
        public void onCallbackDied(IFlightDataEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing FlightData events as callback died" + refId);
            synchronized (mFDEventControllerCallbacks) {
                mFDEventControllerCallbacks.remove(refId);
            }
            Bundle b = new Bundle();

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for FlightData callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS;
            msg.arg1 = refId;
            msg.obj = callback;
            msg.setData(b);

            // This reads the handler field of the service instance that created the list, which is
            // the one set by that instance's latest bind.
            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mFDEventControllerCallbacks) {
                mFDEventControllerCallbacks.clear();
                super.kill();
            }
        }
    }

    /**
     * Same scheme for map image callbacks; a dead client triggers
     * MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS for its refId.
     */
    final class FlightMapImageEventControllerCallbackList
            extends RemoteCallbackList<IFlightMapImageEventCallback> {

        private final HashMap<Integer, IFlightMapImageEventCallback> mFMIEventControllerCallbacks = new HashMap<>();

        public void setCallback(int refId, IFlightMapImageEventCallback cb) {
            synchronized (mFMIEventControllerCallbacks) {
                IFlightMapImageEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mFMIEventControllerCallbacks.put(refId, cb);
                } else {
                    old = mFMIEventControllerCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Removes the entry, then posts the map image unsubscribe with the dead callback and an
         * empty Bundle.
         */
        @Override
        public void onCallbackDied(IFlightMapImageEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing FlightMapImage events as callback died" + refId);
            synchronized (mFMIEventControllerCallbacks) {
                mFMIEventControllerCallbacks.remove(refId);
            }
            Bundle b = new Bundle();

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for FlightMapImage callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS;
            msg.arg1 = refId;
            msg.obj = callback;
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mFMIEventControllerCallbacks) {
                mFMIEventControllerCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Same scheme for seat callbacks, with getCallback added so subscribeSeatPairingEvent can send
     * the stored callback.
     */
    final class SeatPairingEventControllerCallbackList
            extends RemoteCallbackList<ISeatEventCallback> {

        private final HashMap<Integer, ISeatEventCallback> mSeatPairingEventControllerCallbacks = new HashMap<>();

        public void setCallback(int refId, ISeatEventCallback cb) {
            synchronized (mSeatPairingEventControllerCallbacks) {
                ISeatEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mSeatPairingEventControllerCallbacks.put(refId, cb);
                } else {
                    old = mSeatPairingEventControllerCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public ISeatEventCallback getCallback(int refId) {
            synchronized (mSeatPairingEventControllerCallbacks) {
                return mSeatPairingEventControllerCallbacks.get(refId);
            }
        }

        /**
         * Removes the dead client's entry and posts MSG_UNSUBSCRIBE_SEAT_PAIRING_EVENTS with its
         * refId and callback.
         */
        @Override
        public void onCallbackDied(ISeatEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing FlightMapImage events as callback died" + refId);
            synchronized (mSeatPairingEventControllerCallbacks) {
                mSeatPairingEventControllerCallbacks.remove(refId);
            }
            Bundle b = new Bundle();

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for FlightMapImage callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SEAT_PAIRING_EVENTS;
            msg.arg1 = refId;
            msg.obj = callback;
            msg.setData(b);

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mSeatPairingEventControllerCallbacks) {
                mSeatPairingEventControllerCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Same scheme for system service callbacks, with getCallback for the subscribe call.
     */
    final class SystemServiceEventCallbackList
            extends RemoteCallbackList<ISystemServiceEventCallback> {

        private final HashMap<Integer, ISystemServiceEventCallback> mSystemServiceEventCallbacks = new HashMap<>();

        public void setCallback(int refId, ISystemServiceEventCallback cb) {
            synchronized (mSystemServiceEventCallbacks) {
                ISystemServiceEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mSystemServiceEventCallbacks.put(refId, cb);
                } else {
                    old = mSystemServiceEventCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback, or null, under the map lock.
         */
        public ISystemServiceEventCallback getCallback(int refId) {
            synchronized (mSystemServiceEventCallbacks) {
                return mSystemServiceEventCallbacks.get(refId);
            }
        }

        /**
         * Removes the entry and posts MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS with no Bundle,
         * carrying the dead callback.
         */
        @Override
        public void onCallbackDied(ISystemServiceEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing System service events as callback died" + refId);
            synchronized (mSystemServiceEventCallbacks) {
                mSystemServiceEventCallbacks.remove(refId);
            }

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for System Service callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS;
            msg.arg1 = refId;
            msg.obj = callback;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mSystemServiceEventCallbacks) {
                mSystemServiceEventCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Same storage scheme for internal event callbacks, which other code reads through the static
     * getter.
     */
    final class PacInternalEventCallbackList
            extends RemoteCallbackList<IPacInternalEventCallback> {

        private final HashMap<Integer, IPacInternalEventCallback> mPacInternalEventCallbacks = new HashMap<>();

        public void setCallback(int refId, IPacInternalEventCallback cb) {
            synchronized (mPacInternalEventCallbacks) {
                IPacInternalEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mPacInternalEventCallbacks.put(refId, cb);
                } else {
                    old = mPacInternalEventCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public IPacInternalEventCallback getCallback(int refId) {

            synchronized (mPacInternalEventCallbacks) {
                return mPacInternalEventCallbacks.get(refId);
            }
        }

        /**
         * On client death only the map entry is dropped and no message is posted, which matches
         * the stub posting no subscribe for this kind.
         */
        @Override
        public void onCallbackDied(IPacInternalEventCallback callback, Object cookie) {

            // Drop the callback as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing System service events as callback died" + refId);
            synchronized (mPacInternalEventCallbacks) {
                mPacInternalEventCallbacks.remove(refId);
            }
        }

        @Override
        public void kill() {
            synchronized (mPacInternalEventCallbacks) {
                mPacInternalEventCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Same storage scheme for callbacks that other code reads through
     * getIfeServiceEventCallbackList.
     */
    final class IfeSystemEventCallbackList
            extends RemoteCallbackList<IIfeServiceEventCallback> {

        private final HashMap<Integer, IIfeServiceEventCallback> mIIfeServiceEventCallback = new HashMap<>();

        /**
         * Follows the same replace-or-remove rule as the other lists, then logs how many callbacks
         * the base list holds.
         */
        public void setCallback(int refId, IIfeServiceEventCallback cb) {
            Log.v(LOGTAG, "setCallback()");
            synchronized (mIIfeServiceEventCallback) {
                IIfeServiceEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mIIfeServiceEventCallback.put(refId, cb);
                } else {
                    old = mIIfeServiceEventCallback.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
            // beginBroadcast returns the number of registered callbacks and must be paired with
            // finishBroadcast; the pair is used here only to read that count for the log. Example:
            // after two refIds store distinct callbacks, N is 2.
            int N = beginBroadcast();
            finishBroadcast();
            Log.v(LOGTAG, "callback list size = " + N);
        }

        /**
         * Returns the stored callback, or null, under the map lock.
         */
        public IIfeServiceEventCallback getCallback(int refId) {

            synchronized (mIIfeServiceEventCallback) {
                return mIIfeServiceEventCallback.get(refId);
            }
        }

        /**
         * On client death only the map entry is dropped; no unsubscribe message is posted for this
         * kind.
         */
        @Override
        public void onCallbackDied(IIfeServiceEventCallback callback, Object cookie) {

            // Drop the callback as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing Ife service events as callback died" + refId);
            synchronized (mIIfeServiceEventCallback) {
                mIIfeServiceEventCallback.remove(refId);
            }
        }

        @Override
        public void kill() {
            synchronized (mIIfeServiceEventCallback) {
                mIIfeServiceEventCallback.clear();
                super.kill();
            }
        }
    }


    /**
     * Same scheme for inventory adjustment callbacks, with getCallback for the subscribe call.
     */
    final class InventoryAdjstEventCallbackList
            extends RemoteCallbackList<IInventoryAdjstEventCallback> {

        private final HashMap<Integer, IInventoryAdjstEventCallback> mInventoryAdjstEventCallbacks = new HashMap<>();

        public void setCallback(int refId, IInventoryAdjstEventCallback cb) {
            synchronized (mInventoryAdjstEventCallbacks) {
                IInventoryAdjstEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mInventoryAdjstEventCallbacks.put(refId, cb);
                } else {
                    old = mInventoryAdjstEventCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public IInventoryAdjstEventCallback getCallback(int refId) {

            synchronized (mInventoryAdjstEventCallbacks) {
                return mInventoryAdjstEventCallbacks.get(refId);
            }
        }

        /**
         * Removes the entry and posts MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT with the dead
         * callback.
         */
        @Override
        public void onCallbackDied(IInventoryAdjstEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing Inventory adjustment events as callback died" + refId);
            synchronized (mInventoryAdjstEventCallbacks) {
                mInventoryAdjstEventCallbacks.remove(refId);
            }

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for Inventory adjustment callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT;
            msg.arg1 = refId;
            msg.obj = callback;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mInventoryAdjstEventCallbacks) {
                mInventoryAdjstEventCallbacks.clear();
                super.kill();
            }
        }
    }


    /**
     * Same scheme for service discovery callbacks, with getCallback for the subscribe call.
     */
    final class ServiceDiscoveryEventCallbackList
            extends RemoteCallbackList<IServiceDiscoveryEventCallback> {

        private final HashMap<Integer, IServiceDiscoveryEventCallback> mServiceDiscoveryEventCallbacks = new HashMap<>();

        public void setCallback(int refId, IServiceDiscoveryEventCallback cb) {
            synchronized (mServiceDiscoveryEventCallbacks) {
                IServiceDiscoveryEventCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mServiceDiscoveryEventCallbacks.put(refId, cb);
                } else {
                    old = mServiceDiscoveryEventCallbacks.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public IServiceDiscoveryEventCallback getCallback(int refId) {

            synchronized (mServiceDiscoveryEventCallbacks) {
                return mServiceDiscoveryEventCallbacks.get(refId);
            }
        }

        /**
         * Removes the entry and posts MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS with the dead
         * callback.
         */
        @Override
        public void onCallbackDied(IServiceDiscoveryEventCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing Service Discovery events as callback died: " + refId);
            synchronized (mServiceDiscoveryEventCallbacks) {
                mServiceDiscoveryEventCallbacks.remove(refId);
            }

            // Call unsubscribe for the events subscribed
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS;
            msg.arg1 = refId;
            msg.obj = callback;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mServiceDiscoveryEventCallbacks) {
                mServiceDiscoveryEventCallbacks.clear();
                super.kill();
            }
        }
    }

    /**
     * Same scheme for component activation callbacks, with getCallback for the subscribe call.
     */
    final class ComponentActivationEventCallbackList
            extends RemoteCallbackList<IComponentActivationCallback> {

        private final HashMap<Integer, IComponentActivationCallback> mComponentActivationCallback = new HashMap<>();

        public void setCallback(int refId, IComponentActivationCallback cb) {
            synchronized (mComponentActivationCallback) {
                IComponentActivationCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mComponentActivationCallback.put(refId, cb);
                } else {
                    old = mComponentActivationCallback.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public IComponentActivationCallback getCallback(int refId) {

            synchronized (mComponentActivationCallback) {
                return mComponentActivationCallback.get(refId);
            }
        }

        /**
         * Removes the entry and posts MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT with the dead
         * callback.
         */
        @Override
        public void onCallbackDied(IComponentActivationCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing Component activation events as callback died" + refId);
            synchronized (mComponentActivationCallback) {
                mComponentActivationCallback.remove(refId);
            }

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for Component activation callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT;
            msg.arg1 = refId;
            msg.obj = callback;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mComponentActivationCallback) {
                mComponentActivationCallback.clear();
                super.kill();
            }
        }
    }


    /**
     * Same scheme for station listing callbacks, with getCallback for the subscribe call.
     */
    final class StationListingChangedEventCallbackList
            extends RemoteCallbackList<IStationListingChangedCallback> {

        /**
         * This per-list map has the same name as the outer static list field; inside this class
         * the name refers to the map, not to the list.
         */
        private final HashMap<Integer, IStationListingChangedCallback> mStationListingCallbackList = new HashMap<>();

        public void setCallback(int refId, IStationListingChangedCallback cb) {
            synchronized (mStationListingCallbackList) {
                IStationListingChangedCallback old;
                if (cb != null) {
                    register(cb, refId);
                    old = mStationListingCallbackList.put(refId, cb);
                } else {
                    old = mStationListingCallbackList.remove(refId);
                }
                if (old != null && old != cb) {
                    unregister(old);
                }
            }
        }

        /**
         * Returns the stored callback for refId, or null when none is stored.
         */
        public IStationListingChangedCallback getCallback(int refId) {

            synchronized (mStationListingCallbackList) {
                return mStationListingCallbackList.get(refId);
            }
        }

        /**
         * Removes the entry and posts MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT with the dead
         * callback.
         */
        @Override
        public void onCallbackDied(IStationListingChangedCallback callback, Object cookie) {

            // UnSubscribe the event as the controller has died
            int refId = (Integer) cookie;
            Log.v(LOGTAG, "UnSubscribing Station listing events as callback died" + refId);
            synchronized (mStationListingCallbackList) {
                mStationListingCallbackList.remove(refId);
            }

            // Call unsubscribe for the events subscribed
            Log.d(LOGTAG, "Calling unsubscribe for Station Listing callback");
            Log.v(LOGTAG, "Thread count: " + Thread.activeCount());
            Message msg = new Message();
            msg.what = SystemEventsHandler.MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT;
            msg.arg1 = refId;
            msg.obj = callback;

            if (mSystemEventHandler != null) {
                mSystemEventHandler.sendMessage(msg);
            }
        }

        @Override
        public void kill() {
            synchronized (mStationListingCallbackList) {
                mStationListingCallbackList.clear();
                super.kill();
            }
        }

    }

}
