/*
 * Runs the home screen under Robolectric through the vessels-near-me, nearby-vessel and alerts
 * flows, and checks the map, the bottom drawer and the side drawer. Each test logs in through base
 * helpers and acts through clicks, dialog items, map taps or synthetic touch events. It then polls
 * with waitRunning, or advances the looper with runFor, until the asynchronous answer shows. State
 * with no public getter is read by reflection through the base `field` helper: the nearby circle,
 * the map's circles and markers collections, the swipe listener and the layers popup. The private
 * helpers at the end set up a GPS fix, flip layer switches, drag a pull-to-refresh gesture and
 * read list rows and alert markers.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.fragment.NearByFragment;
import eu.europa.emsa.ims.fragment.menu.alerts.AlertDetailsFragment;
import eu.europa.emsa.ims.fragment.menu.alerts.AlertsFragment;
import eu.europa.emsa.ims.fragment.menu.nearMe.VesselsNearMeFragment;
import eu.europa.emsa.ims.manager.NearManager;
import eu.europa.emsa.ims.popup.LayersPopupWindow;

/** Vessels near me, vessels near a selected vessel, the alerts list and detail, the alerts layer. */
public class NearbyAndAlertsJobsTest extends AppTestBase {

    /** Device position off Cascais: TEJO STAR, SAO VICENTE and VALLETTA EXPRESS (and VDS-007) lie within 10 NM. */
    private static final LatLng DEVICE = new LatLng(38.66, -9.40);
    /** Default nearby distance: unit NM (1), index 2 of settings_vessel_nearby_nm = "10 NM". */
    private static final double TEN_NM = 10 * 1852.0;

    @Test
    public void vesselsNearMeShowsCircleListsVesselsAndVdsAndSelectsRow() throws Exception {
        // Called before logging in, so the permissions and the last known fix are in place when
        // the home screen starts.
        putDeviceAt(DEVICE);
        HomeActivity home = logInAndOpenHome();

        openDrawerItem(home, "VESSELS NEAR ME");

        Circle circle = (Circle) field(mapFragment(home).getNearManager(), NearManager.class, "mNearbyCircle");
        // Checks that the circle held by NearManager is actually drawn on the map, not only
        // referenced by the manager.
        assertTrue(((Collection<?>) field(home.getGoogleMap(), GoogleMap.class, "circles")).contains(circle));
        assertEquals(DEVICE, circle.getCenter());
        // TEN_NM is 10 × 1852 = 18520 metres, compared with a tolerance of a millimetre.
        assertEquals(TEN_NM, circle.getRadius(), 0.001);

        VesselsNearMeFragment nearMe = (VesselsNearMeFragment) bottomDrawer(home);
        ListView list = (ListView) nearMe.getView().findViewById(R.id.lv_vessels_near_me);
        // names() returns an empty list while the adapter is still null, so this polls until the
        // asynchronous load has filled exactly three rows.
        waitRunning("vessels near me", () -> names(list).size() == 3);
        // The exact order is asserted, so any change in how the rows are ordered fails here.
        assertEquals(Arrays.asList("SAO VICENTE", "TEJO STAR", "VALLETTA EXPRESS"), names(list));
        assertEquals("3 VESSELS", text(nearMe.getView(), R.id.tv_near_me_total_items));
        assertEquals("Radius: 10.0 NM", text(nearMe.getView(), R.id.tv_near_me_distance));

        // a row selects its vessel: the map centres on it and shows its bubble
        Vessel tejo = (Vessel) list.getAdapter().getItem(1);
        // Position 1 is TEJO STAR by the order asserted above; the view argument is null and the
        // id equals the position.
        list.performItemClick(null, 1, 1);
        View bubble = mapFragment(home).getView().findViewById(R.id.relativeLayout_vessel_main_satellite);
        waitRunning("bubble of TEJO STAR", () -> bubble.getVisibility() == View.VISIBLE
                && "TEJO STAR".equals(text(bubble, R.id.textView_vessel_name)));
        // Only the latitude is compared, within 1e-4 degrees.
        assertEquals(tejo.getPosition().latitude, home.getGoogleMap().getCameraPosition().target.latitude, 1e-4);

        // type VDS: the detections within the same radius
        nearMe.getView().findViewById(R.id.btn_near_filter_type).performClick();
        // The filter button opens a list dialog, and clicking its item 1 switches the type to VDS.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        waitRunning("VDS near me", () -> "1 VDS".equals(text(nearMe.getView(), R.id.tv_near_me_total_items)));
        assertEquals(1, list.getAdapter().getCount());

        // clear: the circles leave the map and the list closes
        mapFragment(home).getView().findViewById(R.id.btn_clear).performClick();
        // Lets queued UI work run before the map and panel are inspected.
        runFor(300);
        assertTrue(((Collection<?>) field(home.getGoogleMap(), GoogleMap.class, "circles")).isEmpty());
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN,
                ((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).getPanelState());

        // A new nearby distance does not bring the cleared Near Me back.
        openSetting(home, 4);
        // Any distance change will do here; the check is only that nothing comes back after the
        // clear.
        pickOption(home, 1);
        runFor(300);
        assertTrue(((Collection<?>) field(home.getGoogleMap(), GoogleMap.class, "circles")).isEmpty());
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN,
                ((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).getPanelState());
    }

