/* Replacement server, for tests and the README's start command: it stands in for the app's backend
 * (/api/driver/...), GCM's send endpoint and Google's Directions web service, none of which can be
 * had here. It listens on 127.0.0.1 and does their work from each request: credentials checked,
 * trips and chat kept per driver, pushes kept per registration id. Road routing can't be had here:
 * a Directions route is a straight line from the origin to the destination. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReplacementServer {
    public static final String GCM_PATH = "/gcm/send";
    public static final String DIRECTIONS_PATH = "/maps/api/directions/json";

    public static class Driver {
        public final int id;
        public final String username;
        final String password;
        final String name;
        public String regId;

        Driver(int id, String username, String password, String name) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.name = name;
        }
    }

    public static class Trip {
        public final int id;
        final String customer;
        final String customerRegId;
        final String[] places; // pickup, its details, destination, its details, start time
        final double[] coordinates; // pickup lat, lng, destination lat, lng
        public int status; // 0 ordered, 1 on going, 2 completed
        public int driverId;
        public final List<JSONObject> chat = new ArrayList<>();

        Trip(int id, String customer, String customerRegId, String[] places, double[] coordinates, int status, int driverId) {
            this.id = id;
            this.customer = customer;
            this.customerRegId = customerRegId;
            this.places = places;
            this.coordinates = coordinates;
            this.status = status;
            this.driverId = driverId;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("customer_name", customer).put("customer_reg_id", customerRegId)
                    .put("start_location", places[0]).put("start_location_details", places[1])
                    .put("end_location", places[2]).put("end_location_details", places[3]).put("start_time", places[4])
                    .put("start_latitude", coordinates[0]).put("start_longitude", coordinates[1])
                    .put("end_latitude", coordinates[2]).put("end_longitude", coordinates[3]).put("status", status);
        }
    }

    public final Map<String, Driver> drivers = new HashMap<>();
    public final Map<Integer, Trip> trips = new LinkedHashMap<>();
    /** The data of each push GCM took, by registration id. */
    public final Map<String, List<JSONObject>> pushes = new HashMap<>();
    /** While set, every request fails as with no answer. */
    public volatile boolean offline;

    private final HttpServer server;

    public ReplacementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /** Starts a server and points the app's address settings at it; call it before the app's Config loads. */
    public static ReplacementServer startForApp() {
        try {
            ReplacementServer replacement = new ReplacementServer();
            String address = "http://127.0.0.1:" + replacement.server.getAddress().getPort();
            System.setProperty("perdanataxi.server", address);
            System.setProperty("perdanataxi.gcm", address + GCM_PATH);
            System.setProperty("perdanataxi.directions", address + DIRECTIONS_PATH);
            return replacement;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Back to the first data: one driver, with an on-going and a completed trip, and one trip ordered. */
    public synchronized void reset() {
        drivers.clear();
        trips.clear();
        pushes.clear();
        offline = false;
        drivers.put("andi@perdana.test", new Driver(7, "andi@perdana.test", "rahasia", "Andi"));
        Trip onGoing = new Trip(1, "Budi", "customer-budi", new String[]{"Monas", "South gate", "Blok M Square", "Main lobby", "2026-12-18 08:00"},
                new double[]{-6.1754, 106.8272, -6.2443, 106.7983}, 1, 7);
        try {
            onGoing.chat.add(message(0, 7, "Budi", "Where are you?", "08:02", "c"));
            onGoing.chat.add(message(7, 0, "Andi", "Five minutes away", "08:03", "d"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        trips.put(1, onGoing);
        trips.put(2, new Trip(2, "Sari", "customer-sari", new String[]{"Kota Tua", "Museum", "Senayan", "Gate 5", "2026-12-17 19:30"},
                new double[]{-6.1352, 106.8133, -6.2183, 106.8023}, 2, 7));
        trips.put(3, new Trip(3, "Dewi", "customer-dewi", new String[]{"Grand Indonesia", "East mall", "Kemang", "Kemang Village", "2026-12-18 09:15"},
                new double[]{-6.1951, 106.8213, -6.2607, 106.8136}, 0, 0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = offline ? null : answer(exchange);
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(offline ? 503 : reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals(GCM_PATH)) {
            return push(authorization, new JSONObject(body));
        }
        if (path.equals(DIRECTIONS_PATH)) {
            return directions(form(exchange.getRequestURI().getRawQuery()));
        }

        Map<String, String> form = form(body);
        Driver driver = driver(authorization);
        if (path.equals("/api/driver/login")) {
            if (driver == null) return "false";
            driver.regId = form.get("reg_id");
            return new JSONObject().put("id", driver.id).put("username", driver.username).put("name", driver.name)
                    .put("photo", driver.id + ".jpg").toString();
        }
        if (driver == null) return null;

        switch (path) {
            case "/api/driver/on_going":
                for (Trip trip : trips.values()) {
                    if (trip.driverId == driver.id && trip.status == 1) return trip.json().toString();
                }
                return new JSONObject().put("customer_name", "no").toString();
            case "/api/driver/booked": {
                Trip trip = trips.get(Integer.valueOf(form.get("id")));
                if (trip == null || trip.status != 0) return "false";
                trip.driverId = driver.id;
                trip.status = 1;
                return "true";
            }
            case "/api/driver/done": {
                Trip trip = driversTrip(driver, form.get("id"));
                if (trip == null || trip.status != 1) return "false";
                trip.status = 2;
                return "true";
            }
            case "/api/driver/history": {
                JSONArray history = new JSONArray();
                for (Trip trip : trips.values()) {
                    if (trip.driverId == driver.id) history.put(trip.json());
                }
                return history.toString();
            }
            case "/api/driver/chat/": {
                Trip trip = driversTrip(driver, form.get("receiver"));
                if (trip == null || form.get("message") == null) return "false";
                String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
                trip.chat.add(message(driver.id, trip.id, driver.name, form.get("message"), time, "d"));
                return "true";
            }
        }
        if (path.startsWith("/api/driver/chat/")) {
            Trip trip = driversTrip(driver, path.substring("/api/driver/chat/".length()));
            return trip == null ? "[]" : new JSONArray(trip.chat).toString();
        }
        return null;
    }

    private static JSONObject message(int sender, int receiver, String name, String text, String time, String type) throws JSONException {
        return new JSONObject().put("sender", sender).put("receiver", receiver).put("name", name)
                .put("text", text).put("time", time).put("type", type);
    }

    private Driver driver(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        Driver driver = drivers.get(credentials[0]);
        return driver != null && credentials.length == 2 && driver.password.equals(credentials[1]) ? driver : null;
    }

    private Trip driversTrip(Driver driver, String id) {
        Trip trip = id == null ? null : trips.get(Integer.valueOf(id));
        return trip != null && trip.driverId == driver.id ? trip : null;
    }

    /**
     * Any key= header is accepted and every listed id counts as a success. GCM itself answers a
     * wrong server key with 401, reports unknown registration ids as failures and adds per-id
     * results, which this reply leaves out.
     */
    private String push(String authorization, JSONObject message) throws JSONException {
        if (authorization == null || !authorization.startsWith("key=")) return null;
        JSONArray ids = message.getJSONArray("registration_ids");
        for (int i = 0; i < ids.length(); i++) {
            pushes.computeIfAbsent(ids.getString(i), id -> new ArrayList<>()).add(message.getJSONObject("data"));
        }
        return new JSONObject().put("success", ids.length()).put("failure", 0).toString();
    }

    private static String directions(Map<String, String> query) throws JSONException {
        String[] origin = query.get("origin").split(",");
        String[] destination = query.get("destination").split(",");
        double[] line = {Double.parseDouble(origin[0]), Double.parseDouble(origin[1]),
                Double.parseDouble(destination[0]), Double.parseDouble(destination[1])};
        JSONObject step = new JSONObject()
                .put("start_location", new JSONObject().put("lat", line[0]).put("lng", line[1]))
                .put("end_location", new JSONObject().put("lat", line[2]).put("lng", line[3]))
                .put("polyline", new JSONObject().put("points", encodePolyline(line)));
        JSONObject leg = new JSONObject().put("steps", new JSONArray().put(step));
        JSONObject route = new JSONObject().put("legs", new JSONArray().put(leg));
        // Only status and routes with legs, steps and their polylines come back; the Directions
        // service also returns fields such as overview_polyline, bounds, distance and duration,
        // which are absent here.
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString();
    }

    /** The encoded polyline algorithm's text for latitude, longitude pairs. */
    static String encodePolyline(double[] coordinates) {
        StringBuilder encoded = new StringBuilder();
        int[] last = new int[2];
        for (int i = 0; i < coordinates.length; i++) {
            int value = (int) Math.round(coordinates[i] * 1E5);
            int delta = value - last[i % 2];
            last[i % 2] = value;
            delta = delta < 0 ? ~(delta << 1) : delta << 1;
            while (delta >= 0x20) {
                encoded.append((char) ((0x20 | (delta & 0x1f)) + 63));
                delta >>= 5;
            }
            encoded.append((char) (delta + 63));
        }
        return encoded.toString();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return form;
    }
}
