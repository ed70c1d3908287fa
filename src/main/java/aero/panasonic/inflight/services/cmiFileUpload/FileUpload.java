/*
 * Describes one file to upload and carries it across processes as a Parcelable. Size and checksum
 * are read once by the public constructor from FileUtil.computeCRC32Checksum, whose result holds
 * the size at index 0 and the checksum at index 1. A parcel carries all four fields in a fixed
 * order, which both the parcel constructor and writeToParcel must keep.
 */
package aero.panasonic.inflight.services.cmiFileUpload;

import aero.panasonic.inflight.services.utils.FileUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One file of a component (LMS package) upload: its path on this device, the name it is announced
 * and uploaded under, and its size and CRC32 checksum, taken when it is created.
 */
public class FileUpload implements Parcelable {

    private String mFilePath;
    private String mFileName;
    private long mFileSize;
    private long mChecksum;

    /**
     * @param filePath path of an existing file
     * @throws Exception if the file does not exist or can't be read
     */
    public FileUpload(String filePath) throws Exception {
        // Computed before any field is set, so a failure leaves no half-built object. The values
        // reflect the file at this moment; later changes to the file aren't seen.
        long[] sizeAndChecksum = FileUtil.computeCRC32Checksum(filePath);
        mFilePath = filePath;
        // Keeps only the last path element: "/sdcard/pkg/a.bin" gives "a.bin". Two files with the
        // same name in different folders get the same upload name.
        mFileName = new File(filePath).getName();
        mFileSize = sizeAndChecksum[0];
        mChecksum = sizeAndChecksum[1];
    }

    /**
     * Reads the fields in the order writeToParcel writes them (path, name, size, checksum), so a
     * reordering on either side swaps values.
     */
    private FileUpload(Parcel source) {
        mFilePath = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mChecksum = source.readLong();
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getChecksum() {
        return mChecksum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePath);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeLong(mChecksum);
    }

    /**
     * Lets typed lists, such as ComponentFilterParcelable's, rebuild entries without re-reading
     * the file.
     */
    public static final Creator<FileUpload> CREATOR = new Creator<FileUpload>() {
        @Override
        public FileUpload createFromParcel(Parcel source) {
            return new FileUpload(source);
        }

        @Override
        public FileUpload[] newArray(int size) {
            return new FileUpload[size];
        }
    };

    @Override
    public String toString() {
        return "FileUpload {name=" + mFileName + ", size=" + mFileSize + ", checksum=" + mChecksum + "}";
    }
}
