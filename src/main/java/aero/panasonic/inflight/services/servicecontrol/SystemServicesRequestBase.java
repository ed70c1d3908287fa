package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.service.IfeFileProvider;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Defines an asynchronous request.
 * <p>An instance of this class made of:</p>
 * <ul> <li>Request type, which defines what sort of information is requested</li>
 * <li>Request ID, which identifies the request</li>
 * <li>Callback listener which will be invoked once the request is complete
 * </ul>
 * <p>The request is executed and cancelled through the system service information controller.</p>
 */
abstract class SystemServicesRequestBase {
    private static final String TAG = SystemServicesRequestBase.class.getSimpleName();

    protected SystemServiceInfoController mSystemServiceInfoController;

    protected SystemServiceV1.AvailableServicesListReadyListener mAvailableServiceListReadyListener;

    protected Handler mClientHandler;

    protected String mRequestId;

    protected RequestType mRequestType;

    protected boolean mRequestInProgress;

    private List<SystemServiceV1.SystemServiceInfo> serviceDetailsList;

    /**
     * Constructs an asynchronous request.
     *
     * @param systemServicesInfoController The controller executing the request.
     * @param requestType                  The request type.
     * @param availableServicesListener    The callback for the request.
     */
    public SystemServicesRequestBase(SystemServiceInfoController systemServicesInfoController,
                                     RequestType requestType, SystemServiceV1.AvailableServicesListReadyListener availableServicesListener) {
        mSystemServiceInfoController = systemServicesInfoController;

        mRequestType = requestType;

        mAvailableServiceListReadyListener = availableServicesListener;

        // The controller must not be null. getHandler is called on it before the null check below,
        // so a null controller fails here.
        mClientHandler = mSystemServiceInfoController.getHandler();

        mRequestInProgress = false;

        // These checks only log. The request is still built with whatever values were passed.
        if (mSystemServiceInfoController == null) {
            Log.e(TAG, "SystemServiceInfoController cannot be null!");
        }

        // Only REQUEST_AVAILABLE_SYSTEM_SERVICES is handled. Any other type is stored anyway.
        if (requestType != RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES) {
            Log.e(TAG, "can only handle REQUEST_AVAILABLE_SYSTEM_SERVICES");
        }

        if (availableServicesListener == null) {
            Log.w(TAG, "availableServicesListener is null!");
        }

        if (mClientHandler == null) {
            Log.e(TAG, "ClientHandler is null");
        }

        serviceDetailsList = new ArrayList<SystemServiceV1.SystemServiceInfo>();
    }

    /**
     * Returns the request type.
     *
     * @return the request type.
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Sets the unique identifier of this request. A null value is stored as an empty string.
     *
     * @param requestId The unique ID, identifying this request.
     */
    public void setRequestId(String requestId) {
        this.mRequestId = requestId == null ? "" : requestId;
    }

    /**
     * Returns the request id.
     *
     * @return the request ID.
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Executes the request through the controller, cancelling it first if it is already in progress.
     */
    public void executeAsync() {
        // Calling this again cancels the earlier run first. mRequestInProgress is reset by
        // cancelRequest and when the response or error arrives.
        if (this.mRequestInProgress) {
            cancelRequest();
        }

        this.mRequestInProgress = true;

        mSystemServiceInfoController.executeRequest(this);
    }

    /**
     * Cancels the request while it is in progress.
     */
    public void cancelRequest() {
        mSystemServiceInfoController.cancelRequest(this);

        // A cancelled request carries an empty id until a new one is set.
        this.setRequestId("");

        this.mRequestInProgress = false;
    }

    public void post(Runnable r) {
        // Every listener callback runs on the controller's handler thread. A null handler throws
        // NullPointerException here.
        mClientHandler.post(r);
    }

    public void onAvailableServicesListReceived(String response) {
        Log.v(TAG, "onAvailableServicesListReceived()");
        this.mRequestInProgress = false;
        Log.v(TAG, response);
        // The raw response goes through IfeFileProvider.getResponseString with the controller's
        // ContentResolver, and the string it returns is what gets parsed.
        final String responseString = IfeFileProvider.getResponseString(mSystemServiceInfoController.getContentResolver(), response);
        Log.v(TAG, responseString);
        // Parse the JSON array and create the list.
        try {
            JSONArray serviceDetails = new JSONArray(responseString);
            // The null test always passes. An empty array gives an empty list and cache, and the
            // ready callback. Invalid JSON gives the error callback.
            if (serviceDetails != null) {
                // The same list object is cleared and refilled on every response. It is the object
                // passed to the controller and returned by getSystemServiceInfos.
                serviceDetailsList.clear();
                for (int index = 0; index < serviceDetails.length(); index++) {
                    // Each element must be a JSON object. A non-object element throws: the cache is
                    // not updated, the list gets the cached one back and the error callback is posted.
                    serviceDetailsList.add(new SystemServiceV1.SystemServiceInfo(serviceDetails.getJSONObject(index)));
                }
                // The cache is set before the ready callback is posted, so the listener's getter
                // sees the new list.
                mSystemServiceInfoController.setAvailableServicesList(serviceDetailsList);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAvailableServiceListReadyListener != null) {
                            mAvailableServiceListReadyListener.onAvailableServicesListReady();
                        } else {
                            Log.w(TAG,
                                    "response received, but the listener is null. response: " + responseString);
                        }
                    }
                });
            } else {
                Log.e(TAG, "paring json error: " + responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            serviceDetailsList.clear();
            serviceDetailsList.addAll(mSystemServiceInfoController.getAvailableServicesList());
            onAvailableServicesListError(SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE);
        }
    }

    public List<SystemServiceV1.SystemServiceInfo> getSystemServiceInfos() {
        return serviceDetailsList;
    }

    /**
     * The listener gets no error detail. systemServiceInfoError is used only in the log, and is
     * dereferenced only when the listener is null.
     */
    public void onAvailableServicesListError(final SystemServiceV1.SystemServiceInfoError systemServiceInfoError) {
        this.mRequestInProgress = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (mAvailableServiceListReadyListener != null) {
                    mAvailableServiceListReadyListener.onAvailableServicesListError();
                } else {
                    Log.e(TAG,
                            "error received, but the listener is null. error: " + systemServiceInfoError.toString());
                }
            }
        });
    }

}
