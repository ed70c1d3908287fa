package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible to broadcast to external app any system event
 */
public class SystemEventCallbackManager extends RemoteCallbackList<ISystemEventCallback> {

    private static final String TAG = SystemEventCallbackManager.class.getSimpleName();

    /**
     * This single listener is handed to IICoreEventObserver. Each change is routed to the trigger
     * method for that event, which looks up its subscribers in mMapEventSubscriber.
     */
    private final SystemEventListener mSystemEventListener = new SystemEventListener() {

        @Override
        public void onPaStatusChanged(final int paEvent) {
            triggerPaEventChanged(paEvent);
        }

        @Override
        public void onDecompressionStatusChanged(final boolean decompressionEvent) {
            triggerDecompressionChangedEvent(decompressionEvent);
        }

        @Override
        public void onCapsenseStateChanged(final boolean capsenseState) {
            triggerCapsenseStateChanged(capsenseState);
        }

        @Override
        public void onError(final String errorMsg) {
        }
    };

    /**
     * List of callbacks to process when listener is called
     * Map<RefId, ISystemEventCallback>
     */
    private Map<Integer, ISystemEventCallback> mCallbacks;
    /**
     * Map of refIds according to one subscribed event
     * Map<SystemEvent, Set<RefId>
     */
    private Map<Integer, Set<Integer>> mMapEventSubscriber;

    /**
     * Two indexes are kept in step. mCallbacks maps each refId to one callback, and
     * mMapEventSubscriber maps each event ordinal to the refIds subscribed to it. A refId keeps
     * its callback while it appears in any event set.
     */
    public SystemEventCallbackManager() {
        mCallbacks = new HashMap<>();
        mMapEventSubscriber = new HashMap<>();
    }

    /**
     * Add subscription
     * If subscribed event doesn't exist in {@see mMapEventSubscriber} map we'll add then
     * append current {@see refId} to {@see HashSet} of subscriber that is associated
     * with the concerned event
     * @param refId Unique index that will identity one client (application/IFEServices)
     * @param events List of event subscription
     * @param callback Callback used by listener to inform client
     */
    public void subscribe(final int refId,
                          final List<Integer> events,
                          final ISystemEventCallback callback) {
        // events must not be null, since toString is called on it before the loop.
        Log.v(TAG, "subscribe() refId = " + refId + ", events = " + events.toString());
        for (Integer event : events) {
            if (!mMapEventSubscriber.containsKey(event)) {
                mMapEventSubscriber.put(event, new HashSet<Integer>());
            }
            // Because these are sets, subscribing the same refId to the same event twice leaves
            // one entry.
            mMapEventSubscriber.get(event).add(refId);
        }
        // A later subscribe with the same refId replaces the stored callback, and the one it
        // replaces is unregistered. The refId is also registered as the cookie, so onCallbackDied
        // can find the client's entries.
        ISystemEventCallback previous = mCallbacks.put(refId, callback);
        if (previous != null) {
            unregister(previous);
        }
        register(callback, refId);
    }

