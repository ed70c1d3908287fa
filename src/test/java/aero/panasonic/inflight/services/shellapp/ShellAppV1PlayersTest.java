/*
 * Drives PlayerActivity's portal page from outside under Robolectric. Each test starts the
 * activity and calls the page's bridge object as the page's scripts would. It then reads back the
 * dispatchEvent urls the web view was asked to load, as short "id TYPE data" strings. The field
 * seen is a cursor into that list, so expect() matches events in order, and the helpers walk the
 * view tree to the player, its video surface and its skin controls. setUp runs before start(), and
 * start() must run before any helper that reads container, webView or page.
 */
package aero.panasonic.inflight.services.shellapp;

import static aero.panasonic.inflight.services.ifeservice.IfeServiceBinding.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1ErrorCodes;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.obdaren.dummyairline.PlayerActivity;
import com.obdaren.dummyairline.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.host.PlayerActivityHost;
import stubs.server.EventFeed;
import stubs.server.InFlightServerStandIn;

/**
 * The portal's players and system events, through PlayerActivity's shell app. The page calls the
 * web view's "BridgeInterface"; its events are the javascript urls the web view is asked to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityHost.PortalWebView.class)
public class ShellAppV1PlayersTest {

    /**
     * Group 1 is "AVOD." for player events and null for system events; group 2 is the raw argument
     * list, which pageEvents parses as a JSON array. Urls that don't match, such as the portal
     * itself, are skipped.
     */
    private static final Pattern DISPATCH =
            Pattern.compile("javascript:window\\.InFlight\\.(AVOD\\.)?dispatchEvent\\((.*)\\);");

    /**
     * Set by start(). A test that restarts the activity (systemEventsReachThePage) replaces all
     * four and resets seen.
     */
    private ActivityController<PlayerActivity> controller;
    private ViewGroup container;
    private ShellAppWebView webView;
    private BridgeInterface page;
    /** The page's events up to here have been expected. */
    private int seen;

    @Before
    public void setUp() throws Exception {
        InFlightServerStandIn.get();
        // Every data source reports a 10000 ms duration and no preparation delay, so the page is
        // later told a duration of 10 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // MediaPlayerV1.remove() needs the AOD service.
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of an IfeAodService set up here for exactly this action and
        // component, so a bindService with that intent is answered by it.
        ComponentName aod = new ComponentName(app, IfeAodService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IfeAodService.AOD_SERVICE_ACTION)
                .setComponent(aod), aod, Robolectric.setupService(IfeAodService.class).onBind(new Intent()));
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(PlayerActivity.PORTAL_URL_TO_LOAD, "http://portal.test/index.html");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Runs what the activity posted to the main looper during setup, before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        container = controller.get().findViewById(R.id.fl_fragment_container);
        // Child 0 of the container is the portal web view; child 1 holds the player views (see
        // playerView).
        webView = (ShellAppWebView) container.getChildAt(0);
        // The object the page reaches as BridgeInterface; calling it stands in for the page's
        // scripts.
        page = (BridgeInterface) shadowOf(webView).getJavascriptInterface("BridgeInterface");
        // A new page has no expected events yet.
        seen = 0;
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
        // IfeService takes the unsubscription on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String call(String method, String args) {
        // Builds the JSON argument array the bridge takes and passes a null callback id. Single
        // quotes become double quotes, so tests need no escaping: "'v1', 6" becomes ["v1", 6].
        // Every single quote is replaced, including those inside skin JSON.
        return page.call(method, "[" + args.replace('\'', '"') + "]", null);
    }

    /** The page's events: "playerId TYPE data" through InFlight.AVOD, "TYPE data" through InFlight. */
    private List<String> pageEvents() {
        List<String> events = new ArrayList<>();
        // Walks a copy of the loaded urls, so loads added while it runs don't disturb the loop.
        for (String url : new ArrayList<>(PlayerActivityHost.loaded(webView))) {
            Matcher matcher = DISPATCH.matcher(url);
            if (matcher.matches()) {
                try {
                    // Group 2 is wrapped back in brackets to parse the arguments. For an AVOD
                    // event, element 0 is the player id and element 1 is the event, read as text
                    // and parsed again as an object.
                    JSONArray args = new JSONArray("[" + matcher.group(2) + "]");
                    JSONObject event = new JSONObject(args.getString(1));
                    // An empty data object is dropped. From player v1, {type: MEDIA_PLAYER_SEEKED,
                    // data: {}} becomes "v1 MEDIA_PLAYER_SEEKED", while data {currentTime: 6}
                    // gives "v1 MEDIA_PLAYER_TIME_UPDATE {"currentTime":6}".
                    String data = event.get("data").toString();
                    events.add((matcher.group(1) != null ? args.getString(0) + " " : "") + event.getString("type")
                            + (data.equals("{}") ? "" : " " + data));
                } catch (Exception e) {
                    // A dispatch url whose arguments don't parse fails the test, with the url as
                    // the message.
                    throw new AssertionError(url, e);
                }
            }
        }
        return events;
    }

    /** Waits for each event in turn, after those expected before. */
    private void expect(String... events) throws InterruptedException {
        for (String event : events) {
            // Waits until the event appears at or after index seen. The message lists every event
            // so far, which shows up if the wait fails.
            await(event + " in " + pageEvents(), () -> pageEvents().subList(seen, pageEvents().size()).contains(event));
            // Moves seen just past the first such occurrence, so a repeated event must happen
            // again to match. With [PLAYING, PAUSED, PLAYING] and seen 0, expecting PLAYING sets
            // seen to 1; expecting it again gives 1 + 1 + 1 = 3.
            seen += pageEvents().subList(seen, pageEvents().size()).indexOf(event) + 1;
        }
    }

    private View playerView() {
        // The first view in container child 1. Each test here has one player, so this is that
        // player's view.
        return ((ViewGroup) container.getChildAt(1)).getChildAt(0);
    }

    private ViewGroup videoView() {
        // Child 0 of the player view; once created, its first child is the SurfaceView.
        return (ViewGroup) ((ViewGroup) playerView()).getChildAt(0);
    }

    /** The host makes the video surface once it is on screen. */
    private void surfaceCreated() throws InterruptedException {
        // playerView() is checked first because the player group may still be empty.
        await("video surface", () -> playerView() != null && videoView().getChildCount() > 0);
        SurfaceView surface = (SurfaceView) videoView().getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calls each registered callback by hand, as a real surface would on creation. A copy is
        // iterated in case a callback changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void portalLoadsAndDrivesAPlayer() throws Exception {
        start();
        // Arguments are the player id, playlist, viewport [left, top, right, bottom], media type,
        // then a flag and five nulls. This viewport gives width 330 − 10 = 320 and top 20, both
        // converted to device pixels as asserted below.
        call("load", "'v1', ['VOD-1001','VOD-1003'], [10,20,330,200], 'vod', true, null, null, null, null, null");
        // Needed for video; the aod tests below reach PLAYING without it.
        surfaceCreated();
        // The duration is in seconds: the 10000 ms from setUp becomes 10.
        expect("v1 MEDIA_PLAYER_READY", "v1 MEDIA_PLAYER_PLAYLIST_CHANGE {\"playlist\":[\"VOD-1001\",\"VOD-1003\"]}",
                "v1 MEDIA_PLAYER_DURATION_CHANGED {\"duration\":10}", "v1 MEDIA_PLAYER_PLAYING");
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) playerView().getLayoutParams();
        assertEquals(Utils.convertSizeToDeviceDependent(320, controller.get()), place.width);
        assertEquals(Utils.convertSizeToDeviceDependent(20, controller.get()), place.topMargin);

        call("pause", "'v1'");
        expect("v1 MEDIA_PLAYER_PAUSED");
        call("seek", "'v1', 6");
        expect("v1 MEDIA_PLAYER_SEEKED");
        // After the seek to 6, playing again sends a first time update of 6.
        call("play", "'v1'");
        expect("v1 MEDIA_PLAYER_PLAYING", "v1 MEDIA_PLAYER_TIME_UPDATE {\"currentTime\":6}");
        // Next moves to index 1 and plays; previous then returns to index 0.
        call("playlistPlayNext", "'v1'");
        expect("v1 MEDIA_PLAYER_PLAYLIST_INDEX_CHANGE {\"currentIndex\":1}", "v1 MEDIA_PLAYER_PLAYING");
        call("playlistPlayPrevious", "'v1'");
        expect("v1 MEDIA_PLAYER_PLAYLIST_INDEX_CHANGE {\"currentIndex\":0}", "v1 MEDIA_PLAYER_PLAYING");
        call("stop", "'v1'");
        expect("v1 MEDIA_PLAYER_STOPPED");
        call("remove", "'v1'");
        expect("v1 MEDIA_PLAYER_REMOVED");
        // remove takes the player view out of the players group.
        assertEquals(0, ((ViewGroup) container.getChildAt(1)).getChildCount());
    }

    @Test
    public void fullScreenAndBookmarkFromThePortal() throws Exception {
        start();
        call("load", "'v2', ['VOD-1001','VOD-1003'], null, 'vod', true, null, null, null, null, null");
        surfaceCreated();
        expect("v2 MEDIA_PLAYER_PLAYING");
        // The bridge answers booleans as the strings "true" and "false".
        assertEquals("true", call("requestFullScreen", "'v2'"));
        expect("v2 MEDIA_PLAYER_FULL_SCREEN_CHANGE {\"displayState\":\"FULL_SCREEN\"}");
        // getDisplayState calls the full-screen state "absolute", where the event says
        // FULL_SCREEN.
        assertEquals("absolute", call("getDisplayState", "'v2'"));
        assertEquals("true", call("cancelFullScreen", "'v2'"));
        expect("v2 MEDIA_PLAYER_FULL_SCREEN_CHANGE {\"displayState\":\"NORMAL\"}");
        assertEquals("normal", call("getDisplayState", "'v2'"));

        call("playlistPlayItemByIndex", "'v2', 1");
        expect("v2 MEDIA_PLAYER_PLAYLIST_INDEX_CHANGE {\"currentIndex\":1}", "v2 MEDIA_PLAYER_PLAYING");
        // Advances the main looper's clock six seconds, so item 1 plays to 6 s and sends a time
        // update with that value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        expect("v2 MEDIA_PLAYER_TIME_UPDATE {\"currentTime\":6}");
        String bookmark = call("getBookmark", "'v2'");
        // The bookmark holds the item's media id, sub item 0 and elapsed seconds: VOD-1003 is
        // index 1, and 6 s were played.
        assertEquals("{\"media_uri\":\"VOD-1003\",\"sub_item\":0,\"elapsed_time\":6}", bookmark);
        call("playlistPlayItemByIndex", "'v2', 0");
        expect("v2 MEDIA_PLAYER_PLAYLIST_INDEX_CHANGE {\"currentIndex\":0}", "v2 MEDIA_PLAYER_PLAYING");
        // The bookmark goes in as a JSON object argument. Playing from it returns to index 1 and
        // resumes at 6 s.
        call("playlistPlayItemByBookmark", "'v2', " + bookmark);
        expect("v2 MEDIA_PLAYER_PLAYLIST_INDEX_CHANGE {\"currentIndex\":1}", "v2 MEDIA_PLAYER_PLAYING",
                "v2 MEDIA_PLAYER_TIME_UPDATE {\"currentTime\":6}");
    }

    @Test
    public void repeatShuffleSubtitleAndSoundtrackEventsCarryTheNewValues() throws Exception {
        start();
        // A viewport needs four values: with three the player fills the media view.
        call("load", "'v3', ['VOD-1001'], [0,0,320], 'vod', true, null, null, 'deu', null, null");
        surfaceCreated();
        expect("v3 MEDIA_PLAYER_PLAYING");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, playerView().getLayoutParams().width);
        // The eighth load argument, 'deu', is the starting soundtrack.
        assertEquals("deu", call("getSoundTrack", "'v3'"));

        // The mode is sent as the string '2', but the event carries the number 2 and the getter
        // answers "2".
        call("playlistSetRepeatMode", "'v3', '2'");
        expect("v3 MEDIA_PLAYER_PLAYLIST_REPEAT_MODE_CHANGED {\"repeatMode\":2}");
        assertEquals("2", call("playlistGetRepeatMode", "'v3'"));
        call("playlistSetShuffleMode", "'v3', true");
        expect("v3 MEDIA_PLAYER_PLAYLIST_SHUFFLE_MODE_CHANGED {\"shuffleMode\":true}");
        assertEquals("true", call("playlistGetShuffleMode", "'v3'"));
        call("setSubtitle", "'v3', 'fra'");
        expect("v3 MEDIA_PLAYER_SUBTITLE_CHANGED {\"subtitle\":\"fra\"}");
        assertEquals("fra", call("getSubtitle", "'v3'"));
        call("setSoundTrack", "'v3', 'eng'");
        expect("v3 MEDIA_PLAYER_SOUNDTRACK_CHANGED {\"soundtrack\":\"eng\"}");
        assertEquals("eng", call("getSoundTrack", "'v3'"));
    }

    @Test
    public void anUnknownMediaIdIsAnErrorAndAnEarlyViewportWaitsForThePlayer() throws Exception {
        start();
        // NO-SUCH-ID is no known media id, so the player reports READY and then a location lookup
        // error.
        call("load", "'bad', ['NO-SUCH-ID'], null, 'aod', true, null, null, null, null, null");
        // The player is not made yet: the viewport is kept for it.
        assertEquals("false", call("updateViewport", "'bad', [10,20,110,70]"));
        expect("bad MEDIA_PLAYER_READY", "bad MEDIA_PLAYER_ERROR {\"errorWarningCode\":"
                + MediaPlayerV1ErrorCodes.E_LOCATION_LOOKUP_ERROR + "}");
        // The kept viewport is applied once the view exists: 110 − 10 = 100 wide.
        assertEquals(Utils.convertSizeToDeviceDependent(100, controller.get()), playerView().getLayoutParams().width);
    }

    @Test
    public void customSkinControlsFromTheSkinJsonDriveThePlayer() throws Exception {
        start();
        // The skin is the seventh load argument. Its widgets become the skin view's controls in
        // order, play at 0 and pause at 1.
        String skin = "{'baseUrl':'','widgets':[{'type':'PLAYBUTTON'},{'type':'PAUSE_BUTTON'}]}";
        call("load", "'skinned', ['AOD-2001'], null, 'aod', true, null, " + skin + ", null, null, null");
        // There is no surfaceCreated here: an audio player reaches PLAYING without a video
        // surface.
        expect("skinned MEDIA_PLAYER_PLAYING");
        // Child 1 of the player view is the CustomSkinView; its child 0 is the controls group.
        CustomSkinView skinView = (CustomSkinView) ((ViewGroup) playerView()).getChildAt(1);
        ViewGroup controls = (ViewGroup) skinView.getChildAt(0);
        assertEquals(2, controls.getChildCount());
        controls.getChildAt(1).performClick();
        expect("skinned MEDIA_PLAYER_PAUSED");
        controls.getChildAt(0).performClick();
        expect("skinned MEDIA_PLAYER_PLAYING");
    }

    @Test
    public void theSkinNamesTheMediaManagersSoundTracks() throws Exception {
        start();
        // The languageNames asset maps track codes to shown names, and the soundtrack button uses
        // it through the name 'langs'.
        String skin = "{'baseUrl':'','assets':[{'name':'langs','type':'languageNames','map':{'jpn':'Nihongo'}}],"
                + "'widgets':[{'type':'SOUNDTRACK_BUTTON','languageNames':'langs'}]}";
        call("load", "'tracks', ['VOD-1002'], null, 'vod', true, null, " + skin + ", null, null, null");
        surfaceCreated();
        expect("tracks MEDIA_PLAYER_PLAYING");
        CustomSkinView skinView = (CustomSkinView) ((ViewGroup) playerView()).getChildAt(1);
        ((ViewGroup) skinView.getChildAt(0)).getChildAt(0).performClick();
        // The soundtrack button's click opened this popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Content, then box, then box child 2, then the radio group: the same path ShellAppV1Test
        // uses for subtitles.
        ViewGroup box = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ViewGroup radios = (ViewGroup) ((ViewGroup) box.getChildAt(2)).getChildAt(0);
        // The radio at child 2 shows the skin's name for jpn, not the track code.
        assertEquals("Nihongo", ((RadioButton) radios.getChildAt(2)).getText().toString());
        // Set again, the popup shows the new tracks alone.
        ((PopupRadioGroup) popup).setRadioItems(null, Collections.singletonMap("fra", "French"), null, null, null);
        assertEquals(1, radios.getChildCount());
    }

    @Test
    public void systemEventsReachThePage() throws Exception {
        EventFeed feed = EventFeed.get();
        // Bound before start(), so the binding is in place when the activity starts.
        IfeServiceBinding.bind();
        start();
        // Values are changed only after all three topics are subscribed, so each change goes to a
        // subscriber.
        await("the feed", () -> feed.subscribed("core.flightdata.td_id_x2_pa_state")
                && feed.subscribed("core.flightdata.td_id_decompression")
                && feed.subscribed("core.flightdata.td_id_weight_on_wheels"));
        String airborne = "inflight.app.weight_on_wheels {\"weightOnWheelsState\":true}";
        // PA 1 and weight on wheels 1 both reach the page as true.
        feed.setPa(1);
        feed.setDecompression(true);
        feed.setWeightOnWheels(1);
        expect("inflight.app.pa_state {\"paState\":true}", "inflight.app.decompression {\"decompressionState\":true}",
                airborne);
        // Dropping the feed is sent as the network being unavailable, and restoring it as
        // available.
        feed.drop();
        expect("inflight.app.network_connection {\"localNetworkAvailabilityState\":false}");
        feed.restore();
        expect("inflight.app.network_connection {\"localNetworkAvailabilityState\":true}");
        // The page of a new activity gets each event once: the first one's subscription ended with it.
        tearDown();
        // tearDown was called by hand for the first activity; the @After tearDown later closes
        // this second one. start() gives a new web view and page and resets seen, so pageEvents
        // reads only the new page.
        start();
        String landed = "inflight.app.weight_on_wheels {\"weightOnWheelsState\":false}";
        // Until the feed is open again
        await(landed, () -> { feed.setWeightOnWheels(0); return pageEvents().contains(landed); });
        // 1 then 0, so the new page must see airborne followed by landed.
        feed.setWeightOnWheels(1);
        feed.setWeightOnWheels(0);
        expect(airborne, landed);
        // Counts over all of the new page's events, so a second delivery of the same change fails
        // here.
        assertEquals(1, Collections.frequency(pageEvents(), airborne));
    }

    @Test
    public void afterClearANewPlayersEventsStillReachThePage() throws Exception {
        start();
        call("load", "'before', ['AOD-2002'], null, 'aod', true, null, null, null, null, null");
        expect("before MEDIA_PLAYER_PLAYING");
        // The two-finger swipe clears the shell; idling runs what it posted before the players
        // group is checked.
        controller.get().onTwoFingerSwipeToRightComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) container.getChildAt(1)).getChildCount());
        // The same page object loads a new id. READY and PLAYING show that player events still
        // dispatch after the clear.
        call("load", "'after', ['AOD-2003'], null, 'aod', true, null, null, null, null, null");
        expect("after MEDIA_PLAYER_READY", "after MEDIA_PLAYER_PLAYING");
    }

    @Test
    public void aResetAvodTakesNoMoreSystemEvents() throws Exception {
        start();
        List<String> events = new ArrayList<>();
        // An Avod built directly, with callbacks that record only system events, and reset at
        // once.
        new Avod(container, new IJsCallbacks() {
            public void onCallback(String uId, String payload) {}
            public void onDispatchEvent(String playerId, String eventName, JSONObject data) {}
            public void onDispatchEvent(String eventName, JSONObject data) { events.add(eventName); }
            public void loadHyperlinkUrl(String url) {}
            public void onAppWakeUp() {}
        }, controller.get()).reset();
        Bundle state = new Bundle();
        // The PA event's data: a bundle with STATE 1, in the shape of SystemV1's broadcasts.
        state.putInt(InFlightIntentExtras.STATE.getKeyName(), 1);
        // sendBroadcastSync delivers to receivers before it returns, so the assertion below sees
        // any dispatch the broadcast caused.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(
                new Intent(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction())
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), SystemV1Events.PA.toString())
                        .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), state));
        // An empty list shows the reset Avod passed no system event on.
        assertEquals(Collections.emptyList(), events);
    }
}
