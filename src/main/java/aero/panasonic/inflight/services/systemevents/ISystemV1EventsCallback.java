/*
 * Callback pair for SystemV1 initialisation: the service on success, the error on failure.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.InFlight;

/**
 * Reports the outcome of the SystemV1 service initialisation.
 */
public interface ISystemV1EventsCallback {

    void systemEventsInitServiceComplete(SystemV1 service, String serviceName);

    void systemEventsInitServiceFailed(String serviceName, InFlight.Error error);
}
