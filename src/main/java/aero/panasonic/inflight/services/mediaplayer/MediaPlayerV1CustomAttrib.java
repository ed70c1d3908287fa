/*
 * Holds optional per-player settings as public fields that callers read and write directly.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Class: MediaPlayerV1CustomAttrib
 *
 * Supports the additional configurable parameters for the media player
 *
 */

public class MediaPlayerV1CustomAttrib {

	

	/**
	 * Boxed Boolean that starts as true; the primitive mAutoPlay starts as false, and the other
	 * fields start as null.
	 */
	public Boolean handleSystemEvents = true;
    public String mSubtitle;
    public String mSoundTrack;
    public MediaPlayerV1.Bookmark mBookmark;
    public boolean mAutoPlay;
    public String param1;

    private void setSoundTrack(){

    }

    private String getSoundTrack(){

        return null;

    }

    private void setAutoPlay(){

    }

    private String getAutoPlay(){

        return null;

    }


}
