package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  <p>Provides means to retrieve information on what services are currently available and
 *  receive notifications of updates in service availability.</p>
 */
public class ServiceDiscoveryV1  {

	private static final String TAG = ServiceDiscoveryV1.class.getSimpleName();

    /**
     * Every public call goes through this controller. It is created once in the constructor and
     * released only from finalize.
     */
    private ServiceDiscoveryController mServiceDiscoveryController;

    /**
     * @param context          the application's context
     * @param discoveryListener a ServiceDiscoveryListReadyListener to be notified when the ServiceDiscovery list
     *                          has been retrieved or if an error occurs while trying to do so
     *                          
     */
    public ServiceDiscoveryV1(Context context, ServiceDiscoveryListReadyListener discoveryListener) {
        Log.v(TAG, "create ServiceDiscoveryV1");
        // The list-ready listener is handed to the controller here, so its success or error
        // callback may arrive any time after construction.
        mServiceDiscoveryController = new ServiceDiscoveryController(context, discoveryListener);
    }

    /**
     * Gets a list of available services. If the list is not available this will trigger the retrieval of the list
     * from the service.
     *
     * @return Returns the service list or an empty list if the service list has not yet been retrieved.
     */
    public List<ServiceInfo> getAvailableServices() {
        // The controller's list is returned as is. An empty list means retrieval has not finished
        // yet, not that no services exist.
        return mServiceDiscoveryController.getAvailableServices();
    }

    /**
     * @param serviceName       The service being queried, which can be found as the name field of the
     *                          ServiceInfo object returned by getAvailableServices. It is possible for a name to
     *                          not exist in the returned array list when querying this service if the server does not
     *                          recognize the service name.
     * @return Returns the state of the service for this seat if the service is available and a state of
     * ServiceState.UNKNOWN for all other cases.
     */
    public ServiceState getServiceState(String serviceName) throws ServiceDiscoveryInvalidServiceNameException {
        // Callers must handle both the declared ServiceDiscoveryInvalidServiceNameException and a
        // returned ServiceState.UNKNOWN.
        return mServiceDiscoveryController.getServiceState(serviceName);
    }

    /**
     * @return true if the ServiceDiscovery stub is available to be accessed in the AIDL, false otherwise.
     */
    public boolean isServerAvailable() {
        return mServiceDiscoveryController.isServerAvailable();
    }

    /**
     * @param callback the callback to notify about the ServiceDiscovery stub's state.
     */
    public static void getServerStatus(final ServerStatusCallback callback) {
        // This is static, so server status can be queried before any instance is constructed.
        ServiceDiscoveryController.getServerStatus(callback);
    }

    /**
     * @param serviceStateChangedListener     the listener to be notified when a service's state on your seat has changed.
     */
    public void setServiceStateChangedListener(ServiceStateChangedListener serviceStateChangedListener) {
        mServiceDiscoveryController.setServiceStateChangedListener(serviceStateChangedListener);
    }

    /**
     * @param serverStatusChangedListener     the listener to be notified when the ServiceDiscovery stub is available or not.
     */
    public void setServerStatusChangedListener(ServerStatusChangedListener serverStatusChangedListener) {
        mServiceDiscoveryController.setServerStatusChangedListener(serverStatusChangedListener);
    }

    /**
     * @param serviceDiscoveryListChangedListener     the listener to be notified when the ServiceDiscovery list is modified.
     */
    public void setServiceDiscoveryListChangedListener(ServiceDiscoveryListChangedListener serviceDiscoveryListChangedListener) {
        mServiceDiscoveryController.setServiceDiscoveryListChangedListener(serviceDiscoveryListChangedListener);
    }

    /**
     * to remove the service connection
     */
    @Override
    protected void finalize() throws Throwable {
        // finalize runs only when the garbage collector reclaims this object, so the controller's
        // cleanup has no fixed timing.
        super.finalize();
        Log.v(TAG, "finalize()");
        // finalize can run even if the constructor threw before assigning the controller, so the
        // field may be null here.
        if (mServiceDiscoveryController!=null) {
            mServiceDiscoveryController.cleanup();
        }
    }

    /**
     * <p>The ServiceInfo is a wrapper class that represents the service retrieved from the
     * MessageHandler, it contains a service name and a service state</p>
     */
    public static class ServiceInfo {
    	
    	public ServiceInfo() {
    		
    	}
    	
