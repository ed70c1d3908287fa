/*
 * Keeps one client's list of available system services and reports changes to it. The constructor
 * registers a result callback with IfeDataService, sends the first list request for the caller's
 * ready listener, and binds IfeService. Once bound, IfeServiceConnection registers the event
 * callback and subscribes. A service change event or a reset of the event connection posts
 * mRefreshRequest. Pending requests wait in mRequests until a success names their id or an error
 * takes the oldest, and setAvailableServicesList compares each new list with the cached one.
 * onStop undoes the registrations and the binding.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the available system services list from IfeDataService and the service changes from
 * IfeService, and tells the listeners.
 * On a service change event, and when the event server connection is back after a loss (changes
 * may have been missed), the list is fetched again and compared with the cached one. The requests,
 * their answers and the listeners are handled on the main thread.
 */
class SystemServiceInfoController {
    private static final String TAG = SystemServiceInfoController.class.getSimpleName();

    /**
     * Only events with this name start a refresh; the subscription's other events are ignored.
     */
    private static final String SERVICE_CHANGE_EVENT = "core.service_control.service_change";

    private final Context mContext;

    /**
     * Identifies this controller at IfeDataService and IfeService.
     */
    private final int mRefId = hashCode();

    /**
     * The binder callbacks post their work here, so answers reach mRequests, mLastError and the
     * listeners on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final IfeDataServiceConnection mDataServiceConnection;

    private final IfeServiceConnection mIfeServiceConnection = new IfeServiceConnection();

    /**
     * Set when IfeService connects and cleared on disconnect or in onStop, which uses it to tell
     * whether there is a subscription to undo.
     */
    private IIfeServiceApi mIfeService = null;

    /**
     * Holds what bindLatestService returned. onStop unbinds only while this is true and clears it
     * first, so a second onStop does not unbind again.
     */
    private boolean mIsIfeServiceBound;

    /**
     * The requests sent and not answered yet, by request id, oldest first.
     */
    private final Map<String, SystemServicesRequestBase> mRequests = new LinkedHashMap<String, SystemServicesRequestBase>();

    /**
     * Fetches the list again after a service change event.
     */
    private final SystemServicesRequestBase mRefreshRequest;

    /**
     * Replaced, never changed, by each list received.
     */
    private volatile List<SystemServiceV1.SystemServiceInfo> mAvailableServicesList =
            new ArrayList<SystemServiceV1.SystemServiceInfo>();

    /**
     * False until the first list arrives. That first list is stored without a comparison, so the
     * initial empty list never counts as a change.
     */
    private boolean mIsListReceived = false;

    /**
     * The error of the last failed request. mRefreshListener's error callback carries no value, so
     * it reads the error from here.
     */
    private SystemServiceV1.SystemServiceInfoError mLastError = SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;

    private SystemServiceV1.AvailableServicesListChangedListener mAvailableServicesListChangedListener;

    private SystemServiceV1.ServiceStateChangedListener mServiceStateChangedListener;

