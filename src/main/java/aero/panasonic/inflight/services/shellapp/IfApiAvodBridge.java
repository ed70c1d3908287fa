/*
 * Serves the portal's media player functions by switching on the function name, converting JSON
 * arguments to Java arrays and values, and returning the single Avod's result as text. The first
 * getInstance fixes the callbacks and activity. Later calls return the same object whatever they
 * pass, until destroy() clears it. setMediaViewGroup must come first: until an Avod exists, and
 * again after destroy(), every function logs an error and returns null. The full-screen mode and
 * view group are kept in fields so that reset() can build a replacement Avod with the same
 * settings.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AVOD bridge: passes the media player calls of the portal to an Avod.
 * <p>
 * Each function has the name of the IAvod method it reaches and takes its arguments in the same
 * order (see BridgeInterface). Calls run on the handler's (main) thread, which is also the handler
 * given to Avod.load; the calling thread waits for the result. The Avod is made when the media
 * view group is set, and made anew by reset().
 */
class IfApiAvodBridge extends BaseBridgeImplementor {

    private static final String TAG = IfApiAvodBridge.class.getSimpleName();

    /**
     * One bridge per process; getInstance uses its arguments only when this is null.
     */
    private static IfApiAvodBridge INSTANCE = null;

    /**
     * The web view given to getInstance is the callback target, so the player events of every Avod
     * go to that page.
     */
    private IJsCallbacks mCallbacks;
    private Activity mActivity;
    private ViewGroup mMediaViewGroup;
    private Avod mAvod;
    /**
     * Remembered so that each Avod made by createAvod starts with the latest mode; it stays null
     * if the mode was never set.
     */
    private VideoFullScreenOrientationMode mVideoFullScreenMode;

    private IfApiAvodBridge(IJsCallbacks callbacks, Activity activity) {
        mCallbacks = callbacks;
        mActivity = activity;
        // Each name here must also have a case in callAvod's switch; otherwise the call logs as
        // unknown and returns null.
        mMethods = new String[]{"load", "play", "pause", "remove", "hide", "show", "stop", "updateViewport",
                "configureGUI", "playlistGetInfo", "playlistGetCurrentItemIndex", "playlistAddItemByMediaURI",
                "playlistRemoveItemByMediaURI", "playlistRemoveItemByIndex", "playlistPlayItemByIndex",
                "playlistPlayItemByMediaURI", "playlistPlayPrevious", "playlistPlayNext", "getVolume", "setVolume",
                "getMaxVolume", "getCurrentTime", "getDuration", "seek", "getDisplayState", "requestFullScreen",
                "cancelFullScreen", "getSoundTrack", "setSoundTrack", "getSubtitle", "setSubtitle",
                "playlistSetRepeatMode", "playlistGetRepeatMode", "playlistSetShuffleMode", "playlistGetShuffleMode",
                "getBookmark", "playlistPlayItemByBookmark", "showNativeControls", "hideNativeControls",
                "pauseVODPlayer"};
    }

