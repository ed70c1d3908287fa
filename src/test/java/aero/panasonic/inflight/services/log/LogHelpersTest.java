/*
 * Tests the logging and device helpers under Robolectric. LogcatHelper builds and runs a logcat
 * command, and WriteFileHelper collects text and writes it to log files. Log.appendLog adds lines
 * to a per-day file on external storage, and DeviceInfo reports root and CPU type. Each test sets
 * up the files it needs and does not depend on the others.
 */
package aero.panasonic.inflight.services.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogHelpersTest {

    @Test
    public void generateLogRunsLogcatWithTheFilter() {
        // stubs/bin/logcat, first on the PATH of the tests, echoes its arguments.
        String log = new LogcatHelper("MediaPlayerService", LogcatHelper.Priority.I).generateLog();
        // The expected text is the whole command line: dump mode, threadtime format, and a silent
        // filter of tag:priority built from the two constructor arguments, plus the newline from
        // echo.
        assertEquals("logcat -d -v threadtime -s MediaPlayerService:I\n", log);
    }

    @Test
    public void savedLogReachesItsFile() throws Exception {
        WriteFileHelper helper = new WriteFileHelper();
        helper.saveLog("first line\n");
        helper.saveLog("Flug nach Zürich ✈\n");
        // Flushing before reading means the check does not depend on when saveLog actually writes.
        helper.flush();
        List<File> files = helper.getLogFiles();
        assertEquals(1, files.size());
        // The non-ASCII line checks that the bytes on disk match the platform default encoding,
        // which String.getBytes also uses.
        assertArrayEquals("first line\nFlug nach Zürich ✈\n".getBytes(), Files.readAllBytes(files.get(0).toPath()));
    }

    @Test
    public void largeLogThatCannotBeSavedReturns() throws Exception {
        // The only log file's name carries no time, so the newest file is one that doesn't exist.
        WriteFileHelper helper = new WriteFileHelper();
        // Existing log files are removed so that the nameless-time file is the only candidate.
        for (File file : helper.getLogFiles()) {
            file.delete();
        }
        File stray = new File(helper.panasonicDirectory, "log-old");
        stray.createNewFile();
        // The 600 KiB of zero chars counts as a large log. It runs on a daemon thread joined for
        // at most 20 s, so a hang fails the assertion instead of blocking the run or the JVM's
        // exit.
        Thread writer = new Thread(() -> helper.saveLog(new String(new char[600 * 1024])));
        writer.setDaemon(true);
        writer.start();
        writer.join(20000);
        // The stray file is removed before the assertion, so it is cleaned up whether the test
        // passes or not.
        stray.delete();
        assertFalse(writer.isAlive());
    }

    @Test
    public void appendLogKeepsTheDaysLog() throws Exception {
        // A plain file where the log folder goes keeps the folder from being made.
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Panasonic");
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        // This line must not reach the day's file; the final check expects only the two later
        // lines.
        Log.appendLog("lost line");
        folder.delete();
        folder.mkdirs();
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; day 5 of month index 2 gives
        // panasonic_log5_3_<year>.txt.
        File day = new File(folder, "panasonic_log" + c.get(Calendar.DAY_OF_MONTH) + "_"
                + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.YEAR) + ".txt");
        Files.write(day.toPath(), "earlier line\n".getBytes());
        Log.appendLog("new line");
        // The expected text shows that appendLog adds rather than overwrites, and ends each line
        // with a newline.
        assertEquals("earlier line\nnew line\n", new String(Files.readAllBytes(day.toPath())));
    }

    @Test
    public void hostWithoutSuIsNotRooted() {
        // Fixing the tags keeps the result from depending on Robolectric's default build tags.
        ShadowBuild.setTags("release-keys");
        assertFalse(DeviceInfo.isDeviceRooted());
    }

    @Test
    public void cpuInfoWithoutArmFieldsIsArmV5() {
        // An x86 host's cpuinfo has neither field; an Arm host's architecture "8" gives 5 too.
        assertEquals(DeviceInfo.INFLIGHT_CPU_ARMV5, DeviceInfo.getCPUInfo());
    }
}
