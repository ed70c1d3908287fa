package aero.panasonic.inflight.services.airportinfo;

import android.content.Context;

/**
 * Gives the airport information of the in-flight server.
 */
public class AirportInfoV1 {

    public AirportInfoV1(Context context, String serviceInstanceId) {
        // TODO(P5)
    }
}
