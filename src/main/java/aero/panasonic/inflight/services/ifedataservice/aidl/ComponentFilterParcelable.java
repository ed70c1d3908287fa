/*
 * Carries a list of FileUpload entries across a binder call. The list is written with
 * writeTypedList and rebuilt with FileUpload's CREATOR, so each entry keeps its path, name, size
 * and checksum without re-reading the file.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.cmiFileUpload.FileUpload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a component (LMS package) upload request.
 */
public class ComponentFilterParcelable implements Parcelable {

    // Files to upload
    private List<FileUpload> fileUploads;

    public ComponentFilterParcelable(List<FileUpload> fileUploads) {
        // A null list becomes an empty one, so this constructor never leaves null; a non-null list
        // is kept, not copied.
        this.fileUploads = fileUploads == null ? new ArrayList<FileUpload>() : fileUploads;
    }

    public ComponentFilterParcelable(Parcel source) {
        // Builds a new ArrayList from the parcel; it must mirror writeToParcel, which writes only
        // this list.
        fileUploads = source.createTypedArrayList(FileUpload.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fileUploads);
    }

    public static final Creator<ComponentFilterParcelable> CREATOR = new Creator<ComponentFilterParcelable>() {

        @Override
        public ComponentFilterParcelable createFromParcel(Parcel source) {
            return new ComponentFilterParcelable(source);
        }

        @Override
        public ComponentFilterParcelable[] newArray(int size) {
            return new ComponentFilterParcelable[size];
        }
    };

    /**
     * Returns the held list itself, so the caller's changes show in this object.
     */
    public List<FileUpload> getFileUploads() {
        return fileUploads;
    }

    @Override
    public String toString() {
        return "ComponentFilterParcelable {fileUploads=" + fileUploads + "}";
    }
}
