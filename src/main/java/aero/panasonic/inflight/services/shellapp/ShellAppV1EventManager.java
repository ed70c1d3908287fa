/*
 * Keeps one process-wide manager that connects the shell app to two remote sources of events.
 * Construction binds to the IFE remote service, and once that binding connects, it registers a
 * callback and subscribes to logging updates under the key refId; logging payloads then flow to
 * PacInternalEventHelper. It also asks SystemV1 to initialise, and only when that succeeds does it
 * subscribe to four system events. onDestroy undoes both: remote unsubscribe before unbind, then
 * the system events, then it clears the singleton so the next getInstance builds a fresh, rebound
 * manager.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.systemevents.ISystemV1EventsCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class manages ShellApp Version 1 Event notifications.
 * <p>
 * Binds to the IfeService for logging updates and subscribes to system events.
 *
 */

public class ShellAppV1EventManager implements ISystemV1EventsCallback {

    /**
     * Tag name for logging
     */
    private static final String TAG = ShellAppV1EventManager.class.getSimpleName();

    /**
     * Singleton instance
     */
    private static ShellAppV1EventManager INSTANCE = null;

    /**
     * Shared by the bind call, the connected callback and onDestroy; it holds the remote interface
     * only while the service is connected.
     */
    private IfeServiceConnection mIfeServiceConnection;
    /**
     * Result of the bind call; onDestroy only unregisters and unbinds when it is true, since
     * unbinding a connection that never bound throws IllegalArgumentException.
     */
    private boolean mIsBound;
    private Context mContext;
    /**
     * Identity hash of this manager, used as the same key when registering and later unregistering
     * with the remote service, so both calls address one subscription.
     */
    private int refId;
    private SystemV1 mSystemV1;

    /**
     * Private constructor
     */
    private ShellAppV1EventManager(Context context) {
        Log.v(TAG, "Initializing " + TAG);
        mContext = context;
        mIfeServiceConnection = new IfeServiceConnection();
        bindToRemoteService();
        refId = hashCode();

        // Register/Subscribe for SystemV1
        mSystemV1 = new SystemV1(mContext, "SystemV1");
        // Initialisation reports back later through systemEventsInitServiceComplete or
        // systemEventsInitServiceFailed, and subscription happens there rather than here.
        mSystemV1.initService(context, InFlightServices.SYSTEM_V1_SERVICE.getServiceName(), "SystemV1", this);
    }

    /**
     * Gets the singleton instance of the ShellAppV1EventManager
     *
     * @param context Context to use
     * @return the singleton instance
     */
    public synchronized static ShellAppV1EventManager getInstance(Context context) {
        // Synchronised so concurrent callers never create two managers; the context passed on any
        // call after the first is ignored.
        if (INSTANCE == null) {
            INSTANCE = new ShellAppV1EventManager(context);
        }
        return INSTANCE;
    }

