package aero.panasonic.inflight.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aero.panasonic.inflight.services.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LogHelpersTest {

    @Test
    public void generateLogRunsLogcatWithTheFilter() {
        // stubs/bin/logcat, first on the PATH of the tests, echoes its arguments.
        String log = new LogcatHelper("MediaPlayerService", LogcatHelper.Priority.I).generateLog();
        assertEquals("logcat -d -v threadtime -s MediaPlayerService:I\n", log);
    }

    @Test
    public void hostWithoutSuIsNotRooted() {
        ShadowBuild.setTags("release-keys");
        assertFalse(DeviceInfo.isDeviceRooted());
    }
}
