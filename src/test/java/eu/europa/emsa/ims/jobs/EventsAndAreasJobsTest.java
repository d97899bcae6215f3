/*
 * Drives HomeActivity under Robolectric through the fishery events layer, event reporting from the
 * drawer, and the areas menu. Area families switch WMS tile overlays and polygons on the map
 * fragment. Events and areas are checked through the fragment's private marker, overlay and
 * polygon maps, read by reflection. The CGD test also changes shared infrastructure. It adds an
 * OkHttp interceptor to RestAsyncHttpClient's static client to make requests fail, and it diverts
 * Robolectric's AsyncTask executor to hold storage work. The test then undoes both. It registers
 * itself on the event bus, and onEvent counts CgdEvent replies in cgdReplies. Drawer pages are
 * re-read through drawerPage after each navigation, because a stored view can belong to a page
 * that has been replaced.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.TileOverlay;
import com.rey.material.widget.ProgressView;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.rey.material.widget.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.eventBus.event.CgdEvent;
import eu.europa.emsa.ims.fragment.menu.events.FisheryEventsFormFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;

/** Fishery events on the map, reporting an event, and the areas menu. */
public class EventsAndAreasJobsTest extends AppTestBase {

    @Test
    public void eventsLayerShowsMarkersDetailFeedbackAndReport() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();

        eventsSwitch(home).setChecked(true);
        Map<String, Marker> markers = eventMarkers(home);
        // Markers load asynchronously. Event 1 is tapped below and event 3 is the one without
        // feedback, so the test waits for both.
        waitFor("event markers", () -> markers.containsKey("1") && markers.containsKey("3"));

        // Tap event 1 off Lisbon: bubble, then its detail.
        Marker marker = markers.get("1");
        // The camera must settle before toScreenLocation is used, otherwise the simulated tap
        // lands on stale screen coordinates.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 9f));
        runFor(200);
        map.simulateTap(map.getProjection().toScreenLocation(marker.getPosition()));
        assertEquals("Nets adrift", text(home.findViewById(android.R.id.content), R.id.textView_event_name));
        home.findViewById(R.id.relativeLayout_event_main_satellite).performClick();
        View detail = popupContent(latestPopup());
        assertEquals("1", text(detail, R.id.tv_event_id_value));
        assertEquals("fisheries", text(detail, R.id.tv_event_type_value));
        assertEquals("Abandoned gill nets sighted", text(detail, R.id.tv_event_description_value));
        // 24'36" is 24.6 minutes, or 0.41°, giving 38.41° N. 31'12" is 31.2 minutes, or 0.52°,
        // giving 9.52° W.
        assertEquals("38°24'36\"N 009°31'12\"W", text(detail, R.id.tv_event_position_value));
        latestPopup().dismiss();

        // Its feedback list, then a report: type and method, submitted, the list reloads.
        home.findViewById(R.id.relativeLayout_event_feedback_container).performClick();
        PopupWindow feedback = latestPopup();
        ListView list = (ListView) popupContent(feedback).findViewById(R.id.lv_event_feedback);
        waitFor("feedback list", () -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();
        View report = fillReport(feedback);
        String typeMethod = text(report, R.id.tv_event_feedback_report_observation_type);
        assertTrue(typeMethod, typeMethod.contains(" / "));
        report.findViewById(R.id.btn_report_submit).performClick();
        // The same ListView is polled, so its adapter is refilled in place, and one more row shows
        // the report was added.
        waitFor("report stored", () -> list.getAdapter().getCount() == before + 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.csn_feedback_report_submit_success),
                ShadowToast.getTextOfLatestToast());
        // newest first: the report, then 12:30 and 11:00 (UTC) of the stand-in's data
        assertEquals(Arrays.asList("4", "5"), Arrays.asList(((FeedbackWrapper) list.getAdapter().getItem(1)).getFeedbackId(),
                ((FeedbackWrapper) list.getAdapter().getItem(2)).getFeedbackId()));
        feedback.dismiss();

