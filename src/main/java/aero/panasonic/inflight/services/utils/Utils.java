/*
 * Static helpers for the SDK. They convert sizes between dp, sp and pixels using display metrics,
 * sort RequestType values into ServiceType groups, and answer per-group yes/no checks. They also
 * compute CRC32, SHA-256 and MD5 values, encode bytes as hex, round floats, and report a fixed SDK
 * version and build timestamp. All members are static and all fields are constants, so nothing is
 * shared or changed between calls. The only call chain is that both digest methods pass their
 * bytes to bytesToHex. The getServiceType overloads and the predicates encode the same request
 * groupings, so a new RequestType has to be placed consistently in each of them.
 */
package aero.panasonic.inflight.services.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * class defines utility functions used throughout the SDK
 */
public class Utils {

    public static final  String EVENT_DATA_MEDIA_INTERNAL1 = "internal1";
    public static final  String EVENT_DATA_MEDIA_INTERNAL2 = "internal2";
    public static final  String EVENT_DATA_MEDIA_INTERNAL3 = "internal3";
    public static final  String EVENT_DATA_MEDIA_INTERNAL4 = "internal4";
    /**
     * Log tag for the checksum message in computeCRC32Cksum; it is the fully qualified class name.
     */
    private static final String TAG =  Utils.class.getName();
    /** Initial assumption for build time indicating build time is not available */
    public static final long DEFAULT_BUILD_TIME = 0;
    /** Initial assumption for version indicating version is not available */
    public static final String DEFAULT_VERSION = "01.01.0.1";

