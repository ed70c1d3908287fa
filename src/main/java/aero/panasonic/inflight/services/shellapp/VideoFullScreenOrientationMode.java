package aero.panasonic.inflight.services.shellapp;

/**
 * Orientation used when a video player goes full screen.
 */
public enum VideoFullScreenOrientationMode {

    /**
     * Full screen keeps the current orientation of the device.
     */
    FULL_SCREEN_DEFAULT,

    /**
     * A portrait device is turned to landscape while a video plays full screen, and turned back
     * when it leaves full screen.
     */
    FULL_SCREEN_LANDSCAPE
}
