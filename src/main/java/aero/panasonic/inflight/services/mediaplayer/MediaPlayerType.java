/*
 * Lists the four player media kinds, each carrying a fixed integer code from 1 to 4 that
 * getMediaPlayerType returns.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * enum MediaPlayerType
 */
public enum MediaPlayerType {

    AOD(1),
    VOD(2),
    TV (3),
    RADIO(4);

    private int mMediaType;

    private MediaPlayerType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public int getMediaPlayerType() {
        return this.mMediaType;
    }
}