    /**
     * This converts the given size in dp to pixels based on density DPI of the
     * device.
     *
     * @param dp
     *            The size in dp which needs to be converted
     * @param cxt
     *            Application context
     * @return size in pixels
     */
    public static int convertSizeToDeviceDependent(int dp, Context cxt) {
        // Multiplies before dividing so integer arithmetic keeps precision until the last step,
        // with DENSITY_DEFAULT being 160; the remainder is dropped, not rounded. Example: 10 dp at
        // 480 dpi gives 4800 / 160 = 30 px, while 3 dp at 240 dpi gives 720 / 160 = 4 instead of
        // 4.5.
        return (dp * DeviceInfo.getDisplayMetrics(cxt).densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }



    /**
     * This converts the given font size in sp to pixels based on the scaled density of
     * the device.
     *
     * @param sp
     *            The font size in sp which needs to be converted
     * @param cxt
     *            Application context
     * @return font size in pixels
     */
    public static float convertFontToDeviceDependent(int sp, Context cxt) {
        // Uses scaledDensity, which also carries the user's font scale, so the result can differ
        // from the dp conversion of the same number; no rounding is applied. Example: 14 sp with a
        // scaledDensity of 2.0 gives 28.0 px.
        return sp * DeviceInfo.getDisplayMetrics(cxt).scaledDensity;
    }

    /** method that returns device width
     *
     * @param  activity instance of the activity
     * @return Display width of the device in dp
     */

    public static int getDeviceWidth(Activity activity) {

        // Fills a fresh DisplayMetrics from the default display of the activity's window manager,
        // rather than going through DeviceInfo as the other conversions do.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Divides raw pixels by the density scale and truncates toward zero; the widthPixels field
        // is then reused to carry the dp value back. Example: 1080 px at density 3.0 gives 360,
        // and 1080 px at density 2.625 gives 411 (411.43 truncated).
        int width = (int) (metrics.widthPixels / metrics.density);
        metrics.widthPixels = width;

        return metrics.widthPixels;
    }


    /**
     * This gives a formatted dp size for the given size in pixels based on density DPI of the
     * device.
     *
     * @param pixels
     *            The size which needs to be formatted in pixels
     * @param cxt
     *            Application context
     * @return formatted pixels in dp
     */
    public static int convertPixelsToDp(int pixels, Context cxt) {
        DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(cxt);
        // Builds the scale as densityDpi / 160 in floating point, so a fractional scale such as
        // 1.5 at 240 dpi is kept rather than floored.
        float density = displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // The cast truncates toward zero. Example: 300 px at 480 dpi is 300 / 3.0 = 100 dp; 100 px
        // at 240 dpi is 66.67, returned as 66.
        return (int) (pixels / density);

    }

    /**
     * This function returns the type of the service.
     *
     * @param request
     *            request type
     * @return type of the service
     */
    public static ServiceType getServiceType(final RequestType request) {
        // Request types not listed in any case below return SERVICE_DEFAULT unchanged. Switching
        // on a null request throws NullPointerException before any case is tested.
        ServiceType serviceType = ServiceType.SERVICE_DEFAULT;

        // Each group of cases falls through to one assignment. The groups mirror the predicates
        // further down, so a request type added to a group here needs the matching predicate
        // updated to keep the two in agreement.
        switch(request) {
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_CATEGORY_ROOT:
                serviceType = ServiceType.SERVICE_METADATA;
                break;
            case REQUEST_FLIGHT_DATA:
                serviceType = ServiceType.SERVICE_FLIGHTDATA;
                break;
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                serviceType = ServiceType.SERVICE_BROADCASTMAP;
                break;
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_GET_PROPERTY:
            case REQUEST_UNPAIR:
            case REQUEST_LAUNCH_MEDIA:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_PERSONALIZATION_MESSAGE:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_VOLUME_CONTROL:
            case REQUEST_MEDIA_CONTROL:
                serviceType = ServiceType.SERVICE_SEATPAIRING;
                break;
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                serviceType = ServiceType.SERVICE_AIRPORTINFO;
                break;
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                serviceType = ServiceType.SERVICE_SYSTEMSERVICE;
                break;
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
                serviceType = ServiceType.SERVICE_PARENTAL_CONTROL;
                break;
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            case REQUEST_CREW_CATALOG_ITEM:
                serviceType = ServiceType.SERVICE_CATALOG;
                break;
            case REQUEST_CREW_SESSION:
                serviceType = ServiceType.SERVICE_SESSION;
                break;
            case REQUEST_COMPONENT_UPLOAD:
                serviceType = ServiceType.SERVICE_COMPONENT;
                break;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                serviceType = ServiceType.SERVICE_SERVICEDISCOVERY;
                break;
	         case REQUEST_ANALYTICS:
                serviceType = ServiceType.SERVICE_ANALYTICS;
                break;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                serviceType = ServiceType.SERVICE_EXTV_METADATA;
                break;
            default:
                // do nothing
                break;
        }

        return serviceType;
    }

   /**
     * This function returns the type of the service, taking ground mode into account
     * for metadata requests.
     *
     * @param request
     *            request type
     * @param isGroundMode
     *            whether ground metadata service should be used
     * @return type of the service
     */
    public static ServiceType getServiceType(final RequestType request, boolean isGroundMode) {

        // Request types not listed fall back to SERVICE_DEFAULT, and a null request throws
        // NullPointerException, as in the one-argument overload.
        ServiceType serviceType = ServiceType.SERVICE_DEFAULT;
        // The mapping matches the one-argument overload, except that ground mode changes the
        // metadata group.
        switch (request) {
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_CATEGORY_ROOT:
                // Only the metadata group depends on isGroundMode. Example: REQUEST_CATEGORY gives
                // SERVICE_GRND_METADATA when the flag is true and SERVICE_METADATA when false,
                // while REQUEST_FLIGHT_DATA gives SERVICE_FLIGHTDATA either way.
                if(isGroundMode)
                    serviceType = ServiceType.SERVICE_GRND_METADATA;
                else
                    serviceType = ServiceType.SERVICE_METADATA;
                break;
            case REQUEST_FLIGHT_DATA:
                serviceType = ServiceType.SERVICE_FLIGHTDATA;
                break;
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                serviceType = ServiceType.SERVICE_BROADCASTMAP;
                break;
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_GET_PROPERTY:
            case REQUEST_UNPAIR:
            case REQUEST_LAUNCH_MEDIA:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_PERSONALIZATION_MESSAGE:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_VOLUME_CONTROL:
            case REQUEST_MEDIA_CONTROL:
                serviceType = ServiceType.SERVICE_SEATPAIRING;
                break;
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                serviceType = ServiceType.SERVICE_AIRPORTINFO;
                break;
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                serviceType = ServiceType.SERVICE_SYSTEMSERVICE;
                break;
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
                serviceType = ServiceType.SERVICE_PARENTAL_CONTROL;
                break;
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            case REQUEST_CREW_CATALOG_ITEM:
                serviceType = ServiceType.SERVICE_CATALOG;
                break;
            case REQUEST_CREW_SESSION:
                serviceType = ServiceType.SERVICE_SESSION;
                break;
            case REQUEST_COMPONENT_UPLOAD:
                serviceType = ServiceType.SERVICE_COMPONENT;
                break;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                serviceType = ServiceType.SERVICE_SERVICEDISCOVERY;
                break;
            case REQUEST_ANALYTICS:
                serviceType = ServiceType.SERVICE_ANALYTICS;
                break;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                serviceType = ServiceType.SERVICE_EXTV_METADATA;
                break;
            default:
                // do nothing
                break;
        }
        return serviceType;
    }

    /**
     * True for exactly the eight request types that getServiceType maps to SERVICE_METADATA. It
     * takes no ground-mode flag, so it is also true for requests the two-argument overload sends
     * to SERVICE_GRND_METADATA.
     */
    public static boolean isMetadataService(final RequestType request){

        boolean isMetadataService = false;
        switch(request) {
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_CATEGORY_ROOT:
                isMetadataService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isMetadataService;
    }

    /**
     * True only for REQUEST_FLIGHT_DATA, the single member of the SERVICE_FLIGHTDATA group.
     */
    public static boolean isFlightDataService(final RequestType request){
        boolean isFlightDataService = false;
        switch(request) {
            case REQUEST_FLIGHT_DATA:
                isFlightDataService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isFlightDataService;
    }

    /**
     * Matches the two map request types grouped under SERVICE_BROADCASTMAP.
     */
    public static boolean isBroadcastMapService(final RequestType request){

        boolean isBroadcastMapService = false;

        switch(request) {
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                isBroadcastMapService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isBroadcastMapService;
    }
    /**
     * Matches the ten request types of the SERVICE_SEATPAIRING group, listed in a different order
     * than in getServiceType.
     */
    public static boolean isSeatService(final RequestType request)
    {
        boolean isSeatService = false;
        // Together, isPairRequest and isPairRemoteControlRequest cover exactly this set.
        switch(request)
        {
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_GET_PROPERTY:
            case REQUEST_UNPAIR:
            case REQUEST_LAUNCH_MEDIA:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_PERSONALIZATION_MESSAGE:
            case REQUEST_VOLUME_CONTROL:
            case REQUEST_MEDIA_CONTROL:
                isSeatService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isSeatService;
    }

    /**
     * Cuts across the service groups: each of its six request types also belongs to a group above
     * (metadata, broadcast map, catalog or EXTV metadata), so a request can be true here and for
     * one group predicate at once. Example: REQUEST_FLIGHT_MAP_IMAGE is both an image request and
     * a broadcast map service.
     */
    public static boolean isImageRequest(final RequestType request)
    {
        boolean isImageRequest = false;
        switch(request)
        {
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_FLIGHT_MAP_IMAGE:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                isImageRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isImageRequest;
    }
    /**
     * Five of the seat group's request types: the two pairing starts, the mode switch, the pair
     * status query and unpair.
     */
    public static boolean isPairRequest(final RequestType request)
    {
        boolean isPairRequest = false;
        switch(request)
        {
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_UNPAIR :
                isPairRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isPairRequest;
    }

    /**
     * The other five seat-group request types not matched by isPairRequest, so for any seat
     * request exactly one of the two is true.
     */
    public static boolean isPairRemoteControlRequest(final RequestType request)
    {

        boolean isPairRemoteControlRequest=false;

        switch(request)
        {
            case REQUEST_GET_PROPERTY:
            case REQUEST_LAUNCH_MEDIA:
            case REQUEST_PERSONALIZATION_MESSAGE:
            case REQUEST_VOLUME_CONTROL:
            case REQUEST_MEDIA_CONTROL:
                isPairRemoteControlRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isPairRemoteControlRequest;
    }

    /**
     * Single-member check for REQUEST_AIRPORT_INFO_BY_ICAOS, the SERVICE_AIRPORTINFO group.
     */
    public static boolean isAirportInfoService(final RequestType request){
        boolean isAirportInfoService = false;
        switch(request) {
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                isAirportInfoService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isAirportInfoService;
    }

    /**
     * Single-member check for REQUEST_AVAILABLE_SYSTEM_SERVICES, the SERVICE_SYSTEMSERVICE group.
     */
    public static boolean isSystemService(final RequestType request){
        boolean isSystemService = false;
        switch(request) {
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                isSystemService = true;
                break;
            default:
                // do nothing
                break;
        }
        return isSystemService;
    }

    /**
     * Covers the two get cases of the SERVICE_PARENTAL_CONTROL group; isParentalControlSetRequest
     * covers the other two, so exactly one of them is true for any parental control request.
     */
    public static boolean isParentalControlGetRequest (final RequestType request){
        boolean isParentalControlRequest = false;
        switch(request) {
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
                isParentalControlRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isParentalControlRequest;
    }

    /**
     * Set and reset are grouped together here, the two parental control request types that
     * isParentalControlGetRequest rejects.
     */
    public static boolean isParentalControlSetRequest (final RequestType request){
        boolean isParentalControlRequest = false;
        switch(request) {
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
                isParentalControlRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isParentalControlRequest;

    }
    /**
     * Holds ten of the eleven SERVICE_CATALOG request types.
     * REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT is left to isCatalogAdjustmentRequest, so a
     * caller testing for the whole catalog group needs both checks.
     */
    public static boolean isCatalogRequest(final RequestType request){
        boolean isCatalogRequest= false;
        switch(request) {
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM:
                isCatalogRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isCatalogRequest;
    }
    /**
     * Single-member check for the count adjustment request, the one SERVICE_CATALOG member for
     * which isCatalogRequest returns false.
     */
    public static boolean isCatalogAdjustmentRequest(final RequestType request) {
        boolean isCatalogAdjustmentRequest = false;

        switch(request) {
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
                isCatalogAdjustmentRequest = true;
                break;
            default:
                // do nothing
                break;
        }

        return isCatalogAdjustmentRequest;
    }

    /**
     * Single-member check for REQUEST_CREW_SESSION, the SERVICE_SESSION group.
     */
    public static boolean isSessionRequest(final RequestType request){
        boolean isSessionRequest = false;
        switch(request) {
            case REQUEST_CREW_SESSION:
                isSessionRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isSessionRequest;
    }

    /**
     * Single-member check for REQUEST_COMPONENT_UPLOAD, the SERVICE_COMPONENT group.
     */
    public static boolean isComponentUploadRequest(final RequestType request){
        boolean isComponentUploadRequest= false;
        switch(request) {
            case REQUEST_COMPONENT_UPLOAD:
                isComponentUploadRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isComponentUploadRequest;
    }

    /**
     * Single-member check for REQUEST_AVAILABLE_SERVICE_DISCOVERY, the SERVICE_SERVICEDISCOVERY
     * group.
     */
    public static boolean isServiceDiscoveryRequest(final RequestType request) {
        boolean isServiceDiscoveryRequest = false;
        switch(request) {
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                isServiceDiscoveryRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isServiceDiscoveryRequest;
    }

    public static boolean isAnalyticsRequest(final RequestType request) {
        boolean isAnalyticsRequest = false;

        // This switch has no default label; unmatched values leave the flag false, the same result
        // the other predicates get from their empty default.
        switch(request) {
            case REQUEST_ANALYTICS:
                isAnalyticsRequest = true;
                break;
        }

        return isAnalyticsRequest;
    }

    /**
     * Matches all five SERVICE_EXTV_METADATA request types; two of them, the poster and synopsis
     * images, are also image requests.
     */
    public static boolean isExtvMetadataRequest(final RequestType request){
        boolean isExtvMetadataRequest = false;
        switch(request) {
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                isExtvMetadataRequest = true;
                break;
            default:
                // do nothing
                break;
        }
        return isExtvMetadataRequest;
    }

    /**
     * Computes the CRC32 checksum of the UTF-8 bytes of the given string.
     *
     * @param data input string
     * @return CRC32 value, or 0 if data is null
     */
    public static long computeCRC32Cksum(String data) {

        // A null input returns this 0 directly, skipping both the checksum and the log line.
        long checksum = 0;
        if (null != data) {
            // Placeholder bytes kept if the UTF-8 lookup throws; in that case the checksum is
            // taken over this single zero byte, not over the string.
            byte[] data_bytes = { 0x00 };
            try {
                // Encodes explicitly as UTF-8, so the checksum of a given string does not depend
                // on the device's default charset.
                data_bytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Checksum cksum = new CRC32();
            cksum.update(data_bytes, 0, data_bytes.length);
            // getValue returns the unsigned 32-bit CRC widened to long, so the result lies between
            // 0 and 4294967295.
            checksum = cksum.getValue(); // get CRC32 value

            Log.v(TAG,"CRC32 checksum for input string is: "+checksum);
        }
        return checksum;
    }
    /**
     * Computes the SHA-256 digest of the given string as lowercase hex.
     *
     * @param data input string
     * @return hex encoded digest
     * @throws NoSuchAlgorithmException
     */
    public static String computeSHA256(String data) throws NoSuchAlgorithmException {

        // NoSuchAlgorithmException from getInstance is passed on to the caller rather than caught.
        // A null data argument throws NullPointerException at getBytes.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes without a charset uses the platform default, unlike the explicit UTF-8 in
        // computeCRC32Cksum, so for non-ASCII text the digest follows that default.
        md.update(data.getBytes());

        // The 32-byte SHA-256 digest becomes 64 hex characters.
        return bytesToHex(md.digest());

    }

    /**
     * Computes the MD5 digest of the given string as lowercase hex.
     *
     * @param data input string
     * @return hex encoded digest
     * @throws NoSuchAlgorithmException
     */
    public static String computeMD5(String data) throws NoSuchAlgorithmException {

        // Same steps as computeSHA256 but with MD5: default-charset bytes,
        // NoSuchAlgorithmException passed to the caller, and a 16-byte digest that bytesToHex
        // turns into 32 hex characters.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data.getBytes());

        return bytesToHex(md.digest());

    }

    /**
     * Converts the given bytes to a lowercase hex string.
     *
     * @param bytes bytes to convert
     * @return hex string
     */
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] bytes) {
        // Appends two characters per byte, so the output is twice the array length; an empty array
        // gives an empty string.
        StringBuffer result = new StringBuffer();
        // Masking with 0xff undoes sign extension, and adding 0x100 forces a three-digit hex value
        // from 100 to 1ff, whose leading digit substring(1) drops to leave a zero-padded pair.
        // Example: byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 255 + 256 = 511, "1ff",
        // then "ff".
        for (byte byt : bytes)
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString().toLowerCase();
    }

    public static float format(float f) {
        // Rounds to at most two decimals using half-even rounding, drops trailing zeros, then
        // parses back to float. 3.14159 gives "3.14" and 3.14f; 2.50 gives "2.5" and 2.5f. The
        // returned float may not equal the printed decimal exactly. The decimal point is "." in
        // every locale, as parseFloat reads it.
        return Float.parseFloat(new DecimalFormat("#.##",
                DecimalFormatSymbols.getInstance(Locale.US)).format(f));
    }

    /**
     * Method that returns the SDK build version
     * @return SDK version name
     */
    public static String getSdkVersionName() {
        // Fixed literal that differs from DEFAULT_VERSION, so callers comparing against that
        // constant see a version as available.
        return "01.04.0.32";
    }

    /**
     * Method that will provide the SDK build timestamp
     * @return build timestamp
     */
    public static long getSdkBuildTimestamp() {
        // Fixed nonzero literal, so it differs from DEFAULT_BUILD_TIME, which marks the build time
        // as unavailable; it is not read from the build at run time.
        return 1459995746191L;
    }
}
