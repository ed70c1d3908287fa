/*
 * Turns a FileUpload into its JSON entry for the package request, through a lazily created
 * process-wide instance that holds no state.
 */
package aero.panasonic.inflight.services.cmiFileUpload;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the entry of one file in the LMS package upload request:
 * {"file_name":"a.bin","file_size":1024,"checksum":3523407757}, the checksum being the CRC32 of
 * the file's bytes.
 */
public class FileUploadJson {

    private static final String TAG = FileUploadJson.class.getSimpleName();

    /**
     * Package-private so other classes here can use the same key names.
     */
    static final String FILE_NAME = "file_name";
    static final String FILE_SIZE = "file_size";
    static final String CHECKSUM = "checksum";

    private static FileUploadJson instance;

    private FileUploadJson() {
    }

    public static synchronized FileUploadJson getInstance() {
        if (instance == null) {
            instance = new FileUploadJson();
        }
        return instance;
    }

    /**
     * A failed put is only logged, and the partly filled object is still returned. The file path
     * is never included.
     */
    public JSONObject getFileUploadJson(FileUpload fileUpload) {
        JSONObject json = new JSONObject();
        try {
            json.put(FILE_NAME, fileUpload.getFileName());
            json.put(FILE_SIZE, fileUpload.getFileSize());
            json.put(CHECKSUM, fileUpload.getChecksum());
        } catch (JSONException e) {
            Log.e(TAG, "getFileUploadJson() " + e.getMessage());
        }
        return json;
    }
}
