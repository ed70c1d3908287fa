package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataWeightOnWheelsEventDetail;
import aero.panasonic.inflight.services.ifeservice.NetworkConnectivityEventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.mediaplayer.ISystemEventListener;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SystemEventsController binds to the IFE service, subscribes to system events and
 * provides the status of the PA system and the decompression state. Changes are delivered to
 * a {@link SystemEventListener} and broadcast locally.
 */
class SystemEventsController implements ISystemEventListener {

    private static final String TAG = SystemEventsController.class.getSimpleName();
    /**
     * events waiting to be subscribed at the service
     */
    ArrayList<Integer> mEventsToSubscribe = new ArrayList<Integer>();
    private IIfeServiceApi mService = null;
    private Context mAppContext = null;

    /**
     * Set to hashCode() in the constructor and passed on every subscribe and unsubscribe so the
     * service can tell this controller's requests apart.
     */
    private int myRefId = 0;

    private SystemEventListener mSystemEventListener;

    private ArrayList<ISystemEventListener> mSystemEventlisteners = null;

    /**
     * Ordinals of the events currently wanted. Incoming events are filtered against this list, and
     * onUnsubscribeDone unbinds once it is empty.
     */
    private ArrayList<Integer> mSystemEvents = null;

    private boolean mIsServiceBound = false;

    /**
     * Set when subscribe runs before the service is bound; onServiceConnected then sends whatever
     * is queued.
     */
    private boolean mIssubscribe = false;

    private SystemEventServiceConnection mConnection = new SystemEventServiceConnection();

    private String mAppId;

    SystemEventsController(Context appContext, String appId) {

        mAppContext = appContext;
        myRefId = this.hashCode();
        mAppId = appId;
        // Both lists must exist before setSystemEventListener, which adds nothing while the list
        // is null.
        mSystemEventlisteners = new ArrayList<ISystemEventListener>();
        mSystemEvents = new ArrayList<Integer>();
        setSystemEventListener(this);
        initialize();
    }

