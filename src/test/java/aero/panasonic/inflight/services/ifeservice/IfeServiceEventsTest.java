package aero.panasonic.inflight.services.ifeservice;

import static aero.panasonic.inflight.services.ifeservice.IfeServiceBinding.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.seatpairing.SeatEvents;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.iicore.IICoreProviderStandIn;
import stubs.server.EventFeed;

@RunWith(RobolectricTestRunner.class)
public class IfeServiceEventsTest {

    /** "who what" for each callback call, in order. */
    private final List<String> got = new CopyOnWriteArrayList<String>();

    /**
     * A null line marks a connection reset. A line that fails to parse records the exception text,
     * so a bad event shows up in the final comparison instead of throwing on a binder thread.
     */
    private void record(String who, String line) {
        try {
            got.add(who + " " + (line == null ? "reset" : new JSONObject(line).getString("event")));
        } catch (Exception e) {
            got.add(who + " " + e);
        }
    }

    /**
     * The same callback always gives the same id, so its register and subscribe calls refer to one
     * subscriber.
     */
    private static int id(Object callback) {
        return System.identityHashCode(callback);
    }

    /**
     * Boxes event ordinals into the list form the subscribe methods take.
     */
    private static List<Integer> events(int... ordinals) {
        List<Integer> events = new ArrayList<Integer>();
        for (int ordinal : ordinals) {
            events.add(ordinal);
        }
        return events;
    }

    /**
     * Registers the callback under its id, then subscribes it to one flight data event; the event
     * id is recorded by its FlightDataV1Info name.
     */
    private IFlightDataEventCallback flightData(final String who, IIfeServiceApi api, FlightDataV1Info info) throws Exception {
        IFlightDataEventCallback callback = new IFlightDataEventCallback.Stub() {
            public void onFlightDataEventUpdate(int eventId, String data) { record(who + " " + FlightDataV1Info.values()[eventId], data); }
            public void onUnsuscribeDone() { }
            public void onConnectionReset() { record(who, null); }
        };
        api.registerFlightDataEventController(id(callback), callback);
        api.subscribeFlightDataEvent(events(info.ordinal()), id(callback), callback);
        return callback;
    }

    /**
     * Only subscribes; the map sends updates only after activateMap, which the test calls
     * separately.
     */
    private IFlightMapImageEventCallback map(final String who, IIfeServiceApi api) throws Exception {
        IFlightMapImageEventCallback callback = new IFlightMapImageEventCallback.Stub() {
            public void onActivateDone() { got.add(who + " active"); }
            public void onDeactivateDone() { got.add(who + " inactive"); }
            public void onFlightMapImageEventUpdate(String data) { record(who, data); }
            public void onConnectionReset() { record(who, null); }
        };
        api.subscribeFlightMapImageEvent(id(callback), callback);
        return callback;
    }

    /**
     * Records reset as well as updates, so the drop test can see the subscription reset.
     */
    private ISystemServiceEventCallback services(IIfeServiceApi api) throws Exception {
        ISystemServiceEventCallback callback = new ISystemServiceEventCallback.Stub() {
            public void onSystemServiceEventUpdate(String data) { record("services", data); }
            public void onConnectionReset() { record("services", null); }
        };
        api.registerSystemServiceController(id(callback), callback);
        api.subscribeSystemServiceEvent(id(callback));
        return callback;
    }

