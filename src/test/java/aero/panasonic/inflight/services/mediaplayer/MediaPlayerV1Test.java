package aero.panasonic.inflight.services.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.ifeservice.IfeServiceBinding;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.EventFeed;
import stubs.server.InFlightServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerV1Test {
    private Application app;
    private ActivityController<Activity> activityController;
    private FrameLayout container;
    private IfeAodService aodService;
    /**
     * The create listener sets this, so after the player moves to another item it refers to the
     * MediaPlayer holding the current stream.
     */
    private MediaPlayer lastMediaPlayer;
    /**
     * Events are kept in arrival order, so tests can compare sequences and positions with indexOf.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * A repeated event overwrites its earlier Bundle, so a lookup returns the latest data for that
     * key.
     */
    private final Map<String, Bundle> data = new HashMap<String, Bundle>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is the instance id given to player() joined to the event name, for example
            // "vod:PLAYING", so events from two players stay apart.
            String event = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName()) + ":"
                    + intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            events.add(event);
            data.put(event, intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName()));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Called for its effect only; the instance itself is fetched again where a test needs its
        // host.
        InFlightServerStandIn.get();
        app = RuntimeEnvironment.getApplication();
        // Every stream lasts 10 s for the host's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // This listener runs for every MediaPlayer created during the test, including ones made on
        // later items.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Calls in the wrong state fail as on a device.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            lastMediaPlayer = player;
        });
        // setupService creates the service and runs onCreate. Tests then check its foreground
        // state through shadowOf(aodService).
        aodService = Robolectric.setupService(IfeAodService.class);
        ComponentName aod = new ComponentName(app, IfeAodService.class);
        // A bindService with this intent is answered with the binder of the very service instance
        // created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IfeAodService.AOD_SERVICE_ACTION).setComponent(aod), aod, aodService.onBind(new Intent()));
        // The connection is per process; the previous test's service is gone.
        if (IfeAodServiceConnection.getInstance() != null) {
            // Disconnecting the leftover connection stops the player from reusing a binder from an
            // earlier test.
            IfeAodServiceConnection.getInstance().onServiceDisconnected(null);
        }
        // setup() drives the activity to resumed, which the lifecycle test later pauses and
        // resumes.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        container = new FrameLayout(activityController.get());
        // A generated id lets views be attached to the container by id.
        container.setId(View.generateViewId());
        activityController.get().setContentView(container);
        // Registered per test and removed in tearDown, so no receiver from an earlier test keeps
        // collecting.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * The one-element array carries the service out of the anonymous callback. The first idle()
     * runs the main looper so the callback fires; if it has not, player[0] is null and initialize
     * throws. The second idle() lets initialize's posted work finish before the surface is looked
     * up.
     */
    private MediaPlayerV1 player(String id, MediaPlayerType type, Rect viewPort, View skin) throws Exception {
        final MediaPlayerV1[] player = new MediaPlayerV1[1];
        new InFlight().initService(activityController.get(), InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName(), id,
                new IInFlightCallback() {
                    @Override
                    public void InFlightInitServiceComplete(Object service, String name) {
                        player[0] = (MediaPlayerV1) service;
                    }

                    @Override
                    public void InFlightInitServiceFailed(String name, InFlight.Error error) {
                    }
                });
        idle();
        player[0].initialize(type, viewPort, skin, container);
        idle();
        if (type != MediaPlayerType.AOD) {
            // The host creates the video surface once it is on screen.
            SurfaceView surface = find(container, SurfaceView.class);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // The callbacks are copied first, because surfaceCreated handlers may add or remove
            // callbacks during the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        return player[0];
    }

    /**
     * The search is depth-first, checking the view itself before its children. It returns the
     * first match, or null if nothing in the tree is of that type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs every task due now without moving the clock; tests use idleFor when playback time must
     * pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (the media manager answers from another thread) until the event has come. */
    private Bundle await(String event) {
        // The check is by name only, so an event recorded earlier satisfies it at once.
        IfeServiceBinding.await(event, () -> events.contains(event));
        return data.get(event);
    }

    /**
     * Returns a mutable ArrayList, which the player methods take and which compares equal, element
     * by element, to the lists they return.
     */
    private static ArrayList<String> list(String... ids) {
        return new ArrayList<String>(Arrays.asList(ids));
    }

    /**
     * Only autoPlay is set; the other attributes keep their defaults.
     */
    private MediaPlayerV1CustomAttrib attrib(boolean autoPlay) {
        MediaPlayerV1CustomAttrib attrib = new MediaPlayerV1CustomAttrib();
        attrib.mAutoPlay = autoPlay;
        return attrib;
    }

    @Test
    public void setUpAndTearDown() throws Exception {
        MediaPlayerV1 player = player("setup", MediaPlayerType.VOD, new Rect(0, 0, 320, 180), null);
        await("setup:READY");
        View playerView = container.getChildAt(0);
        assertEquals(320, playerView.getLayoutParams().width);
        assertTrue(find(playerView, MediaControlWidgets.class).isShowing());
        player.hide();
        assertEquals(View.GONE, playerView.getVisibility());
        player.show();
        assertEquals(View.VISIBLE, playerView.getVisibility());
        // Rect(10, 20, 110, 70) gives a width of 110 − 10 = 100 and a top margin of 20.
        player.setViewPort(new Rect(10, 20, 110, 70));
        assertEquals(100, playerView.getLayoutParams().width);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) playerView.getLayoutParams()).topMargin);
        View skin = new View(app);
        // A custom skin replaces the built-in MediaControlWidgets inside the player's view.
        player.configureGui(skin);
        assertSame(playerView, skin.getParent());
        assertNull(find(playerView, MediaControlWidgets.class));
        // A second initialize on the same instance throws MediaPlayerV1Exception.
        try {
            player.initialize(MediaPlayerType.VOD, null, null, container);
            fail("initialized twice");
        } catch (MediaPlayerV1Exception expected) {
        }
        // After remove, the player's view is detached from the container.
        player.remove();
        await("setup:REMOVE");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void playsMediaIdsWithTheirEventsInOrder() throws Exception {
        MediaPlayerV1 player = player("vod", MediaPlayerType.VOD, null, null);
        player.loadMedia(list("VOD-1001"), attrib(true));
        await("vod:PLAYING");
        // Only the first ten events are compared, so TIME_UPDATE and other later events don't
        // affect the order check.
        assertEquals(list("vod:READY", "vod:LOAD_START", "vod:PLAYLIST_CHANGE", "vod:PLAYLIST_INDEX_CHANGE",
                "vod:LOADED_META_DATA", "vod:DURATION_CHANGE", "vod:LOADED_DATA", "vod:CAN_PLAY", "vod:PLAY",
                "vod:PLAYING"), events.subList(0, 10));
        SortedMediaMetaData metadata = data.get("vod:LOADED_META_DATA").getParcelable("internal1");
        assertEquals(list("eng", "fra"), new ArrayList<String>(metadata.getMetaDataSubtitle().keySet()));
        // The shadow's 10000 ms is reported in seconds: 10.
        assertEquals(10L, data.get("vod:DURATION_CHANGE").getLong(InFlightIntentExtras.DURATION.getKeyName()));
        assertEquals(10, player.getDuration());

        // Advancing 4 s and then clearing makes the await pick up a TIME_UPDATE sent after the
        // clock moved, carrying 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        events.clear();
        assertEquals(4L, await("vod:TIME_UPDATE").getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName()));
        player.pause();
        await("vod:PAUSE");
        assertTrue(player.paused());
        // After seeking to 8 s, 3 more seconds pass the 10 s end, so ENDED comes and, with a
        // single item, PLAYLIST_END after it.
        player.seek(8);
        await("vod:SEEKED");
        player.play();
        await("vod:PLAYING");
        assertFalse(player.paused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("vod:PLAYLIST_END");
        assertTrue(events.indexOf("vod:ENDED") < events.indexOf("vod:PLAYLIST_END"));
    }

    @Test
    public void anUnknownMediaIdGivesTheLocationLookupError() throws Exception {
        MediaPlayerV1 player = player("unknown", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("NO-SUCH-ID"));
        assertEquals(MediaPlayerV1ErrorCodes.E_LOCATION_LOOKUP_ERROR,
                await("unknown:ERROR").getInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName()));
        assertFalse(events.contains("unknown:PLAYING"));
    }

    @Test
    public void playlistOperations() throws Exception {
        MediaPlayerV1 player = player("list", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2001", "AOD-2002"));
        await("list:PLAYING");
        events.clear();
        // Inserting at index 1 places AOD-2003 between the two loaded items.
        player.playlistAddItemByMediaURI(list("AOD-2003"), 1);
        assertEquals(list("AOD-2001", "AOD-2003", "AOD-2002"),
                await("list:PLAYLIST_CHANGE").getStringArrayList(InFlightIntentExtras.PLAYLIST.getKeyName()));
        events.clear();
        player.playlistPlayNext();
        await("list:PLAYING");
        assertEquals(1, data.get("list:PLAYLIST_INDEX_CHANGE").getInt(InFlightIntentExtras.CURRENT_INDEX.getKeyName()));
        // The host's player now holds the next item's stream.
        assertEquals(DataSource.toDataSource("https://" + InFlightServerStandIn.get().host() + "/streams/aod-2003.mp3"),
                shadowOf(lastMediaPlayer).getDataSource());
        events.clear();
        // AOD-2002 is now last, so there is no next until repeat mode 2 is set.
        assertTrue(player.playlistPlayItemByMediaURI("AOD-2002"));
        await("list:PLAYING");
        assertFalse(player.playlistHasNext());
        player.playlistSetRepeatMode(2);
        assertEquals(2, await("list:PLAYLIST_REPEAT_MODE_CHANGE").getInt(InFlightIntentExtras.REPEAT_MODE.getKeyName()));
        assertTrue(player.playlistHasNext());
        events.clear();
        // Previous from index 2 returns to index 1, AOD-2003.
        player.playlistPlayPrevious();
        await("list:PLAYING");
        assertEquals(1, player.playlistGetCurrentItemIndex());
        // Removing an item before the current one shifts the current index from 1 to 0, and
        // AOD-2003 stays current.
        assertTrue(player.playlistRemoveItemByIndex(0));
        assertEquals(list("AOD-2003", "AOD-2002"), player.playlistGetInfo());
        assertEquals(0, player.playlistGetCurrentItemIndex());
        // The reorder moves AOD-2002 to the front, and the current index follows the playing
        // AOD-2003 from 0 to 1.
        player.playlistItemReorderByIndex(1, 1, 0);
        assertEquals(list("AOD-2002", "AOD-2003"), player.playlistGetInfo());
        assertEquals(1, player.playlistGetCurrentItemIndex());
        // Index 5 is out of range for two items, so the call returns false.
        assertFalse(player.playlistPlayItemByIndex(5));
        events.clear();
        assertTrue(player.playlistPlayItemByIndex(0));
        await("list:PLAYING");
        assertTrue(player.playlistRemoveItemByMediaURI("AOD-2003"));
        player.playlistSetShuffleMode(true);
        assertTrue(await("list:PLAYLIST_SHUFFLE_MODE_CHANGE").getBoolean(InFlightIntentExtras.SHUFFLE_MODE.getKeyName()));
        assertTrue(player.playlistGetShuffleMode());
    }

    @Test
    public void shuffledPlaylistPlaysEveryItemOnceThenEnds() throws Exception {
        MediaPlayerV1 player = player("shuffle", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2001", "AOD-2002", "AOD-2003"));
        await("shuffle:PLAYING");
        player.playlistSetShuffleMode(true);
        // played starts with the first item's index and gains one entry per loop pass, four in
        // all.
        List<Integer> played = new ArrayList<Integer>(Arrays.asList(player.playlistGetCurrentItemIndex()));
        for (int i = 0; i < 3; i++) {
            events.clear();
            // Each 10 s step is one whole stream, so one item ends. The first two steps start
            // another item, and the third ends the shuffled list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            await(i < 2 ? "shuffle:PLAYING" : "shuffle:PLAYLIST_END");
            played.add(player.playlistGetCurrentItemIndex());
        }
        // The sorted distinct indexes being 0, 1 and 2 shows every item played. The last two
        // entries being equal shows the index stays on the final item after PLAYLIST_END.
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<Integer>(new java.util.TreeSet<Integer>(played)));
        assertEquals(played.get(2), played.get(3));
    }

    @Test
    public void fullScreenTracksAndBookmarks() throws Exception {
        MediaPlayerV1 player = player("marks", MediaPlayerType.VOD, new Rect(0, 0, 320, 180), null);
        assertTrue(player.requestFullScreen());
        assertEquals("FULL_SCREEN", await("marks:FULL_SCREEN_CHANGE").getString(InFlightIntentExtras.DISPLAY_STATE.getKeyName()));
        // In full screen the player's view takes the container's whole width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
        assertTrue(player.cancelFullScreen());
        assertEquals("NORMAL", player.getDisplayState());
        assertFalse(player.isFullScreen());

        MediaPlayerV1CustomAttrib attrib = attrib(true);
        attrib.mSoundTrack = "deu";
        // The soundtrack requested through the attributes is applied when the first item loads.
        player.loadMedia(list("VOD-1003", "VOD-1001"), attrib);
        await("marks:PLAYING");
        assertEquals("deu", player.getSoundTrack());
        player.setSubtitle("fra");
        assertEquals("fra", await("marks:SUBTITLE_CHANGE").getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName()));
        player.setSoundTrack("eng");
        assertEquals("eng", await("marks:SOUNDTRACK_CHANGE").getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK.getKeyName()));
        // Changing the soundtrack leaves the chosen subtitle in place.
        assertEquals("fra", player.getSubtitle());

        events.clear();
        // Index 1 is VOD-1001; 6 s of playback gives the bookmark's elapsed time.
        player.playlistPlayItemByIndex(1);
        await("marks:PLAYING");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        events.clear();
        await("marks:TIME_UPDATE");
        // Rebuilding from the JSON string checks that the bookmark survives a round trip.
        MediaPlayerV1.Bookmark bookmark = new MediaPlayerV1.Bookmark(new JSONObject(player.createBookmark().toJsonString()));
        assertEquals("VOD-1001", bookmark.getMediaUri());
        assertEquals(6, bookmark.getElapsedTime());
        events.clear();
        player.stop();
        await("marks:STOP");
        assertTrue(player.playlistPlayItemByBookmark(bookmark));
        await("marks:PLAYING");
        // The bookmark's time is applied once the item is ready.
        assertEquals(6000, lastMediaPlayer.getCurrentPosition());
    }

    @Test
    public void aBookmarkIsMadeAndSavedWithNoItemLoaded() throws Exception {
        MediaPlayerV1 player = player("nomark", MediaPlayerType.AOD, null, null);
        // The bookmark file goes under the app's files directory.
        String path = new java.io.File(app.getFilesDir(), "bookmark").getPath();
        player.createBookmark().saveBookmark(path);
        assertTrue(new MediaPlayerV1.Bookmark(path).isAvailable());
        player.remove();
        idle();
        // The fragment is gone with its controller.
        assertEquals(0, player.createBookmark().getElapsedTime());
    }

    /**
     * The device's part for a stream with English and Japanese sound and English subtitles, which
     * Robolectric's MediaPlayer does not give: its tracks, and the ones the player is asked to select.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowMediaPlayerWithTracks extends ShadowMediaPlayer {
        /**
         * Records, in call order, the track indexes the player asks for: 0 is English audio, 1
         * Japanese audio and 2 English timed text.
         */
        final List<Integer> selected = new ArrayList<Integer>();

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            return new MediaPlayer.TrackInfo[] {track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng"),
                    track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "jpn"),
                    track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "eng")};
        }

        private static MediaPlayer.TrackInfo track(int type, String language) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_LANGUAGE, language);
            // TrackInfo has no public constructor here, hence the reflective call.
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
        }

        @Implementation
        protected void selectTrack(int index) {
            selected.add(index);
        }
    }

    @Test
    @Config(shadows = ShadowMediaPlayerWithTracks.class)
    public void chosenTracksAreSelectedOnTheDevicePlayer() throws Exception {
        MediaPlayerV1 player = player("tracks", MediaPlayerType.VOD, null, null);
        MediaPlayerV1CustomAttrib attrib = attrib(true);
        attrib.mSoundTrack = "jpn";
        player.loadMedia(list("VOD-1002"), attrib);
        await("tracks:PLAYING");
        player.setSubtitle("eng");
        // The stream offers no German sound.
        player.setSoundTrack("deu");
        // Index 1 comes from the Japanese soundtrack chosen at load, and index 2 from the English
        // subtitle. The German request adds nothing, and English audio at index 0 is never asked
        // for.
        assertEquals(Arrays.asList(1, 2), ((ShadowMediaPlayerWithTracks) Shadow.extract(lastMediaPlayer)).selected);
    }

    @Test
    public void aDeviceErrorIsReported() throws Exception {
        MediaPlayerV1 player = player("error", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2001"));
        await("error:PLAYING");
        // The error listener is fired as if the media server died mid-play; the player reports
        // ERROR and is left paused.
        shadowOf(lastMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        await("error:ERROR");
        assertTrue(player.paused());
        player.remove();
    }

    @Test
    public void theTimeAfterASeekWhilePausedIsTheNewOne() throws Exception {
        MediaPlayerV1 player = player("seek", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2001"));
        await("seek:PLAYING");
        player.pause();
        // After a seek while paused, getCurrentTime returns the new position, 1 s.
        player.seek(1);
        await("seek:SEEKED");
        assertEquals(1, player.getCurrentTime());
    }

    @Test
    public void aPauseWhileBufferingHoldsWhenBufferingEnds() throws Exception {
        MediaPlayerV1 player = player("buffer", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2001"));
        await("buffer:PLAYING");
        // A pause that arrives between buffering start and end must still hold once buffering
        // ends.
        shadowOf(lastMediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.pause();
        shadowOf(lastMediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(lastMediaPlayer.isPlaying());
        assertTrue(player.paused());
    }

    @Test
    public void theVideoFitsItsBoxAgainWhenFullScreenIsCancelled() throws Exception {
        MediaPlayerV1 player = player("fit", MediaPlayerType.VOD, new Rect(0, 0, 320, 180), null);
        idle();
        player.requestFullScreen();
        idle();
        // A viewport set during full screen is the one the surface fits once full screen is
        // cancelled: 160 by 90.
        player.setViewPort(new Rect(0, 0, 160, 90));
        player.cancelFullScreen();
        idle();
        ViewGroup.LayoutParams surface = find(container, SurfaceView.class).getLayoutParams();
        assertEquals(Arrays.asList(160, 90), Arrays.asList(surface.width, surface.height));
    }

    @Test
    public void theEngineShowsItsSurfaceInADisplayGivenAtOnce() {
        // The engine is used directly here, without MediaPlayerV1; a display given before anything
        // else still receives its SurfaceView after idle().
        MediaPlayerXPWrapper engine = new MediaPlayerXPWrapper(app);
        FrameLayout box = new FrameLayout(app);
        engine.setDisplay(box);
        idle();
        assertTrue(box.getChildAt(0) instanceof SurfaceView);
    }

    @Test
    public void theEngineKeepsAPauseAskedForWhilePreparing() {
        MediaPlayerXPWrapper engine = new MediaPlayerXPWrapper(app);
        // A pause issued while prepare is still running keeps the engine from playing once
        // preparing ends.
        engine.setDataSource("https://media.test/a.mp3");
        engine.prepare();
        engine.pause();
        idle();
        assertFalse(engine.isPlaying());
    }

    @Test
    public void activatingOnePlayerDeactivatesTheOther() throws Exception {
        // Only the tests with two players or the PA feed call this before creating players.
        IfeServiceBinding.bind();
        MediaPlayerV1 audio = player("audio", MediaPlayerType.AOD, null, null);
        audio.loadMedia(list("AOD-2001"));
        await("audio:PLAYING");
        MediaPlayerV1 video = player("video", MediaPlayerType.VOD, null, null);
        video.loadMedia(list("VOD-1001"));
        await("video:PLAYING");
        // Starting the video player pauses the audio player that was playing.
        await("audio:PAUSE");
        assertTrue(audio.paused());
        assertFalse(video.paused());
        audio.remove();
        video.remove();
        await("video:REMOVE");
    }

    @Test
    public void aPaAnnouncementPausesThePlayerUntilItEnds() throws Exception {
        IfeServiceBinding.bind();
        EventFeed feed = EventFeed.get();
        MediaPlayerV1 player = player("pa", MediaPlayerType.AOD, null, null);
        player.loadMedia(list("AOD-2003"));
        await("pa:PLAYING");
        // Waiting for the subscription ensures the PA state change below is not sent before the
        // player listens for it.
        IfeServiceBinding.await("the feed", () -> feed.subscribed("core.flightdata.td_id_x2_pa_state"));
        events.clear();
        feed.setPa(1);
        await("pa:PAUSE");
        events.clear();
        feed.setPa(0);
        await("pa:PLAYING");
        player.remove();
        idle();
    }

    /**
     * Sends an explicit, non-local broadcast to NotificationReceiver as the notification would. A
     * negative seek leaves SEEK_RANGE_INFO out, and events are cleared first so the next await
     * waits for a fresh event.
     */
    private void notifyPlayer(String id, String event, int seek) {
        Intent intent = new Intent().setComponent(new ComponentName(app, NotificationReceiver.class))
                .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), event)
                .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), id);
        if (seek >= 0) {
            intent.putExtra(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName(), seek);
        }
        events.clear();
        app.sendBroadcast(intent);
    }

    @Test
    public void backgroundAudioThroughTheAodServiceAndItsNotification() throws Exception {
        MediaPlayerV1 player = player("bg", MediaPlayerType.AOD, null, null);
        Notification notification = new Notification();
        // The id returned is the one the AOD service was put in the foreground with, together with
        // the same notification.
        int notificationId = player.enableBackgroundAodNotification(notification);
        assertEquals(shadowOf(aodService).getLastForegroundNotificationId(), notificationId);
        assertSame(notification, shadowOf(aodService).getLastForegroundNotification());
        player.loadMedia(list("AOD-2001", "AOD-2002"));
        await("bg:PLAYING");
        notifyPlayer("bg", "PAUSE", -1);
        await("bg:PAUSE");
        notifyPlayer("bg", "PLAY", -1);
        await("bg:PLAYING");
        notifyPlayer("bg", "PLAYLIST_PLAY_NEXT", -1);
        await("bg:PLAYING");
        assertEquals(1, player.playlistGetCurrentItemIndex());
        // A seek value of 5 lands at 5000 ms, so SEEK_RANGE_INFO is in seconds.
        notifyPlayer("bg", "SEEK", 5);
        await("bg:SEEKED");
        assertEquals(5000, lastMediaPlayer.getCurrentPosition());
        notifyPlayer("bg", "PLAYLIST_PLAY_PREVIOUS", -1);
        await("bg:PLAYING");
        assertEquals(0, player.playlistGetCurrentItemIndex());
        // Disabling the notification takes the AOD service out of the foreground.
        assertTrue(player.disableBackgroundAodNotification());
        assertTrue(shadowOf(aodService).isForegroundStopped());
    }

    @Test
    public void stoppingTheActivityPausesAVideoAndResumingPlaysItAgain() throws Exception {
        MediaPlayerV1 player = player("life", MediaPlayerType.VOD, null, null);
        player.loadMedia(list("VOD-1001"));
        await("life:PLAYING");
        events.clear();
        // Stopping the activity pauses the video, and starting it again resumes playback.
        activityController.pause().stop();
        await("life:PAUSE");
        events.clear();
        activityController.start().resume();
        await("life:PLAYING");
        // A pause the user asked for is kept.
        player.pause();
        // Running the full pause, stop, start and resume cycle shows that a pause the user asked
        // for is not undone on resume.
        activityController.pause().stop().start().resume();
        idle();
        assertTrue(player.paused());
    }
}
