/*
 * Runs Robolectric tests against InFlight, the SDK's entry point. They pin the SDK version string
 * and the error table, check that setAppId sets the auth header key, and round-trip
 * InFlightCipher. They check that initService fails on a device date that is too early. They also
 * show that several initService calls on one InFlight keep separate results: by request name, by
 * thread and by activity.
 */
package aero.panasonic.inflight.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;
import aero.panasonic.inflight.services.security.InFlightCipher;
import aero.panasonic.inflight.services.service.IfeDataService;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.server.InFlightServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InFlightTest {

    @Test
    public void sdkVersionAndErrors() {
        // Pins the exact version string, so changing the SDK version means changing this test.
        assertEquals("SDK Version: P.01.04.0.32", InFlight.getSDKVersion());
        // Error ids are a lookup table both ways: id 1 gives the date error, and the version error
        // reports id 0.
        assertEquals(InFlight.Error.ERROR_SYSTEM_DATE_INVALID, InFlight.Error.getInFlightErrorById(1));
        assertEquals(0, InFlight.Error.ERROR_SYSTEM_VERSION_NOT_SUPPORTED.getErrorId());
        assertEquals("Device Date seems to be invalid.",
                InFlight.Error.getErrorMessage(InFlight.Error.ERROR_SYSTEM_DATE_INVALID));
    }

    @Test
    public void setAppIdKeepsTheKeyForTheAuthHeader() {
        // setAppId puts the key into the HttpAuthConnection singleton, which is where the test
        // reads it back.
        new InFlight().setAppId(RuntimeEnvironment.getApplication(), "airline-key");
        assertEquals("airline-key", HttpAuthConnection.getInstance().getAuthToken().getToken());
    }

    @Test
    public void cipherRoundTrip() {
        // The text is 32 bytes, two identical 16-byte blocks, so the test can tell whether equal
        // plaintext blocks encrypt alike.
        byte[] plain = "seat 12A window seat 12A window ".getBytes();
        byte[] encrypted = InFlightCipher.encrypt(plain);
        assertFalse(Arrays.equals(plain, encrypted));
        // two equal blocks of text give two different encrypted blocks
        int end = encrypted.length - 16;
        assertFalse(Arrays.equals(Arrays.copyOfRange(encrypted, end - 32, end - 16), Arrays.copyOfRange(encrypted, end - 16, end)));
        // Decrypting the encrypted bytes has to give back the original bytes exactly.
        assertArrayEquals(plain, InFlightCipher.decrypt(encrypted));
    }

    /**
     * Instrumented by the host, InFlight reads the device's clock, which here stands at the epoch:
     * off a seatback that date is before the SDK's build time.
     */
    @Test
    @Config(instrumentedPackages = "aero.panasonic.inflight.services.InFlight")
    public void aDeviceDateBeforeTheSdkBuildFailsOffTheSeatback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous callback write a result the test can read.
        final InFlight.Error[] failed = new InFlight.Error[1];
        new InFlight().initService(activity, InFlightServices.SYSTEM_V1_SERVICE.getServiceName(), "system", new IInFlightCallback() {
            @Override
            public void InFlightInitServiceComplete(Object service, String serviceName) {
            }

            @Override
            public void InFlightInitServiceFailed(String serviceName, InFlight.Error error) {
                failed[0] = error;
            }
        });
        // This assertion runs straight after initService with no looper idling, so the failure
        // must be reported inside the call.
        assertEquals(InFlight.Error.ERROR_SYSTEM_DATE_INVALID, failed[0]);
    }

    @Test
    public void twoPendingInitsOnOneInFlightGetEachTheObjectMadeForIt() throws Exception {
        InFlightServerStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IfeDataService.class);
        IfeDataService dataService = Robolectric.setupService(IfeDataService.class);
        // Makes a bindService call with this intent connect to the real IfeDataService's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                dataService.onBind(intent));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InFlight inFlight = new InFlight();
        final Object[] got = new Object[2];
        for (int i = 0; i < got.length; i++) {
            final int index = i;
            // Both requests use the same InFlight under different names, and neither completes
            // before the second starts, so pending state for one must not overwrite the other's.
            inFlight.initService(activity, InFlightServices.FLIGHTDATA_V1_SERVICE.getServiceName(), "flight-" + i, new IInFlightCallback() {
                @Override
                public void InFlightInitServiceComplete(Object service, String serviceName) {
                    got[index] = service;
                }

                @Override
                public void InFlightInitServiceFailed(String serviceName, InFlight.Error error) {
                }
            });
        }
        // Completion arrives on the main looper, so the wait idles it until both slots are filled.
        IfeServiceBinding.await("both callbacks", () -> got[0] != null && got[1] != null);
        // Each request gets its own service object, not one object handed to both callbacks.
        assertNotSame(got[0], got[1]);
        // Destroyed here so the service does not outlive this test.
        dataService.onDestroy();
    }

    @Test
    public void twoThreadsInitialisingOnOneInFlightUseEachItsOwnActivity() throws Exception {
        final Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        final Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        final InFlight inFlight = new InFlight();
        final String analytics = InFlightServices.ANALYTICS_V1_SERVICE.getServiceName();
        final IInFlightCallback none = new IInFlightCallback() {
            @Override
            public void InFlightInitServiceComplete(Object service, String serviceName) {
            }

            @Override
            public void InFlightInitServiceFailed(String serviceName, InFlight.Error error) {
            }
        };
        final Throwable[] failed = new Throwable[1];
        Thread other = new Thread(() -> {
            try {
                inFlight.initService(second, analytics, "analytics-2", none);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        // objLock is private and static, so it is read by reflection; get(null) reads a static
        // field.
        Field lock = InFlight.class.getDeclaredField("objLock");
        lock.setAccessible(true);
        // The other request waits for the lock while this thread's runs.
        synchronized (lock.get(null)) {
            other.start();
            // Spins until the other thread waits on a monitor, that is, its initService is
            // underway and stuck on the lock this thread holds.
            while (other.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            // Runs the first activity's request while the second is parked, so each request's
            // activity has to be held separately.
            inFlight.initService(first, analytics, "analytics-1", none);
        }
        other.join();
        // Any throwable from the other thread's call, such as one from using the wrong activity,
        // would fail the test here.
        assertNull(failed[0]);
    }

    @Test
    public void theShellAppOfAnotherActivityJoinsThatActivity() {
        InFlight inFlight = new InFlight();
        final Object[] got = new Object[1];
        // A new activity each time, with the same InFlight, so the second shell app cannot reuse
        // the first activity's fragment.
        for (int i = 0; i < 2; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            inFlight.initService(activity, InFlightServices.SHELL_APP_V1_SERVICE.getServiceName(), "shell-" + i, new IInFlightCallback() {
                @Override
                public void InFlightInitServiceComplete(Object service, String serviceName) {
                    got[0] = service;
                }

                @Override
                public void InFlightInitServiceFailed(String serviceName, InFlight.Error error) {
                }
            });
            // Idling runs the posted fragment transaction, so the fragment can be found by its
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
            // The service handed to the callback is the fragment added to this activity under the
            // request name.
            assertSame(got[0], activity.getFragmentManager().findFragmentByTag("shell-" + i));
        }
    }
}
