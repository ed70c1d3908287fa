/*
 * Wires up the system-event path. The constructor creates a SystemEventCallbackManager and an
 * IICoreEventObserver, then gives the observer the manager's SystemEventListener, so the IICore
 * changes the observer detects reach whichever clients subscribed here. Subscribe and unsubscribe
 * calls pass straight through to the manager by refId, and onDestroy tears down both objects.
 */
package aero.panasonic.inflight.services.data;

import aero.panasonic.inflight.services.data.callbackmanager.SystemEventCallbackManager;
import aero.panasonic.inflight.services.data.iicore.IICoreEventObserver;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

import java.util.List;

public class IfeEventManager {

    private static final String TAG = IfeEventManager.class.getSimpleName();

    /**
     * Denotes if IfeManager is on seatback
     */
    private boolean isOnSeatback;
    /**
     * Observe IICore database changes
     */
    private IICoreEventObserver mIICoreEventObserver;
    /**
     * Manage callbacks to send system events
     * to IfeService and Applications
     */
    private SystemEventCallbackManager mSystemEventCallbackManager;

    public IfeEventManager(final Context context) {
        Log.v(TAG, "IfeEventManager()");
        isOnSeatback = ServiceUtil.isOnSeatback(context);
        mSystemEventCallbackManager = new SystemEventCallbackManager();
        mIICoreEventObserver = new IICoreEventObserver(context);
        // The manager must exist before its listener can be handed over. Until this line the
        // observer has no listener, and any data change it sees is logged and dropped.
        mIICoreEventObserver.setSystemEventListener(mSystemEventCallbackManager.getSystemEventListener());
    }

    /**
     * Kills the manager first, which unregisters every remote callback and empties its maps, then
     * destroys the observer. Neither subscribe method may be called afterwards, because the
     * manager field is null.
     */
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        if (mSystemEventCallbackManager != null) {
            mSystemEventCallbackManager.kill();
            mSystemEventCallbackManager = null;
        }
        mIICoreEventObserver.onDestroy();
        mIICoreEventObserver = null;
    }

    /**
     * The raw list is read by the manager as Integer event ids. Subscribing again with the same
     * refId replaces that client's stored callback.
     */
    @SuppressWarnings("unchecked")
    public void subscribeSystemEvent(final int refId, final List systemEvents,
                                     final ISystemEventCallback systemCallback) {
        mSystemEventCallbackManager.subscribe(refId, systemEvents, systemCallback);
    }

    /**
     * Removes refId from each listed event. The client's callback is dropped only if no event
     * still holds the refId, and onUnsubscribeDone is sent when systemCallback is non-null.
     */
    @SuppressWarnings("unchecked")
    public void unsubscribeSystemEvent(final int refId, final List systemEvents,
                                       final ISystemEventCallback systemCallback) {
        mSystemEventCallbackManager.unsubscribe(refId, systemEvents, systemCallback);
    }
}