    private void bindToIfeService() {
        ServiceUtil serviceUtil = new ServiceUtil(mAppContext);
        // Binding is asynchronous: mService stays null until onServiceConnected, so any call made
        // before then takes the queued or default path.
        serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    protected void initialize() {
        // First, bind to the service but do not connect any event listeners.
        //  Once the service is bound, we can connect fire up appropriate event listeners.
        Log.v(TAG, "SystemEventsController calling bindService");
        bindToIfeService();
    }

    /**
     * This method subscribes to the given system events. If the service is not bound yet, the
     * events are kept and subscribed once the service is connected.
     *
     * @param SystemEvents events that are to be subscribed to.
     */

    protected void subscribe(List<SystemV1Events> SystemEvents) {

        ArrayList<Integer> enumToInt = new ArrayList<Integer>();
        for (int i = 0; i < SystemEvents.size(); i++) {
            // Events go to the service as enum ordinals, so reordering SystemV1Events changes the
            // ids that are sent.
            enumToInt.add(SystemEvents.get(i).ordinal());
        }

        // queue the events that are not subscribed yet
        for (Integer eventToSubscribe : enumToInt) {

            // mSystemEvents is updated inside the loop, so duplicates are dropped even within one
            // call: [PA, PA] queues PA once.
            if (!mSystemEvents.contains(eventToSubscribe)) {
                mEventsToSubscribe.add(eventToSubscribe);
                mSystemEvents.add(eventToSubscribe);
            }

        }

        // An empty list, or one that holds only events already subscribed, sends nothing.
        if (mEventsToSubscribe.size() > 0) {
            Log.v(TAG, "Subscribing to the server");
            try {
                if (mService != null && mIsServiceBound) {

                    mService.subscribe(new ArrayList<Integer>(mEventsToSubscribe), myRefId, msystemCallback);
                    // The queue is cleared only after the remote call returns. On RemoteException
                    // the events stay queued and go out with the next subscribe that reaches the
                    // service.
                    mEventsToSubscribe.clear();
                } else
                    mIssubscribe = true; // set this flag to true and subscribe once service is bound
            } catch (RemoteException e) {
                Log.exception(e);
            }
        }

    }

    protected void unSubscribe(List<SystemV1Events> SystemEvents) {

        ArrayList<Integer> enumToInt = new ArrayList<Integer>();
        for (int i = 0; i < SystemEvents.size(); i++) {
            enumToInt.add(SystemEvents.get(i).ordinal());
        }

        for (Integer eventToSubscribe : enumToInt) {

            if (mSystemEvents.contains(eventToSubscribe)) {
                // The Integer argument selects remove(Object). An int would remove by index
                // instead.
                mSystemEvents.remove(eventToSubscribe);
            }
            // An event still waiting to be subscribed at the service is dropped from the queue.
            mEventsToSubscribe.remove(eventToSubscribe);

        }
        try {
            // No queueing when unbound: the remote call is skipped. The full requested list is
            // sent, including events that were never subscribed.
            if (mService != null) {
                mService.unsubscribe(enumToInt, myRefId, msystemCallback);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
    }

    /**
     * This method sets a listener for the SystemEventsController which will notify the listener
     * in the case of changes to the PA and/or decompression state.
     *
     * @param listener SystemEventListener
     */
    public void setListener(SystemEventListener listener) {
        mSystemEventListener = listener;
        // When already connected, the current PA and decompression state are replayed at once, so
        // a late listener does not wait for a change. Both values are broadcast as well.
        if (mConnection != null && mConnection.isAvailable()) {
            notifyPaStatusChanged(getPaStatus());
            notifyDecompressionChanged(getDecompressionStatus());
        }
    }

    /**
     * Get the current status of the PA system.
     *
     * @return The status of the PA system, 0 when the service is not available.
     */
    int getPaStatus() {
        // Returns 0 when the service is unavailable (after remove() too) and when the remote
        // call fails.
        return mConnection != null ? mConnection.getPaStatus() : 0;
    }

    /**
     * Get the current status of the video decompression.
     *
     * @return On/Off status; true when On and false when off.
     */
    boolean getDecompressionStatus() {

        // Returns false when unavailable (after remove() too) or when the remote call fails, which
        // is indistinguishable from Off.
        return mConnection != null && mConnection.getDecompressionStatus();
    }

    private void broadcastSystemEvent(SystemV1Events event, int value) {

        Log.v(TAG, "broadcastSystemEvent() event = " + event.toString() + ", value = " + value);

        // Skipped after remove(), which nulls the context. The broadcast is local to this app's
        // process.
        if (null != mAppContext) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("state", value);
            intent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
            intent.putExtra("eventName", event.toString());
            intent.putExtra("data", data);
            intent.putExtra("serviceInstanceId", mAppId);
            LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
        }
    }

    /**
     * Notifies the listener about the PA status and broadcasts it.
     *
     * @param paStatus The status of the PA system.
     */
    void notifyPaStatusChanged(final int paStatus) {

        if (mSystemEventListener != null) {
            mSystemEventListener.onPaStatusChanged(paStatus);
        }

        broadcastSystemEvent(SystemV1Events.PA, paStatus);
    }

    /**
     * Notifies the listener about the decompression state and broadcasts it.
     *
     * @param status The status of the decompression system.
     */
    void notifyDecompressionChanged(boolean status) {
        if (mSystemEventListener != null) {
            mSystemEventListener.onDecompressionChanged(status);
        }

        // The broadcast carries the boolean as 1 for On and 0 for Off.
        broadcastSystemEvent(SystemV1Events.DECOMPRESSION, status ? 1 : 0);
    }

    /**
     * Errors go only to the listener and are never broadcast.
     */
    void notifyError(String error) {
        if (mSystemEventListener != null) {
            mSystemEventListener.onError(error);
        }
    }

    protected void setSystemEventListener(ISystemEventListener listener) {
        if (mSystemEventlisteners != null) {
            Log.v(TAG, "Adding a listener");
            // No duplicate check: a listener added twice receives every event twice.
            mSystemEventlisteners.add(listener);
        }
    }

    protected void remove() {
        if (mAppContext != null) {
            if (mConnection != null) {
                Log.d(TAG,"SystemEventsController calling unbindService");
                // The flag is cleared before unbinding, and unbinding runs at most once per bind.
                if (mIsServiceBound) {
                    mIsServiceBound = false;
                    mAppContext.unbindService(mConnection);
                }
                mConnection = null;
                mService = null;
            }

            mAppContext = null;
        }

        mSystemEventListener = null;
    }

    /**
     * @param evt         name of the SystemV1Events event
     * @param eventDetail details of the event
     */
    @Override
    public void onSystemEventUpdate(String evt, Parcelable eventDetail) {

        Intent AppIntents = new Intent();
        Bundle data = new Bundle();

        // put the state of the event into the broadcast data
        if (null != AppIntents) {
            // Names are matched case-insensitively. eventDetail is cast to the class for that
            // event, so a mismatched detail throws ClassCastException.
            if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {

                FlightDataPAEventDetail mPAEventDetail = (FlightDataPAEventDetail) eventDetail;
                data.putInt("state", mPAEventDetail.getState());

            } else if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION))) {
                FlightDataDecompressionEventDetail mDecompressionEventDetail = (FlightDataDecompressionEventDetail) eventDetail;
                data.putInt("state", mDecompressionEventDetail.getState() ? 1 : 0);
            } else if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.WEIGHT_ON_WHEELS))) {
                FlightDataWeightOnWheelsEventDetail mWeightOnWheelsEventDetail = (FlightDataWeightOnWheelsEventDetail) eventDetail;
                data.putInt("state", mWeightOnWheelsEventDetail.getState());
            } else if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.LOCAL_NETWORK_AVAILABILITY))) {
                NetworkConnectivityEventDetail mNetworkConnectivityChangeEventDetail = (NetworkConnectivityEventDetail) eventDetail;

                data.putInt("state", mNetworkConnectivityChangeEventDetail.getState() ? 1 : 0);
            }
            // Unrecognised event names are still broadcast, with an empty data bundle.
            AppIntents.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
            AppIntents.putExtra("eventName", evt);
            AppIntents.putExtra("data", data);
            AppIntents.putExtra("serviceInstanceId", mAppId);

            if (mAppContext != null) {
                Log.d(TAG, "Broadcast " + AppIntents.getAction());
                LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(AppIntents);
            }
        }
    }

    /**
     * This interface is used to deliver various SystemEvents. Events delivered via this
     * interface include the PA system and Decompression status.
     *
     */
    public interface SystemEventListener {

        /**
         * This method is triggered when the status of the PA system changes.
         *
         * @param state The status of the PA system.
         */
        public void onPaStatusChanged(final int state);

        /**
         * This method is triggered when the decompression system state changes.
         *
         * @param state The status of the decompression system.
         */
        public void onDecompressionChanged(boolean state);

        /**
         * @param error The error description.
         */
        public void onError(String error);

        public void onCapsenseStateChanged(boolean connected);

    }

    /**
     * AIDL callback registered with the service
     */
    private final ISystemEventCallback.Stub msystemCallback = new ISystemEventCallback.Stub() {
        // AIDL callbacks from the service run on a binder thread, not the main thread.
        @Override
        public void onSystemEvent(List<EventDetail> eventDetailList) throws RemoteException {

            if (mSystemEventlisteners != null) {
                for (ISystemEventListener listener : mSystemEventlisteners) {
                    for (EventDetail eventDetail : eventDetailList) {
                        if (eventDetail != null) {
                            String evt = SystemV1Events.getSystemV1EventName(eventDetail.myEventId);
                            // Drops events no longer in mSystemEvents, so a local unSubscribe
                            // silences an event before the service confirms it. Null entries are
                            // skipped.
                            if (mSystemEvents.contains(eventDetail.myEventId.ordinal())) {
                                listener.onSystemEventUpdate(evt, eventDetail);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSubscribeDone() throws RemoteException {
        }

        @Override
        public void onUnsubscribeDone() throws RemoteException {

            Log.v(TAG, "unSubscribeDone: " + mSystemEvents.size());
            // Once nothing is subscribed, the controller unbinds itself and drops its listener.
            if (mSystemEvents.size() == 0) {
                Log.v(TAG, "calling remove()");
                remove();
            }
        }

        @Override
        public void onPaStatusChanged(int paStatus) throws RemoteException {
            notifyPaStatusChanged(paStatus);
        }

        @Override
        public void onDecompressionStatusChanged(boolean on) throws RemoteException {
            notifyDecompressionChanged(on);
        }
    };

    /**
     * class SystemEventServiceConnection to manage the system events remote services
     */

    private class SystemEventServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Must be set before the flush below, which checks it.
            mIsServiceBound = true;
            Log.d(TAG, "Service connected");
            // This is called when the connection with the service has been
            // established and get the object we can communicate with the
            // service.
            mService = IIfeServiceApi.Stub.asInterface(service);

            if (mService != null) {

                Log.v(TAG, "initialize IfeServiceApi succeed!");
                // once service is bound then subscribe the saved application events
                if (mIssubscribe) {
                    Log.v(TAG, "Subscribing to the server");
                    try {
                        if (mService != null && mIsServiceBound) {

                            mService.subscribe(new ArrayList<Integer>(mEventsToSubscribe), myRefId, msystemCallback);
                            mEventsToSubscribe.clear();
                        } else
                            mIssubscribe = true;
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }

                // At this point the system event are already subscribed so we can fire the first system events values

                notifyPaStatusChanged(getPaStatus());
                notifyDecompressionChanged(getDecompressionStatus());
            } else
                Log.e(TAG, "initialize IfeServiceApi error!");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            Log.i(TAG, "IFEService stopped unexpectedly");
            Log.v(TAG, "SystemEventsController calling unbindService");
            // After this unbind, Android does not reconnect this connection by itself; subscribe
            // calls made later only queue until a new bind.
            if (mAppContext != null && mConnection != null) {
                mAppContext.unbindService(mConnection);
            }
            mService = null;
            mIsServiceBound = false;
        }

        int getPaStatus() {

            // Stays 0 when the service is null or the remote call fails.
            int paState = 0;
            Log.v(TAG, "getPaStatus()");
            Log.v(TAG, "mService != null ? " + (mService != null));
            if (mService != null) {
                try {
                    paState = mService.getPaStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "calling remote method getPaStatus() error: " + e.getLocalizedMessage());
                }
            }

            return paState;
        }

        boolean getDecompressionStatus() {

            if (mService != null) {
                try {
                    return mService.getDecompressionStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "calling remote method getDecompressionStatus() error: " + e.getLocalizedMessage());
                }
            }
            return false;
        }

        boolean getWeightOnWheelsState() {
            Log.v(TAG, "getWowStatus()");
            Log.v(TAG, "mService != null ? " + (mService != null));
            if (mService != null) {
            }
            return false;
        }

        public boolean isAvailable() {

            return mService != null;
        }
    }

}
