// Stand-in for the maritime surveillance backend (the app's REST API under .../mobile/v1, not served here): a local HTTP server on 127.0.0.1 answering from stubs/backend/data.json.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import ch.hsr.geohash.GeoHash;

/**
 * Serves every path under any prefix ending in {@code /mobile/v1} (so both the production and the
 * pre-production addresses of {@code backend_endpoints} reach it). Every answer is computed from the
 * data file and the request:
 * <ul>
 * <li>{@code GET /login} with {@code Authorization: Basic base64(user:password)} gives a new random
 * session in the response header {@code ssosession}; every other call except the map tiles needs
 * that header, else 401.</li>
 * <li>Positions, tracks, alerts, oil spills (csn), VDS: filtered by box, time window, id and
 * source.</li>
 * <li>Events, feedback and mobile preferences: PUT/DELETE change the stores, GET returns them.</li>
 * <li>{@code /cmap}, {@code /fishingArea}, {@code /bing/...}: a plain generated PNG.</li>
 * </ul>
 * Start: {@code StandInBackend.start(port)} from a test, or {@code main [port [dataFile]]}
 * (default 8089 and {@code stubs/backend/data.json}, relative to the project root; the system
 * property {@code standin.backend.data} also sets the file).
 */
public class StandInBackend {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/backend/data.json";
    public static final String DATA_PROPERTY = "standin.backend.data";
    /** Milliseconds each API answer takes, as a network round trip does (default 80). */
    public static final String LATENCY_PROPERTY = "standin.backend.latencyMs";

    private static final String API_PREFIX = "/mobile/v1";
    private static final String SESSION_HEADER = "ssosession";
    private static final String CORRELATED = "CORRELATED_POSITION";
    private static final String UNCORRELATED = "UNCORRELATED_POSITION";
    private static final int GEOHASH_PRECISION = 5;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Preference keys whose remainder is one map key (ACQ ids may hold dots and spaces). */
    private static final List<String> PREFERENCE_PREFIXES = Arrays.asList(
            "mobile.favorites.vessels", "mobile.areaCentricQueries", "mobile.mapFilters", "mobile.settings",
            "mobile", "global");