    @Test
    public void eachSubscriberGetsTheEventsItSubscribedTo() throws Exception {
        final EventFeed feed = EventFeed.get();
        IIfeServiceApi api = IfeServiceBinding.bind();
        flightData("altitude", api, FlightDataV1Info.ALTITUDE);
        flightData("speed", api, FlightDataV1Info.GROUND_SPEED);
        IFlightMapImageEventCallback mapA = map("mapA", api);
        IFlightMapImageEventCallback mapB = map("mapB", api);
        ISeatEventCallback seat = new ISeatEventCallback.Stub() {
            public void onSeatEventUpdate(int eventId, String data) { record("seat " + SeatEvents.values()[eventId], data); }
            public void onConnectionReset() { }
        };
        api.registerSeatPairingController(id(seat), seat);
        api.subscribeSeatPairingEvent(events(SeatEvents.S_SEAT_EVENTS_NOTIFY.ordinal()), id(seat));
        services(api);
        IInventoryAdjstEventCallback inventory = new IInventoryAdjstEventCallback.Stub() {
            public void onInventoryAdjstEventUpdate(String data) { record("inventory", data); }
            public void onConnectionReset() { }
        };
        api.registerCrewCatalogController(id(inventory), inventory);
        api.subscribeInventoryAdjstEvent(id(inventory));
        IComponentActivationCallback component = new IComponentActivationCallback.Stub() {
            public void onComponentActivationEventUpdate(String data) { record("component", data); }
            public void onConnectionReset() { }
        };
        api.registerComponentController(id(component), component);
        api.subscribeComponentActivationEvent(id(component));
        IServiceDiscoveryEventCallback discovery = new IServiceDiscoveryEventCallback.Stub() {
            public void onServiceDiscoveryEventUpdate(String data) { record("discovery", data); }
            public void onConnectionReset() { }
        };
        api.registerServiceDiscoveryController(id(discovery), discovery);
        api.subscribeServiceDiscoveryEvent(id(discovery));
        IStationListingChangedCallback stations = new IStationListingChangedCallback.Stub() {
            public void onStationListingChanged(String data) { record("stations", data); }
            public void onConnectionReset() { }
        };
        api.registerExtvMetadataController(id(stations), stations);
        api.subscribeStationListingChangedEvent(id(stations));
        // An event pushed before IfeService has subscribed its topic on the feed could be lost, so
        // all nine topics are waited for first.
        await("the feed", () -> feed.subscribed("core.flightdata.altitude_feet")
                && feed.subscribed("core.flightdata.ground_speed_knots") && feed.subscribed("core.maps.map_update")
                && feed.subscribed("core.remote_comm.message") && feed.subscribed("core.service_control.service_change")
                && feed.subscribed("cmi.shopping.inventory.item_adjustment") && feed.subscribed("core.lms.package_load_status")
                && feed.subscribed("cmi.service_discovery.service_state_change")
                && feed.subscribed("core.extv_metadata.stations_changed"));

        // Each activation is awaited before the next, which fixes the order of the activation
        // lines in got.
        api.activateMap(id(mapA));
        await("map A", () -> got.contains("mapA active"));
        // Activating map B deactivates map A; the expected list has "mapA inactive" before "mapB
        // active".
        api.activateMap(id(mapB));
        await("map B", () -> got.contains("mapB active"));
        feed.setFlightData("altitude_feet", 35000);
        feed.setFlightData("ground_speed_knots", 480);
        // Only mapB, the active map, should receive this update.
        feed.updateMap();
        feed.sendSeatMessage("volume up");
        feed.setServiceEnabled("svcPedAVOD", false);
        feed.adjustInventory("item-7", -1);
        // Package load status is delivered to the component activation callback.
        feed.setPackageLoadStatus("games", "loaded");
        feed.setServiceState("seat_pairing", "ENABLED");
        feed.changeStations();
        // The stations event is pushed last, so once it arrives every earlier event has been
        // recorded.
        await("the last event", () -> got.contains("stations core.extv_metadata.stations_changed"));
        // The exact list shows both that each subscriber got only its own topic and that delivery
        // kept the feed's order.
        assertEquals(Arrays.asList("mapA active", "mapA inactive", "mapB active",
                "altitude ALTITUDE core.flightdata.altitude_feet", "speed GROUND_SPEED core.flightdata.ground_speed_knots",
                "mapB core.maps.map_update", "seat SeatEventsNotify core.remote_comm.message",
                "services core.service_control.service_change", "inventory cmi.shopping.inventory.item_adjustment",
                "component core.lms.package_load_status", "discovery cmi.service_discovery.service_state_change",
                "stations core.extv_metadata.stations_changed"), got);
    }

