/*
 * Holds the files still to upload and the bytes done. FileUploadRequestQueue's worker polls files
 * with nextFile and reports each through done, which turns the running byte count into a
 * percentage.
 */
package aero.panasonic.inflight.services.cmiFileUpload;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One upload job: the files of one component request, uploaded under its request id, the session
 * id the server gave for the package.
 */
public class FileUploadRequest {

    private final String mRequestId;
    private final long mRequestSizeInBytes;
    private final ConcurrentLinkedQueue<FileUpload> mFiles;
    private final int mRemoteRefId;
    /**
     * Bytes of the files already uploaded or skipped.
     */
    private long mBytesDone;

    /**
     * The queue is kept, not copied, so a file polled from it elsewhere isn't uploaded here. The
     * size sum counts only the files present at construction.
     */
    public FileUploadRequest(String requestId, long requestSizeInBytes, ConcurrentLinkedQueue<FileUpload> files,
                             int remoteRefId) {
        mRequestId = requestId;
        long size = 0;
        for (FileUpload file : files) {
            size += file.getFileSize();
        }
        // Without a size from the client the files' own sizes make the total.
        mRequestSizeInBytes = requestSizeInBytes > 0 ? requestSizeInBytes : size;
        mFiles = files;
        mRemoteRefId = remoteRefId;
    }

    public int getRemoteRefId() {
        return mRemoteRefId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Takes the next file to upload, or null when none is left.
     */
    FileUpload nextFile() {
        return mFiles.poll();
    }

    /**
     * Counts a file as done and gives the share of the request done so far, in percent of the
     * request size.
     */
    int done(FileUpload file) {
        // Example: for a 1000-byte request, a 300-byte file gives 30, then a 700-byte file gives
        // 100. Division rounds down, and min caps the result at 100 when the files exceed a given
        // request size. A size of zero or less arises only when the files total zero, and gives
        // 100.
        mBytesDone += file.getFileSize();
        if (mRequestSizeInBytes <= 0) {
            return 100;
        }
        return (int) Math.min(100, mBytesDone * 100 / mRequestSizeInBytes);
    }
}