    @Test
    public void nearMeWithVesselLayerOffAsksToEnableIt() throws Exception {
        HomeActivity home = logInAndOpenHome();
        // Switches the vessels layer off before Near Me is requested.
        switchLayer(home, R.id.all_vessels_menu_switch);

        // Opens Near Me from the toolbar icon rather than from the drawer item.
        home.findViewById(R.id.iv_near_me).performClick();

        View nearMe = bottomDrawer(home).getView();
        // The list is expected INVISIBLE rather than GONE, and the message takes its place.
        assertEquals(View.INVISIBLE, nearMe.findViewById(R.id.lv_vessels_near_me).getVisibility());
        assertEquals(View.VISIBLE, nearMe.findViewById(R.id.tv_nearby_message).getVisibility());
        assertEquals("Enable Vessels layers.", text(nearMe, R.id.tv_nearby_message));
    }

    @Test
    public void nearbyFromVesselBubbleShowsCircleAndOtherVessels() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        // Centres the camera near TEJO STAR so that its marker, keyed "1001", gets loaded and can
        // be tapped.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.65, -9.5), 9.5f));
        Map<String, Marker> vessels = vesselMarkers(home);
        waitRunning("marker of TEJO STAR", () -> vessels.containsKey("1001"));
        Marker tejo = vessels.get("1001");
        tap(map, tejo.getPosition());
        runFor(200);
        View mapView = mapFragment(home).getView();
        waitRunning("bubble", () -> "TEJO STAR".equals(text(mapView, R.id.textView_vessel_name)));

        mapView.findViewById(R.id.relativeLayout_nearby_container).performClick();

        Circle circle = (Circle) field(mapFragment(home).getNearManager(), NearManager.class, "mNearbyCircle");
        // No device fix is set in this test, so the circle must be centred on the selected
        // vessel's marker.
        assertEquals(tejo.getPosition(), circle.getCenter());
        assertEquals(TEN_NM, circle.getRadius(), 0.001);
        NearByFragment nearby = (NearByFragment) bottomDrawer(home);
        ListView list = (ListView) nearby.getView().findViewById(R.id.listView_nearby_container);
        waitRunning("vessels near TEJO STAR", () -> !names(list).isEmpty());
        // The vessel the search is centred on must not appear in its own list.
        assertEquals(Arrays.asList("SAO VICENTE"), names(list));
        assertEquals("1 vessels found", text(nearby.getView(), R.id.tv_info_found));

        // Another nearby distance in Settings: the circle is drawn again around TEJO STAR.
        openSetting(home, 4);
        pickOption(home, 3); // 25 NM
        // Read again after the settings change, because the earlier reference may be to a circle
        // that has since been replaced.
        circle = (Circle) field(mapFragment(home).getNearManager(), NearManager.class, "mNearbyCircle");
        assertEquals(tejo.getPosition(), circle.getCenter());
        // 25 × 1852 = 46300 metres.
        assertEquals(25 * 1852.0, circle.getRadius(), 0.001);

