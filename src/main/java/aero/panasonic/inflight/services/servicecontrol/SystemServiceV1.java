package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrapper that passes every call to the one SystemServiceInfoController built in the
 * constructor.
 */
public class SystemServiceV1 {
    private SystemServiceInfoController mSystemServiceInfoController;

    /**
     * Construct the service instance.
     *
     * @param context                Context.
     * @param appServicesId          The service ID of the app.
     * @param availableServicesListReadyListener The interface for retrieved available system ready result callback.
     */
    public SystemServiceV1(Context context, String appServicesId,
                           AvailableServicesListReadyListener availableServicesListReadyListener) {
        // The ready listener is handed to the controller here and cannot be replaced later.
        mSystemServiceInfoController = new SystemServiceInfoController(context, appServicesId, availableServicesListReadyListener);
    }

    /**
     * Get the cached available system ready list. 
     *
     * @return The available system ready list.
     */
    public List<SystemServiceInfo> getAvailableServicesList() {
        return mSystemServiceInfoController.getAvailableServicesList();
    }

    /**
     * Set the listener for the change in the available system ready.
     *
     * @param availablesServicesListener The listener for the change in the available system ready.
     */
    public void setAvailableServicesListChangedListener(AvailableServicesListChangedListener availablesServicesListener) {
        mSystemServiceInfoController.setAvailableServicesListChangedListener(availablesServicesListener);
    }

    /**
     * Set the listener for the change in the service state.
     *
     * @param serviceStateChangedListener The listener for the change in the service state.
     */
    public void setServiceStateChangedListener(ServiceStateChangedListener serviceStateChangedListener) {
        mSystemServiceInfoController.setServiceStateChangedListener(serviceStateChangedListener);
    }

    /**
     * Get the current state of the service know by its code from the local cache.
     *
     * @param serviceCode The code of the service.
     * @return The state of the service known by its code.
     * @throws SystemServiceInvalidServiceCodeException The system service exception.
     */
    public ServiceState getServiceState(String serviceCode)
            throws SystemServiceInvalidServiceCodeException {
        return mSystemServiceInfoController.getServiceState(serviceCode);
    }

    /**
     * The destruction of the object stops the controller.
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // The null check covers a constructor that threw before the controller was assigned.
        // onStop runs only when the garbage collector finalizes this object, which may be late or
        // never.
        super.finalize();
        if (mSystemServiceInfoController != null) {
            mSystemServiceInfoController.onStop();
        }
    }

    /**
     * The system service information error.
     */
    public enum SystemServiceInfoError {
        SYSTEM_SERVICE_INFO_ERROR_UNKNOWN,
        SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST,
        SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR,
        SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE,
        SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;

        /**
         * Ids are enum ordinals, so reordering the constants changes every id. For example,
         * CONNECTION_ERROR is 2. An id outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        public static SystemServiceInfoError getSystemServiceInfoErrorById(int id) {
            return values()[id];
        }

        /**
         * Gives the same number that getSystemServiceInfoErrorById and getErrorById take back.
         */
        public int getErrorId() {
            return ordinal();
        }


        /**
         * Convert the error id to the error code.
         *
         * @param siErrorId
         * @return The system service information error code.
         */
        public static SystemServiceInfoError getErrorById(int siErrorId) {
            // Same lookup and same bounds rule as getSystemServiceInfoErrorById.
            return values()[siErrorId];
        }

        /**
         * Get the message of the error.
         *
         * @param siError
         * @return The message string of the error.
         */
        public static String getErrorMessage(SystemServiceInfoError siError) {
            String errMsg;
            // A null siError throws NullPointerException here. The default branch is reached only
            // by constants added without a case.
            switch (siError) {
                case SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST:
                    errMsg = "Bad request error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE:
                    errMsg = "Bad response from server.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR:
                    errMsg = "Connection error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND:
                    errMsg = "Service not found.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_UNKNOWN:
                    errMsg = "Unknown error.";
                    break;
                default:
                    errMsg = "Error code not found.";
            }

            return errMsg;
        }
    }

