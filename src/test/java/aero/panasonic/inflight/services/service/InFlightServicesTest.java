/*
 * Starts each InFlight service the way an app does and checks what reaches the callback, which
 * data clients end up registered at IfeDataService, and how the system-service and
 * service-discovery clients follow the event feed. The ifeService rule binds IfeService before
 * each test, and startActivity gives initService a live Activity. start turns the asynchronous
 * callback into a return value: it waits until the shared got map holds the service name, then
 * removes that entry. Listeners append to changes, which tests wait on by its size and then
 * compare as one string in arrival order.
 */
package aero.panasonic.inflight.services.service;

import static aero.panasonic.inflight.services.InFlightServices.*;
import static aero.panasonic.inflight.services.ifeservice.IfeServiceBinding.await;
import static aero.panasonic.inflight.services.utils.ServiceType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.airportinfo.AirportInfoV1;
import aero.panasonic.inflight.services.analytics.AnalyticsV1;
import aero.panasonic.inflight.services.catalog.CatalogDataV1;
import aero.panasonic.inflight.services.flightdata.FlightDataV1;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;
import aero.panasonic.inflight.services.map.BroadcastMapV1;
import aero.panasonic.inflight.services.metadata.GroundMetadataV1;
import aero.panasonic.inflight.services.metadata.MetadataV1;
import aero.panasonic.inflight.services.parentalcontrol.ParentalControlV1;
import aero.panasonic.inflight.services.seatpairing.SeatPairingV1;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceInvalidServiceCodeException;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfo;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryInvalidServiceNameException;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.systemevents.SystemV1;

import android.app.Activity;
import android.os.Build;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.EventFeed;

