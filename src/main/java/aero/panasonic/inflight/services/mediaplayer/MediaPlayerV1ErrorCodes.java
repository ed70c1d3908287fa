/*
 * Defines integer codes for warnings in the 2000s, errors in the 1000s and debug reports in the
 * 3000s, each one above its group's base value. getDescription maps a code to readable text. Some
 * constants are protected, so only classes in this package and subclasses see them.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Class : MediaPlayerV1ErrorCodes
 *
 *
 */

public class MediaPlayerV1ErrorCodes {
    // warning
    protected static final int W_BASE_CODE = 2000;
    public static final int W_MEDIA_PLAYER_NOT_FULLY_SUPPORTED = 2001;
    public static final int W_NETWORK_TIMEOUT = 2002;
    public static final int W_SOME_MEDIAURI_LOAD_FAILED = 2003;

    // error
    protected static final int E_BASE_CODE = 1000;

    public static final int E_BANDWIDTH_ALLOCATION_ERROR = 1001;
    public static final int E_LOCATION_LOOKUP_ERROR = 1002;
    public static final int E_BAD_REQUEST = 1003;
    public static final int E_MEDIA_PLAYER_NOT_SUPPORTED = 1004;
    public static final int E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED = 1005;
    protected static final int E_PURCHASE_REQUIRED = 1006;
    public static final int E_DEVICE_BLACKLISTED = 1007;
    public static final int E_DRM_INIT_FAILED = 1008;
    public static final int E_AOD_VOD_SERVICE_NOT_AVAILABLE = 1009;
    public static final int E_MEDIA_RATING_EXCEEDED = 1010;

    // debug
    public static final int D_BASE_CODE = 3000;
    public static final int D_PLAYER_CRASH = 3001;
    public static final int D_VIDEO_FROZEN = 3002;


    /**
     * Returns a fixed text for each handled code. Any code without a case falls to "Unknown
     * error", including the base codes and E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED,
     * E_AOD_VOD_SERVICE_NOT_AVAILABLE and E_MEDIA_RATING_EXCEEDED, so the result is never empty.
     */
    public static String getDescription(final int errorCode){

        String cDescription ="";

        switch(errorCode){

            case W_MEDIA_PLAYER_NOT_FULLY_SUPPORTED: cDescription = "MediaPlayer not fully supported"; break;

            case W_SOME_MEDIAURI_LOAD_FAILED: cDescription ="Some Media URI failed to load."; break;

            // W_NETWORK_TIMEOUT gets a message asking the user to retry rather than a short
            // technical label.
            case W_NETWORK_TIMEOUT: cDescription ="Media service not available at this time. Please try again."; break;

            case E_BANDWIDTH_ALLOCATION_ERROR: cDescription = "Bandwidth Allocation error"; break;

            case E_LOCATION_LOOKUP_ERROR:  cDescription = "Location Lookup Error. The MIDs provided are invalid"; break;

            case E_BAD_REQUEST: cDescription = "Bad Request"; break;

            case E_MEDIA_PLAYER_NOT_SUPPORTED: cDescription ="MediaPlayer Not Supported"; break;

            case E_PURCHASE_REQUIRED: cDescription ="Purchase required to play this media"; break;

            case E_DEVICE_BLACKLISTED: cDescription ="Device is Blacklisted"; break;

            case E_DRM_INIT_FAILED: cDescription = "DRM Initialization error"; break;

            case D_PLAYER_CRASH: cDescription = "Player is not responsive."; break;

            case D_VIDEO_FROZEN: cDescription = "Video Frozen"; break;

            default: cDescription ="Unknown error"; break;

        }

        return cDescription;
    }

}
