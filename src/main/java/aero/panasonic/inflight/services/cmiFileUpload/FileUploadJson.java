package aero.panasonic.inflight.services.cmiFileUpload;

import org.json.JSONObject;

/**
 * Builds the entry of one file in the LMS package upload request.
 */
public class FileUploadJson {

    public static FileUploadJson getInstance() {
        // TODO(P3)
        return null;
    }

    public JSONObject getFileUploadJson(FileUpload fileUpload) {
        // TODO(P3)
        return null;
    }
}