    /**
     * Callback of the error and ready status of the
     * {@link aero.panasonic.inflight.services.utils.RequestType#REQUEST_AVAILABLE_SYSTEM_SERVICES}
     * request. This callback contains
     * the result of the
     * {@link aero.panasonic.inflight.services.utils.RequestType#REQUEST_AVAILABLE_SYSTEM_SERVICES} request.
     */
    public interface AvailableServicesListReadyListener {
        /**
         * When available system ready request processed successfully. The available system
         * ready list can then be retrieved through the getter.
         */
        void onAvailableServicesListReady();

        /**
         * When the available system ready request encounters error.
         */
        void onAvailableServicesListError();
    }

    /**
     * Callback of the change status of the local available system ready list cache, registered via
     * {@link #setAvailableServicesListChangedListener(AvailableServicesListChangedListener)}
     *
     */
    public interface AvailableServicesListChangedListener {
        /**
         * Called when the server successfully retrieves the list with new content
         * compared to the locally cached list.
         *
         * @param serviceDetailsList the new list.
         */
        void onAvailableServicesListChanged(List<SystemServiceInfo> serviceDetailsList);

        /**
         * Called if there is an error when retrieving the list.
         *
         * @param systemServiceInfoError The system service information error.
         */
        void onSystemServiceInfoError(SystemServiceInfoError systemServiceInfoError);
    }

    public interface ServiceStateChangedListener {
        /**
         * Called when the state of a service is
         * changed after compared to the cached list.
         *
         * @param systemServiceInfo the service information.
         */
        void onServiceStateChanged(SystemServiceInfo systemServiceInfo);
    }

    /**
     * Indicates the state of a system service.
     */
    public enum ServiceState {
        /** The service is available. */
        ENABLED,

        /** The service is disabled temporarily. */
        TEMPORARY_DISABLED,

        /** The service is disabled permanently. */
        PERMANENTLY_DISABLED
    }

    /**
     * Contains information about the system ready, parsed from a JSON object.
     */
    public static class SystemServiceInfo {
        private static final String TAG = SystemServiceInfo.class.getSimpleName();

        public final static String VOD = "svcPedVOD";
        public final static String AOD = "svcPedAOD";
        public final static String PPV = "svcPedPPV";
        public final static String AVOD = "svcPedAVOD";

        /**
         * The service code is read from "media_uri".
         */
        private static final String KEY_SERVICE_ID = "media_uri";

        private static final String KEY_DISPLAY_NAME = "display_name";

        private static final String KEY_ENABLED = "enabled";

        private static final String KEY_BLOCKED = "blocked";

        private static final String KEY_PARAM1 = "param1";

        private static final String KEY_PARAM2 = "param2";

        private static final String KEY_PARAM3 = "param3";


        private String serviceCode;
        private String serviceDisplayName;
        private ServiceState serviceState;

        /**
         * Leaves every field null.
         */
        public SystemServiceInfo() {
        }

