/*
 * Drives area-centric queries end to end on a logged-in HomeActivity. It covers the ACQ form's
 * validation and saving, editing and deleting a saved query both in local storage and in the
 * operator's remote preferences, the result panel's lists and map highlighting, tracks for a My
 * Vessels group, and an alerts-only query. The map camera is set first so its visible region gives
 * the query area. Helpers tap the date and time pickers by searching their pixels, hold network
 * replies until a click's main-thread work has run, and fetch the server's own answers with USER
 * and PASSWORD to compare against what the screens show.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.rey.material.widget.Switch;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthView;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.RadialSelectorView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.ListViewAreaCentricQueryTrackAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryFormFragment;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryListFragment;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryTrackListFragment;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;
import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;

/** Area-centric queries from the drawer's "ACQ", and their results. */
public class AreaCentricQueryJobsTest extends AppTestBase {

    /** The stand-in vessels sail off Lisbon. */
    private static final LatLng LISBON = new LatLng(38.6, -9.4);

    @Test
    public void createEditDeleteAndListQueries() throws Exception {
        HomeActivity home = logInAndOpenHome();
        // The camera fixes the visible region that the map-based area choices are built from.
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LISBON, 8));

        // Nothing stored yet: "ACQ" opens the new-query form directly.
        openAcq(home);
        View form = drawerPage(home, AreaCentricQueryFormFragment.class).getView();
        EditText name = (EditText) form.findViewById(R.id.et_name);
        // The default name ends in eight digits, an underscore and four digits: the day and the
        // time to the minute.
        assertTrue(name.getText().toString().matches(".+\\d{8}_\\d{4}"));

        // No area chosen yet.
        form.findViewById(R.id.button_vessel_media_save).performClick();
        // Saving with no area chosen is refused with this toast.
        assertEquals("Fields missing", ShadowToast.getTextOfLatestToast());

        // A box drawn on the map and saved.
        areaRow(form, 0).performClick();
        // Lets the area choice show its bounding-box bar before its save button is tapped.
        runFor(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_cq_bounding_box).getVisibility());
        home.findViewById(R.id.btn_save).performClick();
        runFor(100);
        // The name is cleared after the box is saved, to show that a missing name is refused as
        // well.
        name.setText("");
        form.findViewById(R.id.button_vessel_media_save).performClick();
        assertEquals("Fields missing", ShadowToast.getTextOfLatestToast());

        // A name but every switch off.
        name.setText("Tagus box");
        form.findViewById(R.id.button_vessel_media_save).performClick();
        assertEquals("Please select a service to query.", ShadowToast.getTextOfLatestToast());

        // 6 hours up to 10:30 today (today's day in the date picker, then 10 and 30 on the clock), vessels with two services.
        form.findViewById(R.id.bt_time_value).performClick();
        // The first item of the interval list is the 6-hour value asserted after saving.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.bt_date_to).performClick();
        runFor(300);
        DatePickerDialog datePicker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Date Selection");
        // Today's cell is found by pixel search, since the month view draws its days and has no
        // child view per day.
        tapToday(datePicker.getView());
        datePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        runFor(300);
        TimePickerDialog timePicker = (TimePickerDialog) home.getFragmentManager().findFragmentByTag("Time Selection");
        // Clockwise from 12, each hour is 30°, so 300° points at 10.
        tapClock(timePicker, "mHourRadialSelectorView", 300, true);  // 10, on the inner ring of the 24-hour clock
        runFor(500);
        // Each minute is 6°, so 180° is 30.
        tapClock(timePicker, "mMinuteRadialSelectorView", 180, false);  // 30
        timePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        runFor(100);
        ((Switch) form.findViewById(R.id.acq_vessels_switch)).setChecked(true);
        // Every service row starts ticked. Tapping all but VMS and T-AIS leaves those two, in that
        // order, as the saved services list.
        tapServicesExcept(form, "VMS", "T-AIS");
        form.findViewById(R.id.button_vessel_media_save).performClick();
        runFor(300);

        AreaCentricQueryItem saved = storedQueries().get(0);
        assertEquals("Tagus box", saved.getName());
        assertEquals(AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX, saved.getSelectedAreaType());
        // Corners are stored as "lat,lon" strings. The near-left corner must lie south and west of
        // the far-right one.
        assertTrue(latitude(saved.getVisibleRegionNearLeft()) < latitude(saved.getVisibleRegionFarRight()));
        assertTrue(longitude(saved.getVisibleRegionNearLeft()) < longitude(saved.getVisibleRegionFarRight()));
        assertEquals(6, saved.getTimeIntervalValue());
        DateTime end = new DateTime(saved.getDateTo());
        // Only the hour and minute were picked, so seconds and milliseconds are zeroed before
        // comparing with today at 10:30.
        assertEquals(DateTime.now().withTime(10, 30, 0, 0), end.withSecondOfMinute(0).withMillisOfSecond(0));
        // Six hours is 6 × 3,600,000 = 21,600,000 ms between dateFrom and dateTo.
        assertEquals(6 * 3600000L, saved.getDateTo().getTime() - saved.getDateFrom().getTime());
        assertEquals(Arrays.asList("VMS", "T-AIS"), saved.getServicesList());
        // On a fresh store the first save takes the counter to 1.
        assertEquals(1, StorageManager.getInstance().getData("area_centric_query_list_count"));
        // The remote copy is written in the background, so the test polls until the query's id
        // appears there.
        waitFor("the query in the mobile preferences", () -> cloudQuery(saved.getId()) != null);
        assertEquals("Tagus box", cloudQuery(saved.getId()).path("name").asText());

        // The list: one row; edit renames it in place.
        openAcq(home);
        AreaCentricQueryListFragment list = drawerPage(home, AreaCentricQueryListFragment.class);
        ListView rows = (ListView) list.getView().findViewById(R.id.listView_menu_alerts);
        // The adapter count includes header and footer views, which are subtracted to count query
        // rows only.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        queryRow(rows).findViewById(R.id.tv_acq_edit).performClick();
        runFor(100);
        form = drawerPage(home, AreaCentricQueryFormFragment.class).getView();
        name = (EditText) form.findViewById(R.id.et_name);
        assertEquals("Tagus box", name.getText().toString());
        name.setText("Tagus mouth");
        form.findViewById(R.id.button_vessel_media_save).performClick();
        runFor(300);
        // Editing replaces the stored entry rather than adding one: the count stays 1 and the id
        // is unchanged.
        assertEquals(1, storedQueries().size());
        assertEquals("Tagus mouth", storedQueries().get(0).getName());
        assertEquals(saved.getId(), storedQueries().get(0).getId());
        waitFor("the renamed query in the mobile preferences",
                () -> "Tagus mouth".equals(cloudQuery(saved.getId()).path("name").asText()));

        // Delete empties the list and the mobile preferences.
        openAcq(home);
        rows = (ListView) drawerPage(home, AreaCentricQueryListFragment.class).getView().findViewById(R.id.listView_menu_alerts);
        queryRow(rows).findViewById(R.id.tv_acq_delete).performClick();
        // The local list empties at once. The remote removal is polled below.
        assertTrue(storedQueries().isEmpty());
        waitFor("the query to leave the mobile preferences", () -> cloudQuery(saved.getId()) == null);
    }

    @Test
    public void queryResultsListAndHighlightOnMap() throws Exception {
        HomeActivity home = logInAndOpenHome();
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LISBON, 8));
        // This box is the area used by the second area choice, and it is used again below to build
        // the expected track query.
        LatLngBounds area = home.getGoogleMap().getProjection().getVisibleRegion().latLngBounds;

        openAcq(home);
        View form = drawerPage(home, AreaCentricQueryFormFragment.class).getView();
        areaRow(form, 1).performClick();
        for (int id : new int[]{R.id.acq_vessels_switch, R.id.acq_csn_switch, R.id.switch_acq_vds_correlated,
                R.id.switch_acq_vds_uncorrelated, R.id.switch_acq_alerts}) {
            ((Switch) form.findViewById(id)).setChecked(true);
        }
        // The save fires the result requests. Holding their replies lets the result panel open
        // before any reply is handled.
        withNetworkLatency(() -> form.findViewById(R.id.button_vessel_media_save).performClick());
        runFor(200);

        AreaCentricQueryTrackListFragment results = (AreaCentricQueryTrackListFragment)
                home.getFragmentManager().findFragmentById(R.id.bottom_drawer_container);
        View panel = results.getView();
        ListView tracks = (ListView) panel.findViewById(R.id.listView_tracks);
        ListView spills = (ListView) panel.findViewById(R.id.listView_csn);
        ListView vds = (ListView) panel.findViewById(R.id.listView_vds);
        ListView alerts = (ListView) panel.findViewById(R.id.listView_alerts);
        // More than one track is needed because row 1 is tapped below.
        waitFor("every result list", () -> tracks.getAdapter().getCount() > 1 && spills.getAdapter().getCount() > 0
                && vds.getAdapter().getCount() > 0 && alerts.getAdapter().getCount() > 0);
        runFor(300);

        // One track per vessel the stand-in has inside the area in the last 24 h.
        long now = System.currentTimeMillis();
        // Asks the server for the same box over the last 24 hours, with times formatted by utc, as
        // the list to compare with.
        JsonNode expected = standIn("/tracks?startDate=" + utc(now - 24 * 3600000L) + "&endDate=" + utc(now)
                + "&minLat=" + area.southwest.latitude + "&maxLat=" + area.northeast.latitude
                + "&minLon=" + area.southwest.longitude + "&maxLon=" + area.northeast.longitude).path("result");
        ListViewAreaCentricQueryTrackAdapter trackRows = (ListViewAreaCentricQueryTrackAdapter) tracks.getAdapter();
        java.util.Set<String> shown = new java.util.TreeSet<>();
        java.util.Set<String> inArea = new java.util.TreeSet<>();
        for (int i = 0; i < trackRows.getCount(); i++) {
            shown.add(trackRows.getItem(i).getVessel().getProperties().getIdentity().getShipName());
        }
        for (JsonNode track : expected) {
            inArea.add(track.path("shipParticulars").path("Name").asText());
        }
        // TreeSets compare the names regardless of order.
        assertEquals(inArea, shown);
        // Equal set size and row count show that no vessel appears twice in the list.
        assertEquals(trackRows.getCount(), shown.size());
        assertEquals(View.VISIBLE, tracks.getVisibility());
        for (int i = 0; i < alerts.getAdapter().getCount(); i++) {
            AlertOsb alert = (AlertOsb) alerts.getAdapter().getItem(i);
            // Every alert listed must lie inside the queried box.
            assertTrue(alert.getAlertId(), area.contains(new LatLng(alert.getLatitude(), alert.getLongitude())));
        }

        // A track row highlights that track and moves the map onto it.
        trackRows.getView(1, null, tracks).performClick();
        runFor(300);
        // The clicked row's item is now highlighted and row 0 is not.
        AreaCentricQueryTrackItem picked = trackRows.getItem(1);
        assertTrue(picked.isHighlighted());
        assertFalse(trackRows.getItem(0).isHighlighted());

        // The filter shows one list at a time; an oil-spill row centres the map on the spill.
        chooseFilter(home, panel, 1);
        // Filter index 1 shows the oil-spill list and hides the tracks. Index 2 shows VDS, and
        // index 3 shows alerts.
        assertEquals(View.VISIBLE, spills.getVisibility());
        assertEquals(View.GONE, tracks.getVisibility());
        CsnFeature spill = (CsnFeature) spills.getAdapter().getItem(0);
        spills.performItemClick(null, 0, 0);
        runFor(300);
        LatLng centre = home.getGoogleMap().getCameraPosition().target;
        LatLng spillCentre = spill.getProperties().getCenter().getLatLng();
        // The camera should end within 0.1° of the spill's centre in both latitude and longitude.
        assertTrue(spill.getId() + " at " + centre, Math.abs(centre.latitude - spillCentre.latitude) < 0.1
                && Math.abs(centre.longitude - spillCentre.longitude) < 0.1);

        chooseFilter(home, panel, 2);
        assertEquals(View.VISIBLE, vds.getVisibility());
        chooseFilter(home, panel, 3);
        assertEquals(View.VISIBLE, alerts.getVisibility());
        assertEquals(View.GONE, spills.getVisibility());
    }

    @Test
    public void getTracksOfAMyVesselsGroup() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "MY VESSELS");
        ListView groups = (ListView) waitForView(home, R.id.lv_my_vessels_groups);
        waitFor("the SEG groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 1);
        // Tapping a group opens its detail page, which holds the get-tracks button.
        groups.performItemClick(null, 2, 0);  // "Lisbon approaches": two vessels and an area
        View getTracks = waitForView(home, R.id.btn_get_tracks);
        getTracks.performClick();

        AreaCentricQueryTrackListFragment results = drawerPage(home, AreaCentricQueryTrackListFragment.class);
        ListView tracks = (ListView) results.getView().findViewById(R.id.listView_tracks);
        // One track is expected per vessel in the group.
        waitFor("a track per vessel", () -> tracks.getAdapter().getCount() == 2);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((AreaCentricQueryTrackItem) tracks.getAdapter().getItem(i)).getVessel().getProperties().getIdentity().getShipName());
        }
        // Names are sorted because the adapter's order is not part of the expectation.
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("ATLANTIC BREEZE", "VALLETTA EXPRESS"), names);
        // Group tracks hide the result filter, since only the track list applies.
        assertEquals(View.GONE, results.getView().findViewById(R.id.lay_acq_list_filter).getVisibility());
    }

    @Test
    public void alertsOnlyQueryListsItsAlertsAndEndsLoading() throws Exception {
        HomeActivity home = logInAndOpenHome();
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LISBON, 8));
        openAcq(home);
        View form = drawerPage(home, AreaCentricQueryFormFragment.class).getView();
        areaRow(form, 1).performClick();
        ((Switch) form.findViewById(R.id.switch_acq_alerts)).setChecked(true);
        withNetworkLatency(() -> form.findViewById(R.id.button_vessel_media_save).performClick());
        runFor(200);

        View panel = home.getFragmentManager().findFragmentById(R.id.bottom_drawer_container).getView();
        ListView alerts = (ListView) panel.findViewById(R.id.listView_alerts);
        waitFor("the alerts", () -> alerts.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, alerts.getVisibility());
        // With alerts as the only service, the loading message is gone once they arrive.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_loading_message).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Runs the click with the replies held back until it has returned and the main looper has run
     * what it queued: on a device the network answers after the click's own work (here the result
     * panel it opens); under Robolectric that work takes about as long as the stand-in's 80 ms latency
     * (it loses replies at 40 ms), too close to rely on.
     */
    private static void withNetworkLatency(Runnable click) throws Exception {
        // Reads the static "client" field of RestAsyncHttpClient by reflection; get(null) works
        // because the field is static.
        java.lang.reflect.Field field = RestAsyncHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        // Interceptors added to this list apply to every request the shared client makes.
        java.util.List<Interceptor> interceptors = ((OkHttpClient) field.get(null)).interceptors();
        CountDownLatch clickDone = new CountDownLatch(1);
        // Each request's thread blocks until the latch opens or 20 seconds pass, and then proceeds
        // unchanged.
        Interceptor latency = chain -> {
            try {
                // The 20-second cap lets requests proceed even if the latch is somehow never
                // released.
                clickDone.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
            return chain.proceed(chain.request());
        };
        // Left in the list once spent (an open latch lets every call through): removing it
        // while OkHttp's threads walk the list could break a call.
        interceptors.add(latency);
        try {
            click.run();
            // Runs everything the click queued on the main looper before the held requests are
            // released.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The latch is opened in a finally block, so a click that throws still releases the
            // requests.
            clickDone.countDown();
        }
    }

    /** A tap on today's day in the month the date picker shows. */
    private static void tapToday(View picker) {
        // Averages every pixel whose day is today, which gives that day's cell centre. For
        // example, a cell spanning x 100 to 140 gives x 120.
        Calendar today = Calendar.getInstance();
        MonthView month = monthView(picker, today);
        assertTrue("this month on screen", month != null);
        long x = 0, y = 0, n = 0;
        // Scans every pixel of the month view, since getDayFromLocation maps one point at a time.
        for (int i = 0; i < month.getWidth(); i++) {
            for (int j = 0; j < month.getHeight(); j++) {
                if (month.getDayFromLocation(i, j) == today.get(Calendar.DAY_OF_MONTH)) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        assertTrue("today's day on screen", n > 0);
        // Integer division drops fractions, which stays within the cell.
        tap(month, x / n, y / n);
    }

    /** A tap on the clock face at this angle (clockwise from 12), on its inner or outer ring. */
    private static void tapClock(TimePickerDialog picker, String selectorField, int degrees, boolean inner) {
        RadialPickerLayout clock = field(picker, "mTimePicker");
        RadialSelectorView selector = field(clock, selectorField);
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)));
        double angle = Math.toRadians(degrees);
        float firstX = -1, firstY = 0, lastX = 0, lastY = 0;
        // Walks outward from the centre along the ray, one pixel per step, up to half the smaller
        // side.
        for (int r = 0; r < Math.min(clock.getWidth(), clock.getHeight()) / 2; r++) {
            // Screen y grows downward, hence minus cos: 0° points up to 12 and 90° points right to
            // 3.
            float x = (float) (clock.getWidth() / 2 + r * Math.sin(angle));
            float y = (float) (clock.getHeight() / 2 - r * Math.cos(angle));
            Boolean[] innerRing = new Boolean[1];
            // Keeps points that the selector maps to a value (not -1) and whose ring, filled into
            // innerRing by the call, is the one asked for.
            if (selector.getDegreesFromCoords(x, y, false, innerRing) != -1 && Boolean.TRUE.equals(innerRing[0]) == inner) {
                if (firstX < 0) {
                    firstX = x;
                    firstY = y;
                }
                lastX = x;
                lastY = y;
            }
        }
        assertTrue("the ring on screen", firstX >= 0);
        // The midpoint of the first and last accepted points lies mid-ring along the ray.
        tap(clock, (firstX + lastX) / 2, (firstY + lastY) / 2);
    }

    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // A down event followed by an up event 50 ms later at the same point makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(50);
    }

    /** The month view of the picker's list that shows this month. */
    private static MonthView monthView(View root, Calendar month) {
        // A width above zero skips month views that are not laid out, where the pixel search in
        // tapToday would find nothing.
        if (root instanceof MonthView && ((MonthView) root).getMonth() == month.get(Calendar.MONTH)
                && ((MonthView) root).getYear() == month.get(Calendar.YEAR) && root.getWidth() > 0) {
            return (MonthView) root;
        }
        // Depth-first over the children, and the first match is returned.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            MonthView found = monthView(((android.view.ViewGroup) root).getChildAt(i), month);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void openAcq(HomeActivity home) {
        openDrawerItem(home, "ACQ");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T drawerPage(HomeActivity home, Class<T> type) {
        Fragment page = drawerPage(home);
        assertTrue(String.valueOf(page), type.isInstance(page));
        return (T) page;
    }

    private static View areaRow(View form, int index) {
        return ((android.view.ViewGroup) form.findViewById(R.id.area_type_container)).getChildAt(index);
    }

    /** Taps every service row except the named ones, so only those stay ticked. */
    private static void tapServicesExcept(View form, String... keep) {
        android.view.ViewGroup services = (android.view.ViewGroup) form.findViewById(R.id.services_container);
        for (int i = 0; i < services.getChildCount(); i++) {
            // Rows are matched by their tag against the names to keep.
            if (!Arrays.asList(keep).contains(services.getChildAt(i).getTag())) {
                services.getChildAt(i).performClick();
            }
        }
    }

    private static double latitude(String corner) {
        // The corner string is "lat,lon". Index 0 is latitude and index 1 is longitude.
        return Double.parseDouble(corner.split(",")[0]);
    }

    private static double longitude(String corner) {
        return Double.parseDouble(corner.split(",")[1]);
    }

    private static View queryRow(ListView rows) {
        // The first row after any header views is the first query.
        return rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
    }

    private static void chooseFilter(HomeActivity home, View panel, int index) {
        // Opens the filter dialog and picks the item at this index.
        panel.findViewById(R.id.lay_acq_filter_type).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        runFor(50);
    }

    private static java.util.List<AreaCentricQueryItem> storedQueries() {
        return ((AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list")).getAreaCentricQueryList();
    }

    /** The query as the stand-in keeps it in the operator's mobile preferences, or null. */
    private static JsonNode cloudQuery(String id) {
        try {
            // The operation name is URL-encoded in the path. The key selects the stored queries,
            // and the result is keyed by query id.
            JsonNode query = standIn("/preferences/" + URLEncoder.encode(OperationsHelper.getOperation().getName(), "UTF-8")
                    + "?key=mobile.areaCentricQueries").path("result").path(id);
            // A missing key and a JSON null both count as absent, so the deletion wait accepts
            // either.
            return query.isMissingNode() || query.isNull() ? null : query;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What the stand-in answers the operator for this path. */
    private static JsonNode standIn(String path) {
        try {
            String base = ApiManager.getBaseUrl();
            // Logs in with Basic credentials built from USER and PASSWORD to obtain a session.
            HttpURLConnection login = (HttpURLConnection) new URL(base + "/login").openConnection();
            login.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
            // Reading the header makes the connection and returns the session the server issued.
            String session = login.getHeaderField("ssosession");
            login.disconnect();
            HttpURLConnection get = (HttpURLConnection) new URL(base + path).openConnection();
            // The session goes back on the data request in the same header name.
            get.setRequestProperty("ssosession", session);
            try (InputStream in = get.getInputStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String utc(long millis) {
        // ISO 8601 without milliseconds, in UTC, as used in the tracks query parameters.
        return org.joda.time.format.ISODateTimeFormat.dateTimeNoMillis().withZoneUTC().print(millis);
    }
}
