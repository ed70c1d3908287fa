/*
 * Starts PlayerActivity with a portal url and checks the shell around the web view: the loading
 * overlay, history, popups, hyperlinks, bridge answers and the custom skin. Page loads are
 * simulated by calling the web view client's callbacks by hand. Page calls go through
 * BridgeInterface.call with a JSON argument array and a callback id. The shell's
 * ACTION_SHELLAPP_EVENT broadcasts are collected by name into events, and the container's children
 * are read by position: 0 the portal web view, 2 the popups group, 3 the overlay.
 */
package aero.panasonic.inflight.services.shellapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.obdaren.dummyairline.PlayerActivity;
import com.obdaren.dummyairline.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The shell app as PlayerActivity starts it. The page calls the web view's "BridgeInterface"; its
 * replies are the urls the web view is asked to load.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellAppV1Test {

    /**
     * The start url; the clear and back tests expect the web view to return to it.
     */
    private static final String PORTAL = "http://portal.test/index.html";

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private ViewGroup container;
    private ShellAppWebView webView;
    private BridgeInterface page;
    /**
     * Names of the shell's event broadcasts in arrival order, filled by the receiver registered in
     * startPlayerActivity.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startPlayerActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(PlayerActivity.PORTAL_URL_TO_LOAD, PORTAL);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // Local broadcasts are delivered through the main looper, so events fills only as the
        // tests idle it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
            }
        }, new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));
        idle();
        container = activity.findViewById(R.id.fl_fragment_container);
        webView = (ShellAppWebView) container.getChildAt(0);
        page = (BridgeInterface) shadowOf(webView).getJavascriptInterface("BridgeInterface");
    }

    @After
    public void destroyPlayerActivity() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int resId(View view) {
        // Reads the resource id a shadowed drawable was made from, so tests compare images by
        // R.drawable id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsThePortalWithTheSplashLoadingAndErrorScreens() {
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        // Child 3 is the overlay: child 0 holds the screen image and child 1 the spinner, told
        // apart by their drawables.
        ViewGroup overlay = (ViewGroup) container.getChildAt(3);
        View screen = overlay.getChildAt(0);
        View spinner = overlay.getChildAt(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.loading, resId(screen));
        assertEquals(R.drawable.splash, resId(spinner));

        // The web engine loads the page, then fails to.
        WebViewClient engine = shadowOf(webView).getWebViewClient();
        // A start and then a finish with no error hides the overlay and sends STARTED then
        // COMPLETE.
        engine.onPageStarted(webView, PORTAL, null);
        engine.onPageFinished(webView, PORTAL);
        // Idled so the posted broadcasts and view changes are done before the checks.
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        engine.onPageStarted(webView, PORTAL, null);
        // An error between start and finish makes the finish show the error screen and hide the
        // spinner. The events end with ERROR, not COMPLETE.
        engine.onReceivedError(webView, -2, "host lookup", PORTAL);
        engine.onPageFinished(webView, PORTAL);
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.error, resId(screen));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(List.of("PORTAL_LOADING_STARTED", "PORTAL_LOADING_COMPLETE", "PORTAL_LOADING_STARTED",
                "PORTAL_LOADING_ERROR"), events);
    }

    @Test
    public void backGoesThroughThePortalHistoryThenFinishes() {
        // Two history entries, so the first back has a page to return to.
        shadowOf(webView).pushEntryToHistory(PORTAL);
        shadowOf(webView).pushEntryToHistory("http://portal.test/movies.html");
        // Back moves to the previous entry while the web view can go back; with none left, the
        // activity finishes.
        activity.onBackPressed();
        assertEquals(PORTAL, webView.getOriginalUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearClosesPopupsAndGoesBackToTheStartUrl() {
        shadowOf(webView).pushEntryToHistory(PORTAL);
        shadowOf(webView).pushEntryToHistory("http://portal.test/movies.html");
        // u1 is the callback id under which the opener would be answered.
        page.call("openPopup", "[\"http://portal.test/terms.html\"]", "u1");
        idle();
        ViewGroup popups = (ViewGroup) container.getChildAt(2);
        assertEquals(1, popups.getChildCount());

        // The swipe reloads PORTAL, empties the history, removes the popups and shows the overlay
        // again, all without an idle.
        activity.onTwoFingerSwipeToRightComplete();
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.canGoBack());
        assertEquals(0, popups.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(3).getVisibility());
    }

    @Test
    public void popupsAndHyperlinksGoThroughIfApiBridge() {
        page.call("openPopup", "[\"http://portal.test/terms.html\"]", "u7");
        idle();
        ViewGroup popups = (ViewGroup) container.getChildAt(2);
        // Each popup is a ShellAppWebView of its own, with its own BridgeInterface.
        ShellAppWebView popup = (ShellAppWebView) popups.getChildAt(0);
        assertEquals("http://portal.test/terms.html", shadowOf(popup).getLastLoadedUrl());

        // The popup's page closes it; the opener gets the reply under its callback id.
        ((BridgeInterface) shadowOf(popup).getJavascriptInterface("BridgeInterface")).call("closePopup", "[]", null);
        idle();
        assertEquals(0, popups.getChildCount());
        assertEquals("javascript:InFlight.SDK.V1.AppBridge.callback(\"u7\", \"\");",
                shadowOf(webView).getLastLoadedUrl());

        // A hyperlink loads in the portal's own web view, not in a popup.
        page.call("loadHyperlinkUrl", "[\"http://portal.test/news.html\"]", null);
        idle();
        assertEquals("http://portal.test/news.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPopupsPageLoadLeavesThePortalAlone() {
        WebViewClient engine = shadowOf(webView).getWebViewClient();
        engine.onPageStarted(webView, PORTAL, null);
        engine.onPageFinished(webView, PORTAL);
        // The portal has finished loading, so its overlay is hidden before the popup fails.
        page.call("openPopup", "[\"http://portal.test/gone.html\"]", "u3");
        idle();
        ShellAppWebView popup = (ShellAppWebView) ((ViewGroup) container.getChildAt(2)).getChildAt(0);
        WebViewClient popupEngine = shadowOf(popup).getWebViewClient();
        popupEngine.onPageStarted(popup, "http://portal.test/gone.html", null);
        popupEngine.onReceivedError(popup, -2, "host lookup", "http://portal.test/gone.html");
        popupEngine.onPageFinished(popup, "http://portal.test/gone.html");
        idle();
        // The popup's failed load neither shows the portal's overlay nor sends shell events.
        assertEquals(View.GONE, container.getChildAt(3).getVisibility());
        assertEquals(List.of("PORTAL_LOADING_STARTED", "PORTAL_LOADING_COMPLETE"), events);
    }

    @Test
    public void avodBridgeAnswersThatNeedNoPlayer() {
        // Volume is set as a fraction of the maximum and read back after truncation to whole
        // steps. With a maximum of 7, 7 × 0.6 = 4.2 becomes 4, and getVolume answers 4 / 7 ≈
        // 0.571.
        assertEquals("true", page.call("setVolume", "[\"p1\", 0.6]", null));
        double max = Double.parseDouble(page.call("getMaxVolume", "[]", null));
        assertEquals((int) (max * 0.6) / max, Double.parseDouble(page.call("getVolume", "[\"p1\"]", null)), 1e-9);
        // No player has this id.
        assertEquals("false", page.call("requestFullScreen", "[\"nope\"]", null));
        assertEquals("0", page.call("getDuration", "[\"nope\"]", null));
        assertNull(page.call("getBookmark", "[\"nope\"]", null));
        // No such function; arguments the function does not take
        assertNull(page.call("fly", "[]", null));
        assertNull(page.call("seek", "[\"p1\", \"soon\"]", null));
        assertNull(page.call("play", "{", null));
    }

    @Test
    public void customSkinRendersItsControlsAndTheirClicksReachTheAvod() {
        final List<String> calls = new ArrayList<>();
        final Map<String, String> subtitles = new LinkedHashMap<>();
        subtitles.put("eng", "English");
        subtitles.put("fre", "French");
        // Records the calls that reach the player (a real Avod needs a playing MediaPlayerV1).
        IAvod avod = (IAvod) Proxy.newProxyInstance(IAvod.class.getClassLoader(), new Class<?>[]{IAvod.class},
                (proxy, method, args) -> {
                    // args[0] is the player id every IAvod call gets here, so each record reads
                    // like "play p1".
                    calls.add(method.getName() + " " + args[0]);
                    // Only the subtitle list and the current subtitle need answers; every other
                    // call returns null.
                    return method.getName().equals("getSubtitleList") ? subtitles
                            : method.getName().equals("getSubtitle") ? "eng" : null;
                });
        // Six widgets: a positioned play button with the red color asset as background, four more
        // controls, and a subtitle button that uses the 'langs' names.
        String skin = "{'baseUrl':'','assets':[{'name':'bar','type':'color','color':'#FF0000'},"
                + "{'name':'langs','type':'languageNames','map':{'eng':'English','fre':'Français'}}],"
                + "'widgets':[{'type':'PLAYBUTTON','x':10,'y':20,'width':40,'height':40,'background':'bar'},"
                + "{'type':'PAUSE_BUTTON'},{'type':'STOP_BUTTON'},{'type':'PREVIOUS_BUTTON'},{'type':'SEEK_BAR'},"
                + "{'type':'SUBTITLE_BUTTON','languageNames':'langs','title':'Subtitles'}]}";
        SkinManager skinManager = new SkinManager(activity);
        // The callback records when the skin is ready, so it comes first in calls.
        skinManager.setSkin("p1", skin.replace('\'', '"'), (id, isLoad) -> calls.add("onSkinReady " + id), 0);
        // As Avod.onSkinReady builds the skin view
        CustomSkinView skinView = new CustomSkinView(activity);
        skinView.initializeReferences(avod, skinManager, webView, "p1");
        skinView.initializeViews();
        skinView.createCustomWidgetsView();
        container.addView(skinView);

        ViewGroup controls = (ViewGroup) skinView.getChildAt(0);
        // Five children for six widgets. Clicking the five below reaches play, pause, stop,
        // previous and the subtitle button, so the seek bar is not among them.
        assertEquals(5, controls.getChildCount());
        View play = controls.getChildAt(0);
        assertEquals(WIDGET_TYPE.PLAYBUTTON, play.getTag());
        assertEquals(Color.RED, ((ColorDrawable) play.getBackground()).getColor());
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // x is in dp and becomes 10 × dpi / 160 pixels, for example 15 at 240 dpi.
        assertEquals(10 * dpi / 160, ((ViewGroup.MarginLayoutParams) play.getLayoutParams()).leftMargin);
        for (int i = 0; i < 5; i++) {
            controls.getChildAt(i).performClick();
        }
        // The subtitle button's click asks for the list, the current subtitle and the display
        // state.
        assertEquals(List.of("onSkinReady p1", "play p1", "pause p1", "stop p1", "playlistPlayPrevious p1",
                "getSubtitleList p1", "getSubtitle p1", "getDisplayState p1"), calls);

        // The subtitle popup names the tracks with the skin's language names; a choice sets one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup box = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ViewGroup radios = (ViewGroup) ((ViewGroup) box.getChildAt(2)).getChildAt(0);
        RadioButton english = (RadioButton) radios.getChildAt(0);
        RadioButton french = (RadioButton) radios.getChildAt(2);
        // English is checked because getSubtitle answers "eng". French shows the skin's name, not
        // the "French" the player gave.
        assertTrue(english.isChecked());
        assertEquals("Français", french.getText().toString());
        // A choice calls setSubtitle and closes the popup.
        french.performClick();
        assertEquals("setSubtitle p1", calls.get(calls.size() - 1));
        assertFalse(popup.isShowing());
    }
}
