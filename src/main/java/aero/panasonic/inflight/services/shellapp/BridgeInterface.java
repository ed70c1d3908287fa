/*
 * Takes every JavaScript call of a ShellAppWebView and parses its arguments, then hands the call
 * to the first registered implementor that claims the function name. The call arrives on the
 * WebView's JavaScript bridge thread, not the main thread. The shared main-looper Handler
 * therefore travels with each call, so implementors can move view work onto the UI thread.
 * Implementors are checked in the order they were added, so the earlier one wins when two claim
 * the same name. The text an implementor returns goes straight back to the page.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The JavaScript interface "BridgeInterface" of the ShellAppWebView; it passes each call of the
 * portal to the bridge implementor that supports it.
 * <p>
 * The portal calls {@code BridgeInterface.call(name, argsJson, uId)}: name is the function,
 * argsJson a JSON array of its arguments in order, uId the callback id under which an
 * asynchronous reply comes back through {@code InFlight.SDK.V1.AppBridge.callback(uId, payload)}.
 * The return value is text: numbers and booleans as their JSON text, strings as they are, arrays
 * and bookmarks as JSON; null for functions without a result, unknown functions and arguments
 * that are not a JSON array. Player events reach the page through
 * {@code window.InFlight.AVOD.dispatchEvent(playerId, eventJson)}, other events through
 * {@code window.InFlight.dispatchEvent(name, eventJson)}.
 * <p>
 * Functions (arguments in brackets):
 * <ul>
 * <li>IfApiBridge: openPopup [url] (replies with payload "" when the popup closes), closePopup []
 * (from the popup's page), loadHyperlinkUrl [url].</li>
 * <li>IfApiPortalBridge: sendPortalNotification [message, value], message being
 * "ifapi.portal.version", "ifapi.portal.exit" or an event name such as PORTAL_LOADING_COMPLETE or
 * "app.open_browser".</li>
 * <li>IfApiAvodBridge, one per IAvod method, with the player id first:
 * load [playerId, [mediaUri...], [left, top, right, bottom], "aod"|"vod"|"tv"|"radio", autoPlay,
 * ppvToken, skinJson, soundtrack, subtitle, bookmarkJson]; play, pause, stop, remove, hide, show
 * [playerId]; updateViewport [playerId, [left, top, right, bottom]] (boolean); configureGUI
 * [playerId, skinJson] (boolean); playlistGetInfo [playerId] (array of URIs);
 * playlistGetCurrentItemIndex [playerId] (number); playlistAddItemByMediaURI [playerId,
 * [mediaUri...], index] (a missing or negative index appends); playlistRemoveItemByMediaURI
 * [playerId, mediaUri]; playlistRemoveItemByIndex, playlistPlayItemByIndex [playerId, index];
 * playlistPlayItemByMediaURI [playerId, mediaUri]; playlistPlayNext, playlistPlayPrevious
 * [playerId]; getVolume [playerId] (0..1); setVolume [playerId, 0..1] (boolean); getMaxVolume []
 * (number); getCurrentTime, getDuration [playerId] (number); seek [playerId, seconds];
 * getDisplayState [playerId] (text); requestFullScreen, cancelFullScreen [playerId] (boolean);
 * getSoundTrack, getSubtitle [playerId] (text); setSoundTrack, setSubtitle [playerId, code];
 * playlistSetRepeatMode [playerId, mode]; playlistGetRepeatMode [playerId] (number);
 * playlistSetShuffleMode [playerId, boolean]; playlistGetShuffleMode [playerId] (boolean);
 * getBookmark [playerId] ({"media_uri", "sub_item", "elapsed_time"}); playlistPlayItemByBookmark
 * [playerId, bookmark]; showNativeControls, hideNativeControls [playerId]; pauseVODPlayer [].
 * The skin and the bookmark may be given as JSON text or as objects.</li>
 * </ul>
 */
class BridgeInterface {

    private static final String TAG = BridgeInterface.class.getSimpleName();

    /**
     * The page these calls come from; every MethodCall carries it, so popups and replies go back
     * to the page that called.
     */
    private final ShellAppWebView mWebView;
    /**
     * Filled through addBridgeImplementor and only read by call(); entries are never removed, and
     * the first one whose supportsMethod matches serves the call.
     */
    private final ArrayList<BaseBridgeImplementor> mBridgeImplementors = new ArrayList<>();
    /**
     * Bound to the main looper, so implementors that post to it or wait on it get their work run
     * on the UI thread, where views may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BridgeInterface(ShellAppWebView webView) {
        mWebView = webView;
    }

    public void addBridgeImplementor(BaseBridgeImplementor bridgeImplementor) {
        mBridgeImplementors.add(bridgeImplementor);
    }

    /**
     * Entry of every function of the portal; see the class comment.
     */
    @JavascriptInterface
    public String call(String method, String jsonArgs, String uId) {
        Log.v(TAG, "call(): " + method + " " + jsonArgs + " " + uId);
        JSONArray args;
        try {
            // A null or empty argument string counts as no arguments, so call("pauseVODPlayer",
            // "", id) still reaches its implementor; any other text must parse as a JSON array, so
            // a JSON object such as "{}" fails and returns null.
            args = (null == jsonArgs || jsonArgs.isEmpty()) ? new JSONArray() : new JSONArray(jsonArgs);
        } catch (JSONException e) {
            Log.e(TAG, "Arguments of " + method + " are not a JSON array: " + jsonArgs);
            return null;
        }
        // Built once before the search and shared by whichever implementor serves the call.
        MethodCall methodCall = new MethodCall(method, args, uId, mWebView);
        for (BaseBridgeImplementor bridgeImplementor : mBridgeImplementors) {
            // The null check is inside the loop, so a null name falls through to the error log and
            // null; with no implementors added, every call ends there too.
            if (null != method && bridgeImplementor.supportsMethod(method)) {
                // Whatever the implementor returns, including null for functions that reply later
                // or have no result, is what JavaScript receives.
                return bridgeImplementor.call(methodCall, mHandler);
            }
        }
        Log.e(TAG, "No bridge has the function " + method);
        return null;
    }
}
