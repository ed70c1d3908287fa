/*
 * Keeps one client's list of discovered services together with a process-wide server status. The
 * constructor registers the result callback with IfeDataService, asks for the list and binds
 * IfeService; once bound, the connection registers the event callback and subscribes. Results,
 * errors, reconnects and state-change events are all posted to the main thread. There,
 * onServicesReceived replaces the list, onServiceStateChanged merges single changes into it, and
 * onServerStatusChanged updates the shared flag. mIsRequestPending keeps getAvailableServices from
 * asking again while a request is out, and cleanup undoes the registrations and the binding.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the discovered services list from IfeDataService and the state changes from IfeService,
 * and tells the listeners on the main thread.
 * The server status is the last one known: available once the list was received or the event
 * server connection came back, unavailable once that connection was lost. When it is back, the
 * list is fetched again: state changes may have been missed meanwhile.
 */
class ServiceDiscoveryController {
    private static final String TAG = ServiceDiscoveryController.class.getSimpleName();

    private static final String SERVICE_STATE_CHANGE_EVENT = "cmi.service_discovery.service_state_change";

    /**
     * Shared by every instance, since getServerStatus is static.
     */
    private static volatile boolean sIsServerAvailable = false;

    private final Context mContext;

    /**
     * Identifies this controller at IfeDataService and IfeService.
     */
    private final int mRefId = hashCode();

    /**
     * The binder callbacks post here, so list updates and listener calls happen on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ServiceDiscoveryV1.ServiceDiscoveryListReadyListener mServiceDiscoveryListReadyListener;

    private final IfeDataServiceConnection mDataServiceConnection;

    private final IfeServiceConnection mIfeServiceConnection = new IfeServiceConnection();

    /**
     * Set on connect and cleared on disconnect or cleanup, which uses it to tell whether there is
     * a subscription to undo.
     */
    private IIfeServiceApi mIfeService = null;

    /**
     * cleanup unbinds only while this is true and clears it first, so a second call does not
     * unbind again.
     */
    private boolean mIsIfeServiceBound;

    /**
     * Replaced, never changed, by each list received and each state change.
     */
    private volatile List<ServiceDiscoveryV1.ServiceInfo> mServices = new ArrayList<ServiceDiscoveryV1.ServiceInfo>();

    /**
     * True from requestServices until a list or an error arrives. getAvailableServices checks it,
     * so repeated calls on an empty list send only one request.
     */
    private volatile boolean mIsRequestPending = false;

    private ServiceDiscoveryV1.ServiceStateChangedListener mServiceStateChangedListener;

    private ServiceDiscoveryV1.ServerStatusChangedListener mServerStatusChangedListener;

    private ServiceDiscoveryV1.ServiceDiscoveryListChangedListener mServiceDiscoveryListChangedListener;

