/*
 * Checks TrackingManager.setTrackingByInterval, which shows or hides stored track point markers by
 * comparing each point's stored time with the track interval preference. Points are written to the
 * SQLite track table with UTC timestamp text. Each point is registered in the manager's marker and
 * polyline maps under the same id. The default time zone is switched for each test and restored
 * afterwards.
 */
package eu.europa.emsa.ims.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.sql.SQLTrackPointDataSource;

/** The track interval (48/24/12/6 h) shows only the stored track points that are not older than it. */
public class TrackingManagerIntervalTest extends AppTestBase {

    private final TimeZone deviceZone = TimeZone.getDefault();
    private final DateTimeZone deviceJodaZone = DateTimeZone.getDefault();

    /** The device is five hours ahead of UTC, so reading the stored UTC text in the wrong zone shows. */
    @Before
    public void deviceInKarachi() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        // Joda keeps its own default zone separate from java.util.TimeZone, so both defaults are
        // set.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Karachi"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(deviceJodaZone);
    }

    @Test
    public void pointsOlderThanTheIntervalAreHiddenAndShownAgainForALongerOne() {
        TrackingManager tracking = new TrackingManager(RuntimeEnvironment.getApplication());
        // Five hours old, so it falls inside a 6 h interval. If the stored text were read as
        // Karachi local time, this point would look ten hours old and be hidden, which the first
        // assertion would catch.
        Marker recent = storePoint(tracking, "10010", DateTime.now(DateTimeZone.UTC).minusHours(5));
        // Seven hours old: outside a 6 h interval, inside a 12 h one.
        Marker old = storePoint(tracking, "10011", DateTime.now(DateTimeZone.UTC).minusHours(7));

        PreferencesHelper.getInstance().setPreferences("key_track_interval", 6);
        // Applies the interval just stored in preferences to the registered markers.
        tracking.setTrackingByInterval();
        assertTrue(recent.isVisible());
        assertFalse(old.isVisible());

        PreferencesHelper.getInstance().setPreferences("key_track_interval", 12);
        tracking.setTrackingByInterval();
        // Widening the interval to 12 h makes the seven-hour-old point visible again.
        assertTrue(old.isVisible());
    }

    /** A point as a track stores it (UTC "yyyy-MM-dd HH:mm:ss"), with its marker and segment under its id. */
    private static Marker storePoint(TrackingManager tracking, String markerId, DateTime time) {
        SQLTrackPointDataSource source = new SQLTrackPointDataSource(RuntimeEnvironment.getApplication());
        source.open();
        // The time is printed from a UTC DateTime, so the text is UTC. The marker id is stored
        // with the row so it can be matched to the marker registered below.
        source.createTrackPoint(38.6, -9.5, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(time), "VMS",
                1001L, "TEJO STAR", "PT", markerId);
        source.close();
        LatLng at = new LatLng(38.6, -9.5);
        Marker marker = new Marker(new MarkerOptions().position(at), new ArrayList<Marker>());
        // The marker and the polyline go in under the same id as the stored row.
        tracking.getmTrackPointMarkersMap().put(markerId, marker);
        tracking.getmPolylineMap().put(markerId, new Polyline(new PolylineOptions().add(at, at), new ArrayList<Polyline>()));
        return marker;
    }
}
