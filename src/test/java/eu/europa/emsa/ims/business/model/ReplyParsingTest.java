/*
 * Checks that each backend reply parses into the app's model classes with the same JacksonHelper
 * mapper the app uses. A local backend is started once per class and logged into once; every
 * request then carries the saved ssosession header. Each test builds a path, gets or puts it
 * through send, and asserts selected fields of the parsed model. send reads the 200 body into
 * bytes and hands them to the mapper. Because the backend and session are static, logIn must run
 * before the tests and stopBackend after them.
 */
package eu.europa.emsa.ims.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eu.europa.emsa.ims.business.model.acqCSN.CsnACQ;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.alert.AlertOsbWrapper;
import eu.europa.emsa.ims.business.model.cgd.Cgd;
import eu.europa.emsa.ims.business.model.cgd.CgdFeature;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.business.model.event.EventWrapper;
import eu.europa.emsa.ims.business.model.feedback.Feedback;
import eu.europa.emsa.ims.business.model.feedback.FeedbackInsert;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;
import eu.europa.emsa.ims.business.model.particular.Info;
import eu.europa.emsa.ims.business.model.particular.Particulars;
import eu.europa.emsa.ims.business.model.position.currentPosition.FeatureProperties;
import eu.europa.emsa.ims.business.model.position.currentPosition.VesselCurrentPosition;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.business.model.preferences.Preferences;
import eu.europa.emsa.ims.business.model.preferences.PreferencesFeatureProperties;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferences;
import eu.europa.emsa.ims.business.model.preferencesMobile.PreferencesOperationResult;
import eu.europa.emsa.ims.business.model.smartSearch.SearchFeatureProperties;
import eu.europa.emsa.ims.business.model.smartSearch.SmartSearch;
import eu.europa.emsa.ims.business.model.tracking.Track;
import eu.europa.emsa.ims.business.model.tracking.TrackProvider;
import eu.europa.emsa.ims.business.model.userInfo.UserInfoWrapper;
import eu.europa.emsa.ims.business.model.vds.Vds;
import eu.europa.emsa.ims.business.model.vds.VdsResponse;
import eu.europa.emsa.ims.business.model.voyage.VoyagesWrapper;
import eu.europa.emsa.ims.helper.JacksonHelper;
import standin.backend.StandInBackend;

