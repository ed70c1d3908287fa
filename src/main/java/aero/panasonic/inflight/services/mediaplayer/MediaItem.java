/*
 * Holds one resolved playlist entry and a cursor over its locations: setCurrentSubItemIndex and
 * nextSubItem move the cursor, and getLocation reads the location under it. The lists and maps
 * passed in are kept by reference and returned as they are, so later changes by the caller show
 * through.
 */
package aero.panasonic.inflight.services.mediaplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One playlist entry as resolved by the media manager: the media URI, its playable locations
 * (one per sub-item, played in turn), and its sound track and subtitle choices (code to name).
 */
class MediaItem {

    private final String mMediaUri;
    private final ArrayList<String> mLocations;
    private final LinkedHashMap<String, String> mSubtitles;
    private final LinkedHashMap<String, String> mSoundTracks;
    /**
     * Cursor into mLocations; it starts at 0, so getLocation gives the first sub-item until the
     * cursor is moved.
     */
    private int mSubItemIndex = 0;

    MediaItem(String mediaUri, ArrayList<String> locations, LinkedHashMap<String, String> subtitles,
              LinkedHashMap<String, String> soundTracks) {
        mMediaUri = mediaUri;
        mLocations = locations;
        mSubtitles = subtitles;
        mSoundTracks = soundTracks;
    }

    String getMediaUri() {
        return mMediaUri;
    }

    int getCurrentSubItemIndex() {
        return mSubItemIndex;
    }

    /**
     * An index outside the sub-items starts the item from its first one.
     */
    void setCurrentSubItemIndex(int index) {
        // With 3 locations, an index of 3 and an index of -1 both give 0.
        mSubItemIndex = (index >= 0 && index < mLocations.size()) ? index : 0;
    }

    /**
     * Moves on to the next sub-item, or returns false after the last one.
     */
    boolean nextSubItem() {
        // With 3 locations at index 2, the test 3 < 3 fails, so the cursor stays on the last
        // sub-item and false tells the caller the item is done.
        if (mSubItemIndex + 1 < mLocations.size()) {
            mSubItemIndex++;
            return true;
        }
        return false;
    }

    String getLocation() {
        // Throws IndexOutOfBoundsException when mLocations is empty, since the cursor is then 0
        // with no entry behind it.
        return mLocations.get(mSubItemIndex);
    }

    LinkedHashMap<String, String> getSubtitles() {
        return mSubtitles;
    }

    LinkedHashMap<String, String> getSoundTracks() {
        return mSoundTracks;
    }
}
