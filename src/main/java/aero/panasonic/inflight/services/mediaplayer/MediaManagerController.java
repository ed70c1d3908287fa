/*
 * Turns calls such as load or reallocate into a query string, sends it through the shared client,
 * and gets the raw answer back later in onResponse on a worker thread. onResponse parses the JSON
 * into MediaItems and unknown media IDs, then posts deliver to the main looper, and deliver picks
 * exactly one outcome for the request type and error. mPlayJobId is written by the request methods
 * and read by deliver, which ties each load or reallocation to its latest answer. close only
 * detaches the listener and does not cancel requests already queued.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Media manager session of one player: builds the requests for media location look-up,
 * bandwidth allocation and PPV, queues them through MediaManagerClient and reports the results
 * to an IMediaManagerEventListener on the main thread.
 *
 * Message format. Every request is an HTTPS GET to
 * https://(air server host)/mediamanager/(request)?(query), with form-encoded query values, and
 * every answer is a JSON object with HTTP status 200. The session is the player's fragment id:
 * the media manager keeps at most one stream (bandwidth allocation) per session.
 * - load?session=S&mids=M1,M2[&ppv=T]: looks up the comma-separated media IDs and allocates the
 *   session's stream. Answer: {"items":[ITEM...]}, plus "error":1001 when no stream is free.
 * - lookup?session=S&mids=M1,M2[&ppv=T]: looks up only. Answer: {"items":[ITEM...]}.
 * - reallocate?session=S&mid=M: moves the session's stream to media M, allocating one when the
 *   session holds none. Answer: {} or {"error":1001}.
 * - deallocate?session=S: releases the session's stream. Answer: {}.
 * An ITEM is {"mid":M,"locations":[URL...],"subtitles":{CODE:NAME...},"soundtracks":{CODE:NAME...}}
 * for a known media ID (one location per sub-item), or {"mid":M,"error":1002} for an unknown
 * one. A track's NAME carries its CODE in brackets, as a skin's track popup matches it against
 * the skin's names: "English (eng_English)". Error values are MediaPlayerV1ErrorCodes. No answer
 * is reported as W_NETWORK_TIMEOUT.
 */
class MediaManagerController {

    private static final String TAG = MediaManagerController.class.getSimpleName();

    protected static final int REQ_LOAD = 1;
    protected static final int REQ_LOOKUP = 2;
    protected static final int REQ_REALLOCATE = 3;
    protected static final int REQ_DEALLOCATE = 4;
    /**
     * Indexed by the REQ_ constants, so slot 0 is unused and a new request type needs both a
     * constant and a name in the matching slot.
     */
    private static final String[] REQ_NAMES = {"", "load", "lookup", "reallocate", "deallocate"};

    /**
     * Not final because close sets it to null; deliver reads it once into a local.
     */
    private IMediaManagerEventListener mListener;
    private final String mSession;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread, whatever
     * thread the answer came on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Job of the latest load or reallocation. Answers to older ones are dropped, since a newer
     * request has replaced what they were for.
     */
    private int mPlayJobId = 0;

    MediaManagerController(IMediaManagerEventListener listener, String session) {
        mListener = listener;
        mSession = session;
    }

    void load(ArrayList<String> mediaIds, String ppvToken) {
        // Ids ["a b", "c"] with token "t" give "&mids=a+b,c&ppv=t" after the session parameter.
        mPlayJobId = send(REQ_LOAD, "&mids=" + join(mediaIds) + ppv(ppvToken));
    }

    void lookup(ArrayList<String> mediaIds, String ppvToken) {
        send(REQ_LOOKUP, "&mids=" + join(mediaIds) + ppv(ppvToken));
    }

    void reallocate(String mediaId) {
        mPlayJobId = send(REQ_REALLOCATE, "&mid=" + encode(mediaId));
    }

    void deallocate() {
        // Resetting to 0 makes any outstanding load or reallocation answer stale, since job ids
        // start at 1.
        mPlayJobId = 0;
        send(REQ_DEALLOCATE, "");
    }

    /**
     * Drops the answers still to come, for good: used when the player is removed.
     */
    void close() {
        mListener = null;
    }

    private int send(int reqType, String query) {
        String url = "https://" + ServerHostManager.getInstance().getAirServerHostName() + "/mediamanager/"
                + REQ_NAMES[reqType] + "?session=" + encode(mSession) + query;
        Log.v(TAG, "Media manager request " + url);
        return MediaManagerClient.getInstance().sendRequest(this, reqType, url);
    }

