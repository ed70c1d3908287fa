/*
 * Maps each constant to the string key under which a value sits in an intent's extras or event
 * data. Callers should read with getKeyName(), not the enum name, because the two often differ:
 * PA_STATE reads "paState" and EVENT_DATA reads "data".
 */
package aero.panasonic.inflight.services;

/**
 * Contains the keys of the extras and of the event data that the In-Flight intents carry.
 * Use these keys to read the Intents delivered to your BroadCast receivers.
 */
public enum InFlightIntentExtras {

    EVENT_NAME("eventName"),
    EVENT_DATA("data"),
    SERVICE_INSTANCE_ID("serviceInstanceId"),
    STATE("state"),
    PA_STATE("paState"),
    DECOMPRESSION_STATE("decompressionState"),
    LOCAL_NETWORK_AVAILABILITY_STATE("localNetworkAvailabilityState"),
    WEIGHT_ON_WHEELS_STATE("weightOnWheelsState"),
    DURATION("duration"),
    CURRENT_TIME("currentTime"),
    PLAYLIST("playlist"),
    CURRENT_INDEX("currentIndex"),
    ERROR_WARNING_CODE("errorWarningCode"),
    DISPLAY_STATE("displayState"),
    REPEAT_MODE("repeatMode"),
    SHUFFLE_MODE("shuffleMode"),
    SEEK_RANGE_INFO("seekRangeInfo"),
    EVENT_DATA_MEDIA_SUBTITLE("subtitle"),
    EVENT_DATA_MEDIA_SOUNDTRACK("soundtrack"),
    EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE("mediaDisplayState"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION("ifapi.portal.version"),
    EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT("ifapi.portal.exit"),
    VERSION("version");

    private String mKeyName;

    InFlightIntentExtras(String keyName) {
        mKeyName = keyName;
    }

    /**
     * Returns the key exactly as declared. Two portal keys contain dots, so a key can't be derived
     * by transforming the constant name.
     */
    public String getKeyName() {
        return mKeyName;
    }

}