    @Test
    public void aDroppedFeedResetsTheSubscribersAndReportsTheConnectionState() throws Exception {
        final EventFeed feed = EventFeed.get();
        IIfeServiceApi api = IfeServiceBinding.bind();
        // The status is an ordinal of IfeService.IfeServiceEvent, and is recorded by name.
        IIfeServiceEventCallback state = new IIfeServiceEventCallback.Stub() {
            public void onIfeServiceEvent(int eventId, String msg) { }
            public void onConnectionStateChange(int status, String msg) { got.add("state " + IfeService.IfeServiceEvent.values()[status]); }
        };
        api.registerIfeSystemEvent(id(state), state);
        flightData("altitude", api, FlightDataV1Info.ALTITUDE);
        services(api);
        await("the feed", () -> feed.subscribed("core.flightdata.altitude_feet")
                && feed.subscribed("core.service_control.service_change"));

        // Dropping the feed is reported to the state callback as DISCONNECTION.
        feed.drop();
        await("the drop", () -> got.contains("state DISCONNECTION"));
        feed.restore();
        // On restore, each subscriber gets a connection reset along with RECONNECTION; containsAll
        // does not check their order.
        await("the reconnection", () -> got.containsAll(Arrays.asList("state RECONNECTION", "altitude reset", "services reset")));
    }

    @Test
    public void theLoggingLevelSetOnTheFeedReachesTheServicesThatRegistered() throws Exception {
        final EventFeed feed = EventFeed.get();
        IfeServiceBinding.bind();
        // The audio service registers for the internal events when it is bound.
        Robolectric.setupService(IfeAodService.class).onBind(new Intent("aero.panasonic.inflight.aod.service"));
        await("the feed", () -> feed.subscribed("core.logging.set"));
        try {
            feed.setLogging("debug", 0);
            // The level is static in Log, so the test polls it rather than a callback.
            await("the level", () -> Log.getLogLevel() == Log.LOG_LEVEL.DEBUG);
        } finally {
            // Restored even on failure, so later tests do not run at the debug level.
            Log.setLogLevel(Log.getDefaultLogLevel());
        }
    }

    @Test
    public void anIfeServiceCreatedAgainTakesNewSubscribers() throws Exception {
        final EventFeed feed = EventFeed.get();
        // A first IfeService is created, subscribed and destroyed, so the second one must set up
        // its own feed subscription.
        ServiceController<IfeService> first = Robolectric.buildService(IfeService.class).create().bind();
        await("the feed", () -> feed.subscribed("core.logging.set"));
        first.destroy();
        IIfeServiceApi api = IfeServiceBinding.bind();
        IPacInternalEventCallback logging = new IPacInternalEventCallback.Stub() {
            public void onPacInternalEventUpdate(String data) { record("logging", data); }
            public void onConnectionReset() { }
        };
        api.registerPacInternalEvent(id(logging), logging);
        // Until the new service's feed is open
        await("the logging event", () -> { feed.setLogging("default", 0); return got.contains("logging core.logging.set"); });
    }

    @Test
    public void anIfeAodServiceDestroyedReleasesItsBindingToIfeService() throws Exception {
        IfeServiceBinding.bind();
        // The same list is read after each step, relying on it to reflect later binds and unbinds.
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        int before = bound.size();
        ServiceController<IfeAodService> aod = Robolectric.buildService(IfeAodService.class).create();
        // Binding the AOD service makes it bind IfeService, adding one connection.
        aod.get().onBind(new Intent(IfeAodService.AOD_SERVICE_ACTION));
        assertEquals(before + 1, bound.size());
        aod.destroy();
        // Destroying the AOD service brings the count back, so its connection to IfeService was
        // released.
        assertEquals(before, bound.size());
    }

    /** The IICore stand-in, keeping each cursor it answers with. */
    public static class IICoreKeepingCursors extends IICoreProviderStandIn {
        /**
         * Static so the test can read the cursors without holding the provider instance.
         */
        static final List<Cursor> cursors = new CopyOnWriteArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void onTheSeatbackEachIICoreReadClosesItsCursorAndAnItemWithNoRowReadsAsFalse() throws Exception {
        Robolectric.buildContentProvider(IICoreKeepingCursors.class).create(IICoreProviderStandIn.AUTHORITY);
        IIfeServiceApi api = IfeServiceBinding.bind();
        // The PA status read through IICore comes back as 0.
        assertEquals(0, api.getPaStatus());
        // The stand-in holds no weight on wheels item (data/3).
        assertFalse(api.getWeightOnWheelsStatus());
        // Checked first so the closed-cursor loop cannot pass on an empty list.
        assertFalse(IICoreKeepingCursors.cursors.isEmpty());
        for (Cursor cursor : IICoreKeepingCursors.cursors) {
            // Every cursor the provider handed out, including the one for the missing item, has to
            // be closed after its read.
            assertTrue(cursor.isClosed());
        }
    }
}
