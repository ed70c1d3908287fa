package aero.panasonic.inflight.services.servicediscovery;

import android.content.Context;

import java.util.List;

/**
 * Gets the discovered services list from IfeDataService and the state changes from IfeService,
 * and tells the listeners.
 */
class ServiceDiscoveryController {

    ServiceDiscoveryController(Context context, ServiceDiscoveryV1.ServiceDiscoveryListReadyListener listener) {
        // TODO(P5)
    }

    List<ServiceDiscoveryV1.ServiceInfo> getAvailableServices() {
        // TODO(P5)
        return null;
    }

    ServiceDiscoveryV1.ServiceState getServiceState(String serviceName) throws ServiceDiscoveryInvalidServiceNameException {
        // TODO(P5)
        return null;
    }

    boolean isServerAvailable() {
        // TODO(P5)
        return false;
    }

    static void getServerStatus(ServiceDiscoveryV1.ServerStatusCallback callback) {
        // TODO(P5)
    }

    void setServiceStateChangedListener(ServiceDiscoveryV1.ServiceStateChangedListener listener) {
        // TODO(P5)
    }

    void setServerStatusChangedListener(ServiceDiscoveryV1.ServerStatusChangedListener listener) {
        // TODO(P5)
    }

    void setServiceDiscoveryListChangedListener(ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listener) {
        // TODO(P5)
    }

    void cleanup() {
        // TODO(P5)
    }
}
