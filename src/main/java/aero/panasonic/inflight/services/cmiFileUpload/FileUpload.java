package aero.panasonic.inflight.services.cmiFileUpload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a component (LMS package) upload.
 */
public class FileUpload implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TODO(P3)
    }

    public static final Creator<FileUpload> CREATOR = new Creator<FileUpload>() {
        @Override
        public FileUpload createFromParcel(Parcel source) {
            // TODO(P3)
            return new FileUpload();
        }

        @Override
        public FileUpload[] newArray(int size) {
            return new FileUpload[size];
        }
    };
}
