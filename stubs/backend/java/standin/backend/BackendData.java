// Part of the stand-in for the maritime surveillance backend (see StandInBackend): the records of stubs/backend/data.json, with times made relative to now, and the stores that PUT/DELETE change.
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data file, loaded once. Any field named {@code <name>_minutesAgo} becomes {@code <name>}, the
 * UTC time that many minutes before the load (negative = in the future), written as
 * {@code yyyy-MM-dd'T'HH:mm:ss'Z'}. Windows such as "the last 24 h" therefore stay filled.
 */
class BackendData {

    static final String MINUTES_AGO_SUFFIX = "_minutesAgo";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** Feedback times, as the app sorts them. */
    static final DateTimeFormatter FEEDBACK_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss").withZone(ZoneOffset.UTC);
    /** Observation times inside stored feedback, as the app's report forms write and read them. */
    static final DateTimeFormatter OBSERVATION_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final ObjectMapper mapper = new ObjectMapper();
    final JsonNodeFactory factory = JsonNodeFactory.instance;

    final ArrayNode users;
    final ArrayNode vessels;
    final ArrayNode alerts;
    final ArrayNode csn;
    final ArrayNode vds;
    final ArrayNode events;
    final ArrayNode feedback;
    final ObjectNode cgd;
    final ObjectNode segPreferences;
    /** user -> preference namespace (operation or "global") -> stored tree. */
    final ObjectNode mobilePreferences;

    long nextEventId;
    long nextFeedbackId;

    BackendData(File file) throws IOException {
        ObjectNode root = (ObjectNode) mapper.readTree(file);
        resolveTimes(root, Instant.now());

        users = array(root, "users");
        vessels = array(root, "vessels");
        alerts = array(root, "alerts");
        csn = array(root, "csn");
        vds = array(root, "vds");
        events = array(root, "events");
        feedback = array(root, "feedback");
        cgd = object(root, "cgd");
        segPreferences = object(root, "segPreferences");
        mobilePreferences = object(root, "mobilePreferences");

        // Stored feedback carries the app's own time pattern.
        for (JsonNode item : feedback) {
            if (item.hasNonNull("timeStamp")) {
                ((ObjectNode) item).put("timeStamp", FEEDBACK_TIME.format(parseTime(item.get("timeStamp").asText())));
            }
            JsonNode source = item.path("jsonFeedback").path("feedback").path("observationSource");
            if (source.hasNonNull("datetime")) {
                ((ObjectNode) source).put("datetime", OBSERVATION_TIME.format(parseTime(source.get("datetime").asText())));
            }
        }
        nextEventId = maxId(events, "id") + 1;
        nextFeedbackId = maxId(feedback, "feedbackId") + 1;
    }

    private ArrayNode array(ObjectNode root, String name) {
        return root.has(name) ? (ArrayNode) root.get(name) : root.putArray(name);
    }

    private ObjectNode object(ObjectNode root, String name) {
        return root.has(name) ? (ObjectNode) root.get(name) : root.putObject(name);
    }

    private static long maxId(ArrayNode list, String field) {
        long max = 0;
        for (JsonNode item : list) {
            max = Math.max(max, item.path(field).asLong(0));
        }
        return max;
    }

    private void resolveTimes(JsonNode node, Instant now) {
        if (node.isObject()) {
            ObjectNode object = (ObjectNode) node;
            List<String> names = new ArrayList<>();
            Iterator<String> it = object.fieldNames();
            while (it.hasNext()) {
                names.add(it.next());
            }
            for (String name : names) {
                JsonNode value = object.get(name);
                if (name.endsWith(MINUTES_AGO_SUFFIX)) {
                    object.remove(name);
                    String field = name.substring(0, name.length() - MINUTES_AGO_SUFFIX.length());
                    if (value.isNull()) {
                        object.put(field, "");
                    } else {
                        object.put(field, ISO.format(now.minusSeconds(Math.round(value.asDouble() * 60))));
                    }
                } else {
                    resolveTimes(value, now);
                }
            }
        } else if (node.isArray()) {
            for (JsonNode child : node) {
                resolveTimes(child, now);
            }
        }
    }

    /**
     * Accepts "2020-01-01T10:00:00Z", with or without milliseconds, and with an offset.
     */
    static Instant parseTime(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (DateTimeParseException e) {
            return Instant.parse(text);
        }
    }

    static long millis(JsonNode isoTime) {
        return parseTime(isoTime.asText()).toEpochMilli();
    }

