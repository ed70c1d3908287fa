/*
 * Stand-in for the data services of the in-flight server, the HTTPS paths that IfeDataService
 * requests (metadata and search, flight data, flight maps, seat pairing, airport info, parental
 * control, shopping and hospitality catalogs, crew login and inventory, analytics, EXTV, LMS
 * package upload, system services, service discovery). It answers from stubs/data/data-service.json
 * and the state the requests build up (pairings, rating, inventory, analytics log, upload
 * sessions), with the system services and the discovered services as EventFeed's service changes
 * left them; every answer is computed from the request. Registered by InFlightServerStandIn.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

public class DataApi {

    private static final String BASE = "/inflight/services/";
    private static final String METADATA = BASE + "metadata/v1/";
    private static final String REMOTE = BASE + "remote_comm/v1/";
    private static final String PARENTAL = BASE + "parental_control/v1/";
    private static final String INVENTORY = BASE + "cmi/catalogs/shopping/inventory/v1/";
    private static final String LMS = BASE + "cmi/lms/v2/";
    private static final String EXTV = BASE + "extv_metadata/v1/";
    private static final String MAP_IMAGES = BASE + "maps/images/";
    private static final double EARTH_RADIUS_NM = 3440.065;

    /** An answer other than 200, with its reason. */
    private static class Status extends Exception {
        final int code;

        Status(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private interface Answer {
        Object answer(HttpExchange exchange, Map<String, String> query) throws Exception;
    }

    private final InFlightServerStandIn server;
    private final JSONObject data;
    private final long started = System.currentTimeMillis();
    private final Map<String, Answer> routes = new HashMap<String, Answer>();

    // State built up by the requests.
    private final Map<String, String[]> pairings = new HashMap<String, String[]>(); // seat -> {token, device, address}
    private final Map<String, String> pending = new HashMap<String, String>(); // address -> seat asked for
    private final Map<String, Integer> messages = new HashMap<String, Integer>(); // seat -> messages delivered
    private String rating;
    private final Map<String, Integer> inventory = new HashMap<String, Integer>();
    private final List<JSONObject> analytics = new ArrayList<JSONObject>();
    private final Map<String, Map<String, JSONObject>> uploads = new HashMap<String, Map<String, JSONObject>>();
    private int sessions;

    public static void register(InFlightServerStandIn server) throws Exception {
        new DataApi(server);
    }

    private DataApi(InFlightServerStandIn server) throws Exception {
        this.server = server;
        data = new JSONObject(new String(Files.readAllBytes(server.dataFile("data-service.json").toPath()),
                StandardCharsets.UTF_8));
        rating = data.getJSONObject("parental_control").getString("default_rating");
        JSONObject stock = data.getJSONObject("inventory");
        for (Iterator<String> skus = stock.keys(); skus.hasNext();) {
            String sku = skus.next();
            inventory.put(sku, stock.getInt(sku));
        }

        on("GET", METADATA + "categories", this::categories);
        on("GET", METADATA + "category_media", this::categoryMedia);
        on("GET", METADATA + "child_media", this::childMedia);
        on("GET", METADATA + "media_metadata", (ex, q) -> media(groundMedia(q), require(q, "media_uri")));
        on("GET", METADATA + "search", this::search);
        on("GET", BASE + "flightdata/v2/flightdata", (ex, q) -> flightData());
        on("GET", BASE + "maps/v1/flight_map", (ex, q) -> flightMaps());
        on("POST", REMOTE + "initiate_pair", this::initiatePair);
        on("POST", REMOTE + "ped_pair", this::pedPair);
        on("POST", REMOTE + "pair_status_v2", this::pairStatus);
        on("POST", REMOTE + "ped_unpair", this::unpair);
        on("POST", REMOTE + "send_message", this::sendMessage);
        on("POST", REMOTE + "switch_pair_mode", this::switchPairMode);
        on("GET", BASE + "airport_info/v1/multi_airport_info", (ex, q) -> airports(require(q, "icao_codes")));
        on("GET", PARENTAL + "ratings", (ex, q) -> new JSONObject().put("ratings", parental().getJSONArray("ratings")));
        on("GET", PARENTAL + "rating", (ex, q) -> new JSONObject().put("rating", rating));
        on("POST", PARENTAL + "rating", this::setRating);
        on("POST", PARENTAL + "reset_rating", this::resetRating);
        on("GET", BASE + "service_control/v1/all_services", (ex, q) -> systemServices());
        on("GET", BASE + "service_discovery/v1/services", (ex, q) -> discoveredServices());
        for (String kind : new String[] {"shopping", "hospitality"}) {
            String browse = BASE + "catalogs/" + kind + "/browse/v1/";
            on("GET", browse + "catalogs", (ex, q) -> catalogs(kind, q));
            on("GET", browse + "categories", (ex, q) -> categories(kind, q));
            on("GET", browse + "items", (ex, q) -> items(kind, q));
        }
        on("POST", BASE + "cmi/auth/login/", this::login);
        on("GET", INVENTORY + "all_items/", this::allItems);
        on("GET", INVENTORY + "item", this::item);
        on("POST", INVENTORY + "adjust_item_quantity", this::adjust);
        on("POST", LMS + "lms_package_upload", this::packageUpload);
        on("POST", LMS + "lms_file_upload", this::fileUpload);
        on("POST", BASE + "analytics/v1/log", this::log);
        on("GET", EXTV + "commissioning_status", (ex, q) -> new JSONObject()
                .put("commissioned", extv().getBoolean("commissioned"))
                .put("station_count", extv().getJSONArray("stations").length()));
        on("GET", EXTV + "stations", (ex, q) -> stations());
        on("GET", EXTV + "station_status", this::stationStatus);

        for (String family : new String[] {"metadata/v1/", "flightdata/v2/", "maps/", "remote_comm/v1/",
                "airport_info/v1/", "parental_control/v1/", "service_control/v1/", "service_discovery/v1/",
                "catalogs/", "cmi/", "analytics/v1/", "extv_metadata/v1/"}) {
            server.route(BASE + family, this::dispatch);
        }
    }

    private void on(String method, String path, Answer answer) {
        routes.put(method + " " + path, answer);
    }

    /** While set, every request must carry this app key as its "AT" header: a test's way to see the key arrive. */
    private static volatile String appKey;

    public static void requireAppKey(String key) {
        appKey = key;
    }

    /** Finds the answer for the path (repeated slashes read as one, as web servers do). */
    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            if (appKey != null && !appKey.equals(exchange.getRequestHeaders().getFirst("AT"))) {
                throw new Status(401, "no app key");
            }
            Map<String, String> query = InFlightServerStandIn.params(exchange.getRequestURI().getRawQuery());
            if (path.matches(".*/images/[^/]+\\.png") && "GET".equals(exchange.getRequestMethod())) {
                InFlightServerStandIn.respond(exchange, 200, "image/png",
                        image(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
                return;
            }
            Answer answer = routes.get(exchange.getRequestMethod() + " " + path);
            if (answer == null) {
                throw new Status(routes.containsKey("GET " + path) || routes.containsKey("POST " + path) ? 405 : 404,
                        "no " + exchange.getRequestMethod() + " " + path);
            }
            InFlightServerStandIn.respond(exchange, 200, answer.answer(exchange, query).toString());
        } catch (Status status) {
            InFlightServerStandIn.respond(exchange, status.code, error(status.getMessage()));
        } catch (Exception e) {
            InFlightServerStandIn.respond(exchange, 500, error(String.valueOf(e)));
        }
    }

    private static String error(String reason) {
        try {
            return new JSONObject().put("error", reason).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    // ---- helpers

    private static String require(Map<String, String> query, String name) throws Status {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new Status(400, name + " missing");
        }
        return value;
    }

    /** The parameters of a form body, or those under "params" of a JSON one. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException, Status {
        String body = InFlightServerStandIn.body(exchange).trim();
        if (!body.startsWith("{")) {
            return InFlightServerStandIn.params(body);
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject params = json.optJSONObject("params");
            Map<String, String> values = new LinkedHashMap<String, String>();
            JSONObject source = params != null ? params : json;
            for (Iterator<String> names = source.keys(); names.hasNext();) {
                String name = names.next();
                values.put(name, source.get(name).toString());
            }
            return values;
        } catch (JSONException e) {
            throw new Status(400, "body is no JSON object");
        }
    }

    /** Values that the SDK URL-encodes itself before Volley encodes the form once more. */
    private static String twiceEncoded(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String hex(String algorithm, byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A language given by code ("fr") or by number (2), as the crew inventory sends it. */
    private String language(Map<String, String> query) throws JSONException {
        String lang = query.getOrDefault("lang", "");
        JSONArray languages = data.getJSONArray("languages");
        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.getJSONObject(i);
            if (language.getString("code").equalsIgnoreCase(lang) || String.valueOf(language.getInt("id")).equals(lang)) {
                return language.getString("code");
            }
        }
        return languages.getJSONObject(0).getString("code");
    }

    private String imageUrl(String base, String name) {
        return "https://" + server.host() + base + "images/" + name + ".png";
    }

    /** A PNG of the size the data gives for the name, in a colour of its own. */
    private byte[] image(String name) throws Exception {
        JSONArray size = data.getJSONObject("images").optJSONArray(name);
        if (size == null) {
            throw new Status(404, "no image " + name);
        }
        BufferedImage image = new BufferedImage(size.getInt(0), size.getInt(1), BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- metadata

    /** Media uris a ground request may see (those of the flight its grd_ parameters name), else null. */
    private JSONArray groundMedia(Map<String, String> query) throws Exception {
        String number = query.get("grd_flight_number");
        if (number == null) {
            return null;
        }
        JSONArray flights = data.getJSONArray("ground_flights");
        for (int i = 0; i < flights.length(); i++) {
            JSONObject flight = flights.getJSONObject(i);
            if (flight.getString("flight_number").equalsIgnoreCase(number)
                    && flight.getString("origin").equalsIgnoreCase(query.getOrDefault("grd_origin", flight.getString("origin")))
                    && flight.getString("destination").equalsIgnoreCase(
                            query.getOrDefault("grd_destination", flight.getString("destination")))) {
                return flight.getJSONArray("media");
            }
        }
        throw new Status(404, "no ground flight " + number);
    }

    private List<JSONObject> visibleMedia(JSONArray ground) throws JSONException {
        List<JSONObject> visible = new ArrayList<JSONObject>();
        JSONArray media = data.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            JSONObject item = media.getJSONObject(i);
            if (ground == null || contains(ground, item.getString("media_uri"))) {
                visible.add(item);
            }
        }
        return visible;
    }

    /** A media item as served: its image as an absolute URL. */
    private JSONObject served(JSONObject item) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        Object image = copy.remove("image");
        if (image != null) {
            copy.put("image_uri", imageUrl(METADATA, image.toString()));
        }
        return copy;
    }

    private JSONObject media(JSONArray ground, String uri) throws Exception {
        for (JSONObject item : visibleMedia(ground)) {
            if (item.getString("media_uri").equals(uri)) {
                return served(item);
            }
        }
        throw new Status(404, "no media " + uri);
    }

    private JSONArray categories(HttpExchange exchange, Map<String, String> query) throws Exception {
        String seatClass = require(query, "seat_class");
        List<JSONObject> visible = visibleMedia(groundMedia(query));
        JSONArray result = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            boolean used = false;
            for (JSONObject item : visible) {
                used |= contains(item.getJSONArray("category_ids"), category.getString("category_id"));
            }
            if (used && contains(category.getJSONArray("seat_classes"), seatClass)
                    && category.getString("root_type").equalsIgnoreCase(query.getOrDefault("root_type", category.getString("root_type")))) {
                result.put(category);
            }
        }
        return result;
    }

    private JSONArray categoryMedia(HttpExchange exchange, Map<String, String> query) throws Exception {
        String seatClass = require(query, "seat_class");
        String id = require(query, "category_id");
        boolean known = false;
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            known |= categories.getJSONObject(i).getString("category_id").equals(id);
        }
        if (!known) {
            throw new Status(404, "no category " + id);
        }
        JSONArray result = new JSONArray();
        for (JSONObject item : visibleMedia(groundMedia(query))) {
            if (contains(item.getJSONArray("category_ids"), id) && contains(item.getJSONArray("seat_classes"), seatClass)) {
                result.put(served(item));
            }
        }
        return result;
    }

    private JSONArray childMedia(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONArray ground = groundMedia(query);
        JSONArray children = media(ground, require(query, "media_uri")).optJSONArray("children");
        JSONArray result = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            result.put(media(ground, children.getString(i)));
        }
        return result;
    }

    /** Text search on the title, or search by field; each given field must match. */
    private JSONArray search(HttpExchange exchange, Map<String, String> query) throws Exception {
        boolean exact = "1".equals(query.get("exact_match"));
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (query.containsKey("text")) {
            fields.put("title", query.get("text"));
        }
        for (String field : new String[] {"cast", "title", "genre", "actor", "director", "year", "rating"}) {
            if (query.containsKey(field)) {
                fields.put(field, query.get(field));
            }
        }
        if (fields.isEmpty()) {
            throw new Status(400, "nothing to search for");
        }
        JSONArray result = new JSONArray();
        for (JSONObject item : visibleMedia(groundMedia(query))) {
            boolean match = (!query.containsKey("seat_class") || contains(item.getJSONArray("seat_classes"), query.get("seat_class")))
                    && (!query.containsKey("lang") || contains(item.getJSONArray("languages"), query.get("lang")))
                    && (!query.containsKey("mediatype") || item.getString("type").equalsIgnoreCase(query.get("mediatype")));
            for (Map.Entry<String, String> field : fields.entrySet()) {
                Object value = item.opt(field.getKey());
                JSONArray values = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value == null ? "" : value);
                boolean found = false;
                for (int i = 0; i < values.length(); i++) {
                    String text = values.getString(i).toLowerCase();
                    String wanted = field.getValue().toLowerCase();
                    found |= exact ? text.equals(wanted) : text.contains(wanted);
                }
                match &= found;
            }
            if (match) {
                result.put(served(item));
            }
        }
        return result;
    }

    // ---- flight data and maps

    private JSONObject airport(String icao) throws JSONException {
        JSONArray airports = data.getJSONArray("airports");
        for (int i = 0; i < airports.length(); i++) {
            if (airports.getJSONObject(i).getString("icao").equalsIgnoreCase(icao)) {
                return airports.getJSONObject(i);
            }
        }
        return null;
    }

    private static double nauticalMiles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_NM * Math.asin(Math.sqrt(a));
    }

    /** The flight's state now: it left minutes_since_takeoff before the stand-in started. */
    private JSONObject flightData() throws JSONException {
        JSONObject flight = data.getJSONObject("flight");
        JSONObject from = airport(flight.getString("departure"));
        JSONObject to = airport(flight.getString("destination"));
        double speed = flight.getDouble("ground_speed_knots");
        double total = nauticalMiles(from.getDouble("lat"), from.getDouble("lon"), to.getDouble("lat"), to.getDouble("lon"));
        double minutes = flight.getDouble("minutes_since_takeoff") + (System.currentTimeMillis() - started) / 60000.0;
        double covered = Math.min(total, speed * minutes / 60);
        double share = covered / total;
        double lat = from.getDouble("lat") + share * (to.getDouble("lat") - from.getDouble("lat"));
        double lon = from.getDouble("lon") + share * (to.getDouble("lon") - from.getDouble("lon"));
        double y = Math.sin(Math.toRadians(to.getDouble("lon") - lon)) * Math.cos(Math.toRadians(to.getDouble("lat")));
        double x = Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(to.getDouble("lat")))
                - Math.sin(Math.toRadians(lat)) * Math.cos(Math.toRadians(to.getDouble("lat")))
                * Math.cos(Math.toRadians(to.getDouble("lon") - lon));
        long takeoff = started - (long) (flight.getDouble("minutes_since_takeoff") * 60000);
        return new JSONObject()
                .put("flight_number", flight.getString("flight_number"))
                .put("tail_number", flight.getString("tail_number"))
                .put("departure_icao", from.getString("icao")).put("departure_iata", from.getString("iata"))
                .put("destination_icao", to.getString("icao")).put("destination_iata", to.getString("iata"))
                .put("departure_coordinates", from.getDouble("lat") + "," + from.getDouble("lon"))
                .put("destination_coordinates", to.getDouble("lat") + "," + to.getDouble("lon"))
                .put("current_coordinates", String.format("%.4f,%.4f", lat, lon))
                .put("departure_utc_offset_minutes", from.getInt("utc_offset_minutes"))
                .put("destination_utc_offset_minutes", to.getInt("utc_offset_minutes"))
                .put("altitude_feet", covered < total ? flight.getInt("altitude_feet") : 0)
                .put("ground_speed_knots", covered < total ? speed : 0)
                .put("outside_air_temp_celsius", flight.getInt("outside_air_temp_celsius"))
                .put("true_heading_degree", Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360))
                .put("distance_from_departure_nautical_miles", Math.round(covered))
                .put("distance_to_destination_nautical_miles", Math.round(total - covered))
                .put("distance_covered_percentage", Math.round(share * 100))
                .put("time_to_destination_minutes", Math.round((total - covered) / speed * 60))
                .put("takeoff_time_utc", Instant.ofEpochMilli(takeoff).toString())
                .put("estimated_arrival_time_utc", Instant.ofEpochMilli(takeoff + (long) (total / speed * 3600000)).toString())
                .put("flight_phase", covered < total ? "cruise" : "arrived");
    }

    private JSONArray flightMaps() throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray maps = data.getJSONArray("flight_maps");
        for (int i = 0; i < maps.length(); i++) {
            JSONArray size = data.getJSONObject("images").getJSONArray(maps.getString(i));
            result.put(new JSONObject().put("width", size.getInt(0)).put("height", size.getInt(1))
                    .put("image_url", "https://" + server.host() + MAP_IMAGES + maps.getString(i) + ".png"));
        }
        return result;
    }

    // ---- seat pairing

    private static String address(HttpExchange exchange) {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    private JSONObject seat(String number) throws Exception {
        JSONObject seat = number == null ? null : data.getJSONObject("seats").optJSONObject(number.toUpperCase());
        if (seat == null) {
            throw new Status(404, "no seat " + number);
        }
        return seat;
    }

    private String seatOfToken(String token) throws Status {
        for (Map.Entry<String, String[]> pairing : pairings.entrySet()) {
            if (pairing.getValue()[0].equals(token)) {
                return pairing.getKey();
            }
        }
        throw new Status(401, "unknown auth_token");
    }

    private JSONObject initiatePair(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        String number = form.get("seat_number");
        seat(number);
        pending.put(address(exchange), number.toUpperCase());
        JSONArray capabilities = new JSONArray();
        for (String capability : form.getOrDefault("pairing_capabilities", "").split(",")) {
            if (!capability.isEmpty()) {
                capabilities.put(capability);
            }
        }
        return new JSONObject().put("seat_number", number.toUpperCase()).put("status", "pending")
                .put("device_name", form.getOrDefault("device_name", "")).put("pairing_capabilities", capabilities);
    }

    private JSONObject pedPair(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        String number = form.get("seat_number");
        if (!seat(number).getString("passcode").equals(twiceEncoded(form.get("passcode")))) {
            throw new Status(403, "wrong passcode for seat " + number);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        pairings.put(number.toUpperCase(), new String[] {token, form.getOrDefault("device_name", ""), address(exchange)});
        pending.remove(address(exchange));
        return new JSONObject().put("seat_number", number.toUpperCase()).put("status", "paired").put("auth_token", token);
    }

    private JSONObject pairStatus(HttpExchange exchange, Map<String, String> query) throws Exception {
        String token = twiceEncoded(form(exchange).get("auth_token"));
        for (Map.Entry<String, String[]> pairing : pairings.entrySet()) {
            if (token.isEmpty() ? pairing.getValue()[2].equals(address(exchange)) : pairing.getValue()[0].equals(token)) {
                return new JSONObject().put("status", "paired").put("seat_number", pairing.getKey())
                        .put("device_name", pairing.getValue()[1]);
            }
        }
        String asked = pending.get(address(exchange));
        return asked != null ? new JSONObject().put("status", "pending").put("seat_number", asked)
                : new JSONObject().put("status", "unpaired");
    }

    private JSONObject unpair(HttpExchange exchange, Map<String, String> query) throws Exception {
        String seat = seatOfToken(twiceEncoded(form(exchange).get("auth_token")));
        pairings.remove(seat);
        return new JSONObject().put("seat_number", seat).put("status", "unpaired");
    }

    /** The pair mode asked for by the device of a pairing, known by its address as pair_status_v2 knows it. */
    private JSONObject switchPairMode(HttpExchange exchange, Map<String, String> query) throws Exception {
        String mode = require(form(exchange), "pair_mode");
        for (Map.Entry<String, String[]> pairing : pairings.entrySet()) {
            if (pairing.getValue()[2].equals(address(exchange))) {
                return new JSONObject().put("seat_number", pairing.getKey()).put("pair_mode", mode);
            }
        }
        throw new Status(401, "no pairing of " + address(exchange));
    }

    private JSONObject sendMessage(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        String payload = require(form, "payload");
        String seat = seatOfToken(twiceEncoded(form.get("auth_token")));
        CRC32 crc = new CRC32();
        crc.update(payload.getBytes(StandardCharsets.UTF_8));
        if (!String.valueOf(crc.getValue()).equals(form.get("payload_checksum"))) {
            throw new Status(400, "payload_checksum does not match");
        }
        messages.merge(seat, 1, Integer::sum);
        return new JSONObject().put("seat_number", seat).put("delivered", true).put("message_count", messages.get(seat));
    }

    // ---- airport info, parental control

    private JSONArray airports(String codes) throws JSONException {
        JSONArray result = new JSONArray();
        for (String code : codes.split(",")) {
            JSONObject airport = airport(code.trim());
            if (airport == null) {
                result.put(new JSONObject().put("response_code", 404).put("icao", code));
            } else {
                result.put(new JSONObject().put("response_code", 200).put("body", new JSONObject()
                        .put("icao", airport.getString("icao")).put("iata", airport.getString("iata"))
                        .put("airport", airport.getString("airport")).put("city", airport.getString("city"))));
            }
        }
        return result;
    }

    /** The system services as the event feed's service changes left them. */
    private JSONArray systemServices() throws JSONException {
        JSONArray services = new JSONArray(data.getJSONArray("system_services").toString());
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            Boolean enabled = EventFeed.feed().serviceEnabled(service.getString("media_uri"));
            if (enabled != null) {
                service.put("enabled", enabled);
                if (service.has("param2")) {
                    service.put("param2", enabled ? "1" : "0");
                }
            }
        }
        return services;
    }

    /** The discovered services as the event feed's service state changes left them. */
    private JSONArray discoveredServices() throws JSONException {
        JSONArray services = new JSONArray(data.getJSONArray("service_discovery").toString());
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            String state = EventFeed.feed().serviceState(service.getString("name"));
            if (state != null) {
                service.put("state", state);
            }
        }
        return services;
    }

    private JSONObject parental() throws JSONException {
        return data.getJSONObject("parental_control");
    }

    /** Passcodes arrive as the SHA-256 hex of what the user typed. */
    private void checkPasscode(Map<String, String> form, String field, String held) throws Exception {
        String passcode = require(form, field);
        if (!passcode.equalsIgnoreCase(hex("SHA-256", held.getBytes(StandardCharsets.UTF_8)))) {
            throw new Status(403, "wrong " + field);
        }
    }

    private JSONObject setRating(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        checkPasscode(form, "passcode", parental().getString("passcode"));
        String wanted = require(form, "rating");
        if (!contains(parental().getJSONArray("ratings"), wanted)) {
            throw new Status(400, "no rating " + wanted);
        }
        rating = wanted;
        return new JSONObject().put("rating", rating);
    }

    private JSONObject resetRating(HttpExchange exchange, Map<String, String> query) throws Exception {
        checkPasscode(form(exchange), "crew_passcode", parental().getString("crew_passcode"));
        rating = parental().getString("default_rating");
        return new JSONObject().put("rating", rating);
    }

    // ---- catalogs, crew login and inventory

    private JSONObject catalog(String kind) throws JSONException {
        return data.getJSONObject("catalogs").getJSONObject(kind);
    }

    /** An entry as served: its title in the language asked for, its image as an absolute URL. */
    private JSONObject localized(JSONObject entry, String lang, String kind) throws JSONException {
        JSONObject copy = new JSONObject(entry.toString());
        copy.put("title", entry.getJSONObject("title").optString(lang, entry.getJSONObject("title").optString("en")));
        Object image = copy.remove("image");
        if (image != null) {
            copy.put("image_url", imageUrl(BASE + "catalogs/" + kind + "/browse/v1/", image.toString()));
        }
        return copy;
    }

    private JSONArray catalogs(String kind, Map<String, String> query) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray catalogs = catalog(kind).getJSONArray("catalogs");
        for (int i = 0; i < catalogs.length(); i++) {
            JSONObject entry = catalogs.getJSONObject(i);
            if (!query.containsKey("class") || contains(entry.getJSONArray("classes"), query.get("class"))) {
                result.put(localized(entry, language(query), kind));
            }
        }
        return result;
    }

    private JSONArray categories(String kind, Map<String, String> query) throws Exception {
        String id = require(query, "catalog_id");
        JSONArray result = new JSONArray();
        JSONArray categories = catalog(kind).getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("catalog_id").equals(id)) {
                result.put(localized(categories.getJSONObject(i), language(query), kind));
            }
        }
        if (result.length() == 0) {
            throw new Status(404, "no catalog " + id);
        }
        return result;
    }

    private JSONArray items(String kind, Map<String, String> query) throws Exception {
        if (!query.containsKey("category_id") && !query.containsKey("item_ids")) {
            throw new Status(400, "category_id or item_ids missing");
        }
        JSONArray ids = query.containsKey("item_ids") ? new JSONArray(query.get("item_ids").split(",")) : null;
        JSONArray result = new JSONArray();
        JSONArray items = catalog(kind).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("category_id").equals(query.getOrDefault("category_id", item.getString("category_id")))
                    && (ids == null || contains(ids, item.getString("item_id")))) {
                result.put(localized(item, language(query), kind));
            }
        }
        return result;
    }

    private JSONObject login(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        String user = require(form, "_u1");
        String passwordMd5 = require(form, "_u2");
        JSONArray crew = data.getJSONArray("crew");
        for (int i = 0; i < crew.length(); i++) {
            JSONObject member = crew.getJSONObject(i);
            if (member.getString("user").equals(user)
                    && hex("MD5", member.getString("password").getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(passwordMd5)) {
                return new JSONObject().put("user", user).put("role", member.getString("role"))
                        .put("session_id", UUID.randomUUID().toString());
            }
        }
        throw new Status(401, "wrong user name or password");
    }

    private JSONObject stock(String sku, String lang) throws JSONException {
        JSONArray items = catalog("shopping").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("sku").equals(sku)) {
                return new JSONObject().put("sku", sku).put("quantity", inventory.get(sku))
                        .put("title", items.getJSONObject(i).getJSONObject("title").optString(lang));
            }
        }
        return new JSONObject().put("sku", sku).put("quantity", inventory.get(sku));
    }

    private JSONArray allItems(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONArray result = new JSONArray();
        for (String sku : inventory.keySet()) {
            result.put(stock(sku, language(query)));
        }
        return result;
    }

    private JSONObject item(HttpExchange exchange, Map<String, String> query) throws Exception {
        if (!query.containsKey("sku") && !query.containsKey("title")) {
            throw new Status(400, "sku or title missing");
        }
        for (String sku : inventory.keySet()) {
            JSONObject stock = stock(sku, language(query));
            if (sku.equals(query.get("sku")) || stock.optString("title").equalsIgnoreCase(query.get("title"))) {
                return stock;
            }
        }
        throw new Status(404, "no item " + query);
    }

    private JSONObject adjust(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> form = form(exchange);
        String sku = require(form, "sku");
        if (!inventory.containsKey(sku)) {
            throw new Status(404, "no item " + sku);
        }
        int quantity = inventory.get(sku) + Integer.parseInt(require(form, "adjustment"));
        if (quantity < 0) {
            throw new Status(400, "only " + inventory.get(sku) + " of " + sku + " in stock");
        }
        inventory.put(sku, quantity);
        form.putIfAbsent("lang", "");
        return stock(sku, language(form));
    }

    // ---- LMS package upload

    /** While set, a file upload waits here once it has arrived: a test's way to act during an upload. */
    private static volatile CountDownLatch uploadGate;
    private static volatile CountDownLatch uploadArrived;

    /** Makes the next file uploads wait on arrival until releaseUploads. */
    public static void holdUploads() {
        uploadArrived = new CountDownLatch(1);
        uploadGate = new CountDownLatch(1);
    }

    /** Waits until a held file upload has arrived. */
    public static boolean awaitHeldUpload() throws InterruptedException {
        return uploadArrived.await(10, TimeUnit.SECONDS);
    }

    public static void releaseUploads() {
        CountDownLatch gate = uploadGate;
        uploadGate = null;
        gate.countDown();
    }

    private JSONObject packageUpload(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONArray files;
        try {
            files = new JSONObject(InFlightServerStandIn.body(exchange)).getJSONArray("files");
        } catch (JSONException e) {
            throw new Status(400, "files missing");
        }
        Map<String, JSONObject> expected = new LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            expected.put(file.getString("file_name"), file);
        }
        if (expected.isEmpty()) {
            throw new Status(400, "no files");
        }
        String session = "lms-" + ++sessions;
        uploads.put(session, expected);
        return new JSONObject().put("session_id", session).put("files", new JSONArray(expected.keySet()));
    }

    /** One file of a session, checked against the size and CRC32 the package announced. */
    private JSONObject fileUpload(HttpExchange exchange, Map<String, String> query) throws Exception {
        CountDownLatch gate = uploadGate;
        if (gate != null) {
            uploadArrived.countDown();
            gate.await();
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(received);
        }
        Map<String, JSONObject> session = uploads.get(query.get("session_id"));
        if (session == null) {
            throw new Status(401, "no session " + query.get("session_id"));
        }
        JSONObject file = session.get(query.get("file_name"));
        if (file == null) {
            throw new Status(404, "file " + query.get("file_name") + " is not in the package");
        }
        if (file.optBoolean("received")) {
            throw new Status(409, "file " + query.get("file_name") + " already received");
        }
        CRC32 crc = new CRC32();
        crc.update(received.toByteArray());
        if (received.size() != file.getLong("file_size") || crc.getValue() != file.getLong("checksum")) {
            throw new Status(412, "checksum of " + query.get("file_name") + " does not match");
        }
        file.put("received", true);
        int remaining = 0;
        for (JSONObject other : session.values()) {
            remaining += other.optBoolean("received") ? 0 : 1;
        }
        return new JSONObject().put("file_name", query.get("file_name")).put("received", received.size())
                .put("remaining", remaining);
    }

    // ---- analytics, EXTV

    private JSONObject log(HttpExchange exchange, Map<String, String> query) throws Exception {
        JSONObject entry;
        try {
            entry = new JSONObject(InFlightServerStandIn.body(exchange));
        } catch (JSONException e) {
            throw new Status(400, "body is no JSON object");
        }
        String type = entry.optString("type");
        if (!contains(data.getJSONArray("analytics_types"), type)) {
            throw new Status(400, "unknown type " + type);
        }
        analytics.add(entry);
        int count = 0;
        for (JSONObject logged : analytics) {
            count += logged.getString("type").equalsIgnoreCase(type) ? 1 : 0;
        }
        return new JSONObject().put("type", type).put("count", count).put("total", analytics.size());
    }

    private JSONObject extv() throws JSONException {
        return data.getJSONObject("extv");
    }

    private JSONArray stations() throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray stations = extv().getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            result.put(new JSONObject().put("id", station.getInt("id")).put("name", station.getString("name"))
                    .put("channel", station.getInt("channel"))
                    .put("poster_url", imageUrl(EXTV, station.getString("poster")))
                    .put("synopsis_url", imageUrl(EXTV, station.getString("synopsis"))));
        }
        return result;
    }

    private JSONObject stationStatus(HttpExchange exchange, Map<String, String> query) throws Exception {
        String id = require(query, "id");
        JSONArray stations = extv().getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            if (String.valueOf(station.getInt("id")).equals(id)) {
                return new JSONObject().put("id", station.getInt("id")).put("status", station.getString("status"))
                        .put("program", station.getString("program"));
            }
        }
        throw new Status(404, "no station " + id);
    }
}
