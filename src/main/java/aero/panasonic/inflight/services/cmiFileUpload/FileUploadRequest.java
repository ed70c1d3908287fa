package aero.panasonic.inflight.services.cmiFileUpload;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One upload job: the files of one component request.
 */
public class FileUploadRequest {

    public FileUploadRequest(String requestId, long requestSizeInBytes, ConcurrentLinkedQueue<FileUpload> files,
                             int remoteRefId) {
        // TODO(P3)
    }

    public int getRemoteRefId() {
        // TODO(P3)
        return 0;
    }

    public String getRequestId() {
        // TODO(P3)
        return null;
    }
}
