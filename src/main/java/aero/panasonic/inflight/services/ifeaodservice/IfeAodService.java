/*
 * Runs a bound service that in-process clients reach through LocalBinder to store and look up
 * media controller objects by fragment id and to start or stop foreground mode. onCreate must run
 * first: it builds the remote connection and the notification id that onBind and
 * startServiceInForeground use. Each onBind binds to the remote IFE service. Once connected, the
 * service registers a callback whose internal event strings go to PacInternalEventHelper.
 * onDestroy clears the clients, leaves foreground, unregisters from the remote API and then
 * unbinds.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IfeAodService extends Service {

    private static final String TAG = IfeAodService.class.getSimpleName();

    public static String AOD_SERVICE_ACTION = "aero.panasonic.inflight.aod.service";

    public static final String MEDIAPLAYER_ID = "MediaPlayerFragmentId";

    public static final int MSG_REGISTER_MEDIAPLAYER_CLIENT = 1;

    public static final int MSG_UNREGISTER_MEDIAPLAYER_CLIENT = 2;

    public static final int MSG_GET_MEDIAPLAYER_CLIENT = 3;

    public static final int MSG_SET_MEDIAPLAYER_CLIENT = 4;

    /**
     * Key - Fragment tag
     * Value - MediaController clients
     */
    private Map<String, Object> mClients = new HashMap<>();

    private boolean mIsServiceInForeground = false;

    /**
     * Foreground notification id, set in onCreate as this.hashCode() plus the package name's hash;
     * the int sum wraps on overflow instead of failing.
     */
    private int mRefId;

    private ArrayList<Messenger> mClientCallbacks = new ArrayList<>();

    private final IBinder mBinder = new LocalBinder();

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
        public IfeAodService getService() {
            // Return this instance of IfeAodService so clients can call public methods
            return IfeAodService.this;
        }
    }

    /**
     * The first controller stored for a fragment id wins: a second call with the same id leaves
     * the old object in place, so callers must unregister before they can replace it.
     */
    public void registerMediaController(String fragmentId, Object mediaControllerCompat) {
        Log.v(TAG, "Received register MediaController client : fragmentId " + fragmentId + ": mediaController obj "
                + mediaControllerCompat);
        if (!mClients.containsKey(fragmentId)) {
            mClients.put(fragmentId, mediaControllerCompat);
        }
    }

    /**
     * Removing an id that is not stored changes nothing, but the empty check still runs. Once the
     * last client is gone, foreground mode ends and the notification is removed.
     */
    public void unregisterMediaController(String fragmentId) {
        Log.v(TAG, "Received unregister MediaController client");
        mClients.remove(fragmentId);

        if(mClients.isEmpty() && mIsServiceInForeground){
            stopServiceFromForeground(true);
        }
    }

    /**
     * Returns null when no controller is stored for the fragment id.
     */
    public Object getMediaController(String fragmentId) {
        Log.v(TAG, "Received get MediaController client" + mClients.get(fragmentId));
        return mClients.get(fragmentId);
    }

    /**
     * This method is a simple wrapper to call startForeground for service
     * @param notification - Notification that needs to be shown to user
     * @return Id used for the foreground notification
     */

    public int startServiceInForeground(Notification notification){
        Log.v(TAG,"Received startForeground: " + mRefId);
        // The flag is set before startForeground so that unregisterMediaController and onDestroy
        // know to call stopServiceFromForeground later.
        mIsServiceInForeground = true;
        startForeground(mRefId,notification);
        return mRefId;
    }

    /**
     * This method is a wrapper to stop service from foreground state.
     * @param removeNotification - Boolean flag to update notification
     */

    public void stopServiceFromForeground(boolean removeNotification){
        Log.v(TAG,"Received stopForeground: " + removeNotification);
        // Clearing the flag keeps onDestroy from stopping foreground a second time after the last
        // client has already triggered it.
        mIsServiceInForeground = false;
        stopForeground(removeNotification);
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate: package: " + getApplicationContext().getPackageName().hashCode());
        // Must exist before onBind, because bindToIfeRemoteService passes this connection to
        // bindLatestService.
        mIfeRemoteServiceConnection = new IfeServiceConnection();
        mRefId = this.hashCode() + this.getApplicationContext().getPackageName().hashCode();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");

        if (mClients != null) {
            mClients.clear();
            mClients = null;
        }

        if (mIsServiceInForeground) {
            stopServiceFromForeground(true);
        }

        if (mIfeRemoteServiceConnection != null) {
            // Runs before unbindService so the remote API is still reachable for the unsubscribe
            // and unregister calls.
            mIfeRemoteServiceConnection.unregister();
            // Releases the binding onBind made, on the context that made it.
            if (mIsIfeRemoteServiceBound) {
                mIsIfeRemoteServiceBound = false;
                getApplicationContext().unbindService(mIfeRemoteServiceConnection);
            }
        }
        mIfeRemoteServiceConnection = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is attempted on each onBind call; the returned LocalBinder does not depend on
        // whether the remote bind succeeded.
        bindToIfeRemoteService();
        return mBinder;
    }

    private void bindToIfeRemoteService() {
        ServiceUtil serviceUtil = new ServiceUtil(getApplicationContext());
        // The bound flag is set only when bindLatestService reports success, so onDestroy unbinds
        // only a binding that was actually made.
        if (serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mIfeRemoteServiceConnection,
                BIND_IMPORTANT | BIND_ABOVE_CLIENT | BIND_AUTO_CREATE)) {
            mIsIfeRemoteServiceBound = true;
        }
    }

    private IfeServiceConnection mIfeRemoteServiceConnection;
    /**
     * Set once onBind has bound the remote service; onDestroy unbinds it.
     */
    private boolean mIsIfeRemoteServiceBound = false;
    NotificationManager mNM;

    private class IfeServiceConnection implements ServiceConnection {

        private IIfeServiceApi mIfeServiceApi = null;

        /**
         * Default constructor
         */
        /* package */
        IfeServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "IfeDataService.onRemoteServiceConnected(" + className + ")");
            // If asInterface yields null, no registration happens and unregister later does
            // nothing.
            mIfeServiceApi = IIfeServiceApi.Stub.asInterface(service);

            if (null != mIfeServiceApi) {
                Log.v(TAG, "bind to IfeRemoteService succeed");
                try {
                    // The service's hashCode is the key for both registrations; unregister sends
                    // the same key, so it must stay stable for the service's lifetime.
                    mIfeServiceApi.registerPacInternalEvent(IfeAodService.this.hashCode(),
                            mPacInternalEventCallback);
                    mIfeServiceApi.subscribeLoggingUpdateEvent(IfeAodService.this.hashCode());
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "FlightDataEventController.onServiceDisconnected(" + className + ")");
            // Only drops the API reference. Registration runs again when onServiceConnected fires
            // on a later reconnect.
            mIfeServiceApi = null;
        }

        public void unregister() {
            if (null != mIfeServiceApi) {
                try {
                    // Undoes the two registrations in reverse order.
                    mIfeServiceApi.unsubscribeLoggingUpdateEvent(IfeAodService.this.hashCode());
                    mIfeServiceApi.unregisterPacInternalEvent(IfeAodService.this.hashCode());
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                // Cleared even after a RemoteException, so a second call to unregister is a no-op.
                mIfeServiceApi = null;
            }
        }
    }

    private final IPacInternalEventCallback.Stub mPacInternalEventCallback = new IPacInternalEventCallback.Stub() {

        @Override
        public void onPacInternalEventUpdate(String eventData) throws RemoteException {
            Log.v(TAG, "onPacInternalEventUpdate() " + eventData);
            // The raw event string is passed on unparsed; its format is handled by
            // PacInternalEventHelper.
            PacInternalEventHelper.handleLoggingSet(eventData);
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            // nothing to do here
        }
    };
}
