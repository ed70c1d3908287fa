/*
 * Exercises component uploads. A package of files is first announced with sendComponentRequest,
 * whose success gives a session id; it is then started with startComponentUploadRequest under that
 * session, and the service reports progress per file until 100. register writes two files of
 * random bytes into the app's files directory before each test. progressUntilDone collects the
 * reports of one session and keeps those of other sessions in others. DataApi.holdUploads and
 * releaseUploads pause the upload on the receiving side, so a skip or cancel can be issued while a
 * file is in flight.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.cmiFileUpload.FileUpload;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.DataApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ComponentUploadServiceTest extends DataServiceTestBase {

    private ComponentFilterParcelable files;
    /**
     * Progress reports of other sessions seen while waiting on one session; the cancel test checks
     * it afterwards.
     */
    private final List<String> others = new ArrayList<String>();

    @Before
    public void register() throws Exception {
        api.registerComponentController(new IComponentCallback.Stub() {
            @Override
            public void onComponentUploadRequestSuccess(String requestId, Bundle response) {
                hear("success", requestId, 0, response);
            }

            @Override
            public void onComponentUploadRequestProgressChanged(String requestId, Bundle response) {
                hear("progress", requestId, 0, response);
            }

            @Override
            public void onComponentUploadRequestError(String requestId, int errorCode, Bundle response) {
                hear("error", requestId, errorCode, response);
            }
        }, REF);
        files = new ComponentFilterParcelable(Arrays.asList(file("app.apk", 3000), file("config.xml", 5000)));
    }

    private static FileUpload file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes each file's content the same from run to run.
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return new FileUpload(file.getPath());
    }

    /** Announces the package and gives the session id the server opened for it. */
    private String announce(ComponentFilterParcelable filter) throws Exception {
        // The announce request passes an empty session and a total of 0; the request id it returns
        // must match the success callback.
        String requestId = api.sendComponentRequest(new ComponentRequestParcelable(RequestType.REQUEST_COMPONENT_UPLOAD, "", 0, filter), REF);
        Heard announced = next("success");
        assertEquals(requestId, announced.requestId);
        return announced.object().getString("session_id");
    }

    private void start(String session, ComponentFilterParcelable filter) throws Exception {
        // 8000 is passed as the total, which equals the 3000 and 5000 bytes of the two default
        // files and also the 8000 bytes of manual.pdf.
        api.startComponentUploadRequest(new ComponentRequestParcelable(RequestType.REQUEST_COMPONENT_UPLOAD, session, 8000, filter), REF);
    }

    /**
     * The progress reports of the session until it reaches 100 %, as "file:status:progress"; those
     * of other sessions go to others.
     */
    private List<String> progressUntilDone(String session) throws Exception {
        List<String> reports = new ArrayList<String>();
        int progress = 0;
        // Loops until a report of this session reaches 100. next fails after about 10 s without a
        // callback, so a session that never finishes ends the test instead of hanging it.
        while (progress < 100) {
            Heard heard = next("progress");
            if (heard.requestId.equals(session)) {
                JSONObject report = heard.object();
                progress = report.getInt("progress");
                reports.add(report.getString("file_name") + ":" + report.getString("status") + ":" + progress);
            } else {
                // Kept as raw data() rather than parsed, since only a substring check is made on
                // them.
                others.add(heard.requestId + ":" + heard.data());
            }
        }
        return reports;
    }

    @Test
    public void packageRequestThenUploadWithProgress() throws Exception {
        String session = announce(files);
        start(session, files);
        // The expected 37 after app.apk matches 3000 of 8000 bytes, which is 37.5 % cut to a whole
        // number.
        assertEquals(Arrays.asList("app.apk:uploaded:37", "config.xml:uploaded:100"), progressUntilDone(session));
    }

    @Test
    public void skipGoesOnWithTheNextFile() throws Exception {
        String session = announce(files);
        DataApi.holdUploads();
        start(session, files);
        // Waits until the first file is held on the receiving side, so the skip hits a file in
        // flight instead of racing the start.
        assertTrue(DataApi.awaitHeldUpload());
        // Skip takes the session id; app.apk is then reported as skipped, yet its share still
        // counts toward the progress.
        api.skipCurrentComponent(REF, session);
        DataApi.releaseUploads();
        assertEquals(Arrays.asList("app.apk:skipped:37", "config.xml:uploaded:100"), progressUntilDone(session));
    }

    @Test
    public void aCancelledUploadStopsAndTheNextOneRuns() throws Exception {
        String cancelled = announce(files);
        DataApi.holdUploads();
        start(cancelled, files);
        assertTrue(DataApi.awaitHeldUpload());
        // The cancel lands while app.apk is held, so once the uploads are released the cancelled
        // session must not go on to config.xml.
        api.cancelComponentRequest(REF, cancelled);
        DataApi.releaseUploads();
        ComponentFilterParcelable other = new ComponentFilterParcelable(Arrays.asList(file("manual.pdf", 8000)));
        String session = announce(other);
        start(session, other);
        assertEquals(Arrays.asList("manual.pdf:uploaded:100"), progressUntilDone(session));
        // Any report of config.xml from the cancelled session would have landed in others while
        // waiting for the new session, so its absence shows the cancel stopped the package before
        // its second file.
        assertFalse(others.toString(), others.toString().contains("config.xml"));
    }

    @Test
    public void anEmptyPackageAndAnUnknownSessionAreErrors() throws Exception {
        api.sendComponentRequest(new ComponentRequestParcelable(RequestType.REQUEST_COMPONENT_UPLOAD, "", 0,
                new ComponentFilterParcelable(new ArrayList<FileUpload>())), REF);
        // An empty file list is refused already at announce time.
        assertEquals(DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.getErrorId(), next("error").code);

        // A session that was never opened is refused on start; the error carries the session as
        // its request id and the error's name as data.
        start("lms-unknown", files);
        Heard error = next("error");
        assertEquals("lms-unknown", error.requestId);
        assertEquals(DataError.DATA_ERROR_LMS_UPLOAD_INVALID_SESSION_ID.name(), error.data());
    }
}
