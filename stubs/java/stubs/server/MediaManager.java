/*
 * Stand-in for the in-flight server's media manager, with the message format that
 * aero.panasonic.inflight.services.mediaplayer.MediaManagerController describes at its top. It
 * looks up the media IDs held in stubs/data/media-manager.json, answers their playable locations
 * on this server (or error 1002 for an ID it does not hold), and allocates its streams, at most
 * one per session, answering error 1001 when none is free.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MediaManager implements HttpHandler {
    private static final int E_BANDWIDTH_ALLOCATION_ERROR = 1001;
    private static final int E_LOCATION_LOOKUP_ERROR = 1002;

    private final String host;
    private final int streams;
    private final JSONObject media;
    /** session -> the media ID its stream serves */
    private final Map<String, String> allocated = new HashMap<String, String>();

    public MediaManager(InFlightServerStandIn server) throws Exception {
        host = server.host();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                server.dataFile("media-manager.json").toPath()), StandardCharsets.UTF_8));
        streams = data.getInt("streams");
        media = data.getJSONObject("media");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String request = exchange.getRequestURI().getPath().replaceFirst("^/mediamanager/", "");
            Map<String, String> params = InFlightServerStandIn.params(exchange.getRequestURI().getRawQuery());
            String session = params.get("session");
            JSONObject answer = new JSONObject();
            if (session == null) {
                InFlightServerStandIn.respond(exchange, 400, "{}");
                return;
            }
            if (request.equals("load") || request.equals("lookup")) {
                JSONArray items = new JSONArray();
                String first = null;
                for (String mid : params.containsKey("mids") ? params.get("mids").split(",") : new String[0]) {
                    items.put(lookup(mid));
                    first = (first == null && media.has(mid)) ? mid : first;
                }
                answer.put("items", items);
                if (request.equals("load") && first != null && !allocate(session, first)) {
                    answer.put("error", E_BANDWIDTH_ALLOCATION_ERROR);
                }
            } else if (request.equals("reallocate")) {
                String mid = params.get("mid");
                if (mid == null || !media.has(mid)) {
                    answer.put("error", E_LOCATION_LOOKUP_ERROR);
                } else if (!allocate(session, mid)) {
                    answer.put("error", E_BANDWIDTH_ALLOCATION_ERROR);
                }
            } else if (request.equals("deallocate")) {
                synchronized (allocated) {
                    allocated.remove(session);
                }
            } else {
                InFlightServerStandIn.respond(exchange, 404, "{}");
                return;
            }
            InFlightServerStandIn.respond(exchange, 200, answer.toString());
        } catch (Exception e) {
            InFlightServerStandIn.respond(exchange, 500, "{}");
        }
    }

    /** The item of one media ID: its locations on this server and its tracks, or the error. */
    private JSONObject lookup(String mid) throws Exception {
        JSONObject item = new JSONObject().put("mid", mid);
        JSONObject held = media.optJSONObject(mid);
        if (held == null) {
            return item.put("error", E_LOCATION_LOOKUP_ERROR);
        }
        JSONArray locations = new JSONArray();
        JSONArray paths = held.getJSONArray("locations");
        for (int i = 0; i < paths.length(); i++) {
            locations.put("https://" + host + paths.getString(i));
        }
        item.put("locations", locations);
        item.put("subtitles", held.has("subtitles") ? held.getJSONObject("subtitles") : new JSONObject());
        item.put("soundtracks", held.has("soundtracks") ? held.getJSONObject("soundtracks") : new JSONObject());
        return item;
    }

    /** A session keeps its stream for each new media ID; a new session needs a free one. */
    private boolean allocate(String session, String mid) {
        synchronized (allocated) {
            if (!allocated.containsKey(session) && allocated.size() >= streams) {
                return false;
            }
            allocated.put(session, mid);
            return true;
        }
    }
}
