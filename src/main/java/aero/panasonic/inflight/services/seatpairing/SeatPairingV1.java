package aero.panasonic.inflight.services.seatpairing;

import android.content.Context;

/**
 * Pairs the device with a seat through the in-flight server.
 */
public class SeatPairingV1 {

    public SeatPairingV1(Context context, String serviceInstanceId) {
        // TODO(P5)
    }
}
