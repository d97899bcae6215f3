/*
 * Checks the HTTP requests sent when an area-centric query is posted on the event bus. Before each
 * test a recorder interceptor is added to the static OkHttp client of RestAsyncHttpClient, and it
 * is removed after the test. The recorder keeps the first URL per endpoint for requests inside the
 * query's window. The test waits until tracks, CSN, VDS and alert requests have all been seen. It
 * then checks each one's bounding box, dates, services and flags against the four corners fixed
 * below.
 */
package eu.europa.emsa.ims.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.eventBus.action.CentricQuerySubmitAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;

/** The requests an area-centric query sends: every layer asks for the same box and window. */
public class TrackingManagerAreaQueryTest extends AppTestBase {

    /** Off Lisbon, north up: south 38, north 39, west -9.8, east -9. */
    private static final LatLng SW = new LatLng(38.0, -9.8);
    private static final LatLng SE = new LatLng(38.0, -9.0);
    private static final LatLng NW = new LatLng(39.0, -9.8);
    private static final LatLng NE = new LatLng(39.0, -9.0);

    /** The query's requests (those for its window), answered 503 here: only the request matters. */
    private final Map<String, HttpUrl> sent = new ConcurrentHashMap<>();
    /**
     * Requests outside the query's window pass through untouched. Matching ones never leave the
     * client, since the interceptor answers them itself without calling proceed.
     */
    private final Interceptor recorder = chain -> {
        HttpUrl url = chain.request().httpUrl();
        if (!url.toString().contains("2026-03-01")) {
            return chain.proceed(chain.request());
        }
        // Keys by the last path segment with its slash, so a path ending in /tracks gives
        // "/tracks"; putIfAbsent keeps the first request if an endpoint is called again.
        sent.putIfAbsent(url.encodedPath().substring(url.encodedPath().lastIndexOf('/')), url);
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503)
                .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
    };
    private List<Interceptor> interceptors;

    /** The map's TrackingManager takes the query from Home, as the query form sends it. */
    @Before
    public void recordRequests() throws Exception {
        logInAndOpenHome();
        // The client field is static, hence get(null); the recorder is appended to its application
        // interceptors.
        Field client = RestAsyncHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        interceptors = ((OkHttpClient) client.get(null)).interceptors();
        interceptors.add(recorder);
    }

    @After
    public void stopRecording() {
        // Without this the shared static client would keep recording, and answering 503, in later
        // tests.
        interceptors.remove(recorder);
    }

    @Test
    public void everyLayerAsksForTheBoxCornersAndWindow() {
        // The window ends at noon UTC and starts six hours earlier, which the startDate and
        // endDate checks below expect as 06:00 and 12:00 with a Z suffix.
        DateTime end = new DateTime(2026, 3, 1, 12, 0, DateTimeZone.UTC);
        AreaCentricQueryItem query = new AreaCentricQueryItem();
        query.setMapAreaRegion(new VisibleRegion(SW, SE, NW, NE, new LatLngBounds(SW, NE)));
        query.setDateFrom(end.minusHours(6).toDate());
        query.setDateTo(end.toDate());
        query.setServicesList(Arrays.asList("VMS", "LRIT"));
        query.setVessels(true);
        query.setCsn(true);
        query.setVdsCorrelated(true);
        query.setAlerts(true);

        BusHelper.post(new CentricQuerySubmitAction(query));
        // Requests go out asynchronously, so the test polls until all four endpoint keys have been
        // recorded.
        waitFor("the four requests", () -> sent.keySet().containsAll(Arrays.asList("/tracks", "/csn", "/vds", "/alerts")));

        HttpUrl tracks = sent.get("/tracks");
        assertBox(tracks);
        // The services list is sent comma-joined in the order given.
        assertEquals("VMS,LRIT", tracks.queryParameter("services"));
        assertEquals("2026-03-01T06:00:00Z", tracks.queryParameter("startDate"));
        assertEquals("2026-03-01T12:00:00Z", tracks.queryParameter("endDate"));
        assertBox(sent.get("/alerts"));
        assertBox(sent.get("/vds"));
        assertEquals("true", sent.get("/vds").queryParameter("correlated"));
        // Oil spills take two opposite corners as "lon,lat": south-east, then north-west.
        assertEquals("-9.0,38.0", sent.get("/csn").queryParameter("cornerA"));
        assertEquals("-9.8,39.0", sent.get("/csn").queryParameter("cornerB"));
    }

    /**
     * Compares each bound with the fixed corners within 1e-9, using the path as the message so a
     * failure names the endpoint; for example south 38 must arrive as minLat and west -9.8 as
     * minLon.
     */
    private static void assertBox(HttpUrl url) {
        assertNotNull(url);
        String where = url.encodedPath();
        assertEquals(where, 38.0, Double.parseDouble(url.queryParameter("minLat")), 1e-9);
        assertEquals(where, 39.0, Double.parseDouble(url.queryParameter("maxLat")), 1e-9);
        assertEquals(where, -9.8, Double.parseDouble(url.queryParameter("minLon")), 1e-9);
        assertEquals(where, -9.0, Double.parseDouble(url.queryParameter("maxLon")), 1e-9);
    }
}
