/*
 * Gets a SystemV1 through InFlight.initService under the instance id "system-1". Checks that its
 * subscriptions turn system data into ACTION_SYSTEM_EVENT broadcasts and status getters. Off the
 * seatback the data come from EventFeed's topics; on it, from IICoreProviderStandIn, which a test
 * registers before start(). The receiver records each broadcast as "EVENT state", and every test
 * must go through start(), because stopListening uses the activity and system it sets.
 */
package aero.panasonic.inflight.services.systemevents;

import static aero.panasonic.inflight.services.ifeservice.IfeServiceBinding.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.iicore.IICoreProviderStandIn;
import stubs.server.EventFeed;

@RunWith(RobolectricTestRunner.class)
public class SystemV1Test {

    /** "EVENT state" of each ACTION_SYSTEM_EVENT broadcast, in order. */
    private final List<String> broadcasts = new ArrayList<String>();
    private Activity activity;
    /**
     * Runs on each broadcast: an instance id other than system-1 fails the assertion, and a
     * missing STATE reads as -1.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assertEquals("system-1", intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName()));
            Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
            broadcasts.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()) + " "
                    + data.getInt(InFlightIntentExtras.STATE.getKeyName(), -1));
        }
    };

    private SystemV1 system;

    /** Leaves the events, so that this SystemV1 sends later tests' activities nothing. */
    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        system.unSubscribe(Arrays.asList(SystemV1Events.values()));
        // Runs what the unsubscription posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SystemV1 start() throws Exception {
        // The service binding is made before the service is asked for.
        IfeServiceBinding.bind();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
        // A one-element array lets the callback hand the service out of the anonymous class.
        final SystemV1[] system = new SystemV1[1];
        new InFlight().initService(activity, InFlightServices.SYSTEM_V1_SERVICE.getServiceName(), "system-1",
                new IInFlightCallback() {
                    @Override
                    public void InFlightInitServiceComplete(Object service, String name) {
                        system[0] = (SystemV1) service;
                    }

                    @Override
                    public void InFlightInitServiceFailed(String name, InFlight.Error error) {
                        fail(name + " " + error);
                    }
                });
        // initService may complete later, so the test waits for the callback to fill the slot.
        await("SystemV1", () -> system[0] != null);
        // Also kept in the field for stopListening.
        return this.system = system[0];
    }

    private void awaitBroadcast(final String broadcast) throws Exception {
        await(broadcast, () -> broadcasts.contains(broadcast));
    }

    @Test
    public void offTheSeatbackTheFeedsEventsArriveAsBroadcasts() throws Exception {
        final EventFeed feed = EventFeed.get();
        SystemV1 system = start();
        system.subscribe(Arrays.asList(SystemV1Events.PA, SystemV1Events.PA));
        system.subscribe(Arrays.asList(SystemV1Events.PA, SystemV1Events.DECOMPRESSION,
                SystemV1Events.WEIGHT_ON_WHEELS, SystemV1Events.LOCAL_NETWORK_AVAILABILITY));
        // Values are set only after all three feed topics are subscribed.
        await("the feed", () -> feed.subscribed("core.flightdata.td_id_x2_pa_state")
                && feed.subscribed("core.flightdata.td_id_decompression")
                && feed.subscribed("core.flightdata.td_id_weight_on_wheels"));

        // 2: a video PA, one of the states besides 0 and 1
        feed.setPa(2);
        feed.setDecompression(true);
        feed.setWeightOnWheels(1);
        awaitBroadcast("PA 2");
        // Decompression true arrives as state 1.
        awaitBroadcast("DECOMPRESSION 1");
        awaitBroadcast("WEIGHT_ON_WHEELS 1");
        // PA was subscribed twice (and twice in one call) but each change is sent once.
        assertEquals(1, broadcasts.stream().filter("PA 2"::equals).count());

        system.unSubscribe(Arrays.asList(SystemV1Events.PA));
        await("PA left the feed", () -> !feed.subscribed("core.flightdata.td_id_x2_pa_state")
                && feed.subscribed("core.flightdata.td_id_weight_on_wheels"));

        // Network availability has no feed topic to wait for: dropping the feed is broadcast as 0,
        // and restoring it as 1.
        feed.drop();
        awaitBroadcast("LOCAL_NETWORK_AVAILABILITY 0");
        feed.restore();
        awaitBroadcast("LOCAL_NETWORK_AVAILABILITY 1");
    }

    @Test
    public void offTheSeatbackTheStatusIsTheFeedsLastValue() throws Exception {
        final EventFeed feed = EventFeed.get();
        SystemV1 system = start();
        system.subscribe(Arrays.asList(SystemV1Events.PA, SystemV1Events.DECOMPRESSION));
        await("the feed", () -> feed.subscribed("core.flightdata.td_id_x2_pa_state")
                && feed.subscribed("core.flightdata.td_id_decompression"));
        // The values told at the connection may be those an earlier test left.
        broadcasts.clear();
        // getPaStatus returns the number and getDecompressionStatus a boolean.
        feed.setPa(1);
        feed.setDecompression(true);
        awaitBroadcast("DECOMPRESSION 1");
        // Read after the decompression broadcast, the statuses hold the feed's last values, 1 and
        // true.
        assertEquals(1, system.getPaStatus());
        assertTrue(system.getDecompressionStatus());
    }

    @Test
    public void onTheSeatbackTheIICoreDataArriveAsBroadcastsAndStatus() throws Exception {
        Robolectric.buildContentProvider(IICoreProviderStandIn.class).create(IICoreProviderStandIn.AUTHORITY);
        SystemV1 system = start();
        system.subscribe(Arrays.asList(SystemV1Events.PA, SystemV1Events.DECOMPRESSION));
        awaitBroadcast("PA 0");

        ContentValues on = new ContentValues();
        on.put("value", "[1]");
        // The test expects the update of data(16) to come out as PA 1, and that of data(0) below
        // as DECOMPRESSION 1.
        activity.getContentResolver().update(IICoreProviderStandIn.data(16), on, null, null);
        awaitBroadcast("PA 1");
        activity.getContentResolver().update(IICoreProviderStandIn.data(0), on, null, null);
        awaitBroadcast("DECOMPRESSION 1");
        assertEquals(1, system.getPaStatus());
        assertTrue(system.getDecompressionStatus());
    }

    @Test
    public void onTheSeatbackLeavingAnEventNeverSubscribedCompletesAndTheStatusStillReads() throws Exception {
        Robolectric.buildContentProvider(IICoreProviderStandIn.class).create(IICoreProviderStandIn.AUTHORITY);
        SystemV1 system = start();
        // told at the connection
        awaitBroadcast("PA 0");
        // Nothing is left subscribed, so the controller lets the service go.
        system.unSubscribe(Arrays.asList(SystemV1Events.PA));
        // The statuses still read after the unsubscribe: PA 0 and no decompression, as told at the
        // connection.
        assertEquals(0, system.getPaStatus());
        assertFalse(system.getDecompressionStatus());
    }
}
