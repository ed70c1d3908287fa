package aero.panasonic.inflight.services.flightdata;

import android.content.Context;

/**
 * Gives the flight data of the in-flight server.
 */
public class FlightDataV1 {

    public interface FlightDataReadyListener {
        void onFlightDataReady(FlightDataV1 flightData);

        void onFlightDataError(FlightDataV1 flightData);
    }

    public FlightDataV1(Context context, String serviceInstanceId, FlightDataReadyListener listener) {
        // TODO(P5)
    }
}
