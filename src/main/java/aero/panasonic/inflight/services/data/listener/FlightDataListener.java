package aero.panasonic.inflight.services.data.listener;

/**
 * Listener for changes of the Ife flight data
 */
public interface FlightDataListener {

    /**
     * The flight data changed
     */
    void onFlightDataChanged();
}