    // ---- users and sessions

    JsonNode user(String username) {
        for (JsonNode user : users) {
            if (user.path("username").asText().equals(username)) {
                return user;
            }
        }
        return null;
    }

    // ---- vessels

    JsonNode vessel(long vid) {
        for (JsonNode vessel : vessels) {
            if (vessel.path("vid").asLong() == vid) {
                return vessel;
            }
        }
        return null;
    }

    /**
     * The newest point of the vessel's track not later than now and not before {@code fromMillis}
     * (no lower bound when null); null when there is none.
     */
    JsonNode latestPoint(JsonNode vessel, Long fromMillis) {
        long now = System.currentTimeMillis();
        JsonNode latest = null;
        long latestTime = Long.MIN_VALUE;
        for (JsonNode point : vessel.path("track")) {
            long time = millis(point.get("ts"));
            if (time <= now && (fromMillis == null || time >= fromMillis) && time > latestTime) {
                latest = point;
                latestTime = time;
            }
        }
        return latest;
    }

    /** Position id, unique per vessel and point. */
    long pid(JsonNode vessel, JsonNode point) {
        int index = 0;
        for (JsonNode p : vessel.path("track")) {
            if (p == point) {
                break;
            }
            index++;
        }
        return vessel.path("vid").asLong() * 10000 + index;
    }

    // ---- stores changed by requests

    synchronized ObjectNode addEvent(String type, double lat, double lon, String name, String description) {
        ObjectNode event = factory.objectNode();
        event.put("id", nextEventId++);
        event.put("type", type);
        event.put("name", name);
        event.put("description", description);
        event.put("latitude", lat);
        event.put("longitude", lon);
        events.add(event);
        return event;
    }

    synchronized ArrayNode events(String type) {
        ArrayNode list = factory.arrayNode();
        for (JsonNode event : events) {
            if (type == null || type.equalsIgnoreCase(event.path("type").asText())) {
                list.add(event);
            }
        }
        return list;
    }

    synchronized void addFeedback(String username, String objType, String objId, JsonNode body) {
        ObjectNode item = factory.objectNode();
        item.put("username", username);
        item.put("feedbackId", String.valueOf(nextFeedbackId++));
        item.put("objId", objId);
        item.put("objType", objType);
        item.put("timeStamp", FEEDBACK_TIME.format(Instant.now()));
        item.set("jsonFeedback", body);
        feedback.add(item);
    }

    synchronized ArrayNode feedback(String objType, String objId) {
        ArrayNode list = factory.arrayNode();
        for (JsonNode item : feedback) {
            if (item.path("objType").asText().equalsIgnoreCase(objType) && item.path("objId").asText().equals(objId)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The preference tree of one user and namespace, created empty on first use. */
    synchronized ObjectNode preferences(String username, String namespace) {
        ObjectNode ofUser = mobilePreferences.has(username)
                ? (ObjectNode) mobilePreferences.get(username) : mobilePreferences.putObject(username);
        return ofUser.has(namespace) ? (ObjectNode) ofUser.get(namespace) : ofUser.putObject(namespace);
    }

    synchronized JsonNode getPreference(ObjectNode tree, List<String> path) {
        JsonNode node = tree;
        for (String part : path) {
            node = node.get(part);
            if (node == null || node.isNull()) {
                return null;
            }
        }
        return node;
    }

    synchronized void putPreference(ObjectNode tree, List<String> path, JsonNode value) {
        ObjectNode parent = parent(tree, path, true);
        parent.set(path.get(path.size() - 1), value);
    }

    synchronized void deletePreference(ObjectNode tree, List<String> path) {
        ObjectNode parent = parent(tree, path, false);
        if (parent != null) {
            parent.remove(path.get(path.size() - 1));
        }
    }

    private ObjectNode parent(ObjectNode tree, List<String> path, boolean create) {
        ObjectNode node = tree;
        for (String part : path.subList(0, path.size() - 1)) {
            JsonNode child = node.get(part);
            if (child == null || !child.isObject()) {
                if (!create) {
                    return null;
                }
                child = node.putObject(part);
            }
            node = (ObjectNode) child;
        }
        return node;
    }

    static void copyFields(JsonNode from, ObjectNode to) {
        Iterator<Map.Entry<String, JsonNode>> it = from.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> field = it.next();
            to.set(field.getKey(), field.getValue());
        }
    }
}
