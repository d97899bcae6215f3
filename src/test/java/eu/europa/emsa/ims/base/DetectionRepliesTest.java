/*
 * Drives the map fragment of a logged-in HomeActivity with VDS and CSN replies posted on the event
 * bus, then checks its marker maps, views and toasts. The VDS test moves the VDS manager's request
 * counter forward by reflection. A reply tagged with an older id is then ignored, while the same
 * reply tagged with the current id is drawn. An empty collection at the current id raises a toast.
 * The spill test posts a CSN feature with no serviceID, an empty reliability class and no possible
 * sources, opens its panels and reads the fallback texts.
 */
package eu.europa.emsa.ims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.model.acqCSN.CsnACQ;
import eu.europa.emsa.ims.business.model.vds.VdsResponse;
import eu.europa.emsa.ims.eventBus.event.CsnEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsGetEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.JacksonHelper;
import eu.europa.emsa.ims.utils.preferences.States;

/** How the map takes the CSN and VDS replies: stale VDS requests, empty lists, spills with missing fields. */
public class DetectionRepliesTest extends AppTestBase {

    /**
     * One uncorrelated detection whose PK is 990001; the map keys its VDS markers by that PK, and
     * the test expects the marker snippet to be "W" followed by the PK.
     */
    private static final String ONE_VDS = "{\"status\":\"success\",\"result\":{\"type\":\"FeatureCollection\",\"features\":[{\"id\":\"VDS-X\","
            + "\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[-9.7,38.3]},\"properties\":{"
            + "\"VDS_TIMESTAMP\":\"2026-12-17T10:00:00Z\",\"ESTIMATED_LENGTH\":\"40\",\"ESTIMATED_WIDTH\":\"8\","
            + "\"CORRELATION_RESULT\":\"UNCORRELATED_POSITION\",\"PK\":\"990001\",\"CONFIDENCE_LEVEL\":\"0.5\",\"VDS_REQUESTOR\":\"EMSA\"}}]}}";
    /**
     * Same success envelope with an empty feature list, which leads to the empty-list toast at the
     * end of the first test.
     */
    private static final String NO_VDS = "{\"status\":\"success\",\"result\":{\"type\":\"FeatureCollection\",\"features\":[]}}";

    @Test
    public void vdsRepliesOfSupersededRequestsAreDroppedAndAnEmptyOneIsToldOf() throws Exception {
        // logInAndOpenHome and mapFragment come from AppTestBase; the VDS layer state is switched
        // on so VDS replies are handled at all.
        MapFragmentBase map = mapFragment(logInAndOpenHome());
        States.setState("vds", true);
        // Adding 2 to the manager's current id gives a value above any id it has handed out;
        // latest - 1 then plays the part of an earlier request that a newer one replaced.
        int latest = map.mVdsManager.getVdsRequestId() + 2;
        // Written straight into the private field, so the manager now takes latest as its newest
        // request without a real request being sent.
        setField(map.mVdsManager, "mVdsRequestId", latest);

        BusHelper.post(new VdsGetEvent(JacksonHelper.getInstance().getMapper().readValue(ONE_VDS, VdsResponse.class), latest - 1, false));
        // The check is for absence, so no condition can be waited on; a fixed 200 ms run gives the
        // bus time to deliver before the marker map is inspected.
        runFor(200);
        assertFalse("superseded reply drawn", map.mVdsMarkersMap.containsKey("990001"));

        // Identical body, but tagged with latest, so this one must reach the map.
        BusHelper.post(new VdsGetEvent(JacksonHelper.getInstance().getMapper().readValue(ONE_VDS, VdsResponse.class), latest, false));
        waitFor("marker of the latest reply", () -> map.mVdsMarkersMap.containsKey("990001"));
        Marker marker = map.mVdsMarkersMap.get("990001");
        assertEquals("W990001", marker.getSnippet());

        // Reusing latest keeps the reply current; with zero features nothing is drawn, and the
        // toast text is compared exactly.
        BusHelper.post(new VdsGetEvent(JacksonHelper.getInstance().getMapper().readValue(NO_VDS, VdsResponse.class), latest, false));
        runFor(100);
        assertEquals("Retrieved VDS list is empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spillWithoutServiceIdClassOrSourcesShowsNotAvailable() throws Exception {
        HomeActivity home = logInAndOpenHome();
        MapFragmentBase map = mapFragment(home);
        // The feature has no serviceID key at all, an empty reliabilityClass, an empty
        // possibleSources list and one closed ring, which covers the missing and empty cases in
        // one reply.
        String spill = "{\"status\":\"success\",\"result\":{\"type\":\"FeatureCollection\",\"features\":[{\"id\":\"CSN-X\",\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-9.62,38.28],[-9.58,38.28],[-9.58,38.32],[-9.62,38.28]]]]},"
                + "\"properties\":{\"timeStamp\":\"2026-12-17T10:00:00Z\",\"origin\":\"SENTINEL-1\",\"area\":1000000,\"width\":500,"
                + "\"length\":2000,\"distanceFromCoast\":10000,\"reliabilityClass\":\"\",\"oilSpillWarning\":false,"
                + "\"possibleSources\":[],\"center\":{\"type\":\"Point\",\"coordinates\":[-9.6,38.3]}}}]}}";
        BusHelper.post(new CsnEvent(JacksonHelper.getInstance().getMapper().readValue(spill, CsnACQ.class)));
        waitFor("spill marker", () -> map.mCsnManager.mCsnMarkerMap.containsKey("CSN-X"));

        // Calling onCsnClick with the stored marker fills the detail panel in the activity without
        // a simulated map tap.
        map.mCsnManager.onCsnClick(map.mCsnManager.mCsnMarkerMap.get("CSN-X"));
        assertEquals("N.a.", ((TextView) home.findViewById(R.id.tv_service_id)).getText().toString());
        // An empty possibleSources list hides the sources container instead of showing an empty
        // button.
        assertEquals("no sources, no button", View.GONE, home.findViewById(R.id.relativeLayout_psources_center_container).getVisibility());

        // Clicking the satellite row opens a popup; latestPopup and popupContent from AppTestBase
        // fetch its view.
        home.findViewById(R.id.relativeLayout_csn_main_satellite).performClick();
        View info = popupContent(latestPopup());
        assertEquals("N.a.", ((TextView) info.findViewById(R.id.textView_csn_frameid_value)).getText().toString());
        assertEquals("N.a.", ((TextView) info.findViewById(R.id.textView_csn_oilSpill_class_value)).getText().toString());
        // The possible-sources row reads "NO" for the empty list, while the missing frame id and
        // the empty class both fall back to "N.a.".
        assertEquals("NO", ((TextView) info.findViewById(R.id.textView_csn_possible_sources_value)).getText().toString());
        // The outline is drawn too, keyed by the same feature id as the marker.
        assertTrue(map.mCsnManager.mCsnPolygonsMap.containsKey("CSN-X"));
    }

    /**
     * getDeclaredField searches only the runtime class, so a field declared in a superclass would
     * throw NoSuchFieldException; setAccessible allows a private field to be written.
     */
    private static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
