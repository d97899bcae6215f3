package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.eventBus.action.TracksAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.manager.TrackingManager;
import eu.europa.emsa.ims.popup.TrackPlayPopupWindow;
import eu.europa.emsa.ims.sql.SQLTrackPoint;
import eu.europa.emsa.ims.sql.SQLTrackPointDataSource;

/** A vessel's bubble and popup (+ port calls), its track, and the track player. */
public class VesselDetailJobsTest extends AppTestBase {

    /** Off Lisbon, where the stand-in's vessels sail (stubs/backend/data.json). */
    private static final LatLng LISBON = new LatLng(38.6, -9.5);
    /** The device is five hours ahead of UTC, so a track or player time read or printed in its zone shows. */
    @Before
    public void deviceInKarachi() {
        deviceInZone("Asia/Karachi");
    }

    /** TEJO STAR: a track point every 30 min, the newest 3 min old, 97 in all (the oldest just past 48 h). */
    private static final String TEJO_STAR = "1001";

    @Test
    public void tapOnVesselShowsBubbleAndPopupWithPortCalls() throws Exception {
        HomeActivity home = logInAndOpenHome();
        tap(home, showVesselsAroundLisbon(home).get(TEJO_STAR));

        View bubble = home.findViewById(R.id.relativeLayout_vessel_satellite_wrapper);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("FISHING", text(bubble, R.id.textView_vessel_type));
        assertEquals("TEJO STAR", text(bubble, R.id.textView_vessel_name));
        assertEquals("MMSI 263100000", text(bubble, R.id.textView_vessel_mmsi));
        assertTrue(text(bubble, R.id.textView_vessel_timeStamp).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d UTC"));
        assertEquals("244.4° 3.7 kn", text(bubble, R.id.textView_vessel_heading_speed));

        home.findViewById(R.id.imageView_vessel_main_satellite).performClick();
        PopupWindow popup = latestPopup();
        View details = popupContent(popup);
        assertEquals("TEJO STAR", text(details, R.id.textView_description_menu_shipname_value));
        assertEquals("", value(details, R.id.vessel_description_imo));
        assertEquals("PRT000012345", value(details, R.id.vessel_description_ir));
        assertEquals("263100000", value(details, R.id.vessel_description_mmsi));
        assertEquals("Portugal", value(details, R.id.vessel_description_flag));
        assertEquals("Fishing", value(details, R.id.vessel_description_shiptype));
        assertEquals("3.7 kn", value(details, R.id.vessel_description_speed));
        assertEquals("38°39'31\"N", value(details, R.id.vessel_description_latitude));
        assertEquals("VMS", value(details, R.id.vessel_description_position_source));
        assertEquals("Engaged in fishing", value(details, R.id.vessel_description_nav_status));

        // The calls button works once the voyages arrived.
        View calls = details.findViewById(R.id.btn_vessel_calls);
        waitFor("the voyages", calls::hasOnClickListeners);
        calls.performClick();
        PopupWindow portCalls = latestPopup();
        assertNotSame(popup, portCalls);
        ListView list = (ListView) popupContent(portCalls).findViewById(R.id.listView_port_call_container);
        assertEquals(3, list.getAdapter().getCount());
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("PTLEI", text(last, R.id.textView_port_calls_origin_value));
        assertEquals("ESVGO", text(last, R.id.textView_port_calls_destination_value));
        assertTrue(text(last, R.id.textView_port_calls_eta_value).endsWith(" UTC"));
        portCalls.dismiss();
        popup.dismiss();

        // A flag state outside the stand-in's first 13 (NORDIC TERN, NO): bubble and popup with its flag.
        moveCamera(home, new LatLng(37.6, -9.05), 8.6f);
        Map<String, Marker> vessels = vesselMarkers(home);
        waitRunning("NORDIC TERN", () -> vessels.containsKey("1009"));
        tap(home, vessels.get("1009"));
        assertEquals("NORDIC TERN", text(bubble, R.id.textView_vessel_name));
        ImageView flag = (ImageView) bubble.findViewById(R.id.imageViewvessel_vessel_flag_circle);
        waitRunning("the bubble's flag", () -> flag.getDrawable() != null);
        home.findViewById(R.id.imageView_vessel_main_satellite).performClick();
        View norway = popupContent(latestPopup());
        assertEquals("Norway", value(norway, R.id.vessel_description_flag));
        ImageView circle = (ImageView) norway.findViewById(R.id.iv_vessel_flag_circle);
        waitRunning("the popup's flag", () -> circle.getDrawable() != null);
    }

    @Test
    public void trackForAnIntervalIsDrawnStoredAndCleared() throws Exception {
        HomeActivity home = logInAndOpenHome();
        TrackingManager tracking = showTrack(home, R.id.lay_option_3); // 12 h

        // Every point of the last 48 h is stored and drawn; those older than 12 h are hidden.
        List<SQLTrackPoint> stored = storedTrackPoints(home);
        Map<String, Marker> points = tracking.getmTrackPointMarkersMap();
        assertTrue(stored.size() >= 95); // one every 30 min (the stand-in's clock started when its JVM did)
        assertEquals(stored.size(), points.size());
        assertEquals(stored.size(), tracking.getmPolylineMap().size());
        assertEquals(newerThan(stored, 12), visible(points));
        assertTrue(visible(points) >= 23);
        assertEquals("TEJO STAR", stored.get(0).getVesselName());
        assertEquals("PT", stored.get(0).getVesselFlagState());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_menu_trackplayer).getVisibility());

