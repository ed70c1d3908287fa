package aero.panasonic.inflight.services.map;

import android.content.Context;

/**
 * Gives the flight map images of the in-flight server.
 */
public class BroadcastMapV1 {

    public BroadcastMapV1(Context context, String serviceInstanceId) {
        // TODO(P5)
    }
}
