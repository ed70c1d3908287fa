/*
 * Drives PlayerActivity through stubs.host.PlayerActivityHost, which builds the activity resumed
 * with the SDK services bound before each test and destroys both afterwards, so no test sees
 * another's activity. The PortalWebView shadow records every loadUrl. pages() drops the
 * javascript: urls by which events reach the page, so the lists compared hold only real page
 * loads, in order. The tests cover the window setup and first load, multi-finger swipes dispatched
 * through the activity's window, the bridge notifications the page sends, and a recreate that must
 * keep the same ShellAppV1 fragment.
 */
package com.obdaren.dummyairline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.PlayerActivityHost.callBridge;
import static stubs.host.PlayerActivityHost.idle;
import static stubs.host.PlayerActivityHost.loaded;
import static stubs.host.PlayerActivityHost.portal;

import aero.panasonic.inflight.services.shellapp.ShellAppV1;

import android.content.Intent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.host.PlayerActivityHost;

/**
 * PlayerActivity as the README's start runs it: the server stand-in up, the services bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityHost.PortalWebView.class)
public class PlayerActivityTest {

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    /**
     * The activity's R.string.default_url, the page that every load in these tests is expected to
     * be.
     */
    private String defaultUrl;

    @Before
    public void start() throws Exception {
        controller = PlayerActivityHost.start();
        activity = controller.get();
        defaultUrl = activity.getString(R.string.default_url);
    }

    @After
    public void destroy() {
        PlayerActivityHost.stop(controller);
    }

    /** The pages (not the scripts that bring events) the web view was given. */
    private static List<String> pages(WebView webView) {
        return loaded(webView).stream().filter(url -> !url.startsWith("javascript:")).collect(Collectors.toList());
    }

    private ShellAppV1 shellApp() {
        // Looked up by the tag "shell_fragment" in the platform fragment manager; null means the
        // activity added no such fragment.
        return (ShellAppV1) activity.getFragmentManager().findFragmentByTag("shell_fragment");
    }

    @Test
    public void startsFullScreenAndLoadsTheDefaultPortalThroughShellAppV1() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // FLAG_KEEP_SCREEN_ON is one bit among the window flags, so it is tested by masking, not
        // by equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shellApp() != null);
        // Exactly one page, the default url, has been loaded at start.
        assertEquals(List.of(defaultUrl), pages(portal(activity)));
    }

    /** Fingers 0..n-1 at x, one above the other. */
    private static MotionEvent touch(int action, int fingers, float x) {
        // Pointer i gets id i and y = 100 + 60·i at a shared x, so three fingers sit at y 100, 160
        // and 220, and a move shifts them all together.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = 100 + 60 * i;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // downTime and eventTime are both 0, so code that measures elapsed time or speed sees
        // none; the precisions are 1, the source is the touchscreen, and no meta, button, edge or
        // device state is set.
        return MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Swipes to the right with the fingers, through the activity's window.
     *
     * @return the visibility of the swipe overlay halfway
     */
    private int swipe(int fingers) {
        // The first finger goes down alone. Each further finger is an ACTION_POINTER_DOWN with its
        // index shifted into the action by ACTION_POINTER_INDEX_SHIFT, on an event carrying i + 1
        // pointers; for two fingers that is DOWN with 1 pointer, then POINTER_DOWN index 1 with 2
        // pointers.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 40));
        for (int i = 1; i < fingers; i++) {
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                    | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, 40));
        }
        // Two moves of 100 px to the right (x 40 to 140 to 240), with the overlay read between
        // them while the gesture is still under way.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fingers, 140));
        int overlay = activity.findViewById(R.id.iv_traslucent_overlay).getVisibility();
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fingers, 240));
        // Fingers lift in reverse order, each POINTER_UP naming the highest index still down, and
        // the last finger leaves with ACTION_UP.
        for (int i = fingers - 1; i > 0; i--) {
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
                    | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, 240));
        }
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 240));
        return overlay;
    }

    @Test
    public void twoFingersToTheRightResetThePortalThreeDoNothingOneReachesTheWebView() {
        WebView webView = portal(activity);
        // The page has loaded: the loading screen no longer covers it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, defaultUrl);
        // Lets anything onPageFinished posted to the main looper run before the touches start.
        idle();
        final List<Integer> touches = new ArrayList<Integer>();
        // List.add on an ArrayList returns true, so the listener consumes every touch it receives.
        webView.setOnTouchListener((view, event) -> touches.add(event.getActionMasked()));

        // Robolectric's web view takes no size from layout; a real one fills the container.
        webView.setRight(activity.findViewById(R.id.fl_fragment_container).getWidth());
        webView.setBottom(activity.findViewById(R.id.fl_fragment_container).getHeight());
        // With one finger, the whole gesture (down, two moves, up) reaches the web view and
        // nothing is reloaded.
        swipe(1);
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP), touches);
        assertEquals(1, pages(webView).size());

        touches.clear();
        // With two fingers, the overlay shows mid-swipe and is gone afterwards, and the default
        // url is loaded a second time.
        assertEquals(View.VISIBLE, swipe(2));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_traslucent_overlay).getVisibility());
        // The portal had the fingers until the swipe took them over.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_CANCEL),
                touches);
        assertEquals(List.of(defaultUrl, defaultUrl), pages(webView));

        // Three fingers load no further page; the count stays at the two loads from before.
        swipe(3);
        assertEquals(2, pages(webView).size());
    }

    @Test
    public void portalEventsAreLoggedAndABrowserOpensOnlyForAUrl() throws Exception {
        WebView webView = portal(activity);
        ShadowLog.clear();
        // Each entry is the JSON array passed as args: an event name and, except for the bare
        // app.open_browser, one value. The expected log shows that the string "null" and a missing
        // value are both logged as value null.
        String[] notifications = {"[\"PORTAL_LOADING_STARTED\", \"\"]", "[\"PORTAL_LOADING_COMPLETE\", \"\"]",
                "[\"PORTAL_LOADING_ERROR\", \"404\"]", "[\"ifapi.portal.version\", \"4.1.37\"]",
                "[\"app.open_browser\", \"null\"]", "[\"app.open_browser\"]",
                "[\"app.open_browser\", \"http://duty-free.test/\"]", "[\"ifapi.portal.exit\", \"\"]"};
        for (String notification : notifications) {
            callBridge(webView, "sendPortalNotification", notification);
        }
        // Ensures that work the bridge posted to the main looper has run before the logs and
        // started activities are read.
        idle();
        List<String> logged = new ArrayList<String>();
        // Only this tag is read, and its messages are compared verbatim, spelling included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShellApp Test App PlayerActivity")) {
            logged.add(item.msg);
        }
        assertEquals(List.of("TestActivity recevied portal loading started", "TestActivity recevied portal load complete",
                "TestActivity recevied portal error", "Received portal version: 4.1.37",
                "Received: app.open_browser, value: null", "Received: app.open_browser, value: null",
                "Received: app.open_browser, value: http://duty-free.test/", "Received portal notification: exit"), logged);
        // Of the three app.open_browser events, only the one with a url starts an activity:
        // exactly one ACTION_VIEW intent for it, then none. The exit notification leaves the
        // activity finishing.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://duty-free.test/", browser.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsTheShellAppAndShowsThePortalAgain() {
        ShellAppV1 shellApp = shellApp();
        // recreate takes the activity through destroy and a new create, as a configuration change
        // does; idle lets the new instance finish setting up.
        controller.recreate();
        idle();
        // The field still points at the destroyed instance until it is read again from the
        // controller.
        activity = controller.get();
        // assertSame requires the very same fragment object, not an equal new one; meanwhile, the
        // new activity's web view loads the default page once.
        assertSame(shellApp, shellApp());
        assertEquals(List.of(defaultUrl), pages(portal(activity)));
    }
}