import com.fasterxml.jackson.databind.JsonNode;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * Backend replies parsed the way the app parses them (JacksonHelper's mapper into the model that
 * ApiManager's callback reads). The bodies are what the stand-in backend sends for its data.json
 * (vessel 1001 TEJO STAR off Lisbon, alert ALR-0001, spill CSN-001, VDS 880000, event 1, ...).
 */
public class ReplyParsingTest {

    /**
     * Shared by all tests and stopped only in stopBackend.
     */
    private static StandInBackend backend;
    private static String session;

    @BeforeClass
    public static void logIn() throws IOException {
        // Port 0 is passed to start, and open builds each URL from getPort afterwards.
        backend = StandInBackend.start(0);
        HttpURLConnection login = open("/login", "GET");
        // Basic authentication with Base64 of user:password; the reply's ssosession header becomes
        // the session for every later call.
        login.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("operator:operator123".getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, login.getResponseCode());
        session = login.getHeaderField("ssosession");
        assertNotNull(session);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void geohashGridReplyGivesCellsAndCounts() throws Exception {
        // The extra top-level key checks that the mapper does not fail on properties the model
        // lacks; gh and c map to the geohash and count of each cell.
        String body = "{\"status\":\"success\",\"result\":[{\"gh\":\"eyckq\",\"c\":12},{\"gh\":\"eyckr\",\"c\":3}],\"extra\":1}";
        ClusterGrid grid = JacksonHelper.getInstance().getMapper().readValue(body, ClusterGrid.class);
        assertEquals("success", grid.getStatus());
        assertEquals(2, grid.getClusterPositions().size());
        assertEquals("eyckq", grid.getClusterPositions().get(0).getGeohash());
        assertEquals(12, grid.getClusterPositions().get(0).getCount());
    }

    @Test
    public void positionsOfABox() throws Exception {
        // age is 86,400,000 ms, one day, over the same box that the ApiManager test uses.
        VesselPositions positions = get("/positions?minLon=-9.8&minLat=38.4&maxLon=-9.0&maxLat=38.9&age=86400000",
                VesselPositions.class);
        // Looked up by id, so the test does not depend on the order of vessels in the reply.
        Vessel tejo = vessel(positions.getVesselList(), "1001");
        // Boxed Doubles compared with equals, so the coordinate must parse to exactly this value.
        assertEquals(new Double(38.65869), tejo.getProperties().getLat());
        assertEquals(new Double(-9.51358), tejo.getProperties().getLon());
        assertEquals("VMS", tejo.getProperties().getSrc());
        assertNotNull(tejo.getProperties().getTimestamp());
        assertEquals("TEJO STAR", tejo.getProperties().getIdentity().getShipName());
        // MMSI is a Long in this model but an Integer in the particulars model below.
        assertEquals(Long.valueOf(263100000L), tejo.getProperties().getIdentity().getMmsi());
        assertEquals(Long.valueOf(30), tejo.getProperties().getIdentity().getShipType());
        assertEquals("PT", tejo.getProperties().getIdentity().getFlagState());
        assertEquals("Some", tejo.getProperties().getEnrichment().getWasteDeliveryStatus());
    }

    @Test
    public void currentPositionOfAVessel() throws Exception {
        VesselCurrentPosition current = get("/vessels/1001/position", VesselCurrentPosition.class);
        FeatureProperties properties = current.getResult().getFeaturesList().get(0).getProperties();
        assertEquals(Long.valueOf(1001), properties.getVid());
        assertEquals(new Double(38.65869), properties.getLat());
        assertEquals(new Double(3.7), properties.getSpeed());
        assertEquals("TEJO STAR", properties.getIdentity().getShipName());
        assertEquals("PT", properties.getIdentity().getCountryCode());
        assertEquals(Long.valueOf(24), properties.getIdentity().getDimensions().getLengthOverall());
    }

    @Test
    public void particularsAndVoyages() throws Exception {
        Info info = get("/particulars?vid=1001", Particulars.class).getInfo();
        assertEquals("TEJO STAR", info.getShipName());
        // Same MMSI as in the positions reply, held here as an Integer.
        assertEquals(Integer.valueOf(263100000), info.getMmsi());
        assertEquals("PAK10", info.getCallSign());
        assertEquals(Integer.valueOf(30), info.getShipTypeCode());
        assertEquals("Fishing vessel", info.getShipTypeDescription());

        VoyagesWrapper voyages = get("/voyages?vid=1001", VoyagesWrapper.class);
        // The vessel has three voyages in the backend data; only the first is checked field by
        // field.
        assertEquals(3, voyages.getVoyages().size());
        assertEquals("PTLIS", voyages.getVoyages().get(0).getOrigin());
        assertEquals("PTSIE", voyages.getVoyages().get(0).getDestination());
        assertNotNull(voyages.getVoyages().get(0).getEta());
    }

    @Test
    public void tracksOfAVessel() throws Exception {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // Window from 12 hours before now to 1 hour after, formatted in UTC with a literal Z, so
        // positions loaded at backend start fall inside it.
        TrackProvider tracks = get("/tracks?vid=1001&startDate=" + now.minusHours(12).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
                + "&endDate=" + now.plusHours(1).toString("yyyy-MM-dd'T'HH:mm:ss'Z'"), TrackProvider.class);
        Track track = tracks.getTracks().get(0);
        assertEquals("TEJO STAR", track.getShipParticulars().getName());
        assertEquals(Long.valueOf(1001), track.getShipParticulars().getEMSAId());
        assertEquals(Long.valueOf(263100000L), track.getShipParticulars().getMMSI());
        assertFalse(track.getPositionReport().isEmpty());
        assertNotNull(track.getPositionReport().get(0).getTimestamp());
        assertNotNull(track.getPositionReport().get(0).getLatitude());
        assertNotNull(track.getPositionReport().get(0).getSource());
    }

    @Test
    public void alertsOfAWindow() throws Exception {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // A 24-hour window ending now, in the same format.
        AlertOsbWrapper alerts = get("/alerts?startDate=" + now.minusHours(24).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
                + "&endDate=" + now.toString("yyyy-MM-dd'T'HH:mm:ss'Z'"), AlertOsbWrapper.class);
        AlertOsb alert = alerts.getAlertList().get(0);
        assertEquals("ALR-0001", alert.getAlertId());
        assertEquals("ENTERED_AREA", alert.getEventCode());
        // 40 and 10 minutes before the stand-in loaded its data
        assertEquals(30 * 60000L, DateTime.parse(alert.getEndTime()).getMillis() - DateTime.parse(alert.getStartTime()).getMillis());
        assertEquals(new Double(38.66815), alert.getLatitude());
        assertEquals("TEJO STAR", alert.getVessel().getShipName());
        assertEquals("PT", alert.getVessel().getFlagState());
        // In the alert model the MMSI comes back as a string.
        assertEquals("263100000", alert.getVessel().getMmsiString());
    }

    @Test
    public void oilSpillsAndVesselDetections() throws Exception {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // One window shared by the spill query and the detection query.
        String window = "startDate=" + now.minusHours(24).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")
                + "&endDate=" + now.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
        CsnFeature spill = get("/csn?" + window, CsnACQ.class).getResult().getFeaturesList().get(0);
        assertEquals("CSN-001", spill.getId());
        assertEquals("CSN-PT-001", spill.getProperties().getServiceID());
        assertEquals(new Double(7100), spill.getProperties().getLength());
        assertEquals(new Double(4440), spill.getProperties().getWidth());
        assertEquals("A", spill.getProperties().getReliabilityClass());
        assertTrue(spill.getProperties().getWarningIssued());
        assertEquals("NORDZEE TRADER", spill.getProperties().getPossibleSourcesList().get(0).getIdentifier());
        // The spill centre converts to a LatLng; doubles are compared within 1e-9.
        assertEquals(38.3, spill.getProperties().getCenter().getLatLng().latitude, 1e-9);
        assertNotNull(spill.getProperties().getTimestamp());

        // Bounds wide enough to hold the detection, with correlated=true; the first entry must be
        // PK 880000 and report itself correlated.
        Vds vds = get("/vds?minLon=-11&maxLon=-8&minLat=37&maxLat=40&correlated=true&" + window, VdsResponse.class)
                .getResult().getVdsList().get(0);
        assertEquals("880000", vds.getPK());
        assertTrue(vds.isCorrelated());
        assertEquals(37.4, vds.getLatitude(), 1e-9);
        assertEquals(-10.3, vds.getLongitude(), 1e-9);
        assertEquals("TEJO STAR", vds.getVdsProperties().getShipName());
        // Estimated length arrives as the string "30", not a number.
        assertEquals("30", vds.getVdsProperties().getEstimatedLength());
        assertNotNull(vds.getVdsProperties().getVdsTimestamp());
    }

    @Test
    public void eventsAndAnAddedEvent() throws Exception {
        List<EventFeature> events = get("/events?type=fisheries", EventWrapper.class).getResultList();
        assertEquals("Nets adrift", events.get(0).getName());
        assertEquals("Abandoned gill nets sighted", events.get(0).getDescription());
        assertEquals(Long.valueOf(1), events.get(0).getId());
        assertEquals(new Double(38.41), events.get(0).getLatitude());

        // All fields go in the query string; the body is the empty string rather than null, so
        // send still opens the output stream, sets the JSON content type and writes zero bytes.
        // The reply's first event is the one just added.
        EventFeature added = send("PUT", "/events?type=fisheries&lat=38.5&lon=-9.5&name=Buoy&description=Lost&photoId=",
                "", EventWrapper.class).getResultList().get(0);
        assertEquals("Buoy", added.getName());
        assertEquals(new Double(-9.5), added.getLongitude());
    }

    @Test
    public void feedbackListAndInsert() throws Exception {
        // Each item of the feedback list is a FeedbackWrapper holding the parsed JSON feedback.
        FeedbackWrapper first = get("/feedback?type=Oilspill&id=CSN-001", Feedback.class).getFeedbackList().get(0);
        assertEquals("1", first.getFeedbackId());
        assertEquals("CSN-001", first.getObjId());
        assertEquals("operator", first.getUsername());
        assertEquals("Visual", first.getJsonFeedback().getFeedback().getObservationSource().getMethodValue());
        assertEquals("Sheen confirmed by patrol aircraft",
                first.getJsonFeedback().getFeedback().getAdditionalInformation().getAdditionalInformationText());

        // This body carries only the observation method, and the reply must report success with a
        // fixed message.
        FeedbackInsert inserted = send("PUT", "/feedback?type=Oilspill&id=CSN-002",
                "{\"feedback\":{\"observationSource\":{\"methodValue\":\"Radar\"}}}", FeedbackInsert.class);
        assertEquals("success", inserted.getStatus());
        assertEquals("feedback stored", inserted.getMessage());
    }

    @Test
    public void coastGuardAreasAndSegGroups() throws Exception {
        // The + in the query encodes the spaces of the alias.
        CgdFeature area = get("/cgd?type=areas&alias=Coast+guard+authorities", Cgd.class).getResult().getFeaturesList().get(0);
        assertEquals("CGD-PT-1", area.getId());
        assertEquals("Berlengas", area.getProperties().getName());
        assertEquals("Restricted", area.getProperties().getAreaCategory());
        // The area's boundedBy list has four entries.
        assertEquals(4, area.getProperties().getBoundedBy().size());

        Preferences groups = get("/segPreferences?type=positions", Preferences.class);
        assertEquals("Tankers", groups.getResultList().get(0).getName());
        // The group's first feature wraps its vessel properties one level down, in a child
        // feature.
        PreferencesFeatureProperties member = groups.getResultList().get(0).getFeaturesList().get(0)
                .getFeatureChild().getProperties();
        assertEquals(Long.valueOf(1006), member.getVid());
        assertEquals("AEGEAN SPIRIT", member.getShipName());
        assertEquals("GR", member.getFlagState());
    }

    @Test
    public void smartSearchByName() throws Exception {
        // A lower-case partial name must still find vessel 1001.
        SearchFeatureProperties found = get("/smartSearch?q=tejo&user=operator&project=IMS", SmartSearch.class)
                .getResult().getFeaturesList().get(0).getProperties();
        assertEquals(Long.valueOf(1001), found.getIdentity().getId());
        assertEquals("TEJO STAR", found.getIdentity().getShipName());
        assertEquals(Long.valueOf(263100000L), found.getIdentity().getMmsi());
        assertEquals(new Double(38.65869), found.getLat());
        assertEquals("N", found.getIdentity().getEnrichment().getHazmatOnBoardYorN());
    }

    @Test
    public void userInfoAndMobilePreferences() throws Exception {
        UserInfoWrapper user = get("/userInfo", UserInfoWrapper.class);
        assertEquals("Maritime Operator", user.getResult().getName());
        assertEquals("EMSA", user.getResult().getAuthority());
        assertEquals("MARSUR", user.getResult().getOperationsList().get(0).getCode());

        // The path segment is the operation code returned by userInfo just above.
        MobilePreferences mobile = get("/preferences/MARSUR?key=mobile", MobilePreferences.class);
        assertEquals("success", mobile.getStatus());
        assertNotNull(mobile.getResult().getFavoritesList());
        assertNotNull(mobile.getResult().getAcqMap());
        // ApiManager.getMobilePreferenceOperation reads "result" of the envelope into the operation
        JsonNode global = get("/preferences/global?key=global", JsonNode.class);
        // treeToValue converts the already parsed "result" subtree without parsing the text again.
        PreferencesOperationResult operation = JacksonHelper.getInstance().getMapper()
                .treeToValue(global.get("result"), PreferencesOperationResult.class);
        assertEquals("MARSUR", operation.getOperationId());
    }

    // ------------------------------------------------------------------ helpers

    private static Vessel vessel(List<Vessel> vessels, String id) {
        // Linear search by id; an AssertionError fails the test with a message naming the missing
        // id.
        for (Vessel vessel : vessels) {
            if (id.equals(vessel.getId())) {
                return vessel;
            }
        }
        throw new AssertionError("no vessel " + id + " in the reply");
    }

    /**
     * A null body makes send skip the output stream and content type entirely.
     */
    private static <T> T get(String path, Class<T> model) throws IOException {
        return send("GET", path, null, model);
    }

    /** The stand-in's 200 reply, read with the app's mapper into the model. */
    private static <T> T send(String method, String path, String body, Class<T> model) throws IOException {
        HttpURLConnection connection = open(path, method);
        connection.setRequestProperty("ssosession", session);
        // Only a null body skips this block; an empty string still switches the connection to
        // output.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the output stream finishes the request body before getResponseCode sends the
            // request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The path is the failure message; any status other than 200 fails before the body is
        // read.
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; it cannot return 0 here
            // because the buffer is not empty.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            // The mapper reads the raw bytes, leaving the decoding of the text to Jackson.
            return JacksonHelper.getInstance().getMapper().readValue(reply.toByteArray(), model);
        }
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        // Every path is prefixed with /mobile/v1 on the loopback address at the backend's port.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.getPort() + "/mobile/v1" + path).openConnection();
        // Only the method is set here; send adds the session header and any body.
        connection.setRequestMethod(method);
        return connection;
    }
}
