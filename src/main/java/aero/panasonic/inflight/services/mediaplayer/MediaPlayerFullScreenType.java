/*
 * Two display states whose string form equals the constant's own name, so getScreenType and name()
 * give the same text.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Display states of a media player, as sent in DISPLAY_STATE.
 */
public enum MediaPlayerFullScreenType {

    FULL_SCREEN("FULL_SCREEN"),
    NORMAL("NORMAL");

    private String mScreenType;

    MediaPlayerFullScreenType(String screenType) {
        mScreenType = screenType;
    }

    public String getScreenType() {
        return mScreenType;
    }
}
