/*
 * Sets up a real IfeService in Robolectric and routes the app's bindService calls for its intent
 * to it. bind then waits for the player list thread and returns the AIDL interface. await is the
 * polling loop that every test here uses to let the main looper and background threads move
 * forward until a condition holds.
 */
package aero.panasonic.inflight.services.ifeservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Makes IfeService the service that the SDK's clients bind, and waits for what other threads do. */
public final class IfeServiceBinding {

    public static IIfeServiceApi bind() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, IfeService.class);
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setComponent(component);
        // Creates the service through its lifecycle and takes the binder it hands to clients for
        // this intent.
        IBinder binder = Robolectric.setupService(IfeService.class).onBind(intent);
        // Afterwards, any bindService call with this intent, including those made inside the SDK,
        // connects to this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        // IfeService drops player requests until its player list thread is up.
        await("the player list", () -> MultiPlayerListManagerThread.getInstance().getHandler() != null);
        // In one process, asInterface returns the service's own stub, so calls on it run directly.
        return IIfeServiceApi.Stub.asInterface(binder);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is 10000 ms from the first poll.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever other threads have posted to the main looper, which is where the
            // callbacks usually land.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that becomes true at the deadline still
            // passes; fail throws and so ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Sleeps 20 ms between polls to give the background threads time to work.
            LockSupport.parkNanos(20000000L);
        }
    }
}
