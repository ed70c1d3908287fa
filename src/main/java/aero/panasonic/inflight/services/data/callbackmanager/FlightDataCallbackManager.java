package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.FlightDataListener;

/**
 * This class uses {@link aero.panasonic.inflight.services.data.listener.FlightDataListener} to
 * inform all clients (application/IFEServices) whether Ife flight data changed
 */
public class FlightDataCallbackManager {

    /**
     * Held in a final field, so getFlightDataListener always returns the same listener instance to
     * every caller.
     */
    private final FlightDataListener mFlightDataListener = new FlightDataListener() {
        @Override
        public void onFlightDataChanged() {

        }
    };

    public FlightDataListener getFlightDataListener() {
        return mFlightDataListener;
    }
}
