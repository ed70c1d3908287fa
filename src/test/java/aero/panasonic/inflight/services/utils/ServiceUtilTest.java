package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Test
    public void noIICoreProviderMeansOffTheSeatback() {
        assertFalse(ServiceUtil.isOnSeatback(RuntimeEnvironment.getApplication()));
        assertFalse(ServiceUtil.isOnSeatback);
    }
}