    /**
     * Synchronized on the class, the same lock destroy() takes when it clears INSTANCE.
     */
    public static synchronized IfApiAvodBridge getInstance(ShellAppWebView webView, Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new IfApiAvodBridge(webView, activity);
        }
        return INSTANCE;
    }

    @Override
    protected String call(final MethodCall methodCall, final Handler handler) {
        // Already on the handler's looper: running inline avoids posting and then blocking on this
        // same thread, which would never finish.
        if (Looper.myLooper() == handler.getLooper()) {
            return callAvod(methodCall, handler);
        }
        // From another thread, the work is queued on the main thread and this thread waits for it
        // in task.get().
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return callAvod(methodCall, handler);
            }
        });
        handler.post(task);
        try {
            // The wait has no timeout. A RuntimeException from the Avod arrives here wrapped and
            // becomes null, whereas on the inline path it reaches the caller.
            return task.get();
        } catch (Exception e) {
            Log.e(TAG, "Error in " + methodCall.getMethod() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the result as text: numbers and booleans as their JSON text, strings as they are,
     * arrays and bookmarks as JSON, null for functions without a result
     */
    private String callAvod(MethodCall methodCall, Handler handler) {
        String method = methodCall.getMethod();
        JSONArray args = methodCall.getArgs();
        // Read once into a local, so one call uses one Avod throughout.
        Avod avod = mAvod;
        Log.v(TAG, "callAvod(): " + method + " " + args);
        if (null == avod) {
            Log.e(TAG, "No Avod for " + method);
            return null;
        }
        // The first argument is always read as the player id, even for getMaxVolume and
        // pauseVODPlayer, which ignore it.
        String playerId = methodCall.getString(0);
        try {
            switch (method) {
                case "load":
                    // The URI list is required, and a missing one throws and ends in null; the
                    // viewport is optional, and autoPlay is false when absent. For example, ["p1",
                    // ["a.mp4"], [0, 0, 640, 360], "vod", true] gives viewport {0, 0, 640, 360}.
                    avod.load(playerId, getStringArray(args.getJSONArray(1)), getIntArray(args.optJSONArray(2)),
                            methodCall.getString(3), args.optBoolean(4), methodCall.getString(5),
                            methodCall.getString(6), methodCall.getString(7), methodCall.getString(8),
                            methodCall.getString(9), handler);
                    return null;
                case "play":
                    avod.play(playerId);
                    return null;
                case "pause":
                    avod.pause(playerId);
                    return null;
                case "remove":
                    avod.remove(playerId);
                    return null;
                case "hide":
                    avod.hide(playerId);
                    return null;
                case "show":
                    avod.show(playerId);
                    return null;
                case "stop":
                    avod.stop(playerId);
                    return null;
                case "updateViewport":
                    // For example, ["p1", [0, 0, 640, 360]] returns the text "true" or "false".
                    return String.valueOf(avod.updateViewport(playerId, getIntArray(args.getJSONArray(1))));
                case "configureGUI":
                    return String.valueOf(avod.configureGUI(playerId, methodCall.getString(1)));
                case "playlistGetInfo":
                    String[] playlist = avod.playlistGetInfo(playerId);
                    // A null playlist returns null, not "[]"; {"a", "b"} becomes ["a","b"].
                    return (null == playlist) ? null : new JSONArray(playlist).toString();
                case "playlistGetCurrentItemIndex":
                    return String.valueOf(avod.playlistGetCurrentItemIndex(playerId));
                case "playlistAddItemByMediaURI":
                    // optInt turns a missing or non-numeric index into -1, while a numeric string
                    // such as "3" gives 3.
                    avod.playlistAddItemByMediaURI(playerId, getStringArray(args.getJSONArray(1)), args.optInt(2, -1));
                    return null;
                case "playlistRemoveItemByMediaURI":
                    avod.playlistRemoveItemByMediaURI(playerId, methodCall.getString(1));
                    return null;
                case "playlistRemoveItemByIndex":
                    // getInt throws when the index is missing, so the call ends in the catch below
                    // with null.
                    avod.playlistRemoveItemByIndex(playerId, args.getInt(1));
                    return null;
                case "playlistPlayItemByIndex":
                    avod.playlistPlayItemByIndex(playerId, args.getInt(1));
                    return null;
                case "playlistPlayItemByMediaURI":
                    avod.playlistPlayItemByMediaURI(playerId, methodCall.getString(1));
                    return null;
                case "playlistPlayPrevious":
                    avod.playlistPlayPrevious(playerId);
                    return null;
                case "playlistPlayNext":
                    avod.playlistPlayNext(playerId);
                    return null;
                case "getVolume":
                    // The double is returned as its decimal text, for example 0.5 becomes "0.5".
                    return String.valueOf(avod.getVolume(playerId));
                case "setVolume":
                    // getDouble accepts a number or a numeric string; anything else throws and
                    // returns null.
                    return String.valueOf(avod.setVolume(playerId, args.getDouble(1)));
                case "getMaxVolume":
                    return String.valueOf(avod.getMaxVolume());
                case "getCurrentTime":
                    return String.valueOf(avod.getCurrentTime(playerId));
                case "getDuration":
                    return String.valueOf(avod.getDuration(playerId));
                case "seek":
                    avod.seek(playerId, args.getInt(1));
                    return null;
                case "getDisplayState":
                    // Returned as is, so a null from the Avod reaches JavaScript as null.
                    return avod.getDisplayState(playerId);
                case "requestFullScreen":
                    return String.valueOf(avod.requestFullScreen(playerId));
                case "cancelFullScreen":
                    return String.valueOf(avod.cancelFullScreen(playerId));
                case "getSoundTrack":
                    return avod.getSoundTrack(playerId);
                case "setSoundTrack":
                    avod.setSoundTrack(playerId, methodCall.getString(1));
                    return null;
                case "getSubtitle":
                    return avod.getSubtitle(playerId);
                case "setSubtitle":
                    avod.setSubtitle(playerId, methodCall.getString(1));
                    return null;
                case "playlistSetRepeatMode":
                    avod.playlistSetRepeatMode(playerId, methodCall.getString(1));
                    return null;
                case "playlistGetRepeatMode":
                    return String.valueOf(avod.playlistGetRepeatMode(playerId));
                case "playlistSetShuffleMode":
                    avod.playlistSetShuffleMode(playerId, args.getBoolean(1));
                    return null;
                case "playlistGetShuffleMode":
                    return String.valueOf(avod.playlistGetShuffleMode(playerId));
                case "getBookmark":
                    MediaPlayerV1.Bookmark bookmark = avod.getBookmark(playerId);
                    return (null == bookmark) ? null : bookmark.toJsonString();
                case "playlistPlayItemByBookmark":
                    avod.playlistPlayItemByBookmark(playerId,
                            new MediaPlayerV1.Bookmark(new JSONObject(args.get(1).toString())));
                    return null;
                case "showNativeControls":
                    avod.showNativeControls(playerId);
                    return null;
                case "hideNativeControls":
                    avod.hideNativeControls(playerId);
                    return null;
                case "pauseVODPlayer":
                    avod.pauseVODPlayer();
                    return null;
                // Reached only when a name in mMethods has no case above.
                default:
                    Log.e(TAG, "Unknown function " + method);
                    return null;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Wrong arguments for " + method + ": " + args + ", " + e.getMessage());
            return null;
        }
    }

    /**
     * The array must not be null, which is why callers use getJSONArray, which throws instead.
     * getString coerces values, so [1, "b"] gives {"1", "b"}.
     */
    private static String[] getStringArray(JSONArray array) throws JSONException {
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }

    /**
     * A null array gives null, for the optional viewport. getInt truncates fractions, so [10.7]
     * gives {10}.
     */
    private static int[] getIntArray(JSONArray array) throws JSONException {
        if (null == array) {
            return null;
        }
        int[] ints = new int[array.length()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = array.getInt(i);
        }
        return ints;
    }

    /**
     * The players are placed in this view group; the Avod is made with the first one.
     */
    public void setMediaViewGroup(ViewGroup mediaViewGroup) {
        mMediaViewGroup = mediaViewGroup;
        // Later calls only replace the field; the existing Avod keeps the group it was made with
        // until reset() builds a new one.
        if (null == mAvod) {
            createAvod();
        }
    }

    private void createAvod() {
        // Built from the current view group, callbacks and activity; the full-screen mode is
        // applied right after, since the constructor does not take it.
        mAvod = new Avod(mMediaViewGroup, mCallbacks, mActivity);
        mAvod.setVideoFullScreenMode(mVideoFullScreenMode);
    }

    /**
     * Does nothing before setMediaViewGroup has made an Avod.
     */
    public void scaleMediaView(float newScale) {
        if (null != mAvod) {
            mAvod.scaleMediaView(newScale);
        }
    }

    public void orientationChange() {
        if (null != mAvod) {
            mAvod.orientationChange();
        }
    }

    /**
     * Kept for an Avod made later, too.
     */
    public void setVideoFullScreenMode(VideoFullScreenOrientationMode videoFullScreenMode) {
        mVideoFullScreenMode = videoFullScreenMode;
        if (null != mAvod) {
            mAvod.setVideoFullScreenMode(videoFullScreenMode);
        }
    }

    /**
     * Removes every player. Avod.reset() would leave the Avod without its event receivers, so the
     * Avod is destroyed and a new one made in its place.
     */
    public void reset() {
        // Before setMediaViewGroup there is no Avod, and reset() makes none.
        if (null != mAvod) {
            mAvod.destroy();
            createAvod();
        }
    }

    public void destroy() {
        if (null != mAvod) {
            mAvod.destroy();
            mAvod = null;
        }
        mCallbacks = null;
        mActivity = null;
        mMediaViewGroup = null;
        // INSTANCE is cleared only if it is still this bridge, so the next getInstance builds a
        // fresh one with new callbacks and activity.
        synchronized (IfApiAvodBridge.class) {
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
    }
}