    private static String ppv(String ppvToken) {
        return (ppvToken == null || ppvToken.isEmpty()) ? "" : "&ppv=" + encode(ppvToken);
    }

    private static String join(ArrayList<String> mediaIds) {
        StringBuilder ids = new StringBuilder();
        for (String id : mediaIds) {
            // Each ID is encoded on its own, so a comma inside an ID becomes %2C and only the
            // separators stay literal commas; an empty list gives an empty mids value.
            ids.append(ids.length() > 0 ? "," : "").append(encode(id));
        }
        return ids.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes the empty string, so a missing session or ID still yields the
            // parameter, with an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Called on the QueueWorker thread: parses the answer there and reports it on the main thread.
     */
    void onResponse(final String response, final int reqType, final int jobId) {
        final String type = REQ_NAMES[reqType];
        final ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        final ArrayList<String> unknown = new ArrayList<String>();
        int error = 0;
        if (response == null) {
            error = MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT;
        } else {
            try {
                JSONObject json = new JSONObject(response);
                // The top-level error is read apart from the items, so an answer can carry both;
                // deliver decides which one wins.
                error = json.optInt("error", 0);
                JSONArray array = json.optJSONArray("items");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // An item carrying any error value counts as unknown, and only its mid is
                    // kept.
                    if (item.has("error")) {
                        unknown.add(item.getString("mid"));
                    } else {
                        ArrayList<String> locations = new ArrayList<String>();
                        // A known item without locations makes getJSONArray throw, which turns the
                        // whole answer into E_BAD_REQUEST; missing track objects only give empty
                        // maps.
                        JSONArray locationArray = item.getJSONArray("locations");
                        for (int j = 0; j < locationArray.length(); j++) {
                            locations.add(locationArray.getString(j));
                        }
                        items.add(new MediaItem(item.getString("mid"), locations,
                                toMap(item.optJSONObject("subtitles")), toMap(item.optJSONObject("soundtracks"))));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad media manager answer to " + type + ": " + e.getMessage());
                // Items parsed before the failure stay in the lists but are never reported,
                // because deliver sends E_BAD_REQUEST as an error, except for a deallocation,
                // which it still reports as complete.
                error = MediaPlayerV1ErrorCodes.E_BAD_REQUEST;
            }
        }
        final int result = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(type, reqType, jobId, result, items, unknown);
            }
        });
    }

    private void deliver(String type, int reqType, int jobId, int error, ArrayList<MediaItem> items,
                         ArrayList<String> unknown) {
        IMediaManagerEventListener listener = mListener;
        // Load job 5 followed by reallocate job 6 sets mPlayJobId to 6, so the answer to job 5 is
        // dropped here; lookup and deallocate answers are never treated as stale.
        if (listener == null || ((reqType == REQ_LOAD || reqType == REQ_REALLOCATE) && jobId != mPlayJobId)) {
            Log.v(TAG, "Dropping the answer to " + type + " job " + jobId);
            return;
        }
        // A timeout becomes a warning for every request type, deallocation included, and ends
        // delivery there.
        if (error == MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT) {
            listener.OnMediaManagerWarning(error, type, new ArrayList<String>());
        } else if (reqType == REQ_DEALLOCATE) {
            listener.OnDeallocationComplete();
        } else if (reqType == REQ_REALLOCATE || error == MediaPlayerV1ErrorCodes.E_BAD_REQUEST) {
            if (error != 0) {
                listener.OnMediaManagerError(error, type, new ArrayList<String>());
            } else {
                listener.OnReallocationComplete();
            }
        } else if (items.isEmpty()) {
            listener.OnMediaManagerError(MediaPlayerV1ErrorCodes.E_LOCATION_LOOKUP_ERROR, type, unknown);
        } else {
            // A load with M1 found and M2 unknown gives the warning with [M2] first, then
            // OnLoadComplete with M1's item.
            if (!unknown.isEmpty()) {
                listener.OnMediaManagerWarning(MediaPlayerV1ErrorCodes.W_SOME_MEDIAURI_LOAD_FAILED, type, unknown);
            }
            // A top-level error overrides completion even when items were found, so the listener
            // gets the error without the items.
            if (error != 0) {
                listener.OnMediaManagerError(error, type, new ArrayList<String>());
            } else if (reqType == REQ_LOAD) {
                listener.OnLoadComplete(items);
            } else {
                listener.OnLookUpComplete(items);
            }
        }
    }

    private static LinkedHashMap<String, String> toMap(JSONObject json) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