        // The device turns: the re-created list is still about TEJO STAR.
        HomeActivity turned = recreate(home);
        // recreate returns the new activity instance, so the drawer is looked up in that instance
        // and not in the old one.
        assertEquals("TEJO STAR", text(bottomDrawer(turned).getView(), R.id.tv_title));
    }

    @Test
    public void alertsListRefreshesOpensDetailAndLocatesAlertOnce() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "ALERTS");
        AlertsFragment alerts = (AlertsFragment) drawerPage(home);
        ListView list = (ListView) alerts.getView().findViewById(R.id.listView_menu_alerts);
        // every stand-in alert starts within the 24 h window
        waitRunning("alerts list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) alerts.getView().findViewById(R.id.swipe_refresh_layout);
        pullDown(swipe);
        // The drag alone must put the layout into its refreshing state.
        assertTrue(swipe.isRefreshing());
        // the spinner's end-of-animation callback, which calls the refresh listener, needs drawing
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitRunning("refresh answered", () -> !swipe.isRefreshing());
        // After the refresh the count is still 10, so a reload replaces the rows rather than
        // appending to them.
        assertEquals(10, list.getAdapter().getCount());

        // Row 0 is expected to be ALR-0001, as the detail assertions below show.
        list.performItemClick(null, 0, 0);
        waitRunning("alert detail", () -> drawerPage(home) instanceof AlertDetailsFragment);
        View detail = drawerPage(home).getView();
        assertEquals("ALR-0001", text(detail, R.id.alert_id));
        assertEquals("ENTERED_AREA", text(detail, R.id.value_type));
        assertEquals("TEJO STAR", text(detail, R.id.textView_vessel_name_value));
        assertEquals("263100000", text(detail, R.id.value_mmsi));
        // Only the suffix is checked, since the time shown depends on the clock at run time.
        assertTrue(text(detail, R.id.value_start_date).endsWith(" UTC"));
        // begin 40 and end 10 minutes ago in the stand-in
        assertFalse(text(detail, R.id.value_start_date).equals(text(detail, R.id.value_end_date)));

        detail.findViewById(R.id.iv_alert_location).performClick();
        LatLng alertAt = new LatLng(38.66815, -9.47625);
        // near() accepts a camera target within 1e-4 degrees of the alert position in each axis.
        waitRunning("camera on the alert", () -> near(home.getGoogleMap().getCameraPosition().target, alertAt));
        assertEquals(12f, home.getGoogleMap().getCameraPosition().zoom, 0.01);
        // Locating the same alert a second time must not add a second marker, which the count of
        // one below checks.
        detail.findViewById(R.id.iv_alert_location).performClick();
        runFor(300);
        assertEquals(1, markersWithSnippetPrefix(home.getGoogleMap(), "AALR-0001").size());
    }

    /** The device turns while the alerts list is open: the re-created page fetches the same window again. */
    @Test
    public void alertsListComesBackWhenTheDeviceTurns() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "ALERTS");

        // The activity is recreated right after the page opens, so the list has to be fetched by
        // the new page.
        HomeActivity turned = recreate(home);
        ListView list = (ListView) drawerPage(turned).getView().findViewById(R.id.listView_menu_alerts);
        waitRunning("alerts list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
    }

    @Test
    public void alertsLayerShowsMarkersWithTooltipVesselDetailAndDismiss() throws Exception {
        HomeActivity home = logInAndOpenHome();
        runFor(2000); // past the first run of the 10-minute alerts timer
        // Turns the alerts layer on; its markers are then read from the alerts manager's map,
        // keyed by alert id.
        switchLayer(home, R.id.alerts_vessels_menu_switch);

        Map<String, Marker> alertMarkers = mapFragmentAlerts(home);
        waitRunning("alert markers", () -> alertMarkers.size() == 10);

        GoogleMap map = home.getGoogleMap();
        // Centres on the alert at zoom 12 so that the tap below lands on its marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(alertMarkers.get("ALR-0001").getPosition(), 12f));
        runFor(1000);
        View tooltip = mapFragment(home).getView().findViewById(R.id.lay_alert_tooltip);

        // vessel: its current position on the map
        tap(map, alertMarkers.get("ALR-0001").getPosition());
        runFor(200);
        // A tap on an alert marker opens the tooltip, which holds the vessel, detail and dismiss
        // buttons.
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        tooltip.findViewById(R.id.btn_alert_vessel).performClick();
        Map<String, Marker> vessels = vesselMarkers(home);
        // Passes only once vessel 1001 has a marker and the camera target lies within 1e-4 degrees
        // of it.
        waitRunning("vessel of the alert", () -> vessels.containsKey("1001")
                && near(map.getCameraPosition().target, vessels.get("1001").getPosition()));

        // detail: the alert in the drawer
        tap(map, alertMarkers.get("ALR-0001").getPosition());
        runFor(200);
        tooltip.findViewById(R.id.btn_alert_detail).performClick();
        waitRunning("alert detail", () -> drawerPage(home) instanceof AlertDetailsFragment
                && drawerPage(home).getView() != null);
        assertEquals("ALR-0001", text(drawerPage(home).getView(), R.id.alert_id));
        // Opening the detail also hides the tooltip.
        assertEquals(View.GONE, tooltip.getVisibility());

        // dismiss: the marker leaves the map
        tap(map, alertMarkers.get("ALR-0001").getPosition());
        runFor(200);
        tooltip.findViewById(R.id.btn_alert_dismiss).performClick();
        // Checked without running the looper, so the dismiss must remove the entry from the marker
        // map synchronously.
        assertNull(alertMarkers.get("ALR-0001"));
        // No marker whose snippet starts with "AALR-0001" may remain in the map's own markers
        // collection.
        assertTrue(markersWithSnippetPrefix(map, "AALR-0001").isEmpty());
        assertEquals(View.GONE, tooltip.getVisibility());
    }

    // ---- helpers

    /** The device reports a GPS fix at the position; the app holds the location permission. */
    private static void putDeviceAt(LatLng position) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants both fine and coarse location, so a check for either permission passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider has to be enabled as well as holding a last known fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(position.latitude);
        fix.setLongitude(position.longitude);
        // The fix gets a 5 m accuracy and the current wall-clock time as its time stamp.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Flips one switch of the layers popup (toolbar button) and closes the popup. */
    private static void switchLayer(HomeActivity home, int switchId) throws Exception {
        home.findViewById(R.id.btn_menu_layers).performClick();
        // The popup is created by the button click above and is only reachable through the
        // activity's private field.
        LayersPopupWindow layers = (LayersPopupWindow) field(home, HomeActivity.class, "layersPopupWindow");
        View content = (View) field(layers, LayersPopupWindow.class, "mView");
        ((com.rey.material.widget.Switch) content.findViewById(switchId)).toggle();
        layers.dismiss();
        // Gives the layer change 200 ms of looper time to take effect on the map before the test
        // goes on.
        runFor(200);
    }

    private static Fragment bottomDrawer(HomeActivity home) {
        // Runs 200 ms of looper time first so that pending fragment transactions have been
        // committed before the lookup.
        runFor(200);
        return home.getFragmentManager().findFragmentById(R.id.bottom_drawer_container);
    }

    /** Drags the list down by 300 px and lets go, as a user pulls to refresh. */
    private static void pullDown(SwipeRefreshLayout swipe) {
        // Every event takes this time as its down time; each event time is an offset from it in
        // milliseconds.
        long at = SystemClock.uptimeMillis();
        float x = 50;
        // The drag starts at y = 10 inside the layout at a fixed x of 50.
        swipe.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 310; y += 20) {
            // Fifteen moves from y = 30 to y = 310 in steps of 20, each y doubling as its time
            // offset.
            swipe.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Releases at y = 310 after 400 ms, a total drag of 300 px.
        swipe.dispatchTouchEvent(MotionEvent.obtain(at, at + 400, MotionEvent.ACTION_UP, x, 310, 0));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Marker> mapFragmentAlerts(HomeActivity home) throws Exception {
        // Reads the private alerts manager from the map fragment base class.
        Object alertsManager = field(mapFragment(home), MapFragmentBase.class, "mAlertsManager");
        // The getter is found by name at run time, so renaming it breaks this helper only when the
        // tests run, not at compile time.
        return (Map<String, Marker>) alertsManager.getClass().getMethod("getmAlertsMarkersMap").invoke(alertsManager);
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markersWithSnippetPrefix(GoogleMap map, String prefix) throws Exception {
        List<Marker> found = new ArrayList<>();
        Collection<Marker> markers = (Collection<Marker>) field(map, GoogleMap.class, "markers");
        // Iterates while holding the collection's own lock.
        synchronized (markers) {
            for (Marker marker : markers) {
                // Markers without a snippet are skipped; a match is by prefix, so any snippet that
                // begins with the given text counts.
                if (marker.getSnippet() != null && marker.getSnippet().startsWith(prefix)) {
                    found.add(marker);
                }
            }
        }
        return found;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list instead of failing, which the polling conditions
        // above rely on while a list is still loading.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item is cast to Vessel, so this helper only suits lists whose adapters hold
            // Vessel objects.
            names.add(((Vessel) adapter.getItem(i)).getProperties().getIdentity().getShipName());
        }
        return names;
    }

    private static boolean near(LatLng a, LatLng b) {
        // Both coordinates must differ by strictly less than 1e-4 degrees.
        return Math.abs(a.latitude - b.latitude) < 1e-4 && Math.abs(a.longitude - b.longitude) < 1e-4;
    }
}
