package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide connection to the IfeAodService. It keeps the AOD media controllers registered
 * by fragment id, so that audio playback outlives its fragment, and moves the service in and
 * out of the foreground.
 */
class IfeAodServiceConnection implements ServiceConnection {

    private static final String TAG = IfeAodServiceConnection.class.getSimpleName();

    private static IfeAodServiceConnection instance = null;

    private IfeAodService mService = null;

    /**
     * Registrations made before the service is connected; they are handed on when it connects.
     */
    private final Map<String, MediaController> mPending = new LinkedHashMap<String, MediaController>();

    /**
     * Binds the service with an explicit intent that carries its action: once per process, and
     * again whenever the connection is down.
     */
    protected static void initInstance(Context appContext) {
        if (instance == null) {
            instance = new IfeAodServiceConnection();
        }
        if (!instance.isConnected()) {
            Intent intent = new Intent(IfeAodService.AOD_SERVICE_ACTION)
                    .setComponent(new ComponentName(appContext, IfeAodService.class));
            boolean bound = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
            Log.v(TAG, "Binding IfeAodService: " + bound);
        }
    }

    protected static IfeAodServiceConnection getInstance() {
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.v(TAG, "IfeAodService connected: " + service);
        if (service instanceof IfeAodService.LocalBinder) {
            mService = ((IfeAodService.LocalBinder) service).getService();
            for (Map.Entry<String, MediaController> entry : mPending.entrySet()) {
                mService.registerMediaController(entry.getKey(), entry.getValue());
            }
            mPending.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.v(TAG, "IfeAodService disconnected");
        mService = null;
    }

    protected boolean isConnected() {
        return mService != null;
    }

    /**
     * Every caller passes null as the second argument.
     */
    protected MediaController getMediaController(String fragmentId, Object unused) {
        return mService != null ? (MediaController) mService.getMediaController(fragmentId) : mPending.get(fragmentId);
    }

    protected void register(MediaController mediaController, String fragmentId) {
        if (mService != null) {
            mService.registerMediaController(fragmentId, mediaController);
        } else {
            mPending.put(fragmentId, mediaController);
        }
    }

    protected void unregister(String fragmentId) {
        mPending.remove(fragmentId);
        if (mService != null) {
            mService.unregisterMediaController(fragmentId);
        }
    }

    protected int startServiceInFroeground(Notification notification) {
        return mService != null ? mService.startServiceInForeground(notification) : Integer.MIN_VALUE;
    }

    protected void stopServiceFromFroeground(boolean removeNotification) {
        if (mService != null) {
            mService.stopServiceFromForeground(removeNotification);
        }
    }
}