    ServiceDiscoveryController(Context context, ServiceDiscoveryV1.ServiceDiscoveryListReadyListener listener) {
        mContext = context;
        mServiceDiscoveryListReadyListener = listener;
        mDataServiceConnection = new IfeDataServiceConnection(context);
        // Registration goes through the connection before the first request, which uses the same
        // connection.
        mDataServiceConnection.call(dataApi -> dataApi.registerServiceDiscovery(mServiceDiscoveryCallback, mRefId));
        requestServices();

        ServiceUtil serviceUtil = new ServiceUtil(context);
        mIsIfeServiceBound = serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mIfeServiceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * A copy of the list; while it is empty, the list is asked for again.
     */
    List<ServiceDiscoveryV1.ServiceInfo> getAvailableServices() {
        // Read once, so the empty check and the returned copy use the same snapshot.
        List<ServiceDiscoveryV1.ServiceInfo> services = mServices;
        // With an empty list and nothing pending, a request is sent: the caller gets an empty copy
        // now and hears of the result later through the ready listener.
        if (services.isEmpty() && !mIsRequestPending) {
            requestServices();
        }
        // Returns a copy, so the caller cannot change the cached list.
        return new ArrayList<ServiceDiscoveryV1.ServiceInfo>(services);
    }

    ServiceDiscoveryV1.ServiceState getServiceState(String serviceName) throws ServiceDiscoveryInvalidServiceNameException {
        if (TextUtils.isEmpty(serviceName)) {
            throw new ServiceDiscoveryInvalidServiceNameException("The service name is empty");
        }
        for (ServiceDiscoveryV1.ServiceInfo serviceInfo : mServices) {
            // Entries with a null state are skipped, so a later entry with the same name may
            // answer instead.
            if (serviceName.equals(serviceInfo.getServiceName()) && serviceInfo.getServiceState() != null) {
                return serviceInfo.getServiceState();
            }
        }
        // Unlike an empty name, an unknown name does not throw.
        return ServiceDiscoveryV1.ServiceState.UNKNOWN;
    }

    boolean isServerAvailable() {
        return sIsServerAvailable;
    }

    /**
     * Static, so it works without a controller. It answers at once with the last known status.
     */
    static void getServerStatus(ServiceDiscoveryV1.ServerStatusCallback callback) {
        callback.isServerAvailable(sIsServerAvailable);
    }

    void setServiceStateChangedListener(ServiceDiscoveryV1.ServiceStateChangedListener listener) {
        mServiceStateChangedListener = listener;
    }

    void setServerStatusChangedListener(ServiceDiscoveryV1.ServerStatusChangedListener listener) {
        mServerStatusChangedListener = listener;
    }

    void setServiceDiscoveryListChangedListener(ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listener) {
        mServiceDiscoveryListChangedListener = listener;
    }

    /**
     * Stops the events and lets the services go.
     */
    void cleanup() {
        Log.v(TAG, "cleanup()");
        if (mIfeService != null) {
            try {
                // Unsubscribes before unregistering. A RemoteException skips the unregister, but
                // the reference is still dropped.
                mIfeService.unsubscribeServiceDiscoveryEvent(mRefId);
                mIfeService.unregisterServiceDiscoveryController(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
            mIfeService = null;
        }
        if (mIsIfeServiceBound) {
            mIsIfeServiceBound = false;
            mContext.unbindService(mIfeServiceConnection);
        }
        mDataServiceConnection.call(dataApi -> dataApi.unregisterServiceDiscovery(mRefId));
        mDataServiceConnection.unbind();
    }

    private void requestServices() {
        // Set before the call, so a getAvailableServices made meanwhile does not send a second
        // request.
        mIsRequestPending = true;
        mDataServiceConnection.call(dataApi -> {
            String requestId = null;
            try {
                requestId = dataApi.getAvailableServices(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
            // A null id means nothing was sent, so the error path runs on the main thread to clear
            // the pending flag and tell the ready listener. A non-null id is not kept; whatever
            // success arrives is taken as the answer.
            if (requestId == null) {
                Log.e(TAG, "the service discovery request was not sent");
                mHandler.post(this::onServicesError);
            }
        });
    }

    private void onServicesReceived(String response) {
        // Built in a new list and swapped in only after the whole array has parsed. A response
        // that is not a JSON array, or holds a non-object element, goes to the error path and
        // leaves the cached list unchanged.
        List<ServiceDiscoveryV1.ServiceInfo> services = new ArrayList<ServiceDiscoveryV1.ServiceInfo>();
        try {
            JSONArray serviceList = new JSONArray(response);
            for (int index = 0; index < serviceList.length(); index++) {
                services.add(new ServiceDiscoveryV1.ServiceInfo(serviceList.getJSONObject(index)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad service list: " + response);
            onServicesError();
            return;
        }
        mServices = services;
        mIsRequestPending = false;
        // A received list also marks the server available, but the status listener is not called
        // here.
        sIsServerAvailable = true;
        if (mServiceDiscoveryListReadyListener != null) {
            mServiceDiscoveryListReadyListener.onServiceDiscovered();
        }
    }

    private void onServicesError() {
        // Clears the pending flag so the next getAvailableServices on an empty list asks again.
        // The list and the server status stay as they were.
        mIsRequestPending = false;
        if (mServiceDiscoveryListReadyListener != null) {
            mServiceDiscoveryListReadyListener.onServiceDiscoveryError();
        }
    }

    /**
     * A service whose state differs from the cached one replaces it, or is added.
     */
    private void onServiceStateChanged(ServiceDiscoveryV1.ServiceInfo serviceInfo) {
        // Works on a copy, matched by ServiceInfo.equals. With cached [A up], an event A down
        // replaces A and calls both listeners. A repeat of A up changes nothing and calls no
        // listener, and an unknown B is appended.
        List<ServiceDiscoveryV1.ServiceInfo> services = new ArrayList<ServiceDiscoveryV1.ServiceInfo>(mServices);
        int index = services.indexOf(serviceInfo);
        if (index < 0) {
            services.add(serviceInfo);
        } else if (services.get(index).getServiceState() != serviceInfo.getServiceState()) {
            services.set(index, serviceInfo);
        } else {
            return;
        }
        // Published in one assignment, so readers never see a half-updated list.
        mServices = services;
        if (mServiceStateChangedListener != null) {
            mServiceStateChangedListener.onServiceStateChanged(serviceInfo);
        }
        if (mServiceDiscoveryListChangedListener != null) {
            // The list listener gets its own copy, so it cannot change the cache.
            mServiceDiscoveryListChangedListener.onServiceDiscoveryListChanged(new ArrayList<ServiceDiscoveryV1.ServiceInfo>(services));
        }
    }

    private void onServerStatusChanged(boolean isServerAvailable) {
        // The flag is shared by every instance and is set before the listener runs, so
        // isServerAvailable already reflects the new status inside the callback.
        sIsServerAvailable = isServerAvailable;
        if (mServerStatusChangedListener != null) {
            mServerStatusChangedListener.onServerStatusChangedListener(isServerAvailable);
        }
    }

    /**
     * Called on IfeDataService's response thread.
     */
    private final IServiceDiscoveryCallback.Stub mServiceDiscoveryCallback = new IServiceDiscoveryCallback.Stub() {
        @Override
        public void onServiceDiscoverySuccess(Bundle resultData) throws RemoteException {
            // The response string is read on the binder thread; only the parse moves to the main
            // thread.
            final String response = resultData.getString(IfeDataService.KEY_DATA_RESPONSE);
            mHandler.post(() -> onServicesReceived(response));
        }

        @Override
        public void onServiceDiscoveryError(int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onServiceDiscoveryError() " + errorCode);
            mHandler.post(() -> onServicesError());
        }

        @Override
        public void onReconnect() throws RemoteException {
            // IfeDataService's reconnect and disconnect drive only the server status. The list is
            // fetched again only on IfeService's onConnectionReset.
            mHandler.post(() -> onServerStatusChanged(true));
        }

        @Override
        public void onDisconnect() throws RemoteException {
            mHandler.post(() -> onServerStatusChanged(false));
        }
    };

    /**
     * Called by IfeService with the whole event line {"event": ..., "data": {"name": ..., "state": ...}}.
     */
    private final IServiceDiscoveryEventCallback.Stub mServiceDiscoveryEventCallback = new IServiceDiscoveryEventCallback.Stub() {
        @Override
        public void onServiceDiscoveryEventUpdate(String eventData) throws RemoteException {
            try {
                JSONObject event = new JSONObject(eventData);
                if (SERVICE_STATE_CHANGE_EVENT.equals(event.optString("event"))) {
                    // getJSONObject throws when "data" is missing, which lands in the same
                    // log-and-ignore path as malformed JSON. The parse happens here, before the
                    // post.
                    final ServiceDiscoveryV1.ServiceInfo serviceInfo = new ServiceDiscoveryV1.ServiceInfo(event.getJSONObject("data"));
                    mHandler.post(() -> onServiceStateChanged(serviceInfo));
                }
            } catch (JSONException e) {
                Log.e(TAG, "bad event: " + eventData);
            }
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            Log.v(TAG, "onConnectionReset()");
            // Posted so the refetch, and its pending flag, start on the main thread.
            mHandler.post(() -> requestServices());
        }
    };

    private class IfeServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIfeService = IIfeServiceApi.Stub.asInterface(service);
            if (mIfeService == null) {
                Log.e(TAG, "IfeService gave no binder");
                return;
            }
            try {
                // The subscription uses the callback registered for the refId.
                mIfeService.registerServiceDiscoveryController(mRefId, mServiceDiscoveryEventCallback);
                mIfeService.subscribeServiceDiscoveryEvent(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IfeService stopped unexpectedly");
            // Only the reference is dropped. The binding stays, and mIsIfeServiceBound still tells
            // cleanup to unbind.
            mIfeService = null;
        }
    }
}