    	/**
    	 * A missing, null or empty name becomes "data_error". A missing, null, empty or
    	 * unrecognised state leaves serviceState null. On JSONException, fields assigned before
    	 * the failure keep their values and the rest stay null.
    	 */
    	public ServiceInfo(JSONObject infoJSON) {
    		
    		try {
    			if (infoJSON.has(NAME) && !infoJSON.isNull(NAME) && !infoJSON.getString(NAME).equals("")) {
    				this.serviceName = infoJSON.getString(NAME);
    			} else {
    				this.serviceName = "data_error";
    			}
    			
    			if (infoJSON.has(STATE) && !infoJSON.isNull(STATE) && !infoJSON.getString(STATE).equals("")) {
    				String state = infoJSON.getString(STATE);
    				// State strings are matched ignoring case, so "enabled" and "ENABLED" both
    				// give ENABLED.
    				if (state.equalsIgnoreCase("UNKNOWN")) {
    					this.serviceState = ServiceState.UNKNOWN;
    				} else if (state.equalsIgnoreCase("ENABLED")) {
    					this.serviceState = ServiceState.ENABLED;
    				} else if (state.equalsIgnoreCase("DISABLED")) {
    					this.serviceState = ServiceState.DISABLED;
    				} else if (state.equalsIgnoreCase("NOT_AVAILABLE")) {
    					this.serviceState = ServiceState.NOT_AVAILABLE;
    				} else {
    					this.serviceState = null;
    				}
    			}
	    		
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "ServiceInfo() error: " + e.toString());
			}
    		
    	}
    	
		@Override
    	public String toString() {
    		return "ServiceInfo{" + "serviceName=" + this.serviceName + " , serviceState=" + this.serviceState + "}";
    	}
    	
    	@Override
    	public boolean equals(Object o) {
    		// Equality uses only the service name, so two snapshots of one service with different
    		// states compare equal.
    		if (o instanceof ServiceInfo) {
    			return TextUtils.equals(this.serviceName, ((ServiceInfo)o).serviceName);
    		}
    		return false;
    	}
    	
    	@Override
    	public int hashCode() {
    		return serviceName == null ? 0 : serviceName.hashCode();
    	}
    	
        // Must match names in message handler
        private static final String NAME = "name";
        private static final String STATE = "state";

        /**
         * Stays null for objects built with the no-arg constructor until setServiceName is called.
         */
        private String serviceName;
        private ServiceState serviceState;

        /**
         * @return the name of the service that this ServiceInfo object represents.
         */
        public String getServiceName() {
            return serviceName;
        }

        /**
         * Protected, so only this package and subclasses can change a ServiceInfo after it is
         * built.
         */
        protected void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        /**
         * @return the state of the service represented by this ServiceInfo object on your seat.
         */
        public ServiceState getServiceState() {
            return serviceState;
        }

        protected void setServiceState(ServiceState serviceState) {
            this.serviceState = serviceState;
        }
    }

    /**
     * Contains all potential states of a service on a seat.
     */
    public enum ServiceState {
        /**
         * The JSON constructor maps state text to these constants by their names, ignoring case.
         * Renaming a constant breaks that mapping.
         */
        UNKNOWN,
        ENABLED,
        DISABLED,
        NOT_AVAILABLE
    }

    /**
     * <p>Listens for when the list of available services has been retrieved or when an error occurs while trying
     * to do so. Both notifications are received through the service ServiceDiscoveryListReadyListener constructor parameter.</p>
     */
    public interface ServiceDiscoveryListReadyListener {

        /**
         * Callback that occurs when the service discovery list is ready to be retrieved.
         */
        public void onServiceDiscovered();

        /**
         * Callback that occurs when the service discovery list cannot be retrieved due to an error.
         */
        public void onServiceDiscoveryError();
    }

    /**
     * <p>Listens for when a service's state on your seat has changed. The notification is received through
     * the setServiceStateChangedListener method of the service.</p>
     */
    public interface ServiceStateChangedListener {

        /**
         * Callback that occurs when a service's state on your seat has changed.
         *
         * @param serviceInfo   A ServiceInfo object containing details about the service that has been altered.
         */
        public void onServiceStateChanged(ServiceInfo serviceInfo);
    }

    /**
     * <p>Listens for when the ServiceDiscovery stub is available or not. The notification is received through
     * the setServerStatusChangedListener method of the service.</p>
     */
    public interface ServerStatusChangedListener {

        /**
         * @param serverStatus   A Boolean indicating whether the ServiceDiscovery stub is available or not.
         */
        public void onServerStatusChangedListener(boolean serverStatus);
    }
    
    /**
     * <p>Listens for when the ServiceDiscoveryList is modified. The notification is received through
     * the setServiceDiscoveryListChangedListener method of the service.</p>
     */
    public interface ServiceDiscoveryListChangedListener {

        /**
         * @param serviceInfoList the ServiceDiscoveryList modified
         */
        public void onServiceDiscoveryListChanged(List<ServiceInfo> serviceInfoList);
    }
    
    /**
     * <p>Receives whether the ServiceDiscovery stub is available or not. The result is requested through
     * the getServerStatus method of the service.</p>
     */
    public interface ServerStatusCallback {

        /**
         * @param serviceIsAvailable   A Boolean indicating whether the ServiceDiscovery stub is available or not.
         */
        public void isServerAvailable(boolean serviceIsAvailable);
    }

}