        /**
         * Constructor of system ready information object.
         *
         * @param jsonObject The JSON object contains the details of the system ready.
         */
        SystemServiceInfo(JSONObject jsonObject) {
            //read "media_uri", "display_name", "blocked" and "enabled" first.
            //When "param1", "param2" and "param3" are all present, they override "media_uri", "enabled" and "blocked".
            try {
                // A missing, null or empty "media_uri" gives the code "INVAILAID".
                if (jsonObject.has(KEY_SERVICE_ID) && !jsonObject.isNull(KEY_SERVICE_ID)
                        && !jsonObject.getString(KEY_SERVICE_ID).equals("")) {
                    serviceCode = jsonObject.getString(KEY_SERVICE_ID);
                } else {
                    serviceCode = "INVAILAID";
                }

                // A missing, null or empty "display_name" gives "INVAILAID". Param keys never
                // override the display name.
                if (jsonObject.has(KEY_DISPLAY_NAME) && !jsonObject.isNull(KEY_DISPLAY_NAME)
                        && !jsonObject.getString(KEY_DISPLAY_NAME).equals("")) {
                    setServiceDisplayName(jsonObject.getString(KEY_DISPLAY_NAME));
                } else {
                    serviceDisplayName = "INVAILAID";
                }

                // "blocked" wins over "enabled". For example, blocked=true with enabled=true gives
                // PERMANENTLY_DISABLED. A missing or false value for both gives
                // TEMPORARY_DISABLED. A value that cannot be read as a boolean throws here, which
                // leaves serviceState null.
                if (jsonObject.has(KEY_BLOCKED) && !jsonObject.isNull(KEY_BLOCKED)
                        && jsonObject.getBoolean(KEY_BLOCKED)) {
                    setServiceState(ServiceState.PERMANENTLY_DISABLED);
                } else if (jsonObject.has(KEY_ENABLED) && !jsonObject.isNull(KEY_ENABLED)
                        && jsonObject.getBoolean(KEY_ENABLED)) {
                    setServiceState(ServiceState.ENABLED);
                } else {
                    setServiceState(ServiceState.TEMPORARY_DISABLED);
                }

                // The override needs all three params present and non-null. If any one is absent,
                // the values read above stand unchanged.
                if (!jsonObject.has(KEY_PARAM1) || !jsonObject.has(KEY_PARAM2) || !jsonObject.has(KEY_PARAM3)
                        || jsonObject.isNull(KEY_PARAM1) || jsonObject.isNull(KEY_PARAM2) || jsonObject.isNull(KEY_PARAM3)) {
                    return;
                }

                // The presence checks always pass at this point, so only the empty test decides.
                // An empty "param1" replaces a valid "media_uri" code with "INVAILAID".
                if (jsonObject.has(KEY_PARAM1) && !jsonObject.isNull(KEY_PARAM1)
                        && !jsonObject.getString(KEY_PARAM1).equals("")) {
                    serviceCode = jsonObject.getString(KEY_PARAM1);
                } else {
                    serviceCode = "INVAILAID";
                }

                // "param3" wins over "param2", as "blocked" wins over "enabled". Only the string
                // "1" counts. For example, "true" or "01" falls through to TEMPORARY_DISABLED.
                if (jsonObject.getString(KEY_PARAM3).equalsIgnoreCase("1")) {
                    setServiceState(ServiceState.PERMANENTLY_DISABLED);
                } else if (jsonObject.getString(KEY_PARAM2).equalsIgnoreCase("1")) {
                    setServiceState(ServiceState.ENABLED);
                } else {
                    setServiceState(ServiceState.TEMPORARY_DISABLED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "paring json error: " + jsonObject.toString());
            }
        }

        @Override
        public String toString() {
            StringBuilder serviceDetailsStringBuilder = new StringBuilder();
            serviceDetailsStringBuilder.append("SystemServiceInfo{");
            serviceDetailsStringBuilder.append("serviceId=").append(serviceCode);
            serviceDetailsStringBuilder.append(", serviceCode=")
                    .append(serviceDisplayName);
            serviceDetailsStringBuilder.append(", serviceState=")
                    .append(serviceState);
            serviceDetailsStringBuilder.append('}');

            return serviceDetailsStringBuilder.toString();
        }

        /**
         * Compare the service information with the service code of the
         * incoming object.
         *
         * @param other The incoming object to be compared.
         * @return Result of the comparison.
         */
        @Override
        public boolean equals(Object other) {
            // Equality uses serviceCode alone. Two entries with the same code but different names
            // or states are equal.
            return other instanceof SystemServiceInfo
                    && TextUtils.equals(serviceCode, ((SystemServiceInfo) other).serviceCode);
        }

        @Override
        public int hashCode() {
            return serviceCode == null ? 0 : serviceCode.hashCode();
        }

        /**
         * Get the service ID.
         *
         * @return The ID of the service.
         */
        public String getServiceCode() {
            return serviceCode;
        }

        /**
         * Set the service ID.
         *
         * @param serviceId The ID of the service.
         */
        protected void setServiceCode(String serviceId) {
            serviceCode = serviceId;
        }

        /**
         * Get the display name of the service.
         *
         * @return The display name of the service.
         */
        public String getServiceDisplayName() {
            return serviceDisplayName;
        }

        /**
         * Set the display name of the service.
         *
         * @param serviceDisplayName The display name of the service.
         */
        protected void setServiceDisplayName(String serviceDisplayName) {
            this.serviceDisplayName = serviceDisplayName;
        }

        /**
         * Get the service state with flag {@link ServiceState}.
         *
         * @return The state of the service.
         */
        public ServiceState getServiceState() {
            return serviceState;
        }

        /**
         * Set the service state with flag {@link ServiceState}.
         *
         * @param serviceState state of the service.
         */
        protected void setServiceState(ServiceState serviceState) {
            this.serviceState = serviceState;
        }
    }

}