    private final HttpServer server;
    private final BackendData data;
    private final JsonNodeFactory json = JsonNodeFactory.instance;
    /** session -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> tiles = new ConcurrentHashMap<>();

    private StandInBackend(int port, File dataFile) throws IOException {
        data = new BackendData(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StandInBackend start(int port) throws IOException {
        return start(port, System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
    }

    public static StandInBackend start(int port, String dataPath) throws IOException {
        return new StandInBackend(port, new File(dataPath));
    }

    public void stop() {
        server.stop(0);
    }

    /** The bound port (useful when started with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInBackend backend = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + backend.getPort() + API_PREFIX);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            int prefix = path.indexOf(API_PREFIX);
            if (prefix < 0) {
                send(exchange, 404, error("not found"));
                return;
            }
            String route = path.substring(prefix + API_PREFIX.length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();

            if (route.equals("/cmap") || route.equals("/fishingArea") || route.startsWith("/bing/")) {
                sendTile(exchange, route, query);
                return;
            }
            Thread.sleep(Long.getLong(LATENCY_PROPERTY, 80));
            if (route.equals("/login")) {
                login(exchange);
                return;
            }
            String session = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
            String user = session == null ? null : sessions.get(session);
            if (user == null) {
                send(exchange, 401, error("no valid session"));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JsonNode answer = answer(method, route, query, body, user);
            if (answer == null) {
                send(exchange, 404, error("not found: " + method + " " + route));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private JsonNode answer(String method, String route, Map<String, String> q, byte[] body, String user) {
        boolean get = method.equals("GET");
        if (route.startsWith("/preferences/")) {
            return preferences(method, route.substring("/preferences/".length()), q.get("key"), body, user);
        }
        if (route.startsWith("/vessels/") && route.endsWith("/position") && get) {
            String vid = route.substring("/vessels/".length(), route.length() - "/position".length());
            return currentPosition(Long.parseLong(vid));
        }
        switch (route) {
            case "/userInfo":
                return get ? userInfo(user) : null;
            case "/positions":
                return get ? positions(q) : null;
            case "/particulars":
                return get ? particulars(Long.parseLong(q.get("vid"))) : null;
            case "/voyages":
                return get ? voyages(Long.parseLong(q.get("vid"))) : null;
            case "/tracks":
                return get ? tracks(q) : null;
            case "/geohashGrid":
                return get ? geohashGrid() : null;
            case "/smartSearch":
                return get ? smartSearch(q.get("q")) : null;
            case "/alerts":
                return get ? alerts(q) : null;
            case "/csn":
                return get ? csn(q) : null;
            case "/vds":
                return get ? vds(q) : null;
            case "/cgd":
                return get ? cgd(q.get("alias")) : null;
            case "/events":
                return get ? wrap(data.events(q.get("type"))) : method.equals("PUT") ? putEvent(q) : null;
            case "/feedback":
                return get ? wrap(data.feedback(q.get("type"), q.get("id")))
                        : method.equals("PUT") ? putFeedback(q, body, user) : null;
            case "/segPreferences":
                return get ? segPreferences(user) : null;
            default:
                return null;
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                decoded = "";
            }
            int colon = decoded.indexOf(':');
            if (colon > 0) {
                JsonNode user = data.user(decoded.substring(0, colon));
                if (user != null && user.path("password").asText().equals(decoded.substring(colon + 1))) {
                    String session = UUID.randomUUID().toString();
                    sessions.put(session, user.path("username").asText());
                    exchange.getResponseHeaders().set(SESSION_HEADER, session);
                    ObjectNode ok = json.objectNode();
                    ok.put("status", "success");
                    send(exchange, 200, ok);
                    return;
                }
            }
        }
        send(exchange, 401, error("bad credentials"));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int code, JsonNode body) throws IOException {
        byte[] bytes = data.mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendTile(HttpExchange exchange, String route, Map<String, String> q) throws IOException {
        int size = route.startsWith("/bing/") ? 256 : parseInt(q.get("WIDTH"), 256);
        boolean overlay = route.equals("/fishingArea");
        byte[] png = tiles.computeIfAbsent((overlay ? "o" : "b") + size, key -> plainPng(size, overlay));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** A base-map tile is plain sea blue; an overlay tile is a faint transparent green. */
    private static byte[] plainPng(int size, boolean overlay) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int colour = overlay ? new Color(0, 160, 0, 60).getRGB() : new Color(170, 211, 223).getRGB();
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private ObjectNode wrap(JsonNode result) {
        ObjectNode wrapper = json.objectNode();
        wrapper.put("status", "success");
        wrapper.set("result", result);
        return wrapper;
    }

    private ObjectNode error(String message) {
        ObjectNode error = json.objectNode();
        error.put("status", "error");
        error.put("message", message);
        return error;
    }

    private ObjectNode featureCollection(ArrayNode features) {
        ObjectNode collection = json.objectNode();
        collection.put("type", "FeatureCollection");
        ObjectNode crs = collection.putObject("crs");
        crs.put("type", "name");
        crs.putObject("properties").put("name", "EPSG:4326");
        collection.set("features", features);
        return collection;
    }

