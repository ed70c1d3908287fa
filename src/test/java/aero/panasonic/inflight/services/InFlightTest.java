package aero.panasonic.inflight.services;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InFlightTest {

    @Test
    public void sdkVersionAndErrors() {
        assertEquals("SDK Version: P.01.04.0.32", InFlight.getSDKVersion());
        assertEquals(InFlight.Error.ERROR_SYSTEM_DATE_INVALID, InFlight.Error.getInFlightErrorById(1));
        assertEquals(0, InFlight.Error.ERROR_SYSTEM_VERSION_NOT_SUPPORTED.getErrorId());
        assertEquals("Device Date seems to be invalid.",
                InFlight.Error.getErrorMessage(InFlight.Error.ERROR_SYSTEM_DATE_INVALID));
    }

    @Test
    public void setAppIdKeepsTheKeyForTheAuthHeader() {
        new InFlight().setAppId(RuntimeEnvironment.getApplication(), "airline-key");
        assertEquals("airline-key", HttpAuthConnection.getInstance().getAuthToken().getToken());
    }
}
