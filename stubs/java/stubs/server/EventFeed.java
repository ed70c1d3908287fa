/*
 * Stand-in for the in-flight server's event feed, part of InFlightServerStandIn. The wire format is
 * the one written at the top of SystemEventsProxyThread: GET /inflight/services/event_server/v1/events
 * ?events=a,b answers 200 with a chunked stream of one JSON line per event,
 * {"event": name, "data": {...}}, for the names asked for, plus a keep-alive core.event_server.nop
 * every 5 s. The events come from the feed's own state: each method below changes a part of it and
 * sends the event of that change to every open feed that asked for it. drop() ends every open feed
 * and answers 503 until restore().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventFeed implements HttpHandler {
    public static final String PATH = "/inflight/services/event_server/v1/events";
    private static final long KEEP_ALIVE_MS = 5000;
    private static final long SETTLED_MS = 700;
    private static final EventFeed FEED = new EventFeed();

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
    private volatile boolean down;

    private int mapVersion;
    private final Map<String, Integer> inventory = new LinkedHashMap<String, Integer>();
    private int stationsVersion;
    private final Map<String, Boolean> servicesEnabled = new LinkedHashMap<String, Boolean>();
    private final Map<String, String> serviceStates = new LinkedHashMap<String, String>();

    /** The feed that InFlightServerStandIn routes. */
    static EventFeed feed() {
        return FEED;
    }

    /** The feed of this JVM's stand-in server, which is started if need be. */
    public static EventFeed get() throws Exception {
        InFlightServerStandIn.get();
        return FEED;
    }

    public synchronized void setPa(int state) {
        setFlightData("td_id_x2_pa_state", state);
    }

    public synchronized void setDecompression(boolean on) {
        setFlightData("td_id_decompression", on);
    }

    public synchronized void setWeightOnWheels(int state) {
        setFlightData("td_id_weight_on_wheels", state);
    }

    /** A flight data value, by the part of its event name after "core.flightdata.". */
    public synchronized void setFlightData(String name, Object value) {
        send("core.flightdata." + name, "{\"value\":" + json(value) + "}");
    }

    /** A new flight map image is ready. */
    public synchronized void updateMap() {
        mapVersion++;
        send("core.maps.map_update", "{\"version\":" + mapVersion + "}");
    }

    /** A message from the seat to the paired devices. */
    public synchronized void sendSeatMessage(String message) {
        send("core.remote_comm.message", "{\"message\":" + json(message) + "}");
    }

    /** The log level the crew sets, for timeout minutes (0: until the next setting). */
    public synchronized void setLogging(String level, int timeout) {
        send("core.logging.set", "{\"level\":" + json(level) + ",\"timeout\":" + timeout + "}");
    }

    public synchronized void setServiceEnabled(String mediaUri, boolean enabled) {
        servicesEnabled.put(mediaUri, enabled);
        send("core.service_control.service_change", "{\"media_uri\":" + json(mediaUri) + ",\"enabled\":" + enabled + "}");
    }

    /** What the last service change said of the service, null if none did. */
    synchronized Boolean serviceEnabled(String mediaUri) {
        return servicesEnabled.get(mediaUri);
    }

    /** What the last service state change said of the discovered service, null if none did. */
    synchronized String serviceState(String name) {
        return serviceStates.get(name);
    }

    public synchronized void adjustInventory(String itemId, int change) {
        int quantity = inventory.getOrDefault(itemId, 0) + change;
        inventory.put(itemId, quantity);
        send("cmi.shopping.inventory.item_adjustment", "{\"item_id\":" + json(itemId) + ",\"quantity\":" + quantity + "}");
    }

    public synchronized void setPackageLoadStatus(String name, String status) {
        send("core.lms.package_load_status", "{\"package\":" + json(name) + ",\"status\":" + json(status) + "}");
    }

    public synchronized void setServiceState(String name, String state) {
        serviceStates.put(name, state);
        send("cmi.service_discovery.service_state_change", "{\"name\":" + json(name) + ",\"state\":" + json(state) + "}");
    }

    public synchronized void changeStations() {
        stationsVersion++;
        send("core.extv_metadata.stations_changed", "{\"version\":" + stationsVersion + "}");
    }

    /** Ends every open feed; new ones are refused until restore. */
    public void drop() {
        down = true;
        for (Subscriber subscriber : subscribers) {
            subscriber.close();
        }
    }

    public void restore() {
        down = false;
    }

    /**
     * Whether the feed opened last, the one a client keeps while it closes the ones before, asks
     * for the event and has stayed the last for a while, so that the client is not about to replace
     * it. (A feed the client closed is seen here only at the next write to it.)
     */
    public boolean subscribed(String event) {
        Subscriber last = null;
        for (Subscriber subscriber : subscribers) {
            last = subscriber;
        }
        return last != null && last.events.contains(event) && System.currentTimeMillis() - last.opened > SETTLED_MS;
    }

    private void send(String event, String data) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.events.contains(event)) {
                subscriber.write(event, data);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (down || !"GET".equals(exchange.getRequestMethod())) {
            InFlightServerStandIn.respond(exchange, down ? 503 : 405, "{}");
            return;
        }
        String names = InFlightServerStandIn.params(exchange.getRequestURI().getRawQuery()).get("events");
        Subscriber subscriber = new Subscriber(exchange,
                new HashSet<String>(Arrays.asList(names == null ? new String[0] : names.split(","))));
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        subscribers.add(subscriber);
        try {
            while (subscriber.write("core.event_server.nop", "{}")) {
                subscriber.await(KEEP_ALIVE_MS);
            }
        } finally {
            subscribers.remove(subscriber);
            subscriber.close();
        }
    }

    private static String json(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** One open feed. */
    private static final class Subscriber {
        final HttpExchange exchange;
        final OutputStream out;
        final Set<String> events;
        final long opened = System.currentTimeMillis();
        private boolean closed;

        Subscriber(HttpExchange exchange, Set<String> events) {
            this.exchange = exchange;
            this.out = exchange.getResponseBody();
            this.events = events;
        }

        synchronized boolean write(String event, String data) {
            if (closed) {
                return false;
            }
            try {
                out.write(("{\"event\":\"" + event + "\",\"data\":" + data + "}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                closed = true;
                return false;
            }
        }

        synchronized void await(long ms) {
            if (!closed) {
                try {
                    wait(ms);
                } catch (InterruptedException e) {
                    closed = true;
                }
            }
        }

        synchronized void close() {
            if (!closed) {
                closed = true;
                notifyAll();
            }
            exchange.close();
        }
    }
}
