/*
 * Covers the system service list in three ways: on a seatback, where the answer is a content URI
 * into IfeFileProvider; through the list request class, reached by reflection and fed answers
 * directly; and through SystemServiceV1 and ServiceDiscoveryV1 catching up on changes made while
 * the event feed was down. The After method sets the static ServiceUtil.isOnSeatback back to false
 * after every test.
 */
package aero.panasonic.inflight.services.service;

import static aero.panasonic.inflight.services.ifeservice.IfeServiceBinding.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.servicediscovery.ServiceNameV1;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.ServiceState;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfo;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.iicore.IICoreProviderStandIn;
import stubs.server.EventFeed;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceDiscoveryTest extends DataServiceTestBase {

    @After
    public void offTheSeatback() {
        // The flag is static, so leaving it set would change the path every later test in the same
        // JVM takes.
        ServiceUtil.isOnSeatback = false;
    }

    @Test
    public void onASeatbackTheListIsReadBackFromTheFileProvider() throws Exception {
        Robolectric.setupContentProvider(IICoreProviderStandIn.class, IICoreProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(IfeFileProvider.class, IfeFileProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        api.registerSystemServiceInfo(new ISystemServiceInfoCallback.Stub() {
            @Override
            public void onSystemServicesListSuccess(Bundle resultData) {
                // The list callback has no request id parameter, so the id is read out of the
                // result bundle.
                hear("success", resultData.getString(IfeDataService.KEY_REQUEST_ID), 0, resultData);
            }

            @Override
            public void onSystemServicesListError(int errorCode, String message) {
                hear("error", null, errorCode, null);
            }
        }, REF);
        // An unregistered ref id gets no request id.
        assertNull(api.getAvailableServiceList(REF + 1));
        String requestId = api.getAvailableServiceList(REF);
        Heard heard = next("success");
        assertEquals(requestId, heard.requestId);
        String key = heard.data();
        // The answer is not the list itself but a content URI under IfeFileProvider's authority,
        // and getResponseString reads the list through it.
        assertTrue(key, key.startsWith("content://" + IfeFileProvider.AUTHORITY + "/"));
        assertEquals("svcPedAVOD", new JSONArray(IfeFileProvider.getResponseString(resolver, key)).getJSONObject(0).getString("media_uri"));
    }

    /** The list request (package-private) is reached through the SystemServiceV1 it serves. */
    @Test
    public void eachListAnswerReachesTheListener() throws Exception {
        // Built directly rather than through InFlight; the wait ensures the first list load has
        // finished before the hand-made answers arrive.
        final SystemServiceV1 services = new SystemServiceV1(RuntimeEnvironment.getApplication(), "id-2", null);
        await("the list", () -> !services.getAvailableServicesList().isEmpty());
        final List<String> told = new ArrayList<String>();
        // The private controller becomes the first constructor argument of the request, and the
        // listener the second.
        Field controller = SystemServiceV1.class.getDeclaredField("mSystemServiceInfoController");
        controller.setAccessible(true);
        // The request class is package-private and has its single constructor taken as index 0.
        Constructor<?> create = Class.forName(SystemServiceV1.class.getPackage().getName() + ".AvailableSystemServicesRequest")
                .getDeclaredConstructors()[0];
        create.setAccessible(true);
        Object request = create.newInstance(controller.get(services), new SystemServiceV1.AvailableServicesListReadyListener() {
            @Override
            public void onAvailableServicesListReady() {
                told.add("ready");
            }

            @Override
            public void onAvailableServicesListError() {
                told.add("error");
            }
        });
        Method received = request.getClass().getMethod("onAvailableServicesListReceived", String.class);
        received.setAccessible(true);
        // The first answer holds a non-object element and is reported as an error; the empty array
        // that follows is reported as ready.
        received.invoke(request, "[{\"media_uri\":\"svcPedVOD\"}, 1]");
        received.invoke(request, "[]");
        // Runs what was posted to the main looper, so both listener calls have happened before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error", "ready"), told);
        // The empty answer emptied the list, so the last answer received replaced the list that
        // the wait above had seen loaded.
        assertTrue(services.getAvailableServicesList().isEmpty());
    }

    @Test
    public void aServiceChangedWhileTheFeedWasDownHasTheServersStateWhenItIsBack() throws Exception {
        final EventFeed feed = EventFeed.get();
        // AVOD is enabled before either client exists, so the first list already reads it as
        // ENABLED.
        feed.setServiceEnabled(SystemServiceInfo.AVOD, true);
        // There is no rule binding IfeService in this class, so this test binds it itself.
        IfeServiceBinding.bind();
        final SystemServiceV1 services = new SystemServiceV1(RuntimeEnvironment.getApplication(), "id-1", null);
        final ServiceDiscoveryV1 discovery = new ServiceDiscoveryV1(RuntimeEnvironment.getApplication(), null);
        // Both subscriptions must be in place and both lists loaded before the feed is changed.
        await("the lists", () -> feed.subscribed("core.service_control.service_change")
                && feed.subscribed("cmi.service_discovery.service_state_change")
                && !services.getAvailableServicesList().isEmpty() && !discovery.getAvailableServices().isEmpty());
        assertEquals(ServiceState.ENABLED, services.getServiceState(SystemServiceInfo.AVOD));
        assertEquals(ServiceDiscoveryV1.ServiceState.NOT_AVAILABLE, discovery.getServiceState("printing"));
        feed.setServiceState("flight_path_info", "ENABLED");
        // Enabling flight_path_info adds a seventh entry to the six the discovery list started
        // with.
        await("flight_path_info", () -> discovery.getAvailableServices().size() == 7);
        assertEquals(ServiceDiscoveryV1.ServiceState.ENABLED, discovery.getServiceState(ServiceNameV1.PaxService.FLIGHT_PATH_INFO));
        // Both changes are made while the feed is down, so no event carries them; the waits below
        // pass only if the clients take the server's states once the feed is restored.
        feed.drop();
        feed.setServiceEnabled(SystemServiceInfo.AVOD, false);
        feed.setServiceState("printing", "ENABLED");
        feed.restore();
        try {
            // AVOD is the first of its list, printing the last of the other
            await("AVOD off", () -> services.getAvailableServicesList().get(0).getServiceState() == ServiceState.TEMPORARY_DISABLED);
            await("printing on", () -> discovery.getAvailableServices().get(5).getServiceState() == ServiceDiscoveryV1.ServiceState.ENABLED);
        } finally {
            // Printing is put back to NOT_AVAILABLE even if a wait fails, so later tests find the
            // feed's starting state.
            feed.setServiceState("printing", "NOT_AVAILABLE");
        }
    }
}
