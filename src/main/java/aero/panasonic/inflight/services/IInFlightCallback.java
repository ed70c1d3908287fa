package aero.panasonic.inflight.services;

/**
 * Implementations learn the outcome of InFlight service initialisation through one of these
 * methods.
 */
public interface IInFlightCallback {
    /**
     * Called when the InFlight service initialisation successfully completed
     */
     void InFlightInitServiceComplete(Object service, String serviceName);

    /**
     * Called when the InFlight service initialisation has failed
     */
     void InFlightInitServiceFailed(String error, InFlight.Error type);
}
