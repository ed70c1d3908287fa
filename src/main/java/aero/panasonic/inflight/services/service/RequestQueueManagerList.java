package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.HashMap;
import java.util.Map;

/**
 * AccessService uses this class to manage each Volley queue associated with it's corresponding service.
 *
 *  This is singleton
 * Methods:
 *
 *  registerComponent() : registers the request queue associated with each data service
 *  deregisterComponent() : removes the data service queue and deletes its instance
 *
 * Design pattern : SINGLETON
 *
 */
public class RequestQueueManagerList {

    /**
     * Values are typed Object, but registerComponent only stores RequestQueueManager instances.
     * That is what lets deregisterComponent cast them. The map is not synchronized; only
     * getInstance takes the lock.
     */
    private Map<ServiceType, Object> components;
    private static volatile Object objLock = new Object();
    static private RequestQueueManagerList instance;

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @return RequestQueueManagerList
     */
    public static RequestQueueManagerList getInstance() {

        // The instance is created lazily under the lock, so concurrent first calls still yield a
        // single instance.
        synchronized (objLock) {
            if (instance == null) {
                instance = new RequestQueueManagerList();
            }

        }

       return instance;
    }

    /**
     * Initialize the map
     */
    protected RequestQueueManagerList() {
        components = new HashMap<ServiceType, Object>();
        initialize();
    }

    protected void initialize() {

    }

    /**
     *
     * @param serviceType Service Type
     * @return RequestQueueManager
     */
    public Object getComponent(ServiceType serviceType) {
        return components.get(serviceType);
    }

    /**
     * Register the request queue with associated data service
     *
     * @param serviceType Data service
     * @param component RequestQueueManager
     */
    public void registerComponent(ServiceType serviceType,
                                  RequestQueueManager component) {
        // A second registration for the same type replaces the earlier manager without stopping
        // its queue.
        components.put(serviceType, component);
    }

    // Remove the request queue and delete it's instance for the corresponding data service
    public void deregisterComponent(ServiceType serviceType) {
        RequestQueueManager requestQueueManager;
        if ((requestQueueManager = (RequestQueueManager) components
                .remove(serviceType)) != null) {
            // Removing the manager also stops its Volley queue and clears its tracked jobs.
            requestQueueManager.deleteInstance();
        }

    }
}