    SystemServiceInfoController(Context context, String appServicesId,
                                SystemServiceV1.AvailableServicesListReadyListener listener) {
        Log.v(TAG, "create SystemServiceInfoController " + appServicesId);
        mContext = context;
        mDataServiceConnection = new IfeDataServiceConnection(context);
        // The callback is registered through the connection before the first request is sent
        // through the same connection.
        mDataServiceConnection.call(dataApi -> dataApi.registerSystemServiceInfo(mSystemServiceInfoCallback, mRefId));
        // Created once and reused for every event and reset.
        mRefreshRequest = new AvailableSystemServicesRequest(this, mRefreshListener);
        new AvailableSystemServicesRequest(this, listener).executeAsync();

        ServiceUtil serviceUtil = new ServiceUtil(context);
        // The event subscription waits until onServiceConnected. This result only decides whether
        // onStop unbinds.
        mIsIfeServiceBound = serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mIfeServiceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    List<SystemServiceV1.SystemServiceInfo> getAvailableServicesList() {
        return mAvailableServicesList;
    }

    void setAvailableServicesListChangedListener(SystemServiceV1.AvailableServicesListChangedListener listener) {
        mAvailableServicesListChangedListener = listener;
    }

    void setServiceStateChangedListener(SystemServiceV1.ServiceStateChangedListener listener) {
        mServiceStateChangedListener = listener;
    }

    /**
     * Searches the current snapshot. Before the first list arrives the snapshot is empty, so every
     * code throws.
     */
    SystemServiceV1.ServiceState getServiceState(String serviceCode) throws SystemServiceInvalidServiceCodeException {
        if (TextUtils.isEmpty(serviceCode)) {
            throw new SystemServiceInvalidServiceCodeException("The service code is empty");
        }
        for (SystemServiceV1.SystemServiceInfo serviceInfo : mAvailableServicesList) {
            if (serviceCode.equals(serviceInfo.getServiceCode())) {
                return serviceInfo.getServiceState();
            }
        }
        throw new SystemServiceInvalidServiceCodeException("No service has the code " + serviceCode);
    }

    /**
     * Stops the events and lets the services go.
     */
    void onStop() {
        Log.v(TAG, "onStop()");
        // Unsubscribes before unregistering, the reverse of the order in onServiceConnected. A
        // RemoteException skips the unregister, but the reference is dropped either way.
        if (mIfeService != null) {
            try {
                mIfeService.unsubscribeSystemServiceEvent(mRefId);
                mIfeService.unregisterSystemServiceController(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
            mIfeService = null;
        }
        if (mIsIfeServiceBound) {
            mIsIfeServiceBound = false;
            mContext.unbindService(mIfeServiceConnection);
        }
        // The data service registration is undone through the connection before the connection is
        // unbound.
        mDataServiceConnection.call(dataApi -> dataApi.unregisterSystemServiceInfo(mRefId));
        mDataServiceConnection.unbind();
    }

    Handler getHandler() {
        return mHandler;
    }

    /**
     * Files the request under the id that IfeDataService returns; the success callback later finds
     * the request by that id. A RemoteException leaves the id null, and the request then fails at
     * once with a connection error.
     */
    void executeRequest(final SystemServicesRequestBase request) {
        mDataServiceConnection.call(dataApi -> {
            String requestId = null;
            try {
                requestId = dataApi.getAvailableServiceList(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
            if (requestId == null) {
                Log.e(TAG, "the available services request was not sent");
                mLastError = SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR;
                request.onAvailableServicesListError(mLastError);
                return;
            }
            // Stored on the request too, so cancelRequest can find the entry in mRequests.
            request.setRequestId(requestId);
            mRequests.put(requestId, request);
        });
    }

    /**
     * A request with no id was never filed, so there is nothing to remove or cancel.
     */
    void cancelRequest(SystemServicesRequestBase request) {
        final String requestId = request.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            // Removed here first, so a late answer for this id finds no request and is only
            // logged.
            mRequests.remove(requestId);
            mDataServiceConnection.call(dataApi -> dataApi.cancelRequest(mRefId, requestId));
        }
    }

    ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    /**
     * Keeps a copy of the list received. After the first list, a service that changed state is told
     * to the state listener, and a list that differs from the cached one to the list listener.
     */
    void setAvailableServicesList(List<SystemServiceV1.SystemServiceInfo> availableServicesList) {
        // The old list is captured before the swap so the comparison runs against it. Readers
        // always see one whole list, because the list is replaced and never edited.
        List<SystemServiceV1.SystemServiceInfo> cachedList = mAvailableServicesList;
        // Copied so later changes to the caller's list do not reach the cache.
        List<SystemServiceV1.SystemServiceInfo> newList = new ArrayList<SystemServiceV1.SystemServiceInfo>(availableServicesList);
        mAvailableServicesList = newList;
        if (!mIsListReceived) {
            mIsListReceived = true;
            return;
        }

        // A size difference alone marks a change; this catches removed services, which the loop
        // over the new list cannot see.
        boolean isListChanged = cachedList.size() != newList.size();
        for (SystemServiceV1.SystemServiceInfo serviceInfo : newList) {
            // indexOf matches by SystemServiceInfo.equals. Example: with cached [A on, B on] and
            // new [A off, B on, C], the sizes differ, the state listener hears about A, C marks
            // the list changed, and the list listener is called once.
            int index = cachedList.indexOf(serviceInfo);
            if (index < 0) {
                isListChanged = true;
                continue;
            }
            SystemServiceV1.SystemServiceInfo cachedInfo = cachedList.get(index);
            if (cachedInfo.getServiceState() != serviceInfo.getServiceState()) {
                isListChanged = true;
                if (mServiceStateChangedListener != null) {
                    mServiceStateChangedListener.onServiceStateChanged(serviceInfo);
                }
            } else if (!TextUtils.equals(cachedInfo.getServiceDisplayName(), serviceInfo.getServiceDisplayName())) {
                isListChanged = true;
            }
        }
        // Called at most once per received list. It receives the newly cached list object itself,
        // not a copy.
        if (isListChanged && mAvailableServicesListChangedListener != null) {
            mAvailableServicesListChangedListener.onAvailableServicesListChanged(newList);
        }
    }

    /**
     * IfeDataService sends a DataError ordinal; SystemServiceInfoError has five ids of its own.
     */
    private static SystemServiceV1.SystemServiceInfoError toSystemServiceInfoError(int dataErrorId) {
        // An out-of-range id, such as -1 or values().length, maps to unknown instead of throwing.
        if (dataErrorId < 0 || dataErrorId >= DataError.values().length) {
            return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;
        }
        // Server errors become bad response, request-side failures (missing field, forbidden,
        // token, expired login) become bad request, and transport failures become connection
        // error. Anything else is unknown.
        switch (DataError.values()[dataErrorId]) {
            case DATA_ERROR_SERVER_ERROR:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_MISSING_INVALID_TOKEN:
            case DATA_ERROR_LOGIN_EXPIRED:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST;
            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_NO_CONNECTION_ERROR:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR;
            default:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;
        }
    }

    /**
     * The ready listener of the refresh: the changes were told when the list was set, and an error
     * goes to the list listener.
     */
    private final SystemServiceV1.AvailableServicesListReadyListener mRefreshListener =
            new SystemServiceV1.AvailableServicesListReadyListener() {
                @Override
                public void onAvailableServicesListReady() {
                    Log.v(TAG, "available services list refreshed");
                }

                @Override
                public void onAvailableServicesListError() {
                    // The refresh has no caller waiting for it, so its failure goes to the list
                    // listener. mLastError is set just before every onAvailableServicesListError
                    // call, so it holds this failure's error.
                    if (mAvailableServicesListChangedListener != null) {
                        mAvailableServicesListChangedListener.onSystemServiceInfoError(mLastError);
                    }
                }
            };

    /**
     * Called on IfeDataService's response thread; the answers are handled on the main thread.
     */
    private final ISystemServiceInfoCallback.Stub mSystemServiceInfoCallback = new ISystemServiceInfoCallback.Stub() {
        @Override
        public void onSystemServicesListSuccess(final Bundle resultData) throws RemoteException {
            mHandler.post(() -> {
                // Finds and drops the request in one step, so a duplicate answer for the same id
                // finds nothing and is only logged.
                SystemServicesRequestBase request = mRequests.remove(resultData.getString(IfeDataService.KEY_REQUEST_ID));
                if (request == null) {
                    Log.w(TAG, "no request waits for the list");
                    return;
                }
                request.onAvailableServicesListReceived(resultData.getString(IfeDataService.KEY_DATA_RESPONSE));
            });
        }

        /**
         * An error carries no request id; it answers the oldest request.
         */
        @Override
        public void onSystemServicesListError(final int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onSystemServicesListError() " + errorCode);
            mHandler.post(() -> {
                // mRequests keeps insertion order, so the first value is the oldest request. With
                // no request pending, the error is dropped.
                Iterator<SystemServicesRequestBase> requests = mRequests.values().iterator();
                if (!requests.hasNext()) {
                    return;
                }
                SystemServicesRequestBase request = requests.next();
                requests.remove();
                mLastError = toSystemServiceInfoError(errorCode);
                request.onAvailableServicesListError(mLastError);
            });
        }
    };

    /**
     * Called by IfeService with the whole event line {"event": ..., "data": {...}}.
     */
    private final ISystemServiceEventCallback.Stub mSystemServiceEventCallback = new ISystemServiceEventCallback.Stub() {
        @Override
        public void onSystemServiceEventUpdate(String eventData) throws RemoteException {
            try {
                // Malformed JSON is logged and ignored, and an event without this name does not
                // match.
                if (SERVICE_CHANGE_EVENT.equals(new JSONObject(eventData).optString("event"))) {
                    // Posted so the refresh starts on the main thread, like the other request work
                    // here.
                    mHandler.post(() -> mRefreshRequest.executeAsync());
                }
            } catch (JSONException e) {
                Log.e(TAG, "bad event: " + eventData);
            }
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            Log.v(TAG, "onConnectionReset()");
            mHandler.post(() -> mRefreshRequest.executeAsync());
        }
    };

    private class IfeServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface gives null for a null binder, which the check below catches.
            mIfeService = IIfeServiceApi.Stub.asInterface(service);
            if (mIfeService == null) {
                Log.e(TAG, "IfeService gave no binder");
                return;
            }
            try {
                // The subscription uses the callback registered for the refId.
                mIfeService.registerSystemServiceController(mRefId, mSystemServiceEventCallback);
                mIfeService.subscribeSystemServiceEvent(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IfeService stopped unexpectedly");
            // Only the reference is dropped. The binding stays, and mIsIfeServiceBound still tells
            // onStop to unbind.
            mIfeService = null;
        }
    }
}
