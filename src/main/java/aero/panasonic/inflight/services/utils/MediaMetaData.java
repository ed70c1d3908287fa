/*
 * Carries subtitle and soundtrack string maps between processes as a Parcelable. writeToParcel
 * writes each map as a count followed by alternating key and value strings, subtitles first.
 * readFromParcel reads them back in that order, so the two methods must change together. Maps
 * passed to the public constructor or setters are kept by reference.
 */
package aero.panasonic.inflight.services.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class contains the Media MetaData
 * information like soundtrack and subtitle information
 *
 */
public final class MediaMetaData implements Parcelable {

    private static final long serialVersionUID = 3202578332355446282L;

    private Map<String, String> subtitle;
    private Map<String, String> soundtrack;

    public Map<String, String> getMetaDataSubtitle() {
        return subtitle;
    }

    public void setMetaDataSubtitle(Map<String, String> subtitle) {
        this.subtitle = subtitle;
    }

    public Map<String, String> getMetaDataSoundTrack() {
        return soundtrack;
    }

    public void setMetaDataSoundTrack(Map<String, String> soundtrack) {
        this.soundtrack = soundtrack;
    }

    public MediaMetaData(Map<String, String> subtitleinfo, Map<String, String> soundtrackinfo) {
        subtitle = subtitleinfo;
        soundtrack = soundtrackinfo;

    }

    /**
     * The maps must exist before readFromParcel, which only puts into them.
     */
    private MediaMetaData(Parcel in) {
        this.subtitle = new HashMap<String, String>();
        this.soundtrack = new HashMap<String, String>();
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Iterator<String> iterator;
        String key;

        // Both maps must be non-null here, or writing throws NullPointerException.
        dest.writeInt(subtitle.size());
        iterator = subtitle.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            dest.writeString(key);
            dest.writeString(subtitle.get(key));
        }

        dest.writeInt(soundtrack.size());
        iterator = soundtrack.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            dest.writeString(key);
            dest.writeString(soundtrack.get(key));
        }
    }

    public static final Parcelable.Creator<MediaMetaData> CREATOR =
            new Parcelable.Creator<MediaMetaData>()
            {

                @Override
                public MediaMetaData createFromParcel(Parcel in)
                {
                    return new MediaMetaData(in);
                }

                @Override
                public MediaMetaData[] newArray(int size)
                {
                    return new MediaMetaData[size];
                }
            };

    /**
     * Entries are added to the current maps, so calling this on a filled object merges, and a
     * repeated key keeps the last value read.
     */
    public void readFromParcel(Parcel in) {
        int subtitlecount = in.readInt();

        int i;
        for (i = 0; i < subtitlecount; i++) {
            // Java evaluates arguments left to right, so the first string read is the key and the
            // second its value.
            subtitle.put(in.readString(), in.readString());
        }

        int soundtrackcount = in.readInt();
        for (i = 0; i < soundtrackcount; i++) {
            soundtrack.put(in.readString(), in.readString());
        }
    }
}