    /**
     * Remove subscription
     * @param refId Unique id that associates one client (application/IFEServices)
     * @param events List of event to unsubscribe the refId
     * @param systemCallback SystemEventCallback to unregister
     */
    public void unsubscribe(final int refId,
                            final List<Integer> events,
                            final ISystemEventCallback systemCallback) {
        Log.v(TAG, "unsubscribe() refId = " + refId + ", events = " + events.toString());
        for (Integer event : events) {
            /**
             * Check if event is subscribed, if so we remove it.
             * After this operation, if the event has no refId attach to it,
             * we remove it to save some memory
             */
            if (mMapEventSubscriber.containsKey(event)) {
                mMapEventSubscriber.get(event).remove(refId);
                // Empty sets are removed so the map only grows with events that still have
                // subscribers.
                if (mMapEventSubscriber.get(event).isEmpty()) {
                    mMapEventSubscriber.remove(event);
                }
            }
        }
        // The callback is unregistered only once the refId has left every event set. Unsubscribing
        // from one of several events therefore keeps the client registered.
        cleanupCallback(refId);
        // onUnsubscribeDone is sent even when the refId had no subscription. If the client is
        // gone, the error is only logged.
        if (systemCallback != null) {
            try {
                systemCallback.onUnsubscribeDone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if {@see refId} is present to {@see mMapEventSubscriber} map
     * If not, we remove it {@see mCallbacks}map to save some memory
     * @param refId Unique id that associates one client (application/IFEServices)
     */
    private void cleanupCallback(final int refId) {
        // This is a linear scan over all event sets, so its cost grows with the number of
        // subscribed events.
        for (Set<Integer> refIds : mMapEventSubscriber.values()) {
            if (refIds.contains(refId)) {
                return;
            }
        }
        // A refId that was never subscribed, or was already cleared, has no callback left.
        ISystemEventCallback callback = mCallbacks.remove(refId);
        if (callback != null) {
            unregister(callback);
        }
    }

    /**
     * Dispatch system event pa change
     * @param paEvent PA event value
     */
    void triggerPaEventChanged(final int paEvent) {
        Log.v(TAG, "triggerPaEvent() " + paEvent);
        if (mMapEventSubscriber.containsKey(SystemV1Events.PA.ordinal())
                && mMapEventSubscriber.get(SystemV1Events.PA.ordinal()) != null) {
            // iterate over a copy, clear() may remove entries from the set
            for (Integer refId : new HashSet<>(mMapEventSubscriber.get(SystemV1Events.PA.ordinal()))) {
                ISystemEventCallback callback = mCallbacks.get(refId);
                try {
                    callback.onPaStatusChanged(paEvent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed call removes the client from every event, not just PA, and
                    // unregisters its callback.
                    clear(refId);
                }
            }
        }
    }

    /**
     * Dispatch system event decompression change
     * @param decompressionEvent Decompression event value
     */
    void triggerDecompressionChangedEvent(final boolean decompressionEvent) {
        Log.v(TAG, "triggerDecompressionChangedEvent() " + decompressionEvent);
        if (mMapEventSubscriber.containsKey(SystemV1Events.DECOMPRESSION.ordinal())
                && mMapEventSubscriber.get(SystemV1Events.DECOMPRESSION.ordinal()) != null) {
            // iterate over a copy, clear() may remove entries from the set
            for (Integer refId : new HashSet<>(mMapEventSubscriber.get(SystemV1Events.DECOMPRESSION.ordinal()))) {
                ISystemEventCallback callback = mCallbacks.get(refId);
                try {
                    callback.onDecompressionStatusChanged(decompressionEvent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed call removes the client from every event, not just decompression,
                    // and unregisters its callback.
                    clear(refId);
                }
            }
        }
    }

    /**
     * Dispatch system event Capsense state change to all registered callbacks
     * @param capsenseState Capsense state value
     */
    private void triggerCapsenseStateChanged(final boolean capsenseState) {
        Log.v(TAG, "triggerCapsenseStateChanged() " + capsenseState);
        for (ISystemEventCallback callback : mCallbacks.values()) {
            try {
                callback.onDecompressionStatusChanged(capsenseState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove all event and callback concerning the unique client id (refId)
     * @param refId Unique id that associates one client (application/IFEServices)
     */
    private void clear(final int refId) {
        // Emptied sets stay in mMapEventSubscriber here. A trigger that finds one simply loops
        // over no refIds.
        Log.i(TAG, "clear() " + refId);
        unregister(mCallbacks.remove(refId));
        for (Set<Integer> refIds : mMapEventSubscriber.values()) {
            refIds.remove(refId);
        }
    }

    /**
     * Runs when a client process dies. The refId cookie from register lets its entries be removed
     * from both maps.
     */
    @Override
    public void onCallbackDied(final ISystemEventCallback callback, final Object cookie) {
        super.onCallbackDied(callback, cookie);
        clear((Integer) cookie);
    }

    @Override
    public void kill() {
        // super.kill unregisters every callback. The maps are emptied afterwards so later triggers
        // find no subscribers.
        super.kill();
        mCallbacks.clear();
        mMapEventSubscriber.clear();
    }

    public SystemEventListener getSystemEventListener() {
        return mSystemEventListener;
    }
}
