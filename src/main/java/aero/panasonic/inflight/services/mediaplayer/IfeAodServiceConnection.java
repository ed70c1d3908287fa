package aero.panasonic.inflight.services.mediaplayer;

import android.app.Notification;
import android.content.Context;

/**
 * Process-wide connection to the IfeAodService. It keeps the AOD media controllers registered
 * by fragment id, so that audio playback outlives its fragment, and moves the service in and
 * out of the foreground.
 */
class IfeAodServiceConnection {

    private static final String TAG = IfeAodServiceConnection.class.getSimpleName();

    private static IfeAodServiceConnection instance = null;

    protected static void initInstance(Context appContext) {
        // TODO(P6)
    }

    protected static IfeAodServiceConnection getInstance() {
        return instance;
    }

    protected boolean isConnected() {
        // TODO(P6)
        return false;
    }

    /**
     * Every caller passes null as the second argument.
     */
    protected MediaController getMediaController(String fragmentId, Object unused) {
        // TODO(P6)
        return null;
    }

    protected void register(MediaController mediaController, String fragmentId) {
        // TODO(P6)
    }

    protected void unregister(String fragmentId) {
        // TODO(P6)
    }

    protected int startServiceInFroeground(Notification notification) {
        // TODO(P6)
        return Integer.MIN_VALUE;
    }

    protected void stopServiceFromFroeground(boolean removeNotification) {
        // TODO(P6)
    }
}
