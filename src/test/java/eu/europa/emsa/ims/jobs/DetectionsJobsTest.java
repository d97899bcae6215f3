/*
 * Drives HomeActivity under Robolectric through satellite-detection features. There are two CSN
 * tests and one VDS test. The CSN tests cover the layer's marker and polygon, the bubble and its
 * two popups, the feedback list, a feedback detail, and the report form with success and failure.
 * The VDS test covers the feature button and the detections loaded for the current camera view.
 * Each test logs in through AppTestBase and then reaches popups through latestPopup and
 * popupContent. So each step relies on the last popup opened being the one the previous click
 * produced, and popups are dismissed before the next one is opened. Map objects are checked
 * through CsnManager's maps or, by reflection, through the map fragment's field.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.manager.CsnManager;

/**
 * Off Lisbon: oil-spill (CSN) detections from the layers popup with their bubble and
 * popups, their feedback list, detail and report, and the VDS detections of the visible box.
 */
public class DetectionsJobsTest extends AppTestBase {

    /**
     * Position of the detection "CSN-001". The camera is centred here when the layer is switched
     * on, and the test taps here to hit its marker.
     */
    private static final LatLng CSN_001 = new LatLng(38.3, -9.6);

    @Test
    public void csnLayerShowsDetectionsBubbleInfoAndPossibleSources() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        CsnManager csn = switchCsnLayerOn(home, CSN_001);

        // Markers and polygon lists are keyed by the detection id. The polygon map holds a list
        // per id, and only its first polygon is checked.
        Marker marker = csn.mCsnMarkerMap.get("CSN-001");
        assertEquals("OCSN-001", marker.getSnippet());
        // At the starting zoom a detection is drawn as its marker, with its polygon hidden.
        // Zooming to 11 below swaps the two.
        assertTrue("zoomed out: a marker", marker.isVisible());
        assertFalse("zoomed out: no polygon", csn.mCsnPolygonsMap.get("CSN-001").get(0).isVisible());

        tap(map, CSN_001);
        View bubble = home.findViewById(R.id.relativeLayout_csn_satellite_wrapper);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Service ID: CSN-PT-001", text(bubble, R.id.tv_service_id));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayout_psources_center_container).getVisibility());

        home.findViewById(R.id.relativeLayout_csn_main_satellite).performClick();
        // The bubble's main area opens the detail popup. Its fields are read from the newest
        // popup's content view.
        View info = popupContent(latestPopup());
        assertEquals("CSN-001", text(info, R.id.textView_csn_title));
        assertEquals("CSN-PT-001", text(info, R.id.textView_csn_frameid_value));
        assertEquals("SENTINEL-1", text(info, R.id.textView_csn_origin_value));
        assertEquals("A", text(info, R.id.textView_csn_oilSpill_class_value));
        // 19.71 km², 7.1 km x 4.44 km, in the default unit (nautical miles)
        assertEquals("5.75 NM²", text(info, R.id.textView_csn_area_value));
        // These follow from the values in the comment above, at 1.852 km per nautical mile. 7.1 /
        // 1.852 = 3.834 shows as 3.83, and 4.44 / 1.852 = 2.397 shows as 2.40. The area is 19.71 /
        // 1.852² = 19.71 / 3.430 = 5.746, shown as 5.75.
        assertEquals("3.83 NM", text(info, R.id.textView_csn_lenght_value));
        assertEquals("2.40 NM", text(info, R.id.textView_csn_width_value));
        assertEquals("YES", text(info, R.id.textView_csn_possible_sources_value));
        latestPopup().dismiss();

        home.findViewById(R.id.relativeLayout_psources_center_container).performClick();
        ListView sources = (ListView) popupContent(latestPopup()).findViewById(R.id.lv_csn_possible_sources);
        // One possible source is listed for this detection, which matches the "YES" in the detail
        // popup.
        assertEquals(1, sources.getAdapter().getCount());
        latestPopup().dismiss();

        // Zoomed in, the spill is its polygon, and a tap on the polygon opens the same bubble.
        tap(map, new LatLng(39.9, -8.6));
        // A tap on empty sea hides the bubble by making it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        moveCamera(home, CSN_001, 11f);
        assertTrue(csn.mCsnPolygonsMap.get("CSN-001").get(0).isVisible());
        assertFalse(marker.isVisible());
        // This tap is 0.01° off the marker position, and the marker is hidden at this zoom. So the
        // bubble can only reopen through the polygon's click.
        tap(map, new LatLng(38.31, -9.61));
        assertEquals(View.VISIBLE, bubble.getVisibility());

