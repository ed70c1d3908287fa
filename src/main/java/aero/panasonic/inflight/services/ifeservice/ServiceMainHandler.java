/*
 * Receives connection state changes that other threads post and passes each one to every
 * registered IFE service event callback, using a begin/finish broadcast over IfeService's callback
 * list. After a disconnection has been passed on, ServerHostManager is told to reset its
 * connection.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on IfeService's looper. The worker threads post here what must reach the IFE service
 * event callbacks, so that every broadcast over that list runs on the one thread that also
 * registers on it (a second beginBroadcast while one is open throws).
 */
class ServiceMainHandler extends Handler {

    private static final String LOGTAG = ServiceMainHandler.class.getSimpleName();

    /**
     * The connection to the server's event feed changed: arg1 is the IfeService.IfeServiceEvent
     * ordinal, obj a message for the clients.
     */
    protected static final int MSG_CONNECTION_STATE_CHANGE = 1;

    ServiceMainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECTION_STATE_CHANGE: {
                Log.d(LOGTAG, "Connection state change: " + msg.arg1 + " " + msg.obj);
                // obj must be a String or null, or the cast throws on this looper.
                notifyConnectionStateChange(msg.arg1, (String) msg.obj);
                // A lost connection may mean the server is now reached under another name.
                if (msg.arg1 == IfeService.IfeServiceEvent.DISCONNECTION.ordinal()) {
                    ServerHostManager.getInstance().onConnectionReset();
                }
                break;
            }
            default: {
                Log.d(LOGTAG, "Received Unknown msg");
                break;
            }
        }
    }

    private void notifyConnectionStateChange(int status, String message) {
        IfeService.IfeSystemEventCallbackList callbacks = IfeService.getIfeServiceEventCallbackList();
        // With no list yet there are no clients to tell; the event is dropped, not queued.
        if (callbacks == null) {
            return;
        }
        // Only indices below the count returned here are used with getBroadcastItem.
        int count = callbacks.beginBroadcast();
        // finishBroadcast sits in finally, so a throw out of the loop still closes the broadcast
        // and the next one can begin.
        try {
            for (int i = 0; i < count; i++) {
                IIfeServiceEventCallback callback = callbacks.getBroadcastItem(i);
                try {
                    callback.onConnectionStateChange(status, message);
                } catch (Exception e) {
                    // A client that throws is logged and skipped, so the remaining clients are
                    // still told.
                    Log.exception(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }
}
