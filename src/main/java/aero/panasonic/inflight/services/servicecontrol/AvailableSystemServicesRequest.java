/*
 * Pairs the controller with the available-services request type and a ready listener. Sending the
 * request and delivering its outcome come from SystemServicesRequestBase.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * The request of the available system services list.
 */
class AvailableSystemServicesRequest extends SystemServicesRequestBase {

    AvailableSystemServicesRequest(SystemServiceInfoController systemServiceInfoController,
                                   SystemServiceV1.AvailableServicesListReadyListener availableServicesListener) {
        super(systemServiceInfoController, RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES, availableServicesListener);
    }
}
