package aero.panasonic.inflight.services.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is a container for subtitle and soundtrack metadata.
 */
public final class SortedMediaMetaData implements Parcelable {


    private static final long serialVersionUID = 3202578332355446282L;

    private Map<String,String> subtitle;

    private Map<String,String> soundtrack;

    /**
     * Create a new instance with provided subtitle and soundtrack info.
     * @param subtitleinfo Maps containing a subtitle.
     * @param soundtrackinfo Maps containing a soundtrack.
     */
    public SortedMediaMetaData(final Map<String,String> subtitleinfo,
                               final Map<String,String> soundtrackinfo) {
        // The maps are stored as given, not copied, so later changes by the caller show through
        // here.
        subtitle = subtitleinfo;
        soundtrack = soundtrackinfo;
    }

    private SortedMediaMetaData(final Parcel in) {
        // LinkedHashMap keeps entries in the order they are read, so the new copy iterates in the
        // order the source map was written.
        this.subtitle = new LinkedHashMap<String,String>();
        this.soundtrack = new LinkedHashMap<String,String>();
        this.readFromParcel(in);
    }

    /**
     * Return the content of a subtitle.
     * @return the subtitle object.
     */
    public Map<String,String> getMetaDataSubtitle() {
        return this.subtitle;
    }

    /**
     * Set the content of a subtitle.
     * @param pSubtitle the subtitle object.
     */
    public void setMetaDataSubtitle(final Map<String,String> pSubtitle) {
        this.subtitle = pSubtitle;
    }

    /**
     * Return the content of a soundtrack.
     * @return the soundtrack object.
     */
    public Map<String,String> getMetaDataSoundTrack() {
        return this.soundtrack;
    }

    /**
     * Set the content of a soundtrack.
     * @param pSoundtrack the soundtrack object.
     */
    public void setMetaDataSoundTrack(final Map<String,String> pSoundtrack) {
        this.soundtrack = pSoundtrack;
    }

    /**
     * @exclude
     */
    public static final Parcelable.Creator<SortedMediaMetaData> CREATOR
            = new Parcelable.Creator<SortedMediaMetaData>() {
        @Override
        public SortedMediaMetaData createFromParcel(final Parcel in) {
            return new SortedMediaMetaData(in);
        }

        @Override
        public SortedMediaMetaData[] newArray(final int size) {
            return new SortedMediaMetaData[size];
        }
    };

    /**
     * No implementation needed for parcelable process.
     * @exclude
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the subtitle entries, then the soundtrack entries, into a
     * {@link android.os.Parcel}, each preceded by its entry count.
     *
     * @param dest dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The count tells the reader how many pairs follow. For example, two subtitle entries
        // write 2 followed by four strings.
        dest.writeInt(this.subtitle.size());
        Iterator<String> keyIterator = this.subtitle.keySet().iterator();
        String key;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            dest.writeString(key);
            dest.writeString(this.subtitle.get(key));
        }

        dest.writeInt(this.soundtrack.size());
        keyIterator = this.soundtrack.keySet().iterator();
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            dest.writeString(key);
            dest.writeString(this.soundtrack.get(key));
        }
    }

    /**
     * For internal use only.
     * @exclude
     * @param in in
     */
    public void readFromParcel(final Parcel in) {

        // This must read exactly what writeToParcel wrote: a count, then key/value pairs, with
        // subtitle before soundtrack. Any change to one side must be mirrored on the other.
        final int subtitleCount = in.readInt();
        for (int i = 0; i < subtitleCount; i++) {
            // Java evaluates arguments left to right, so the first string read is the key and the
            // second is the value, matching the write order. A repeated key overwrites the earlier
            // one, leaving fewer entries than the count.
            this.subtitle.put(in.readString(), in.readString());
        }
        final int soundtrackCount = in.readInt();
        for (int i = 0; i < soundtrackCount; i++){
            this.soundtrack.put(in.readString(), in.readString());
        }
    }
}
