/*
 * Sets up the player bridge and the device's private path from an activity, then records in a
 * process-wide flag that this was done, which isLoaded() reports.
 */
package aero.panasonic.inflight.services;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;

import com.lanlaza.nexplayerengine.PacNexPlayerBridge;

import android.app.Activity;

/**
 * Stand-in for the loader of the native player libraries, which can't exist here: the media player
 * plays through android.media.MediaPlayer, so loading only hands the application's paths on to the
 * player bridge and marks the libraries as loaded.
 */
class InflightLibLoader {
    private static final String TAG = InflightLibLoader.class.getSimpleName();

    /**
     * Starts false and is set only by Load; nothing in this class clears it.
     */
    private static boolean sLoaded = false;

    static boolean isLoaded() {
        return sLoaded;
    }

    static void Load(Activity activity) {
        Log.v(TAG, "Load()");
        // The bridge gets the application context, not the activity itself; calling Load again
        // repeats both settings.
        PacNexPlayerBridge.setContext(activity.getApplicationContext());
        DeviceInfo.setAppPrivatePath(activity);
        sLoaded = true;
    }
}
