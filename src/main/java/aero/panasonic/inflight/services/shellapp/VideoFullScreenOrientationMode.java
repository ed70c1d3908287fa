package aero.panasonic.inflight.services.shellapp;

/**
 * Orientation used when a video player goes full screen; without a mode, full screen keeps the
 * current orientation of the device.
 */
public enum VideoFullScreenOrientationMode {

    /**
     * A portrait device is turned to landscape while a video plays full screen, and turned back
     * when it leaves full screen.
     */
    FULL_SCREEN_LANDSCAPE
}