        // A tap on the newest point gives its tooltip (sent first, so drawn under its neighbours: zoom in).
        Marker newest = points.get(TEJO_STAR + "_0");
        moveCamera(home, newest.getPosition(), 14f);
        tap(home, newest);
        View tooltip = home.findViewById(R.id.lay_track_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals("TEJO STAR", text(tooltip, R.id.tv_vessel_name));
        assertEquals("VMS", text(tooltip, R.id.tv_datasource));
        assertEquals("38°39'31\"N 009°30'48\"W", text(tooltip, R.id.tv_position));
        assertEquals(stored.get(0).getTimestamp() + " UTC, ", text(tooltip, R.id.tv_timestamp));

        home.findViewById(R.id.btn_clear_tracks).performClick();
        assertTrue(points.isEmpty());
        assertTrue(tracking.getmPolylineMap().isEmpty());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_clear_tracks).getVisibility());
        assertEquals(View.INVISIBLE, tooltip.getVisibility());

        // A vessel the backend has no positions for: an empty reply.
        BusHelper.post(new TracksAction(24, 999L));
        waitRunning("the empty reply", () -> "Tracking response: empty".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackPlayerMovesTheVesselWithItsClock() throws Exception {
        HomeActivity home = logInAndOpenHome();
        TrackingManager tracking = showTrack(home, R.id.lay_option_2); // 24 h
        home.findViewById(R.id.btn_menu_trackplayer).performClick();
        TrackPlayPopupWindow player = home.trackPlayerPopupWindow;
        View panel = popupContent(player);
        TextView clock = (TextView) panel.findViewById(R.id.tv_timer_info);
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss' UTC'").withZoneUTC();
        DateTime start = format.parseDateTime(clock.getText().toString());
        assertTrue(Math.abs(start.getMillis() - DateTime.now().minusHours(24).getMillis()) < 60000);

        // Play: the clock runs and the vessel's marker sits on its newest point between the start and the clock.
        panel.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());
        runFor(1000);
        Map<Integer, Marker> moving = field(player, TrackPlayPopupWindow.class, "mSelectedMarkerMap");
        assertEquals(1, moving.size());
        panel.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        String paused = clock.getText().toString();
        assertTrue(format.parseDateTime(paused).isAfter(start));
        assertEquals(newestBetween(home, start, paused), moving.get(1001).getPosition());
        runFor(300);
        assertEquals(paused, clock.getText().toString());

        // Seek to the middle: half the interval after the start.
        SeekBar seek = (SeekBar) panel.findViewById(R.id.seekbar_playtrack);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 135, true);
        assertEquals(start.plusHours(12), format.parseDateTime(clock.getText().toString()));
        assertEquals(newestBetween(home, start, clock.getText().toString()), moving.get(1001).getPosition());

        // 6 h while stopped: the clock goes back to its new start, the track shows its last 6 h.
        panel.findViewById(R.id.tv_6hours).performClick();
        assertEquals(6, PreferencesHelper.getInstance().getPreferences("key_track_interval", 0));
        assertTrue(Math.abs(format.parseDateTime(clock.getText().toString()).getMillis()
                - DateTime.now().minusHours(6).getMillis()) < 60000);
        assertEquals(newerThan(storedTrackPoints(home), 6), visible(tracking.getmTrackPointMarkersMap()));
    }

    /** How many stored track points are not older than the given hours. */
    private static int newerThan(List<SQLTrackPoint> stored, int hours) {
        String cutoff = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(DateTime.now(DateTimeZone.UTC).minusHours(hours));
        int count = 0;
        for (SQLTrackPoint point : stored) {
            count += point.getTimestamp().compareTo(cutoff) >= 0 ? 1 : 0;
        }
        return count;
    }

    /** The newest stored track point from the player's start up to its clock ("yyyy-MM-dd HH:mm:ss UTC"). */
    private static LatLng newestBetween(HomeActivity home, DateTime start, String clock) {
        String from = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(start);
        String to = clock.replace(" UTC", "");
        SQLTrackPoint newest = null;
        for (SQLTrackPoint point : storedTrackPoints(home)) {
            if (point.getTimestamp().compareTo(from) >= 0 && point.getTimestamp().compareTo(to) <= 0
                    && (newest == null || point.getTimestamp().compareTo(newest.getTimestamp()) > 0)) {
                newest = point;
            }
        }
        return new LatLng(newest.getLatitude(), newest.getLongitude());
    }

    /** Taps TEJO STAR, its bubble's track button and an interval; waits for the track. */
    private static TrackingManager showTrack(HomeActivity home, int option) throws Exception {
        tap(home, showVesselsAroundLisbon(home).get(TEJO_STAR));
        home.findViewById(R.id.relativeLayout_tracker_container).performClick();
        popupContent(latestPopup()).findViewById(option).performClick();
        waitRunning("the track", () -> home.findViewById(R.id.btn_clear_tracks).getVisibility() == View.VISIBLE);
        return field(mapFragment(home), MapFragmentBase.class, "mTrackingManager");
    }

    /** Moves the camera over the stand-in's vessels off Lisbon and waits for their markers. */
    static Map<String, Marker> showVesselsAroundLisbon(HomeActivity home) throws Exception {
        moveCamera(home, LISBON, 8.6f);
        Map<String, Marker> vessels = vesselMarkers(home);
        waitRunning("vessel markers", () -> vessels.containsKey(TEJO_STAR));
        return vessels;
    }

    static int visible(Map<String, Marker> markers) {
        int count = 0;
        for (Marker marker : markers.values()) {
            count += marker.isVisible() ? 1 : 0;
        }
        return count;
    }

    static List<SQLTrackPoint> storedTrackPoints(HomeActivity home) {
        SQLTrackPointDataSource source = new SQLTrackPointDataSource(home);
        source.open();
        List<SQLTrackPoint> points = new ArrayList<>(source.getAllTrackPoints());
        source.close();
        return points;
    }

    /** The value of a label/value row of the vessel popup. */
    static String value(View details, int row) {
        return text(details.findViewById(row), R.id.textView_description_value);
    }
}
