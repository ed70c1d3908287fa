package aero.panasonic.inflight.services.analytics;

import android.content.Context;

/**
 * Logs analytics entries on the in-flight server.
 */
public class AnalyticsV1 {

    public enum AnalyticsType {
        SCREEN_CHANGE,
        LANGUAGE_CHANGE,
        APPLICATION_STATE,
        GAME_STATE
    }

    public AnalyticsV1(Context context) {
        // TODO(P5)
    }
}
