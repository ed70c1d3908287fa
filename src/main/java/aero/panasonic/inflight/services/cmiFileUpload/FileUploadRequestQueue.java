/*
 * Runs one daemon worker, started with the singleton, that takes the first queued request and
 * uploads its files one at a time until none is left, then drops it. Client calls and the worker
 * share the request list and the current-upload fields under this object's monitor. Skip and
 * cancel set a flag and disconnect the live connection. Once the upload returns, the worker reads
 * those flags to decide whether to report the file skipped, drop the request silently, report an
 * error, or report it uploaded.
 */
package aero.panasonic.inflight.services.cmiFileUpload;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.service.CertificateKeyManager;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.FileUploadProgressUpdateController;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads the files of the queued requests in turn, on one worker thread. Each file is POSTed as
 * it is to FILE_UPLOAD_URL with the request id (the package's session id) and the file name in
 * the query. After each file the client hears the progress, a JSON object
 * {"file_name":"a.bin","status":"uploaded" or "skipped","progress":&lt;percent of the request&gt;};
 * a failure ends the request and is reported with the name of its DataError.
 */
public class FileUploadRequestQueue {

    private static final String TAG = FileUploadRequestQueue.class.getSimpleName();

    /**
     * The path goes on the air server host, which is read from ServerHostManager at each upload,
     * so a host change applies from the next file.
     */
    private static final String FILE_UPLOAD_URL = "/inflight/services/cmi/lms/v2/lms_file_upload";
    private static final String TAG_SESSION_ID = "session_id";
    private static final String TAG_FILE_NAME = "file_name";
    private static final String TAG_STATUS = "status";
    private static final String TAG_PROGRESS = "progress";
    private static final String STATUS_UPLOADED = "uploaded";
    private static final String STATUS_SKIPPED = "skipped";
    /**
     * Files stream in 16 KiB chunks, and the abort flags are checked between chunks.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * Applies separately to connecting and to reading. A timeout surfaces as an IOException and
     * becomes a network error.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Set before the worker starts, so the worker's instance.work() sees it.
     */
    private static FileUploadRequestQueue instance;

    /**
     * Only the first request is ever uploaded; the rest wait in insertion order.
     */
    private final LinkedList<FileUploadRequest> mRequests = new LinkedList<FileUploadRequest>();

    // The file being uploaded and what was asked of it meanwhile; guarded by this queue.
    private FileUploadRequest mCurrentRequest;
    private FileUpload mCurrentFile;
    /**
     * Published just before the body is written and cleared by the worker afterwards, so
     * abortConnection reaches only a transfer in progress.
     */
    private HttpsURLConnection mConnection;
    /**
     * Both flags are reset by the worker before each file, so a skip or cancel affects only the
     * file current when it was asked.
     */
    private boolean mSkipCurrent;
    private boolean mCancelCurrent;

    private FileUploadRequestQueue() {
    }

    /**
     * The worker is a daemon thread, so it doesn't keep the process alive. It is started once,
     * together with the instance.
     */
    public static synchronized FileUploadRequestQueue getInstance() {
        if (instance == null) {
            instance = new FileUploadRequestQueue();
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    instance.work();
                }
            }, TAG);
            worker.setDaemon(true);
            worker.start();
        }
        return instance;
    }

    public synchronized void addToQueue(FileUploadRequest request) {
        mRequests.add(request);
        // Wakes the worker if it waits on an empty list.
        notifyAll();
    }

    /**
     * Skips the file being uploaded, or, before the upload of the first queued request has
     * begun, that request's next file. The upload goes on with the following file.
     */
    public synchronized void skipCurrentComponent() {
        if (mCurrentFile != null) {
            // The flag is set before disconnecting, so when the write or response read then fails
            // the worker sees an abort rather than a network error.
            mSkipCurrent = true;
            abortConnection();
        } else if (!mRequests.isEmpty()) {
            FileUploadRequest request = mRequests.getFirst();
            FileUpload file = request.nextFile();
            if (file != null) {
                report(request, file, STATUS_SKIPPED);
            }
        }
    }

    /**
     * Queued requests are dropped without any report. The file in flight is cancelled, and the
     * worker then removes its request, already gone, silently.
     */
    public synchronized void clearAll() {
        mRequests.clear();
        cancelCurrent();
    }

    /**
     * Removes every queued request with that id, duplicates included. If the current upload
     * belongs to it, that file is cancelled too. Nothing is reported for a removed request.
     */
    public synchronized void removeFromQueue(String requestId) {
        for (Iterator<FileUploadRequest> it = mRequests.iterator(); it.hasNext();) {
            if (it.next().getRequestId().equals(requestId)) {
                it.remove();
            }
        }
        if (mCurrentRequest != null && mCurrentRequest.getRequestId().equals(requestId)) {
            cancelCurrent();
        }
    }

    private void cancelCurrent() {
        // Between files nothing is in flight, and the worker then simply finds the list as the
        // caller left it.
        if (mCurrentFile != null) {
            mCancelCurrent = true;
            abortConnection();
        }
    }

    private void abortConnection() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * Returns only on an interrupt while waiting. The lock is released during upload, so client
     * calls can set flags and disconnect in the meantime.
     */
    private void work() {
        while (true) {
            FileUploadRequest request;
            FileUpload file;
            synchronized (this) {
                // A loop rather than an if, because wait may return with the list still empty,
                // e.g. after clearAll.
                while (mRequests.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                request = mRequests.getFirst();
                // Taking the file inside the lock keeps a concurrent skipCurrentComponent from
                // taking the same file.
                file = request.nextFile();
                if (file == null) {
                    // A request leaves the list here once its files are gone, after its last file
                    // was reported; no separate completion report is sent.
                    mRequests.removeFirst();
                    continue;
                }
                mCurrentRequest = request;
                mCurrentFile = file;
                mSkipCurrent = false;
                mCancelCurrent = false;
            }
            DataError error = null;
            try {
                error = upload(request, file);
            } catch (RuntimeException e) {
                Log.e(TAG, "upload of " + file + " failed: " + e);
                error = DataError.DATA_ERROR_SERVER_ERROR;
            }
            synchronized (this) {
                // Cancel takes precedence over skip and skip over an error, so a disconnect caused
                // by a skip is never reported as an error.
                boolean skipped = mSkipCurrent;
                boolean cancelled = mCancelCurrent;
                mCurrentRequest = null;
                mCurrentFile = null;
                mConnection = null;
                if (cancelled) {
                    // Cancelled means the client removed or cleared the request; removing it again
                    // when already gone changes nothing.
                    mRequests.remove(request);
                } else if (skipped) {
                    report(request, file, STATUS_SKIPPED);
                } else if (error != null) {
                    // An error ends the whole request: its remaining files aren't uploaded, and
                    // the DataError's name is reported once.
                    mRequests.remove(request);
                    post(new FileUploadProgressUpdateController(request, error.name(), true));
                } else {
                    report(request, file, STATUS_UPLOADED);
                }
            }
        }
    }

    /**
     * Sends one file; returns null when the server took it, or the error to report.
     */
    private DataError upload(FileUploadRequest request, FileUpload file) {
        HttpsURLConnection connection = null;
        try {
            // Both query values are URL-encoded as UTF-8, so a name "a b.bin" is sent as
            // "a+b.bin".
            String url = "https://" + ServerHostManager.getInstance().getAirServerHostName() + FILE_UPLOAD_URL
                    + "?" + TAG_SESSION_ID + "=" + URLEncoder.encode(request.getRequestId(), "UTF-8")
                    + "&" + TAG_FILE_NAME + "=" + URLEncoder.encode(file.getFileName(), "UTF-8");
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // A GeneralSecurityException from obtaining the socket factory is reported as a server
            // error.
            connection.setSSLSocketFactory(CertificateKeyManager.getSocketFactory());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body length is fixed to the size taken when the FileUpload was built; if the
            // file's length differs now, the transfer fails with an IOException.
            connection.setFixedLengthStreamingMode(file.getFileSize());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The URL is built from the air host, so the key is attached whenever one is set.
            HttpAuthConnection.addAuthHeader(connection);
            // A skip or cancel that arrived while the connection was being prepared ends the
            // upload here without sending. mConnection is published under the lock so later
            // requests can disconnect it.
            synchronized (this) {
                if (mSkipCurrent || mCancelCurrent) {
                    return null;
                }
                mConnection = connection;
            }
            try (InputStream in = new FileInputStream(file.getFilePath());
                 OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // A skip stops the loop at the next chunk even if the disconnect hasn't yet made
                // write fail.
                while ((read = in.read(buffer)) != -1 && !isAborted()) {
                    out.write(buffer, 0, read);
                }
            }
            // After an abort the response isn't read; the worker reports according to the flags.
            if (isAborted()) {
                return null;
            }
            int status = connection.getResponseCode();
            Log.v(TAG, "upload of " + file.getFileName() + ": " + status);
            // Any 2xx maps to 200, so 201 counts as success. 500 and any 4xx code not listed
            // become DATA_ERROR_SERVER_ERROR.
            switch (status / 100 == 2 ? 200 : status) {
                case 200:
                    return null;
                case 401:
                    return DataError.DATA_ERROR_LMS_UPLOAD_INVALID_SESSION_ID;
                case 403:
                    return DataError.DATA_ERROR_LMS_UPLOAD_OPERATION_UNAUTHORIZED;
                case 404:
                    return DataError.DATA_ERROR_LMS_UPLOAD_UNRECOGNIZED_FILE;
                case 409:
                    return DataError.DATA_ERROR_LMS_UPLOAD_SESSION_ID_EXIST;
                case 412:
                    return DataError.DATA_ERROR_LMS_UPLOAD_CHECKSUM_DID_NOT_MATCH;
                default:
                    return DataError.DATA_ERROR_SERVER_ERROR;
            }
        } catch (IOException e) {
            // A skip or cancel disconnects the connection, which ends the transfer here.
            Log.w(TAG, "upload of " + file.getFileName() + " stopped: " + e.getMessage());
            // Example: a skip disconnects mid-write, the write throws, isAborted is true, and null
            // is returned, so the worker reports the file skipped rather than a network error.
            return isAborted() ? null : DataError.DATA_ERROR_NETWORK_ERROR;
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "upload of " + file + " failed: " + e);
            return DataError.DATA_ERROR_SERVER_ERROR;
        } finally {
            // Runs on every path, including success and abort.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Synchronized so the worker sees flags set by client threads.
     */
    private synchronized boolean isAborted() {
        return mSkipCurrent || mCancelCurrent;
    }

    /**
     * Always called with the lock held, by the worker and by skipCurrentComponent, so reports
     * never interleave.
     */
    private void report(FileUploadRequest request, FileUpload file, String status) {
        JSONObject progress = new JSONObject();
        try {
            progress.put(TAG_FILE_NAME, file.getFileName());
            progress.put(TAG_STATUS, status);
            // done() adds the file's bytes for skipped files too: skipping a 400-byte file of a
            // 1000-byte request reports 40.
            progress.put(TAG_PROGRESS, request.done(file));
        } catch (JSONException e) {
            Log.e(TAG, "report() " + e.getMessage());
        }
        // A failed put is only logged, and the partly filled object is still posted.
        post(new FileUploadProgressUpdateController(request, progress.toString()));
    }

    /**
     * The controller posts to the data service's handler, which is gone once the service is
     * destroyed; the worker outlives that.
     */
    private static void post(FileUploadProgressUpdateController controller) {
        try {
            controller.run();
        } catch (RuntimeException e) {
            Log.e(TAG, "progress not delivered: " + e);
        }
    }
}
