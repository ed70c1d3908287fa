/*
 * Translates an incoming event name into a mapped JS event name. getMappedJSEvent tests the input
 * case-insensitively against media-player event names first, then against system event names, then
 * against the wake-up name. Media-player matches and any unmatched name get a "MEDIA_PLAYER_"
 * prefix; some of these also receive a suffix such as ED or D, or a fixed replacement. System
 * matches are replaced by fixed dotted names. The class keeps no state beyond these name
 * constants.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

class EventMapper {

    /**
     * Fixed names returned in place of the prefixed form for system events. The wake-up name also
     * serves as the text it is matched against.
     */
    private static String SYSTEM_V1_PA = "inflight.app.pa_state";
    private static String SYSTEM_V1_DECOMPRESSION = "inflight.app.decompression";
    private static String SYSTEM_V1_WEIGHT_ON_WHEELS = "inflight.app.weight_on_wheels";
    private static String SYSTEM_V1_APP_WAKEUP = "inflight.app.wakeup";
    private static String SYSTEM_V1_NETWORK_CONNECTION = "inflight.app.network_connection";

    /**
     * eventName must be non-null, because the first comparison calls a method on it. The returned
     * string is never null.
     */
    public static String getMappedJSEvent(String eventName) {
        // Starts with the media-player prefix. System branches overwrite it entirely instead of
        // appending.
        String mMappedJSEvent = "MEDIA_PLAYER_";
        // Matching ignores case, but suffixes are appended to the caller's own text, so the
        // input's case carries into the result. A lower-case input ends up in lower case, followed
        // by an upper-case suffix.
        if (eventName.equalsIgnoreCase(MediaPlayerV1Events.READY.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOAD_START.toString())) {
            // An input of LOAD_START becomes MEDIA_PLAYER_LOAD_STARTED. PLAYLIST_END below gains
            // the same ED suffix.
            eventName += "ED";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAY.toString())) {
            // The input text is dropped, giving MEDIA_PLAYER_SET_TO_PLAY.
            eventName = "SET_TO_PLAY";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STOP.toString())) {
            // An input of STOP becomes MEDIA_PLAYER_STOPPED.
            eventName += "PED";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PAUSE.toString())) {
            // An input of PAUSE becomes MEDIA_PLAYER_PAUSED. The same D suffix turns
            // DURATION_CHANGE into MEDIA_PLAYER_DURATION_CHANGED and REMOVE into
            // MEDIA_PLAYER_REMOVED.
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEKING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEKED.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STALLED.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ERROR.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.CAN_PLAY.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.CAN_PLAY_THROUGH.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.WAITING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.WARNING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.BUFFERING.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.EMPTIED.toString())) {
            // Inserts BUFFER_ between the prefix and the name, so EMPTIED becomes
            // MEDIA_PLAYER_BUFFER_EMPTIED.
            mMappedJSEvent += "BUFFER_" + eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOADED_DATA.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.TIME_UPDATE.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_END.toString())) {
            eventName += "ED";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.REMOVE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.VOLUME_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STALLED.toString())) {
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ENDED.toString())) {
            // A fixed result regardless of the input's case: MEDIA_PLAYER_END_OF_STREAM.
            mMappedJSEvent += "END_OF_STREAM";
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SUBTITLE_CHANGE.toString())) {
            eventName += "D";
            mMappedJSEvent += eventName;
        } else if (eventName.equalsIgnoreCase(SystemV1Events.PA.toString())) {
            // These checks run after every media-player check, so a system name that also matched
            // a media-player name ignoring case would be mapped as a media-player event.
            mMappedJSEvent = SYSTEM_V1_PA;
        } else if (eventName.equalsIgnoreCase(SystemV1Events.DECOMPRESSION.toString())) {
            mMappedJSEvent = SYSTEM_V1_DECOMPRESSION;
        } else if (eventName.equalsIgnoreCase(SystemV1Events.LOCAL_NETWORK_AVAILABILITY.toString())) {
            mMappedJSEvent = SYSTEM_V1_NETWORK_CONNECTION;
        } else if (eventName.equalsIgnoreCase(SystemV1Events.WEIGHT_ON_WHEELS.toString())) {
            mMappedJSEvent = SYSTEM_V1_WEIGHT_ON_WHEELS;
        } else if (eventName.equalsIgnoreCase(SYSTEM_V1_APP_WAKEUP)) {
            mMappedJSEvent = SYSTEM_V1_APP_WAKEUP;
        } else {
            // Unrecognized names, including system events not listed above, still receive the
            // media-player prefix. For example, FOO becomes MEDIA_PLAYER_FOO.
            mMappedJSEvent += eventName;
        }
        return mMappedJSEvent;
    }
}