        // An event nobody reported on says so (a second tap on event 1 closes its bubble first).
        map.simulateTap(map.getProjection().toScreenLocation(marker.getPosition()));
        Marker quiet = markers.get("3");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(quiet.getPosition(), 9f));
        runFor(200);
        map.simulateTap(map.getProjection().toScreenLocation(quiet.getPosition()));
        home.findViewById(R.id.relativeLayout_event_feedback_container).performClick();
        View empty = popupContent(latestPopup());
        waitFor("empty feedback list", () -> ((ListView) empty.findViewById(R.id.lv_event_feedback)).getAdapter() != null);
        // The message view id is shared with the CSN feedback popup.
        assertEquals("There are no feedback to report.", text(empty, R.id.tv_csn_feedback_message));

        // A report that can't reach the backend: the error toast, and the form stays.
        fillReport(latestPopup());
        PopupWindow failing = latestPopup();
        String error = RuntimeEnvironment.getApplication().getString(R.string.csn_feedback_report_submit_error);
        withBackendDown(() -> {
            popupContent(failing).findViewById(R.id.btn_report_submit).performClick();
            waitFor("error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        });
        // The error leaves the form popup showing. It is dismissed here so later popups do not
        // stack on it.
        assertTrue(failing.isShowing());
        failing.dismiss();

        // Switched off: markers and bubble gone.
        eventsSwitch(home).setChecked(false);
        runFor(100);
        // The test holds the fragment's map itself, so it must be emptied in place when the layer
        // is switched off.
        assertTrue(markers.isEmpty());
        assertFalse(home.findViewById(R.id.relativeLayout_event_main_satellite).isShown());
    }

    @Test
    public void reportEventFromDrawerStoresItRefreshesLayerAndMovesMap() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        eventsSwitch(home).setChecked(true);
        // eventsSwitch leaves the layers popup open, so it is closed before the drawer is used.
        latestPopup().dismiss();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.6, -9.4), 8f));
        runFor(200);

        openDrawerItem(home, "REPORT EVENT");
        View form = drawerPage(home).getView();
        // The form's position starts at the camera target set just above.
        assertEquals(38.6, Double.parseDouble(text(form, R.id.et_events_position_latitude)), 1e-6);
        assertEquals(-9.4, Double.parseDouble(text(form, R.id.et_events_position_longitude)), 1e-6);

        // Name and description typed, no type yet: the required-fields toast.
        ((EditText) form.findViewById(R.id.et_events_name)).setText("Drifting buoy");
        ((EditText) form.findViewById(R.id.et_events_description)).setText("Lost fishing gear buoy");
        form.findViewById(R.id.btn_events_submit).performClick();
        assertEquals(string(R.string.events_error_required_fields), ShadowToast.getTextOfLatestToast());

        // Type, then method, back on the form.
        form.findViewById(R.id.lay_events_type).performClick();
        runFor(200);
        // Choosing a type moves to a methods page, and choosing a method returns to the form. Each
        // list is found on whatever page the drawer shows at that moment.
        clickRow((ListView) drawerPage(home).getView().findViewById(R.id.lv_events_fishery_types), 0);
        runFor(200);
        clickRow((ListView) drawerPage(home).getView().findViewById(R.id.lv_events_fishery_methods), 0);
        runFor(300);
        assertTrue(drawerPage(home) instanceof FisheryEventsFormFragment);
        // The form fragment is back, but its view is read again rather than reusing the reference
        // taken before navigating.
        form = drawerPage(home).getView();
        String typeMethod = text(form, R.id.tv_events_type_method);
        assertTrue(typeMethod, typeMethod.contains(" / "));

        // The position edited by hand; an emptied latitude is refused first and the edit stays open.
        form.findViewById(R.id.btn_events_position_edit).performClick();
        ((EditText) form.findViewById(R.id.et_events_position_latitude)).setText("");
        form.findViewById(R.id.btn_events_position_save).performClick();
        // An empty latitude is refused, and the edit section stays visible. The valid values below
        // are then saved.
        assertEquals(View.VISIBLE, form.findViewById(R.id.lay_events_position_edit).getVisibility());
        ((EditText) form.findViewById(R.id.et_events_position_latitude)).setText("38.9");
        ((EditText) form.findViewById(R.id.et_events_position_longitude)).setText("-9.7");
        form.findViewById(R.id.btn_events_position_save).performClick();

        Map<String, Marker> markers = eventMarkers(home);
        int before = markers.size();
        form.findViewById(R.id.btn_events_submit).performClick();
        waitFor("report success", () -> string(R.string.csn_feedback_report_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        // The layer is refreshed after the report, so one more marker appears in the same map.
        waitFor("new event marker", () -> markers.size() == before + 1);
        // After 1.5 s the drawer must be closed and the camera centred on the reported position.
        // The 1e-3 tolerance allows for the camera animation.
        runFor(1500);
        assertFalse(home.isDrawerOpened());
        LatLng target = map.getCameraPosition().target;
        assertEquals(38.9, target.latitude, 1e-3);
        assertEquals(-9.7, target.longitude, 1e-3);
    }

    @Test
    public void areasMenuSwitchesAWholeFamilyOnAndOff() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "AREAS");
        ListView families = list(home, R.id.lv_menu_areas);
        // Four area families are listed: EU, My Areas, Fisheries and CGD EFCA Authorities.
        assertEquals(4, families.getAdapter().getCount());

        // One EU group chosen while the family is off: nothing drawn.
        openRow(families, "EU");
        tick(list(home, R.id.lv_menu_eu), "EU exclusive economic zones");
        Map<Long, TileOverlay> overlays = mapField(home, "mapEuOverlay");
        // A group chosen while its family is switched off draws nothing.
        assertTrue(overlays.isEmpty());

        home.onBackPressed();
        runFor(200);
        // The families list is looked up again after going back. Turning EU on draws one overlay,
        // for the one group chosen earlier, and turning it off removes it.
        tick(list(home, R.id.lv_menu_areas), "EU");
        assertEquals(1, overlays.size());
        tick(list(home, R.id.lv_menu_areas), "EU");
        assertTrue(overlays.isEmpty());
    }

    @Test
    public void myAreasComeFromTheStandInAndAreDrawn() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "AREAS");
        tick(list(home, R.id.lv_menu_areas), "My Areas");
        openRow(list(home, R.id.lv_menu_areas), "My Areas");
        waitFor("AOI groups", () -> list(home, R.id.lv_menu_my_areas).getAdapter() != null
                && list(home, R.id.lv_menu_my_areas).getAdapter().getCount() > 0);
        ListView groups = list(home, R.id.lv_menu_my_areas);
        assertEquals(Arrays.asList("Lisbon approaches", "Areas"), names(groups));

        tick(groups, "Areas");
        openRow(groups, "Areas");
        ListView areas = list(home, R.id.lv_menu_my_areas);
        assertEquals(Arrays.asList("Cabo da Roca", "Setubal bay"), names(areas));
        selectAll(areas);
        Map<Long, Polygon> polygons = mapField(home, "mMyAreaPolygons");
        // Both areas chosen by SELECT ALL become polygons, and the test waits until exactly two
        // are drawn.
        waitFor("AOI polygons", () -> polygons.size() == 2);
    }

    @Test
    public void euAndFisheriesTicksGiveWmsOverlaysAndLegend() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "AREAS");
        tick(list(home, R.id.lv_menu_areas), "Fisheries");
        openRow(list(home, R.id.lv_menu_areas), "Fisheries");
        tick(list(home, R.id.lv_menu_fisheries), "Fishing restricted areas");
        openRow(list(home, R.id.lv_menu_fisheries), "Fishing restricted areas");
        View page = drawerPage(home).getView();
        // The legend button stays disabled until an area inside the family is ticked.
        assertFalse("legend off while nothing is chosen", page.findViewById(R.id.iv_fisheries_info).isEnabled());

        tick(list(home, R.id.lv_menu_fisheries), "Atlantic FRAs");
        Map<Long, TileOverlay> overlays = mapField(home, "mapFisheryOverlay");
        assertEquals(1, overlays.size());
        assertTrue(page.findViewById(R.id.iv_fisheries_info).isEnabled());
        TileOverlay overlay = overlays.values().iterator().next();
        // The overlay counts as drawn once the map holds at least one tile for it.
        waitFor("overlay tiles from the stand-in", () -> !tilesOf(home.getGoogleMap(), overlay).isEmpty());

        page.findViewById(R.id.iv_fisheries_info).performClick();
        ListView legend = (ListView) popupContent(latestPopup()).findViewById(R.id.lv_fisheries_legend);
        assertEquals(1, legend.getAdapter().getCount());
        // The legend has one row per ticked area, named by its alias.
        assertEquals("Atlantic FRAs", ((FisheryLegend) legend.getAdapter().getItem(0)).getAlias());
    }

    @Test
    public void cgdChildrenAreFetchedStoredAndDrawn() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "AREAS");
        tick(list(home, R.id.lv_menu_areas), "CGD EFCA Authorities");
        openRow(list(home, R.id.lv_menu_areas), "CGD EFCA Authorities");
        ListView authorities = list(home, R.id.lv_menu_cgd);
        assertEquals(Arrays.asList("Coast guard authorities", "EFCA authorities"), names(authorities));
        tick(authorities, "Coast guard authorities");

        // The request fails in the network: the spinner stops and nothing is listed.
        OkHttpClient client = field(null, RestAsyncHttpClient.class, "client");
        // Each request waits 200 ms and then fails with an IOException. If the sleep is
        // interrupted, the interrupt flag is set again before the failure is thrown.
        Interceptor down = chain -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IOException("no network");
        };
        client.interceptors().add(down);
        try {
            openRow(authorities, "Coast guard authorities");
            waitRunning("the spinner to stop", () -> !spinning(home));
            // A failed request leaves the child list with no adapter at all, not an empty one.
            assertNull(list(home, R.id.lv_menu_cgd).getAdapter());
        } finally {
            // The interceptor is removed in finally, so the shared client works again for the rest
            // of this test and for later tests even if an assertion fails.
            client.interceptors().remove(down);
        }
        back(home);

        // Left while the reply is being stored: the areas are kept for the next visit.
        BusHelper.eventBusRegister(this);
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued in held instead of running. This lets the page be left after the
        // reply arrives but before it is stored.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        openRow(list(home, R.id.lv_menu_cgd), "Coast guard authorities");
        waitFor("the reply", () -> cgdReplies == 1);
        runFor(100);
        back(home);
        // The executor is restored first. The held tasks then run while the user is on the parent
        // page.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        runFor(300);
        openRow(list(home, R.id.lv_menu_cgd), "Coast guard authorities");
        assertEquals(4, names(list(home, R.id.lv_menu_cgd)).size());
        // The first top-level entry (parent id 0) has four stored children. This matches the four
        // rows listed after reopening, so the data stored late was kept.
        assertEquals(4, CgdHelper.getCgdsByParentId(home, CgdHelper.getCgdsByParentId(home, 0L).get(0).getIdDB()).size());

        selectAll(list(home, R.id.lv_menu_cgd));
        Map<Long, Polygon> polygons = mapField(home, "mCgdAreaPolygons");
        waitFor("CGD polygons", () -> polygons.size() == 4);

        // The EFCA authorities have no areas: asked once, and the spinner stops.
        back(home);
        openRow(list(home, R.id.lv_menu_cgd), "EFCA authorities");
        runFor(1000);
        // Only the EFCA request adds a reply, giving 2 in total. So it was requested once even
        // though it returns no areas.
        assertEquals(2, cgdReplies);
        assertFalse(spinning(home));
        BusHelper.eventBusUnregister(this);
    }

    /**
     * Counts CgdEvent posts while the test is registered on the bus. It is reset only because each
     * JUnit test gets a new instance.
     */
    private int cgdReplies;

    @Subscribe
    public void onEvent(CgdEvent event) {
        cgdReplies++;
    }

    // ------------------------------------------------------------------ helpers

    /** The feedback list's report button, then the form's first observation type and method. */
    private static View fillReport(PopupWindow feedback) {
        popupContent(feedback).findViewById(R.id.btn_feedback_report).performClick();
        View report = popupContent(latestPopup());
        report.findViewById(R.id.lay_report_observation_type).performClick();
        ListView options = (ListView) report.findViewById(R.id.listView_method_container);
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 0, 0);
        return report;
    }

    private static ListView list(HomeActivity home, int id) {
        return (ListView) drawerPage(home).getView().findViewById(id);
    }

    private static java.util.List<String> names(ListView rows) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // With header views, getAdapter returns a wrapping adapter whose first positions are the
        // headers. Those positions are skipped so that only AreaOption rows are cast.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            names.add(((AreaOption) rows.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static int position(ListView rows, String name) {
        int index = names(rows).indexOf(name);
        assertTrue(name + " listed", index >= 0);
        // The header count is added back to turn the index in names into an adapter position.
        return index + rows.getHeaderViewsCount();
    }

    /** Taps the tick of the named row. */
    private static void tick(ListView rows, String name) {
        // The row view is built from the adapter, not taken from the screen, and its tick icon's
        // click listener is triggered.
        rows.getAdapter().getView(position(rows, name), null, rows).findViewById(R.id.iv_area_state).performClick();
        runFor(300);
    }

    /** Taps the named row itself. */
    private static void openRow(ListView rows, String name) {
        clickRow(rows, position(rows, name));
    }

    private static void clickRow(ListView rows, int position) {
        rows.performItemClick(null, position, position);
        runFor(300);
    }

    /** Taps the SELECT ALL header row. */
    private static void selectAll(ListView rows) {
        assertTrue("SELECT ALL header", rows.getHeaderViewsCount() > 0);
        // Adapter position 0 is the header, a ViewGroup whose first child holds the SELECT ALL
        // label and its click listener.
        android.view.ViewGroup header = (android.view.ViewGroup) rows.getAdapter().getView(0, null, rows);
        View item = header.getChildAt(0);
        assertEquals("SELECT ALL", text(item, R.id.tv_area_name));
        item.performClick();
        runFor(300);
    }

    private static void back(HomeActivity home) {
        drawerPage(home).getView().findViewById(R.id.btn_back).performClick();
        runFor(300);
    }

    private static boolean spinning(HomeActivity home) {
        View spinner = drawerPage(home).getView().findViewById(R.id.loading_progress);
        // ProgressView keeps its drawable in a private field. The drawable's Animatable state
        // tells whether the spinner is still running.
        return ((Animatable) field(spinner, ProgressView.class, "mProgressDrawable")).isRunning();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<Long, T> mapField(HomeActivity home, String name) throws Exception {
        // The maps belong to the HomeActivity's mMapFragment field and are read by reflection.
        // Their value type is left to the caller.
        return (Map<Long, T>) field(field(home, "mMapFragment"), name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> tilesOf(GoogleMap map, TileOverlay overlay) {
        try {
            // Tiles are kept per overlay in a private field of the map object. They are copied
            // while holding the map's monitor, so the caller gets a snapshot. A missing entry
            // gives an empty map.
            Map<TileOverlay, Map<String, ?>> tiles = (Map<TileOverlay, Map<String, ?>>) field(map, "tiles");
            synchronized (map) {
                Map<String, ?> mine = tiles.get(overlay);
                return mine == null ? java.util.Collections.<String, Object>emptyMap() : new java.util.HashMap<>(mine);
            }
        } catch (Exception e) {
            // Reflection errors become AssertionError, so the method declares no checked
            // exception.
            throw new AssertionError(e);
        }
    }


    private static Switch eventsSwitch(HomeActivity home) throws Exception {
        // Each call opens the layers popup and leaves it showing. Callers dismiss it when a later
        // step needs a different popup.
        home.findViewById(R.id.btn_menu_layers).performClick();
        return (Switch) popupContent(latestPopup()).findViewById(R.id.events_menu_switch);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Marker> eventMarkers(HomeActivity home) throws Exception {
        return (Map<String, Marker>) field(field(home, "mMapFragment"), "mEventsMarkersMap");
    }
}