/**
 * Each service as an app starts it, InFlight.initService, against IfeDataService, IfeService and
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InFlightServicesTest extends DataServiceTestBase {

    /** IfeService is bound before IfeDataService, which binds it too. */
    @Rule
    public final ExternalResource ifeService = new ExternalResource() {
        @Override
        protected void before() {
            IfeServiceBinding.bind();
        }
    };

    /**
     * Built afresh before every test by startActivity, so no service from an earlier test shares
     * its context.
     */
    private Activity activity;
    /** What InFlight handed over, by service name: the service, or the error. */
    private final Map<String, Object> got = new HashMap<String, Object>();
    /** What the listeners heard, in order. */
    private final List<String> changes = new CopyOnWriteArrayList<String>();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both callbacks write under the service name InFlight reports, so a success and a failure for
     * one name share one slot in got, and the later answer wins.
     */
    private void initService(String name, String id) {
        new InFlight().initService(activity, name, id, new IInFlightCallback() {
            @Override
            public void InFlightInitServiceComplete(Object service, String serviceName) {
                got.put(serviceName, service);
            }

            @Override
            public void InFlightInitServiceFailed(String serviceName, InFlight.Error error) {
                got.put(serviceName, error);
            }
        });
    }

    /**
     * Returns the started service, an InFlight.Error, or whatever null the callback stored.
     * Removing the entry lets the same name be started again, as the media player is twice in a
     * row, without await returning at once on the stale answer.
     */
    private Object start(InFlightServices service, String id) throws Exception {
        final String name = service.getServiceName();
        initService(name, id);
        // The name only labels the wait; containsKey rather than a non-null check lets a callback
        // that hands over null still end the wait.
        await(name, () -> got.containsKey(name));
        return got.remove(name);
    }

    /** The shell app is started by PlayerActivity in ShellAppV1Test. */
    @Test
    public void everyServiceNameReachesItsCallbackWithItsService() throws Exception {
        // For the media player, with a null or an empty id, the callback still arrives but stores
        // null, so the assertion sees null rather than a service or an error.
        assertNull(start(MEDIA_PLAYER_V1_SERVICE, null));
        assertNull(start(MEDIA_PLAYER_V1_SERVICE, ""));
        // EnumMap iterates in the enum's declaration order, so the services start in a fixed order
        // on every run.
        Map<InFlightServices, Class<?>> services = new EnumMap<InFlightServices, Class<?>>(InFlightServices.class);
        services.put(SYSTEM_V1_SERVICE, SystemV1.class);
        services.put(METADATA_V1_SERVICE, MetadataV1.class);
        services.put(GND_METADATA_V1_SERVICE, GroundMetadataV1.class);
        services.put(FLIGHTDATA_V1_SERVICE, FlightDataV1.class);
        services.put(BROADCAST_MAP_V1_SERVICE, BroadcastMapV1.class);
        services.put(AIRPORT_INFO_V1_SERVICE, AirportInfoV1.class);
        services.put(SYSTEM_SERVICE_INFO_V1_SERVICE, SystemServiceV1.class);
        services.put(PARENTAL_CONTROL_V1_SERVICE, ParentalControlV1.class);
        services.put(SHOPPING_V1_SERVICE, CatalogDataV1.class);
        // Shopping and hospitality both come back as CatalogDataV1, and the expected set below
        // holds a single SERVICE_CATALOG for the pair.
        services.put(HOSPITALITY_V1_SERVICE, CatalogDataV1.class);
        services.put(SEATPAIRING_V1_SERVICE, SeatPairingV1.class);
        services.put(SERVICE_DISCOVERY_V1_SERVICE, ServiceDiscoveryV1.class);
        services.put(ANALYTICS_V1_SERVICE, AnalyticsV1.class);
        // Holds every started service so that none can be collected before mRefIdMap is read.
        List<Object> kept = new ArrayList<Object>();
        for (Map.Entry<InFlightServices, Class<?>> service : services.entrySet()) {
            Object started = start(service.getKey(), "id-1");
            kept.add(started);
            // Compares classes so that an InFlight.Error, which has a different class, fails with
            // the enum constant's name as the message; a null service compares as a null class.
            assertEquals(service.getKey().name(), service.getValue(), started == null ? null : started.getClass());
        }
        // Each data client registered its callback at IfeDataService.
        Map<Integer, Object> clients = ReflectionHelpers.getField(this.service, "mRefIdMap");
        // Both sides are sets of service types, so a type registered under several ref ids, such
        // as the catalog for shopping and hospitality, counts once, and the ref ids themselves are
        // not checked.
        assertEquals(EnumSet.of(SERVICE_METADATA, SERVICE_GRND_METADATA,
                SERVICE_FLIGHTDATA, SERVICE_BROADCASTMAP, SERVICE_AIRPORTINFO,
                SERVICE_SYSTEMSERVICE, SERVICE_PARENTAL_CONTROL, SERVICE_CATALOG,
                SERVICE_SEATPAIRING, SERVICE_SERVICEDISCOVERY, SERVICE_ANALYTICS),
                new HashSet<Object>(clients.values()));
        // Until the map is read: a service dropped may be finalized, which unregisters it.
        Reference.reachabilityFence(kept);
    }

    /** The other check, a device date before the SDK's build time, is InFlightTest's. */
    @Test
    public void anSdkBelowTheMinimumFailsAtOnce() {
        // Saved so the finally block can put the real value back; SDK_INT is static and would
        // otherwise stay lowered for later tests.
        int sdk = Build.VERSION.SDK_INT;
        // One below InFlight.MIN_VERSION is the highest level that must still be refused.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", InFlight.MIN_VERSION - 1);
        try {
            initService(SYSTEM_V1_SERVICE.getServiceName(), "id-1");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Asserted right after initService, with no await, so the failure callback must have run
        // before initService returned.
        assertEquals(InFlight.Error.ERROR_SYSTEM_VERSION_NOT_SUPPORTED, got.get(SYSTEM_V1_SERVICE.getServiceName()));
    }

    @Test
    public void systemServicesListStatesAndChanges() throws Exception {
        // The feed is shared between tests, so any state a test changes on it is set back in a
        // finally block.
        final EventFeed feed = EventFeed.get();
        SystemServiceV1 services = (SystemServiceV1) start(SYSTEM_SERVICE_INFO_V1_SERVICE, "id-1");
        assertEquals(4, services.getAvailableServicesList().size());
        assertEquals(SystemServiceV1.ServiceState.ENABLED, services.getServiceState(SystemServiceInfo.VOD));
        assertEquals(SystemServiceV1.ServiceState.TEMPORARY_DISABLED, services.getServiceState(SystemServiceInfo.AOD));
        assertEquals(SystemServiceV1.ServiceState.PERMANENTLY_DISABLED, services.getServiceState(SystemServiceInfo.PPV));
        // A code missing from the list throws rather than returning a state.
        try {
            services.getServiceState("svcPedNone");
            fail();
        } catch (SystemServiceInvalidServiceCodeException expected) {
        }

        services.setServiceStateChangedListener(info -> changes.add(info.getServiceCode() + " " + info.getServiceState()));
        services.setAvailableServicesListChangedListener(new SystemServiceV1.AvailableServicesListChangedListener() {
            @Override
            public void onAvailableServicesListChanged(List<SystemServiceInfo> list) {
                // Records the third list entry's state, which the final assertion expects to read
                // ENABLED once AOD is turned on.
                changes.add("list " + list.get(2).getServiceState());
            }

            @Override
            public void onSystemServiceInfoError(SystemServiceV1.SystemServiceInfoError error) {
                changes.add(error.toString());
            }
        });
        // Waits for the subscription before changing the feed, since an event published earlier
        // would reach no listener and the wait for two changes would never end.
        await("the feed", () -> feed.subscribed("core.service_control.service_change"));
        try {
            feed.setServiceEnabled(SystemServiceInfo.AOD, true);
            // Two entries: one from the state listener and one from the list listener, both for
            // the same feed change.
            await("the change", () -> changes.size() == 2);
        } finally {
            // Turns AOD back off even if the wait fails, so later tests find the feed's starting
            // state.
            feed.setServiceEnabled(SystemServiceInfo.AOD, false);
        }
        // The state-change entry is expected before the list-change entry.
        assertEquals("[svcPedAOD ENABLED, list ENABLED]", changes.toString());
        assertEquals(SystemServiceV1.ServiceState.ENABLED, services.getServiceState(SystemServiceInfo.AOD));
    }

    @Test
    public void serviceDiscoveryListStatesAndServerStatus() throws Exception {
        final EventFeed feed = EventFeed.get();
        // A null id is accepted here, unlike the media player, which hands back null.
        ServiceDiscoveryV1 discovery = (ServiceDiscoveryV1) start(SERVICE_DISCOVERY_V1_SERVICE, null);
        // Six services as served; a name the list does not hold reads UNKNOWN, while an empty name
        // throws.
        assertEquals(6, discovery.getAvailableServices().size());
        assertEquals(ServiceDiscoveryV1.ServiceState.DISABLED, discovery.getServiceState("internet"));
        assertEquals(ServiceDiscoveryV1.ServiceState.UNKNOWN, discovery.getServiceState("no_such_service"));
        try {
            discovery.getServiceState("");
            fail();
        } catch (ServiceDiscoveryInvalidServiceNameException expected) {
        }
        assertTrue(discovery.isServerAvailable());
        // The static query reports availability once, so "status true" is the first entry in
        // changes before any listener is set.
        ServiceDiscoveryV1.getServerStatus(available -> changes.add("status " + available));

        discovery.setServiceStateChangedListener(info -> changes.add(info.getServiceName() + " " + info.getServiceState()));
        // Records the fifth list entry's state, which reads ENABLED after internet is enabled.
        discovery.setServiceDiscoveryListChangedListener(list -> changes.add("list " + list.get(4).getServiceState()));
        discovery.setServerStatusChangedListener(available -> changes.add("server " + available));
        await("the feed", () -> feed.subscribed("cmi.service_discovery.service_state_change"));
        feed.setServiceState("internet", "ENABLED");
        // Three entries: the status report, then the state change and the list change for
        // internet.
        await("the state change", () -> changes.size() == 3);
        assertEquals(ServiceDiscoveryV1.ServiceState.ENABLED, discovery.getServiceState("internet"));

        // Dropping the feed makes the server-status listener report false and isServerAvailable
        // return false; restoring it brings a true report, giving five entries.
        feed.drop();
        await("the server lost", () -> changes.size() == 4);
        assertFalse(discovery.isServerAvailable());
        feed.restore();
        await("the server back", () -> changes.size() == 5);
        assertEquals("[status true, internet ENABLED, list ENABLED, server false, server true]", changes.toString());
    }
}
