package aero.panasonic.inflight.services.servicecontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Gets the available system services list from IfeDataService and the service changes from
 * IfeService, and tells the listeners.
 */
class SystemServiceInfoController {

    SystemServiceInfoController(Context context, String appServicesId,
                                SystemServiceV1.AvailableServicesListReadyListener listener) {
        // TODO(P5)
    }

    List<SystemServiceV1.SystemServiceInfo> getAvailableServicesList() {
        // TODO(P5)
        return null;
    }

    void setAvailableServicesListChangedListener(SystemServiceV1.AvailableServicesListChangedListener listener) {
        // TODO(P5)
    }

    void setServiceStateChangedListener(SystemServiceV1.ServiceStateChangedListener listener) {
        // TODO(P5)
    }

    SystemServiceV1.ServiceState getServiceState(String serviceCode) throws SystemServiceInvalidServiceCodeException {
        // TODO(P5)
        return null;
    }

    void onStop() {
        // TODO(P5)
    }

    Handler getHandler() {
        // TODO(P5)
        return null;
    }

    void executeRequest(SystemServicesRequestBase request) {
        // TODO(P5)
    }

    void cancelRequest(SystemServicesRequestBase request) {
        // TODO(P5)
    }

    ContentResolver getContentResolver() {
        // TODO(P5)
        return null;
    }

    void setAvailableServieList(List<SystemServiceV1.SystemServiceInfo> availableServicesList) {
        // TODO(P5)
    }
}
