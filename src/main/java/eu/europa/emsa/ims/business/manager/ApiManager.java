/*
 * Builds each request URL from getBaseUrl plus a path and hands it to RestAsyncHttpClient, with
 * query values passed through encode except where the caller has already encoded them. Apart from
 * the getters and getSilentLogin, which blocks and returns the raw Response, the request methods
 * return nothing, and results reach the app only as bus events posted from the callbacks. GET
 * calls share get, preference writes and deletes share send, and the event and feedback writes
 * build their own PUT requests. The static context set by initialize is the only shared state, so
 * initialize has to run before any call that reads the base URL.
 */
package eu.europa.emsa.ims.business.manager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import ch.hsr.geohash.BoundingBox;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.acqCSN.CsnACQ;
import eu.europa.emsa.ims.business.model.alert.AlertOsbWrapper;
import eu.europa.emsa.ims.business.model.cgd.Cgd;
import eu.europa.emsa.ims.business.model.event.EventWrapper;
import eu.europa.emsa.ims.business.model.feedback.Feedback;
import eu.europa.emsa.ims.business.model.feedback.FeedbackInsert;
import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;
import eu.europa.emsa.ims.business.model.particular.Particulars;
import eu.europa.emsa.ims.business.model.position.currentPosition.VesselCurrentPosition;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.business.model.preferences.Preferences;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferences;
import eu.europa.emsa.ims.business.model.preferencesMobile.PreferencesOperationResult;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesSaveResponse;
import eu.europa.emsa.ims.business.model.smartSearch.SmartSearch;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.business.model.tracking.TrackProvider;
import eu.europa.emsa.ims.business.model.userInfo.UserInfoWrapper;
import eu.europa.emsa.ims.business.model.vds.VdsResponse;
import eu.europa.emsa.ims.business.model.voyage.VoyagesWrapper;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.business.rest.callback.IMSApiCallback;
import eu.europa.emsa.ims.business.rest.callback.PositionsApiCallback;
import eu.europa.emsa.ims.business.rest.callback.SearchIMSApiCallback;
import eu.europa.emsa.ims.eventBus.event.ACQCsnEvent;
import eu.europa.emsa.ims.eventBus.event.AlertsEvent;
import eu.europa.emsa.ims.eventBus.event.CgdEvent;
import eu.europa.emsa.ims.eventBus.event.ClusterGridEvent;
import eu.europa.emsa.ims.eventBus.event.CsnEvent;
import eu.europa.emsa.ims.eventBus.event.CsnGetFeedbackEvent;
import eu.europa.emsa.ims.eventBus.event.CurrentVesselPositionEvent;
import eu.europa.emsa.ims.eventBus.event.EventGetEvent;
import eu.europa.emsa.ims.eventBus.event.EventGetFeedbackEvent;
import eu.europa.emsa.ims.eventBus.event.EventInsertEvent;
import eu.europa.emsa.ims.eventBus.event.ParticularsEvent;
import eu.europa.emsa.ims.eventBus.event.PositionsEvent;
import eu.europa.emsa.ims.eventBus.event.PreferencesEvent;
import eu.europa.emsa.ims.eventBus.event.SmartSearchEvent;
import eu.europa.emsa.ims.eventBus.event.TrackEvent;
import eu.europa.emsa.ims.eventBus.event.TracksACQEvent;
import eu.europa.emsa.ims.eventBus.event.UserInfoEvent;
import eu.europa.emsa.ims.eventBus.event.VoyagesEvent;
import eu.europa.emsa.ims.eventBus.event.alert.AlertsAcqEvent;
import eu.europa.emsa.ims.eventBus.event.feedback.CsnFeedbackInsertEvent;
import eu.europa.emsa.ims.eventBus.event.feedback.FisheryFeedbackInsertEvent;
import eu.europa.emsa.ims.eventBus.event.preferencesMobile.MobilePreferencesEvent;
import eu.europa.emsa.ims.eventBus.event.preferencesMobile.MobilePreferencesOperationEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsGetEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.JacksonHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.manager.PositionsRequestManager;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Backend calls. Every asynchronous call builds its own callback, which lets IMSApiCallback handle
 * a 401 (silent login and re-send), parses a 2xx body with the app's Jackson mapper and posts the
 * event its subscribers wait for. Where a subscriber copes with a missing answer, a failed call
 * posts the event with null.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";

    public static final String PROJECT_DEFAULT = "IMS";

    /**
     * Seconds precision with a literal Z, which is only correct because formatDate converts the
     * time to UTC first.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Feedback type that sends results to the oil-spill events; the comparison is case-sensitive,
     * so any other spelling takes the other branch.
     */
    private static final String OBJ_TYPE_CSN = "Oilspill";
    /**
     * Operation name used in preference paths when the current operation has no name.
     */
    private static final String PREFERENCES_OPERATION = "global";
    /**
     * Content type of every request body built here, including the empty PUT body in
     * putEventFeedback.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set by initialize; getBaseUrl dereferences it, so a call made before initialize throws a
     * NullPointerException.
     */
    private static Context context = null;

    /**
     * Keeps the application context, used to read the backend address from the resources.
     */
    public static void initialize(Context appContext) {
        // Keeping the application context rather than the one passed in stops this static field
        // from holding an activity alive.
        context = appContext.getApplicationContext();
    }

    /**
     * Base URL of the backend, chosen by the "default_debug_endpoint" setting
     * (0 = production, otherwise pre-production).
     */
    public static String getBaseUrl() {
        // When the setting is non-zero, the array needs at least two entries.
        String[] endpoints = context.getResources().getStringArray(R.array.backend_endpoints);
        int endpoint = PreferencesHelper.getInstance().getPreferences("default_debug_endpoint", 0);
        // Any non-zero value maps to index 1, so a stored 2 also selects pre-production.
        return endpoints[endpoint == 0 ? 0 : 1];
    }

    public static String getUser() {
        // Returns an empty string when no user is stored.
        return PreferencesHelper.getInstance().getPreferences("logged_user", "");
    }

    //Login
    public static Response getSilentLogin(String authentication) throws IOException {
        // authentication is placed after "Basic " unchanged, so it must already be in the encoded
        // form that the Basic scheme expects.
        Request request = new Request.Builder()
                .url(getBaseUrl() + "/login")
                .header("Authorization", "Basic " + authentication)
                .get()
                .build();
        // Blocks the calling thread, so it must not run on the main thread; the caller owns the
        // returned Response and has to close its body.
        return RestAsyncHttpClient.doNetworkSyncRequest(request);
    }

    //User
    public static void getUserInfo() throws IOException {
        get("/userInfo", new JsonCallback<UserInfoWrapper>(UserInfoWrapper.class, false) {
            @Override
            protected void onResult(UserInfoWrapper result) {
                // nullOnError is false, so result is never null here, and a failed call posts no
                // UserInfoEvent.
                BusHelper.post(new UserInfoEvent(result));
            }
        });
    }

    //Alerts
    public static void getAlerts(Timelapse timelapse) throws IOException {
        get("/alerts?startDate=" + encode(formatDate(timelapse.getStartDateTime()))
                + "&endDate=" + encode(formatDate(timelapse.getEndDateTime())),
                new JsonCallback<AlertOsbWrapper>(AlertOsbWrapper.class, false) {
                    @Override
                    protected void onResult(AlertOsbWrapper result) {
                        BusHelper.post(new AlertsEvent(result));
                    }
                });
    }

    /**
     * Either pair of opposite corners works because min and max sort them: latBl 10 and latTr 5
     * send minLat=5 and maxLat=10.
     */
    public static void getAlertsAcq(Timelapse timelapse, double latBl, double lngBl, double latTr, double lngTr) throws IOException {
        get("/alerts?startDate=" + encode(formatDate(timelapse.getStartDateTime()))
                + "&endDate=" + encode(formatDate(timelapse.getEndDateTime()))
                + "&minLat=" + Math.min(latBl, latTr) + "&minLon=" + Math.min(lngBl, lngTr)
                + "&maxLat=" + Math.max(latBl, latTr) + "&maxLon=" + Math.max(lngBl, lngTr),
                new JsonCallback<AlertOsbWrapper>(AlertOsbWrapper.class, true) {
                    @Override
                    protected void onResult(AlertOsbWrapper result) {
                        // Unwraps the alert list; a failed call, which nullOnError turns into a
                        // null result, posts the event with null.
                        BusHelper.post(new AlertsAcqEvent(result == null ? null : result.getAlertList()));
                    }
                });
    }

    //Areas
    public static void getCgdAreas(String type, String alias) throws IOException {
        get("/cgd?type=" + encode(type) + "&alias=" + encode(alias),
                new JsonCallback<Cgd>(Cgd.class, true) {
                    @Override
                    protected void onResult(Cgd result) {
                        // Unwraps the result the same way, and posts null when the call failed or
                        // the body could not be read.
                        BusHelper.post(new CgdEvent(result == null ? null : result.getResult()));
                    }
                });
    }

    //Oil spills
    public static void getCsn(Context context, Timelapse timelapse) throws IOException {
        get("/csn?startDate=" + encode(formatDate(timelapse.getStartDateTime()))
                + "&endDate=" + encode(formatDate(timelapse.getEndDateTime())),
                new JsonCallback<CsnACQ>(CsnACQ.class, true) {
                    @Override
                    protected void onResult(CsnACQ result) {
                        BusHelper.post(new CsnEvent(result));
                    }
                });
    }

    /**
     * Dates and corners are sent exactly as the caller formatted them, only URL-encoded; unlike
     * getCsn, a failed call posts no event.
     */
    public static void getCsnAreaCentricQuery(String begin, String end, String cornerA, String cornerB) throws IOException {
        get("/csn?startDate=" + encode(begin) + "&endDate=" + encode(end)
                + "&cornerA=" + encode(cornerA) + "&cornerB=" + encode(cornerB),
                new JsonCallback<CsnACQ>(CsnACQ.class, false) {
                    @Override
                    protected void onResult(CsnACQ result) {
                        BusHelper.post(new ACQCsnEvent(result));
                    }
                });
    }

    //Positions
    public static void getCurrentVesselPosition(String vesselId) throws IOException {
        get("/vessels/" + encode(vesselId) + "/position",
                new JsonCallback<VesselCurrentPosition>(VesselCurrentPosition.class, true) {
                    @Override
                    protected void onResult(VesselCurrentPosition result) {
                        BusHelper.post(new CurrentVesselPositionEvent(result));
                    }
                });
    }

    /**
     * requestId and the corner list are posted back with every outcome, so the subscriber can
     * match an answer to the request and box it belongs to.
     */
    public static void getPositionsSEG(double minLon, double minLat, double maxLon, double maxLat, Long age,
                                       final Long requestId, PositionsRequestManager posManager) throws IOException {
        // The corners of the requested box, drawn by the map when there are too many vessels.
        final List<LatLng> latLngList = new ArrayList<>();
        // The corners go south-west, north-west, north-east, south-east, so consecutive points
        // trace the outline of the box.
        latLngList.add(new LatLng(minLat, minLon));
        latLngList.add(new LatLng(maxLat, minLon));
        latLngList.add(new LatLng(maxLat, maxLon));
        latLngList.add(new LatLng(minLat, maxLon));

        get("/positions?minLon=" + minLon + "&minLat=" + minLat + "&maxLon=" + maxLon + "&maxLat=" + maxLat
                + "&age=" + age,
                new PositionsApiCallback(posManager) {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The base class handles the answer first, including a 401, before this
                        // code reads the body.
                        super.onResponse(response);
                        if (isAnswered(response)) {
                            // parse consumes and closes the body; a non-2xx or unreadable answer
                            // still posts the event, with null positions.
                            post(parse(response, VesselPositions.class));
                        } else {
                            // A 401 is sent again after the silent login, so nothing is posted
                            // yet; closing the unread body releases the connection.
                            response.body().close();
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        // A network failure posts null positions with the same requestId and
                        // corners.
                        post(null);
                    }

                    private void post(VesselPositions vesselPositions) {
                        BusHelper.post(new PositionsEvent(vesselPositions, requestId, latLngList));
                    }
                });
    }

    public static void getGeoHashGrid() throws IOException {
        get("/geohashGrid", new JsonCallback<ClusterGrid>(ClusterGrid.class, true) {
            @Override
            protected void onResult(ClusterGrid result) {
                BusHelper.post(new ClusterGridEvent(result));
            }
        });
    }

    //Vessel details
    public static void getParticulars(String vid) throws IOException {
        get("/particulars?vid=" + encode(vid), new JsonCallback<Particulars>(Particulars.class, true) {
            @Override
            protected void onResult(Particulars result) {
                BusHelper.post(new ParticularsEvent(result));
            }
        });
    }

    public static void getVoyages(String vid) throws IOException {
        get("/voyages?vid=" + encode(vid), new JsonCallback<VoyagesWrapper>(VoyagesWrapper.class, true) {
            @Override
            protected void onResult(VoyagesWrapper result) {
                BusHelper.post(new VoyagesEvent(result));
            }
        });
    }

    //Search
    public static void getSmartSearch(String text, String user, String project) throws IOException {
        // The text comes URL-encoded from the caller.
        get("/smartSearch?q=" + text + "&user=" + encode(user) + "&project=" + encode(project),
                new SearchIMSApiCallback(text) {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        super.onResponse(response);
                        if (isAnswered(response)) {
                            BusHelper.post(new SmartSearchEvent(parse(response, SmartSearch.class), getSearchedString()));
                        } else {
                            response.body().close();
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        // Failures still post a SmartSearchEvent, with null results, so the search
                        // screen is answered either way.
                        BusHelper.post(new SmartSearchEvent(null, getSearchedString()));
                    }
                });
    }

    //Tracks
    public static void getTracksWithBBox(String begin, String end, String services, BoundingBox bbox) throws IOException {
        // The services come joined with URL-encoded commas from the caller.
        get("/tracks?startDate=" + encode(begin) + "&endDate=" + encode(end) + "&services=" + services
                + "&minLat=" + bbox.getMinLat() + "&maxLat=" + bbox.getMaxLat()
                + "&minLon=" + bbox.getMinLon() + "&maxLon=" + bbox.getMaxLon(),
                new JsonCallback<TrackProvider>(TrackProvider.class, true) {
                    @Override
                    protected void onResult(TrackProvider result) {
                        // The flag is true only when an answer was parsed; because nullOnError is
                        // true, a failure posts the event with null and false.
                        BusHelper.post(new TracksACQEvent(result, result != null));
                    }
                });
    }

    /**
     * services is inserted as given, as in getTracksWithBBox, because encoding it again would turn
     * an encoded comma %2C into %252C; vid is appended as plain digits.
     */
    public static void getTracksWithEmsaId(String begin, String end, String services, long vid) throws IOException {
        get("/tracks?startDate=" + encode(begin) + "&endDate=" + encode(end) + "&services=" + services
                + "&vid=" + vid,
                new JsonCallback<TrackProvider>(TrackProvider.class, true) {
                    @Override
                    protected void onResult(TrackProvider result) {
                        BusHelper.post(new TrackEvent(result, result != null));
                    }
                });
    }

    //VDS
    public static void getVds(boolean correlated, double minLon, double maxLon, double minLat, double maxLat,
                              String start, String end, int requestId) throws IOException {
        // The non-ACQ variant, which delegates with acq set to false.
        getVds(false, correlated, minLon, maxLon, minLat, maxLat, start, end, requestId);
    }

    /**
     * acq and requestId are final so the callback can put them, unchanged, into VdsGetEvent next
     * to the result.
     */
    public static void getVds(final boolean acq, boolean correlated, double minLon, double maxLon, double minLat,
                              double maxLat, String begin, String end, final int requestId) throws IOException {
        get("/vds?minLon=" + minLon + "&maxLon=" + maxLon + "&minLat=" + minLat + "&maxLat=" + maxLat
                + "&startDate=" + encode(begin) + "&endDate=" + encode(end) + "&correlated=" + correlated,
                new JsonCallback<VdsResponse>(VdsResponse.class, true) {
                    @Override
                    protected void onResult(VdsResponse result) {
                        BusHelper.post(new VdsGetEvent(result, requestId, acq));
                    }
                });
    }

    //Events
    public static void getEvents(String type) throws IOException {
        get("/events?type=" + encode(type), new JsonCallback<EventWrapper>(EventWrapper.class, false) {
            @Override
            protected void onResult(EventWrapper result) {
                BusHelper.post(new EventGetEvent(result));
            }
        });
    }

    /**
     * type, coordinates and photoId are encoded here, so a null among them becomes an empty
     * parameter; name and description are inserted as given.
     */
    public static void putEventFeedback(Context context, String type, String lat, String lon, String name,
                                        String description, String photoId) throws IOException {
        // Name and description come URL-encoded from the caller.
        Request request = new Request.Builder()
                .url(getBaseUrl() + "/events?type=" + encode(type) + "&lat=" + encode(lat) + "&lon=" + encode(lon)
                        + "&name=" + name + "&description=" + description + "&photoId=" + encode(photoId))
                .put(RequestBody.create(JSON, ""))
                .build();
        // The request is built here because get only makes GET requests; OkHttp needs a body for
        // PUT, hence the empty JSON body.
        RestAsyncHttpClient.doNetworkRequest(request, new JsonCallback<EventWrapper>(EventWrapper.class, false) {
            @Override
            protected void onResult(EventWrapper result) {
                // nullOnError is false, so only a parsed answer posts EventInsertEvent.
                BusHelper.post(new EventInsertEvent(result));
            }
        });
    }

    //Feedback
    public static void getFeedback(Context context, String objType, final String objId) throws IOException {
        // Decided once, before the request is sent, and captured by the callback to choose the
        // event type.
        final boolean isCsn = OBJ_TYPE_CSN.equals(objType);
        get("/feedback?type=" + encode(objType) + "&id=" + encode(objId),
                new JsonCallback<Feedback>(Feedback.class, false) {
                    @Override
                    protected void onResult(Feedback result) {
                        if (isCsn) {
                            // The CSN event also carries objId; the other event carries only the
                            // result.
                            BusHelper.post(new CsnGetFeedbackEvent(result, objId));
                        } else {
                            BusHelper.post(new EventGetFeedbackEvent(result));
                        }
                    }
                });
    }

    /**
     * json is sent unchanged as the PUT body; nullOnError is true, so a failed save still posts an
     * event with null.
     */
    public static void putFeedback(Context context, String objType, String objId, String json) throws IOException {
        final boolean isCsn = OBJ_TYPE_CSN.equals(objType);
        Request request = new Request.Builder()
                .url(getBaseUrl() + "/feedback?type=" + encode(objType) + "&id=" + encode(objId))
                .put(RequestBody.create(JSON, json))
                .build();
        RestAsyncHttpClient.doNetworkRequest(request, new JsonCallback<FeedbackInsert>(FeedbackInsert.class, true) {
            @Override
            protected void onResult(FeedbackInsert result) {
                if (isCsn) {
                    BusHelper.post(new CsnFeedbackInsertEvent(result));
                } else {
                    // Sticky: the feedback list popup picks it up when it opens again.
                    BusHelper.postSticky(new FisheryFeedbackInsertEvent(result));
                }
            }
        });
    }

    //SEG preferences
    public static void getPreferencesSEG(String type) throws IOException {
        get("/segPreferences?type=" + encode(type), new JsonCallback<Preferences>(Preferences.class, true) {
            @Override
            protected void onResult(Preferences result) {
                // Unwraps the result list, or posts null when the call failed or the body was
                // unreadable.
                BusHelper.post(new PreferencesEvent(result == null ? null : result.getResultList()));
            }
        });
    }

    //Mobile preferences
    public static void getMobilePreferenceOperation(String operation, String key) throws IOException {
        // The stored operation comes inside the usual {"status", "result"} envelope.
        get("/preferences/" + encode(operation) + "?key=" + encode(key),
                new JsonCallback<JsonNode>(JsonNode.class, true) {
                    @Override
                    protected void onResult(JsonNode result) {
                        PreferencesOperationResult operationResult = null;
                        // A missing or JSON-null result field leaves operationResult null, and so
                        // does a null tree from a failed call.
                        if (result != null && result.hasNonNull("result")) {
                            try {
                                // treeToValue maps the inner node with the app's mapper from
                                // JacksonHelper; its JsonProcessingException is an IOException, so
                                // the catch handles it.
                                operationResult = JacksonHelper.getInstance().getMapper()
                                        .treeToValue(result.get("result"), PreferencesOperationResult.class);
                            } catch (IOException e) {
                                LogHelper.error(TAG, "Error reading the stored operation", e);
                            }
                        }
                        // Posted on every path through onResult, so the subscriber always gets an
                        // answer, with null when nothing could be read.
                        BusHelper.post(new MobilePreferencesOperationEvent(operationResult));
                    }
                });
    }

    public static void putMobilePreferenceOperation(String json, String operation, String key) throws IOException {
        // The caller chooses the operation here, whereas getPreferencesPath uses the current one.
        send("PUT", "/preferences/" + encode(operation) + "?key=" + encode(key), json);
    }

    public static void getMobilePreferences(String key) throws IOException {
        get(getPreferencesPath(key), new JsonCallback<MobilePreferences>(MobilePreferences.class, true) {
            @Override
            protected void onResult(MobilePreferences result) {
                BusHelper.post(new MobilePreferencesEvent(result));
            }
        });
    }

    public static void putMobilePreferences(String key, String json) throws IOException {
        send("PUT", getPreferencesPath(key), json);
    }

    public static void deleteMobilePreferences(String key) throws IOException {
        // A null json makes send build no body, which OkHttp allows for DELETE.
        send("DELETE", getPreferencesPath(key), null);
    }

    /**
     * Mobile preferences are kept per operation.
     */
    private static String getPreferencesPath(String key) throws IOException {
        // getOperation must return an operation; only a null name falls back. An operation named A
        // gives /preferences/A?key=..., and a null name gives /preferences/global?key=....
        String operation = OperationsHelper.getOperation().getName();
        return "/preferences/" + encode(operation == null ? PREFERENCES_OPERATION : operation) + "?key=" + encode(key);
    }

    /**
     * Writes or deletes a preference. Nothing waits for the answer, which is only logged.
     */
    private static void send(String method, String path, String json) throws IOException {
        // OkHttp accepts a null body for DELETE but rejects one for PUT, so PUT callers have to
        // pass json.
        Request request = new Request.Builder()
                .url(getBaseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(JSON, json))
                .build();
        RestAsyncHttpClient.doNetworkRequest(request,
                new JsonCallback<MobilePreferencesSaveResponse>(MobilePreferencesSaveResponse.class, false) {
                    @Override
                    protected void onResult(MobilePreferencesSaveResponse result) {
                        // result is non-null here, because with nullOnError false onResult is only
                        // reached with a parsed answer.
                        LogHelper.info(TAG, "Preferences saved: " + result.getStatus());
                    }
                });
    }

    /**
     * Shared by every GET: the base URL plus a path that already holds its encoded query.
     */
    private static void get(String path, IMSApiCallback callback) throws IOException {
        Request request = new Request.Builder().url(getBaseUrl() + path).get().build();
        RestAsyncHttpClient.doNetworkRequest(request, callback);
    }

    private static String encode(String value) throws IOException {
        // A null value becomes an empty parameter, so alias null sends "alias=". URLEncoder writes
        // a space as +, so "a b" becomes "a+b". Its UnsupportedEncodingException is an
        // IOException, which is why the callers declare IOException.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String formatDate(DateTime dateTime) {
        // The time is converted to UTC before printing: 14:30 in a zone two hours ahead of UTC
        // prints as T12:30:00Z.
        return DateTimeFormat.forPattern(DATE_PATTERN).withZoneUTC().print(dateTime);
    }

    /**
     * False for a 401, which IMSApiCallback has already handled: after a silent login the request
     * is sent again and this callback runs once more with the new answer.
     */
    private static boolean isAnswered(Response response) {
        return response.code() != 401;
    }

    /**
     * The parsed 2xx body, or null for any other answer or an unreadable body.
     */
    private static <T> T parse(Response response, Class<T> responseClass) {
        try {
            // string() reads the whole body and closes it; it runs before the status check, so
            // error bodies are released as well.
            String body = response.body().string();
            if (response.isSuccessful()) {
                return JacksonHelper.getInstance().getMapper().readValue(body, responseClass);
            }
            // A non-2xx answer is logged with its status and URL, then falls through to null.
            LogHelper.info(TAG, "HTTP " + response.code() + " for " + response.request().urlString());
        } catch (IOException e) {
            LogHelper.error(TAG, "Error reading the answer of " + response.request().urlString(), e);
        }
        return null;
    }

    /**
     * Parses the answer and hands it on. With nullOnError, a failed call is handed on as null;
     * otherwise it is only logged.
     */
    private abstract static class JsonCallback<T> extends IMSApiCallback {

        private final Class<T> responseClass;
        /**
         * When true, failures and unparsable answers reach onResult as null; when false they never
         * reach it.
         */
        private final boolean nullOnError;

        JsonCallback(Class<T> responseClass, boolean nullOnError) {
            this.responseClass = responseClass;
            this.nullOnError = nullOnError;
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The base handling runs first, so a 401 triggers the silent login before anything
            // reads the body.
            super.onResponse(response);
            if (!isAnswered(response)) {
                // The retry brings a fresh answer back through this method, so the unread body is
                // closed and nothing is delivered now.
                response.body().close();
                return;
            }
            T result = parse(response, responseClass);
            // Example: a 500 answer parses to null; with nullOnError set, onResult gets null, and
            // without it nothing is delivered.
            if (result != null || nullOnError) {
                onResult(result);
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            super.onFailure(request, e);
            // A network failure has no body to parse, so only nullOnError decides whether onResult
            // hears about it.
            if (nullOnError) {
                onResult(null);
            }
        }

        /**
         * Called at most once per answer, and with null only when nullOnError is set.
         */
        protected abstract void onResult(T result);
    }
}