        ((Switch) popupContent(openLayers(home)).findViewById(R.id.cns_detection_vessels_menu_switch)).setChecked(false);
        // Turning the layer off from the layers popup empties both maps, not just hiding their
        // objects.
        assertTrue("switch off clears", csn.mCsnMarkerMap.isEmpty() && csn.mCsnPolygonsMap.isEmpty());
    }

    @Test
    public void csnFeedbackListDetailAndReportSentBack() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        switchCsnLayerOn(home, CSN_001);
        tap(map, CSN_001);

        home.findViewById(R.id.relativeLayout_feedback_container).performClick();
        PopupWindow list = latestPopup();
        ListView rows = (ListView) popupContent(list).findViewById(R.id.lv_csn_feedback);
        // The feedback rows arrive asynchronously, so the list has no adapter until the reply is
        // handled.
        waitFor("feedback list", () -> rows.getAdapter() != null);
        int before = rows.getAdapter().getCount();
        assertEquals(2, before);
        // The row is found by feedback id rather than by index, because the list order is asserted
        // only after a report is added.
        int operatorRow = rowOf(rows, "1");
        assertEquals("operator", text(rows.getAdapter().getView(operatorRow, null, rows), R.id.tv_feedback_user));

        rows.performItemClick(null, operatorRow, 0);
        View detail = popupContent(latestPopup());
        assertEquals("1", text(detail, R.id.tv_feedback_id));
        assertEquals("CSN-001", text(detail, R.id.tv_feedback_oil_id));
        assertEquals("Aircraft", text(detail, R.id.tv_feedback_observation_type));
        assertEquals("Sheen confirmed by patrol aircraft", text(detail, R.id.tv_feedback_additional_information));
        latestPopup().dismiss();

        // Called with the list popup, because the report button lives in the list and the form
        // opens as a new popup.
        View form = fillReport(list);
        assertEquals("Aerial / Aircraft", text(form, R.id.tv_csn_feedback_report_observation_type));
        // An emptied latitude keeps the position form open; the spill's position stays.
        form.findViewById(R.id.btn_report_position_edit).performClick();
        ((EditText) form.findViewById(R.id.et_report_position_edit_latitude)).setText("");
        form.findViewById(R.id.btn_report_position_edit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.lay_report_position_edit).getVisibility());
        // Saved before submitting, so the stored report's type and subtype, joined with " / ", can
        // be compared with what the form showed.
        String reportType = text(form, R.id.tv_csn_feedback_report_type);
        form.findViewById(R.id.btn_report_submit).performClick();

        String success = RuntimeEnvironment.getApplication().getString(R.string.csn_feedback_report_submit_success);
        waitFor("success toast", () -> success.equals(ShadowToast.getTextOfLatestToast()));
        // back to the list, which now holds the report
        ListView again = (ListView) popupContent(latestPopup()).findViewById(R.id.lv_csn_feedback);
        // before + 1 shows the list was reloaded with exactly one new row. The list view is looked
        // up again because the list popup is shown anew after submitting.
        waitFor("list with the report", () -> again.getAdapter() != null && again.getAdapter().getCount() == before + 1);
        // newest first: the report, then 12:30 and 11:00 (UTC) of the stand-in's data, as sent
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(rowOf(again, null), rowOf(again, "1"), rowOf(again, "2")));
        assertEquals("30-11-2026 12:30:00", text(again.getAdapter().getView(1, null, again), R.id.tv_feedback_timestamp));
        again.performItemClick(null, rowOf(again, null), 0);
        View mine = popupContent(latestPopup());
        assertEquals("Slick seen from the air", text(mine, R.id.tv_feedback_additional_information));
        assertEquals("Aerial", text(mine, R.id.tv_feedback_observation_type));
        assertEquals(reportType, text(mine, R.id.tv_feedback_report_type) + " / " + text(mine, R.id.tv_feedback_report_subtype));
        latestPopup().dismiss();

        // A spill nobody reported on gives the no-feedback text.
        tap(map, new LatLng(37.8, -9.4));
        home.findViewById(R.id.relativeLayout_feedback_container).performClick();
        View empty = popupContent(latestPopup());
        String none = RuntimeEnvironment.getApplication().getString(R.string.cns_no_feedback);
        waitFor("no-feedback text", () -> none.equals(text(empty, R.id.tv_csn_feedback_message)));

        // A report that can't reach the backend: the error toast, and the form stays.
        fillReport(latestPopup());
        PopupWindow failing = latestPopup();
        String error = RuntimeEnvironment.getApplication().getString(R.string.csn_feedback_report_submit_error);
        withBackendDown(() -> {
            popupContent(failing).findViewById(R.id.btn_report_submit).performClick();
            waitFor("error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the error toast the form popup is still showing, so the typed report is not lost.
        assertTrue(failing.isShowing());
    }

    @Test
    public void vdsButtonShowsDetectionsOfTheVisibleBoxAndTheirPopup() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        View vdsButton = home.findViewById(R.id.iv_vds_feature);

        moveCamera(home, new LatLng(38.3, -9.7), 5f);
        vdsButton.performClick();
        // At zoom 5 the visible area is refused with a toast, and no detections are requested.
        assertEquals("Area to large, please zoom in to activate this feature", ShadowToast.getTextOfLatestToast());

        moveCamera(home, new LatLng(38.3, -9.7), 8f);
        vdsButton.performClick();
        @SuppressWarnings("unchecked")
        Map<String, Marker> markers = (Map<String, Marker>) field(field(home, "mMapFragment"), "mVdsMarkersMap");
        waitFor("VDS markers", () -> markers.containsKey("880004") && markers.containsKey("880005"));
        assertEquals("Y880004", markers.get("880004").getSnippet());
        assertEquals("W880005", markers.get("880005").getSnippet());
        // Detection 880011 exists but lies outside the zoom-8 camera view, so its absence shows
        // the request is limited to the visible area.
        assertFalse("outside the box", markers.containsKey("880011"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_clear_vds).getVisibility());

        tap(map, markers.get("880004").getPosition());
        View bubble = home.findViewById(R.id.lay_vds_main_satellite);
        // The bubble layout sits inside a wrapper, and the wrapper's visibility is what a tap
        // changes.
        assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
        assertEquals("VDS Correlated", text(bubble, R.id.tv_vds_correlation));
        bubble.performClick();
        View popup = popupContent(latestPopup());
        assertEquals("NORDZEE TRADER", text(popup, R.id.tv_vds_ship_name));
        assertEquals("244104444", text(popup.findViewById(R.id.vds_description_mmsi), R.id.textView_description_value));
        assertEquals("YES", text(popup.findViewById(R.id.vds_description_correlation), R.id.textView_description_value));
        assertEquals("78.0", text(popup.findViewById(R.id.vds_description_estimated_length), R.id.textView_description_value));
        latestPopup().dismiss();

        tap(map, markers.get("880005").getPosition());
        assertEquals("VDS Uncorrelated", text(bubble, R.id.tv_vds_correlation));
        // For an uncorrelated detection the go-to-vessel action is hidden with GONE.
        assertEquals(View.GONE, home.findViewById(R.id.lay_vds_goto_vessel_container).getVisibility());
        // then a correlated one without IMO: no confidence level is left on its second line
        tap(map, markers.get("880003").getPosition());
        assertEquals("VDS Correlated", text(bubble, R.id.tv_vds_correlation));
        assertEquals("", text(bubble, R.id.tv_attribute_b));

        home.findViewById(R.id.btn_clear_vds).performClick();
        // The clear button empties the same map instance the test holds, not a copy.
        assertTrue("cleared", markers.isEmpty());
    }

    // ---- helpers

    /** The list popup's report button, then the form: first observation type and method, first report type. */
    private static View fillReport(PopupWindow list) {
        popupContent(list).findViewById(R.id.btn_csn_feedback_report).performClick();
        View form = popupContent(latestPopup());
        form.findViewById(R.id.lay_report_observation_type).performClick();
        ListView options = (ListView) form.findViewById(R.id.listView_method_container);
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 0, 0);
        form.findViewById(R.id.lay_report_type).performClick();
        ListView types = (ListView) form.findViewById(R.id.listView_report_type_container);
        types.performItemClick(null, 0, 0);
        if (types.getVisibility() == View.VISIBLE) {
            types.performItemClick(null, 0, 0); // its first subtype
        }
        ((EditText) form.findViewById(R.id.et_report_additional_info_text)).setText("Slick seen from the air");
        return form;
    }

    /** Row of the feedback with this id, or (null) of the one the stand-in data did not hold. */
    private static int rowOf(ListView rows, String feedbackId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String id = ((FeedbackWrapper) rows.getAdapter().getItem(i)).getFeedbackId();
            // With an id, the test looks for an exact match. With null, it takes the first row
            // whose id parses to a number above 5, which is the new report in these tests. A
            // non-numeric id makes parseInt throw NumberFormatException.
            if (feedbackId != null ? feedbackId.equals(id) : Integer.parseInt(id) > 5) {
                return i;
            }
        }
        // Returning -1 instead would give a misleading row click, so a missing row fails the test
        // right here.
        throw new AssertionError("no feedback row " + feedbackId);
    }

    private static PopupWindow openLayers(HomeActivity home) {
        home.findViewById(R.id.btn_menu_layers).performClick();
        return latestPopup();
    }
}