    /**
     * Binding to IfeService.
     */
    private void bindToRemoteService() {
        Log.v(TAG, "Binding to IfeService " + mIfeServiceConnection);
        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        // BIND_AUTO_CREATE starts the service if it is not running; the other two flags raise the
        // remote service's importance relative to this client.
        mIsBound = serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mIfeServiceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * IfeServiceConnection class
     */
    private class IfeServiceConnection implements ServiceConnection {
        private IIfeServiceApi mIfeServiceApi = null;

        public boolean isConnectionReady() {
            // True from a successful connection until a disconnect or unregister clears the
            // interface.
            return (null != mIfeServiceApi) ? true : false;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "IfeServiceConnection.onServiceConnected(" + className + ")");
            mIfeServiceApi = IIfeServiceApi.Stub.asInterface(service);
            if (null != mIfeServiceApi) {
                Log.v(TAG, "bind to IfeService succeed");
                // register pac internal event notification
                try {
                    // Both calls use refId so unregister can undo them with the same key; a
                    // RemoteException here leaves the connection bound but not subscribed, and it
                    // is only printed.
                    mIfeServiceApi.registerPacInternalEvent(refId, mPacInternalEventCallback);
                    // subscribe pac internal events
                    mIfeServiceApi.subscribeLoggingUpdateEvent(refId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "IfeServiceConnection.onServiceDisconnected(" + className + ")");
            // Dropping the dead interface makes a later unregister skip its remote calls.
            mIfeServiceApi = null;
        }

        public void unregister() {
            if (null != mIfeServiceApi) {
                try {

                    // unsubscribe pac internal events
                    mIfeServiceApi.unsubscribeLoggingUpdateEvent(refId);
                    // unregister pac internal event notification
                    mIfeServiceApi.unregisterPacInternalEvent(refId);

                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "ServiceConnection.onServiceConnected() error!");
                }
                // Cleared even when a remote call failed, so a second unregister does nothing.
                mIfeServiceApi = null;
            }
        }
    }

    /**
     * This is to notify the service initialization is completed.
     *
     * @param service the initialized SystemV1 service
     * @param serviceName    : Service name as defined in request initService
     */
    @Override
    public void systemEventsInitServiceComplete(SystemV1 service, String serviceName) {
        //check if initService was called for the SystemV1 service
        if (serviceName.equals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
            // Adopts the instance the callback reports, replacing the one created in the
            // constructor.
            mSystemV1 = service;
            if (mSystemV1 != null) {

                ArrayList<SystemV1Events> systemEvents = new ArrayList<>();

                //[Optional] Event:Subscribe for SYSTEM DECOMPRESSION EVENT notification
                systemEvents.add(SystemV1Events.DECOMPRESSION);

                //[Optional] Event:Subscribe for PA EVENT notification
                systemEvents.add(SystemV1Events.PA);

                //[Optional] Event:Subscribe for LOCAL_NETWORK_AVAILABILITY EVENT notification
                systemEvents.add(SystemV1Events.LOCAL_NETWORK_AVAILABILITY);

                //[Optional] Event:Subscribe for WEIGHT ON WHEELS EVENT notification
                systemEvents.add(SystemV1Events.WEIGHT_ON_WHEELS);

                // Only these four events are subscribed; onDestroy unsubscribes the same list, so
                // the two lists must change together.
                mSystemV1.subscribe(systemEvents);
            }
        }
    }

    /**
     * This is to notify the service failed to initialize.
     *
     * @param serviceName Service name as defined in request initService
     * @param error the failure reason
     */
    @Override
    public void systemEventsInitServiceFailed(String serviceName, InFlight.Error error) {
        Log.e(TAG, "service " + serviceName + "failed to initialize. ");
    }

    /**
     * Unregisters from and unbinds the IfeService, unsubscribes the system events and releases the
     * singleton instance.
     */
    public void onDestroy() {
        try {
            Log.v(TAG, "Unbinding the service connection");
            if (null != mContext && null != mIfeServiceConnection && mIsBound) {
                // Unsubscribing comes before unbinding because the remote interface cannot be used
                // once the connection is dropped.
                mIfeServiceConnection.unregister();
                mContext.unbindService(mIfeServiceConnection);
            }
            // Ends the system events too, or the portal of a later ShellAppV1 gets each one twice.
            if (null != mSystemV1) {
                mSystemV1.unSubscribe(Arrays.asList(SystemV1Events.DECOMPRESSION, SystemV1Events.PA,
                        SystemV1Events.LOCAL_NETWORK_AVAILABILITY, SystemV1Events.WEIGHT_ON_WHEELS));
            }
            // Clearing the singleton lets the next getInstance build a new manager that binds and
            // subscribes again.
            INSTANCE = null;
        } catch (Exception e) {
            // Any exception skips the remaining steps, so INSTANCE can stay set after an error.
            Log.e(TAG, "Error in OnDestroy(): " + e.getMessage());
        }
    }

    private final IPacInternalEventCallback.Stub mPacInternalEventCallback = new IPacInternalEventCallback.Stub() {
        @Override
        public void onPacInternalEventUpdate(String data) throws RemoteException {
            Log.v(TAG, "onPacInternalEventUpdate() " + data);
            // Each logging update string from the remote service is passed on unchanged; as a
            // binder callback, it runs on a binder thread, not the main thread.
            PacInternalEventHelper.handleLoggingSet(data);
        }
        @Override
        public void onConnectionReset() throws RemoteException {

        }

    };
}
