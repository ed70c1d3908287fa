package aero.panasonic.inflight.services.parentalcontrol;

import android.content.Context;

/**
 * Gives the parental control ratings of the in-flight server.
 */
public class ParentalControlV1 {

    public interface AvailableRatingListReadyListener {
        void onAvailableRatingListReady();

        void onAvailableRatingListError();
    }

    public ParentalControlV1(Context context, AvailableRatingListReadyListener listener) {
        // TODO(P5)
    }
}