    private ObjectNode point(double lon, double lat) {
        ObjectNode geometry = json.objectNode();
        geometry.put("type", "Point");
        geometry.putArray("coordinates").add(lon).add(lat);
        return geometry;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Double parseDouble(String text) {
        return text == null || text.isEmpty() ? null : Double.valueOf(text);
    }

    /** Time window [startDate, endDate] of the request in epoch ms; open ends when absent. */
    private static long[] window(Map<String, String> q) {
        String start = q.get("startDate");
        String end = q.get("endDate");
        return new long[]{
                start == null || start.isEmpty() ? Long.MIN_VALUE : BackendData.parseTime(start).toEpochMilli(),
                end == null || end.isEmpty() ? Long.MAX_VALUE : BackendData.parseTime(end).toEpochMilli()};
    }

    private static boolean inWindow(long[] window, long time) {
        return time >= window[0] && time <= window[1];
    }

    /** Box from minLat/maxLat/minLon/maxLon, or null when the request has none. */
    private static double[] box(Map<String, String> q) {
        Double minLat = parseDouble(q.get("minLat"));
        Double maxLat = parseDouble(q.get("maxLat"));
        Double minLon = parseDouble(q.get("minLon"));
        Double maxLon = parseDouble(q.get("maxLon"));
        if (minLat == null || maxLat == null || minLon == null || maxLon == null) {
            return null;
        }
        return new double[]{Math.min(minLat, maxLat), Math.max(minLat, maxLat),
                Math.min(minLon, maxLon), Math.max(minLon, maxLon)};
    }

    private static boolean inBox(double[] box, double lat, double lon) {
        return box == null || (lat >= box[0] && lat <= box[1] && lon >= box[2] && lon <= box[3]);
    }

    // ------------------------------------------------------------------ answers

    private JsonNode userInfo(String username) {
        JsonNode user = data.user(username);
        ObjectNode info = json.objectNode();
        info.put("userid", user.path("userid").asText());
        info.put("name", user.path("name").asText());
        info.put("authority", user.path("authority").asText());
        info.set("applications", user.has("applications") ? user.get("applications") : json.nullNode());
        info.set("operations", user.has("operations") ? user.get("operations") : json.arrayNode());
        info.set("roles", user.has("roles") ? user.get("roles") : json.arrayNode());
        return wrap(info);
    }

    /** One feature per vessel: its latest point inside the box and not older than {@code age} ms. */
    private JsonNode positions(Map<String, String> q) {
        double[] box = box(q);
        String age = q.get("age");
        Long from = age == null || age.isEmpty() ? null : System.currentTimeMillis() - Long.parseLong(age);
        ArrayNode features = json.arrayNode();
        for (JsonNode vessel : data.vessels) {
            JsonNode point = data.latestPoint(vessel, from);
            if (point != null && inBox(box, point.path("lat").asDouble(), point.path("lon").asDouble())) {
                features.add(segVessel(vessel, point));
            }
        }
        return wrap(features);
    }

    private ObjectNode segVessel(JsonNode vessel, JsonNode point) {
        ObjectNode feature = json.objectNode();
        feature.put("id", vessel.path("vid").asText());
        feature.put("type", "Feature");
        feature.set("geometry", point(point.path("lon").asDouble(), point.path("lat").asDouble()));
        ObjectNode properties = feature.putObject("properties");
        properties.put("vid", vessel.path("vid").asLong());
        properties.put("pid", data.pid(vessel, point));
        properties.put("src", point.path("src").asText());
        properties.put("orig", point.path("src").asText());
        properties.put("hdg", point.path("hdg").asDouble());
        properties.put("ts", BackendData.millis(point.get("ts")));
        properties.put("vf", "1");
        properties.put("speed", point.path("speed").asDouble());
        properties.put("rot", 0.0);
        properties.put("lon", point.path("lon").asDouble());
        properties.put("lat", point.path("lat").asDouble());
        properties.put("ns", point.path("ns").asLong());
        properties.put("th", point.path("hdg").asDouble());
        properties.set("enrichment", vessel.path("enrichment"));
        ObjectNode identity = properties.putObject("identity");
        BackendData.copyFields(vessel.path("identity"), identity);
        identity.put("source", point.path("src").asText());
        return feature;
    }

    private JsonNode currentPosition(long vid) {
        ArrayNode features = json.arrayNode();
        JsonNode vessel = data.vessel(vid);
        JsonNode point = vessel == null ? null : data.latestPoint(vessel, null);
        if (point != null) {
            JsonNode id = vessel.path("identity");
            ObjectNode feature = features.addObject();
            feature.put("type", "Feature");
            feature.set("geometry", point(point.path("lon").asDouble(), point.path("lat").asDouble()));
            ObjectNode properties = feature.putObject("properties");
            properties.put("vid", vid);
            properties.put("pid", data.pid(vessel, point));
            properties.put("lat", point.path("lat").asDouble());
            properties.put("lon", point.path("lon").asDouble());
            properties.put("ts", point.path("ts").asText());
            properties.put("speed", point.path("speed").asDouble());
            properties.put("hdg", point.path("hdg").asDouble());
            properties.put("th", Math.round(point.path("hdg").asDouble()));
            properties.put("ns", point.path("ns").asLong());
            properties.put("rot", 0.0);
            properties.put("vf", "1");
            properties.put("src", point.path("src").asText());
            properties.put("orig", point.path("src").asText());
            ObjectNode identity = properties.putObject("identity");
            identity.put("id", vid);
            identity.set("mmsi", id.path("mmsi"));
            identity.set("callSign", id.path("callSign"));
            identity.set("shipName", id.path("shipName"));
            identity.set("countryCode", id.path("flagState"));
            identity.put("identitySource", vessel.path("particulars").path("identitySource").asText("SEG"));
            ObjectNode dimensions = identity.putObject("dimensions");
            dimensions.set("beam", id.path("beam"));
            dimensions.set("lengthOverall", id.path("lengthOverall"));
        }
        ObjectNode result = json.objectNode();
        result.set("features", features);
        return wrap(result);
    }

    private JsonNode particulars(long vid) {
        JsonNode vessel = data.vessel(vid);
        if (vessel == null) {
            return null;
        }
        JsonNode id = vessel.path("identity");
        JsonNode particulars = vessel.path("particulars");
        ObjectNode info = json.objectNode();
        info.set("imo", id.path("imo"));
        info.set("mmsi", id.path("mmsi"));
        info.set("shipName", id.path("shipName"));
        info.set("callSign", id.path("callSign"));
        info.put("identitySource", particulars.path("identitySource").asText("SEG"));
        info.set("thetisTypeCode", particulars.path("thetisTypeCode"));
        info.set("thetisTypeDescription", particulars.path("thetisTypeDescription"));
        info.put("id", vid);
        ObjectNode answer = json.objectNode();
        answer.set("info", info);
        return answer;
    }

    private JsonNode voyages(long vid) {
        JsonNode vessel = data.vessel(vid);
        return wrap(vessel == null || !vessel.has("voyages") ? json.arrayNode() : vessel.get("voyages"));
    }

    /**
     * Points in the window whose source is one of {@code services}: by vid one track, by box one
     * per vessel with points inside it.
     */
    private JsonNode tracks(Map<String, String> q) {
        long[] window = window(q);
        Set<String> services = services(q.get("services"));
        ArrayNode tracks = json.arrayNode();
        String vid = q.get("vid");
        double[] box = vid == null ? box(q) : null;
        for (JsonNode vessel : data.vessels) {
            if (vid != null && vessel.path("vid").asLong() != Long.parseLong(vid)) {
                continue;
            }
            ArrayNode positions = json.arrayNode();
            // Newest first, as the data file lists each track.
            JsonNode points = vessel.path("track");
            for (int i = 0; i < points.size(); i++) {
                JsonNode point = points.get(i);
                double lat = point.path("lat").asDouble();
                double lon = point.path("lon").asDouble();
                if (inWindow(window, BackendData.millis(point.get("ts")))
                        && (services == null || services.contains(point.path("src").asText().toLowerCase()))
                        && inBox(box, lat, lon)) {
                    ObjectNode report = positions.addObject();
                    report.put("timestamp", point.path("ts").asText());
                    report.put("source", point.path("src").asText());
                    report.put("vf", "1");
                    report.put("latitude", lat);
                    report.put("longitude", lon);
                    report.put("heading", point.path("hdg").asDouble());
                    report.put("speed", point.path("speed").asText());
                }
            }
            if (positions.size() == 0) {
                continue;
            }
            JsonNode id = vessel.path("identity");
            ObjectNode track = tracks.addObject();
            track.set("positions", positions);
            ObjectNode particulars = track.putObject("shipParticulars");
            particulars.set("Name", id.path("shipName"));
            particulars.put("EMSAId", vessel.path("vid").asLong());
            particulars.set("CallSign", id.path("callSign"));
            particulars.set("FlagState", id.path("flagState"));
            particulars.set("IMO", id.path("imo"));
            particulars.set("MMSI", id.path("mmsi"));
        }
        return wrap(tracks);
    }

    /** Lower-case source names; the list may arrive with literal "%2C" between them. Null = all. */
    private static Set<String> services(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Set<String> services = new HashSet<>();
        for (String service : text.split(",|%2C|%2c")) {
            if (!service.trim().isEmpty()) {
                services.add(service.trim().toLowerCase());
            }
        }
        return services;
    }

    /** Latest point of each vessel in the last 24 h, counted per geohash cell. */
    private JsonNode geohashGrid() {
        Map<String, Long> counts = new TreeMap<>();
        for (JsonNode vessel : data.vessels) {
            JsonNode point = data.latestPoint(vessel, System.currentTimeMillis() - DAY_MILLIS);
            if (point != null) {
                String hash = GeoHash.geoHashStringWithCharacterPrecision(
                        point.path("lat").asDouble(), point.path("lon").asDouble(), GEOHASH_PRECISION);
                counts.merge(hash, 1L, Long::sum);
            }
        }
        ArrayNode cells = json.arrayNode();
        for (Map.Entry<String, Long> cell : counts.entrySet()) {
            cells.addObject().put("gh", cell.getKey()).put("c", cell.getValue());
        }
        return wrap(cells);
    }

    /** Substring of name or call sign (any case), or exactly the MMSI, IMO or vid. */
    private JsonNode smartSearch(String text) {
        String needle = text == null ? "" : text.trim().toLowerCase();
        ArrayNode features = json.arrayNode();
        for (JsonNode vessel : data.vessels) {
            JsonNode id = vessel.path("identity");
            boolean match = id.path("shipName").asText().toLowerCase().contains(needle)
                    || id.path("callSign").asText().toLowerCase().contains(needle)
                    || needle.equals(id.path("mmsi").asText())
                    || needle.equals(id.path("imo").asText())
                    || needle.equals(vessel.path("vid").asText());
            JsonNode point = data.latestPoint(vessel, null);
            if (!match || point == null) {
                continue;
            }
            ObjectNode feature = features.addObject();
            feature.put("type", "Feature");
            feature.set("geometry", point(point.path("lon").asDouble(), point.path("lat").asDouble()));
            ObjectNode properties = feature.putObject("properties");
            properties.put("ts", point.path("ts").asText());
            properties.put("lat", point.path("lat").asDouble());
            properties.put("lon", point.path("lon").asDouble());
            properties.put("pid", data.pid(vessel, point));
            ObjectNode identity = properties.putObject("identity");
            identity.put("id", vessel.path("vid").asLong());
            identity.set("imo", id.path("imo"));
            identity.set("mmsi", id.path("mmsi"));
            identity.set("callSign", id.path("callSign"));
            identity.set("shipName", id.path("shipName"));
            identity.set("enrichment", vessel.path("enrichment"));
        }
        ObjectNode result = json.objectNode();
        result.put("type", "FeatureCollection");
        result.set("features", features);
        return wrap(result);
    }

    /** Alerts starting in the window, optionally inside the box; identities from the vessels. */
    private JsonNode alerts(Map<String, String> q) {
        long[] window = window(q);
        double[] box = box(q);
        ArrayNode list = json.arrayNode();
        for (JsonNode alert : data.alerts) {
            if (!inWindow(window, BackendData.millis(alert.get("startTime")))
                    || !inBox(box, alert.path("latitude").asDouble(), alert.path("longitude").asDouble())) {
                continue;
            }
            ObjectNode item = list.addObject();
            for (String field : new String[]{"alertId", "eventCode", "startTime", "endTime", "latitude", "longitude"}) {
                item.set(field, alert.path(field));
            }
            ArrayNode identities = item.putArray("identities");
            for (JsonNode vid : alert.path("vids")) {
                JsonNode vessel = data.vessel(vid.asLong());
                if (vessel == null) {
                    continue;
                }
                JsonNode id = vessel.path("identity");
                JsonNode particulars = vessel.path("particulars");
                ObjectNode identity = identities.addObject();
                identity.put("id", vid.asLong());
                identity.set("csdId", id.path("csdid"));
                identity.set("shipName", id.path("shipName"));
                identity.set("countryCode", id.path("flagState"));
                identity.set("mmsi", id.path("mmsi"));
                identity.set("callSign", id.path("callSign"));
                identity.set("imo", id.path("imo"));
                identity.set("thetisTypeCode", particulars.path("thetisTypeCode"));
                identity.set("thetisTypeDescription", particulars.path("thetisTypeDescription"));
                identity.put("identitySource", particulars.path("identitySource").asText("SEG"));
                identity.set("lastUsage", alert.path("startTime"));
                ObjectNode dimensions = identity.putObject("dimensions");
                dimensions.set("beam", id.path("beam"));
                dimensions.set("lengthOverall", id.path("lengthOverall"));
            }
        }
        return wrap(list);
    }

    /** Oil spills whose timeStamp is in the window; cornerA/cornerB ("lon,lat") bound the centre. */
    private JsonNode csn(Map<String, String> q) {
        long[] window = window(q);
        double[] box = null;
        if (q.get("cornerA") != null && q.get("cornerB") != null) {
            String[] a = q.get("cornerA").split(",");
            String[] b = q.get("cornerB").split(",");
            double lonA = Double.parseDouble(a[0].trim()), latA = Double.parseDouble(a[1].trim());
            double lonB = Double.parseDouble(b[0].trim()), latB = Double.parseDouble(b[1].trim());
            box = new double[]{Math.min(latA, latB), Math.max(latA, latB), Math.min(lonA, lonB), Math.max(lonA, lonB)};
        }
        ArrayNode features = json.arrayNode();
        for (JsonNode feature : data.csn) {
            JsonNode properties = feature.path("properties");
            JsonNode center = properties.path("center").path("coordinates");
            if (inWindow(window, BackendData.millis(properties.get("timeStamp")))
                    && inBox(box, center.path(1).asDouble(), center.path(0).asDouble())) {
                features.add(feature);
            }
        }
        return wrap(featureCollection(features));
    }

    /** Detections in the window and box, correlated or not as asked. */
    private JsonNode vds(Map<String, String> q) {
        long[] window = window(q);
        double[] box = box(q);
        String correlated = q.get("correlated");
        ArrayNode features = json.arrayNode();
        for (JsonNode feature : data.vds) {
            JsonNode properties = feature.path("properties");
            JsonNode coordinates = feature.path("geometry").path("coordinates");
            String result = properties.path("CORRELATION_RESULT").asText();
            if (inWindow(window, BackendData.millis(properties.get("VDS_TIMESTAMP")))
                    && inBox(box, coordinates.path(1).asDouble(), coordinates.path(0).asDouble())
                    && (correlated == null || result.equals(Boolean.parseBoolean(correlated) ? CORRELATED : UNCORRELATED))) {
                features.add(feature);
            }
        }
        return wrap(featureCollection(features));
    }

    /** Areas of the parent row's alias (any case). */
    private JsonNode cgd(String alias) {
        JsonNode features = null;
        Iterator<String> names = data.cgd.fieldNames();
        while (alias != null && features == null && names.hasNext()) {
            String name = names.next();
            if (name.equalsIgnoreCase(alias.trim())) {
                features = data.cgd.get(name);
            }
        }
        return wrap(featureCollection(features == null ? json.arrayNode() : (ArrayNode) features));
    }

    private JsonNode putEvent(Map<String, String> q) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(q.get("lat").trim());
            lon = Double.parseDouble(q.get("lon").trim());
        } catch (RuntimeException e) {
            ObjectNode error = error("invalid position: " + q.get("lat") + ", " + q.get("lon"));
            error.putArray("result");
            return error;
        }
        ObjectNode event = data.addEvent(q.get("type"), lat, lon, q.get("name"), q.get("description"));
        return wrap(json.arrayNode().add(event));
    }

    private JsonNode putFeedback(Map<String, String> q, byte[] body, String user) {
        JsonNode feedback;
        try {
            feedback = data.mapper.readTree(body);
        } catch (IOException e) {
            feedback = null;
        }
        if (feedback == null || !feedback.isObject()) {
            return error("invalid feedback JSON");
        }
        data.addFeedback(user, q.get("type"), q.get("id"), feedback);
        ObjectNode ok = json.objectNode();
        ok.put("status", "success");
        ok.put("message", "feedback stored");
        return ok;
    }

    private JsonNode segPreferences(String user) {
        JsonNode groups = data.segPreferences.get(user);
        return wrap(groups == null ? json.arrayNode() : groups);
    }

    /**
     * Per user and namespace (operation or "global"). The key is a dotted path; after a known
     * prefix the rest is one map key.
     */
    private JsonNode preferences(String method, String namespace, String key, byte[] body, String user) {
        if (key == null || key.isEmpty()) {
            return error("missing key");
        }
        List<String> path = preferencePath(key);
        ObjectNode tree = data.preferences(user, decode(namespace));
        switch (method) {
            case "GET": {
                JsonNode value = data.getPreference(tree, path);
                return wrap(value == null ? json.nullNode() : value);
            }
            case "PUT": {
                JsonNode value;
                try {
                    value = data.mapper.readTree(body);
                } catch (IOException e) {
                    return error("invalid JSON");
                }
                data.putPreference(tree, path, value == null ? json.nullNode() : value);
                break;
            }
            case "DELETE":
                data.deletePreference(tree, path);
                break;
            default:
                return null;
        }
        ObjectNode ok = json.objectNode();
        ok.put("status", "success");
        return ok;
    }

    private static List<String> preferencePath(String key) {
        for (String prefix : PREFERENCE_PREFIXES) {
            if (key.equals(prefix) || key.startsWith(prefix + ".")) {
                List<String> path = new ArrayList<>(Arrays.asList(prefix.split("\\.")));
                if (key.length() > prefix.length()) {
                    path.add(key.substring(prefix.length() + 1));
                }
                return path;
            }
        }
        return new ArrayList<>(Arrays.asList(key.split("\\.")));
    }
}
