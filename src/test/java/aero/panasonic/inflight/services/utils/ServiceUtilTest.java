package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Test
    public void bindsTheServiceOfTheActionWithAnIntentThatKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, IfeService.class);
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setComponent(component);
        // The service answers only an intent that carries its action.
        IBinder binder = Robolectric.setupService(IfeService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);

        final IIfeServiceApi[] api = new IIfeServiceApi[1];
        new ServiceUtil(app).bindLatestService(IfeService.REMOTE_SERVICE_ACTION, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                api[0] = IIfeServiceApi.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 73);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(api[0]);
    }

    @Test
    public void noIICoreProviderMeansOffTheSeatback() {
        assertFalse(ServiceUtil.isOnSeatback(RuntimeEnvironment.getApplication()));
        assertFalse(ServiceUtil.isOnSeatback);
    }
}
