package aero.panasonic.inflight.services.cmiFileUpload;

/**
 * Uploads the files of the queued requests in turn.
 */
public class FileUploadRequestQueue {

    public static FileUploadRequestQueue getInstance() {
        // TODO(P3)
        return null;
    }

    public void addToQueue(FileUploadRequest request) {
        // TODO(P3)
    }

    public void skipCurrentComponent() {
        // TODO(P3)
    }

    public void clearAll() {
        // TODO(P3)
    }

    public void removeFromQueue(String requestId) {
        // TODO(P3)
    }
}
