/*
 * Checks that what the helpers and data sources write to SQLite for track points, events and map
 * areas reads back with every field intact. Each test writes through the call the app uses, then
 * reads back through a data source or helper getter and compares field by field. Data source
 * objects are opened before their first call and closed after their last. The areas test saves the
 * asset groups first, so the CGD group row exists to become the parent of the backend's areas.
 */
package eu.europa.emsa.ims.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.cgd.Cgd;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.helper.EuHelper;
import eu.europa.emsa.ims.helper.EventsHelper;
import eu.europa.emsa.ims.helper.JacksonHelper;

/** What the jobs store in SQLite (track points, events, areas), read back through the data sources. */
public class DataSourcesTest extends AppTestBase {

    /**
     * The Robolectric application context, passed to every helper and data source so each reads
     * what the others wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** As TrackingManager stores a track's points and the track player reads its window back. */
    @Test
    public void trackPointsReadBackPerVesselAndPerWindow() {
        SQLTrackPointDataSource points = new SQLTrackPointDataSource(context);
        points.open();
        // The returned row is kept because its database id is the only handle the single-row
        // lookup below has.
        SQLTrackPoint first = points.createTrackPoint(38.571, -9.302, "2026-12-17 10:17:00", "T-AIS", 1001L, "TEJO STAR", "PT", "m0");
        points.createTrackPoint(38.600, -9.314, "2026-12-17 10:47:00", "VMS", 1001L, "TEJO STAR", "PT", "m1");
        // A point for a second vessel at 08:00, so it falls outside the 09:00–11:00 window and
        // outside the count for vessel 1001.
        points.createTrackPoint(37.700, -9.100, "2026-12-17 08:00:00", "VMS", 1004L, "MARIA LUISA", "IT", "m2");

        // getTrackPoint takes the id as text, hence String.valueOf on the long id.
        SQLTrackPoint read = points.getTrackPoint(String.valueOf(first.getIdDB()));
        assertEquals(38.571, read.getLatitude(), 0);
        assertEquals(-9.302, read.getLongitude(), 0);
        assertEquals("2026-12-17 10:17:00", read.getTimestamp());
        assertEquals("T-AIS", read.getDataSource());
        assertEquals(1001, read.getVesselId());
        assertEquals("TEJO STAR", read.getVesselName());
        assertEquals("PT", read.getVesselFlagState());
        assertEquals("m0", read.getMarkerId());
        // Two of the three points belong to vessel 1001; the MARIA LUISA point (1004) is left out.
        assertEquals(2, points.getTrackPointsByVessel(1001L).size());

        // the player's window holds one row per vessel with a point inside it
        List<SQLTrackPoint> window = points.getTrackPointsBetweenDates("2026-12-17 09:00:00", "2026-12-17 11:00:00");
        // Both TEJO STAR points (10:17 and 10:47) are inside 09:00–11:00, yet the size is 1, not
        // 2; the 08:00 point adds nothing.
        assertEquals(1, window.size());
        assertEquals("TEJO STAR", window.get(0).getVesselName());

        // After deleteAllTrackPoints, getAllTrackPoints returns an empty list rather than null, so
        // isEmpty can be called on it.
        points.deleteAllTrackPoints();
        assertTrue(points.getAllTrackPoints().isEmpty());
        points.close();
    }

    /** As the events layer stores the backend's events and the bubble reads one back by its id. */
    @Test
    public void eventsReplaceTheStoredSetAndReadBackById() {
        // The first save stores events 1 and 2.
        EventsHelper.saveEventsToDB(context, Arrays.asList(
                new EventFeature(1L, "fisheries", "Nets adrift", "Abandoned gill nets sighted", 38.41, -9.52),
                new EventFeature(2L, "fisheries", "Inspection", "Boarding of a trawler", 39.33, -9.61)));
        // The second save holds events 1 and 3; the count of 2 below, not 3, shows that a save
        // replaces the stored set, so event 2 is gone.
        EventsHelper.saveEventsToDB(context, Arrays.asList(
                new EventFeature(1L, "fisheries", "Nets adrift", "Abandoned gill nets sighted", 38.41, -9.52),
                new EventFeature(3L, "pollution", "Closed area", "Vessel fishing in a closed box", 37.71, -9.12)));

        SQLEventDataSource events = new SQLEventDataSource(context);
        events.open();
        assertEquals(2, events.getAllEvents().size());
        events.close();

        // getEvent looks the event up by its id as a string, while getId returns a Long.
        EventFeature closed = EventsHelper.getEvent(context, "3");
        assertEquals(Long.valueOf(3), closed.getId());
        assertEquals("pollution", closed.getType());
        assertEquals("Closed area", closed.getName());
        assertEquals("Vessel fishing in a closed box", closed.getDescription());
        assertEquals(37.71, closed.getLatitude(), 0);
        assertEquals(-9.12, closed.getLongitude(), 0);
    }

    /**
     * The areas menu: the CGD groups from the assets get the backend's areas as children (named after
     * the feature, its id as alias, the ring as "lat:lon;"); the EU groups get their layers.
     */
    @Test
    public void areaGroupsAndTheirChildRowsKeepTheirOwnNames() throws Exception {
        // The one-argument save loads the groups from the app's assets; the first top-level row is
        // expected to be "CGD".
        CgdHelper.saveCgdToDB(context);
        // Parent id 0 marks the top-level groups.
        SQLCgd cgd = CgdHelper.getCgdsByParentId(context, 0L).get(0);
        assertEquals("CGD", cgd.getName());
        assertEquals("Coast guard authorities", cgd.getAlias());
        // The reply wraps a GeoJSON FeatureCollection in status and result, and its one ring is
        // written as [lon, lat] pairs.
        String reply = "{\"status\":\"success\",\"result\":{\"type\":\"FeatureCollection\",\"features\":[{\"id\":\"CGD-PT-1\","
                + "\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[-9.61,39.31],[-9.41,39.31],[-9.41,39.51],[-9.61,39.31]]]},"
                + "\"properties\":{\"ID\":\"CGD-PT-1\",\"NAME\":\"Berlengas\"}}]}}";
        Cgd areas = JacksonHelper.getInstance().getMapper().readValue(reply, Cgd.class);
        // Passing the group's database id as the parent makes each feature a child row of the CGD
        // group.
        CgdHelper.saveCgdToDB(context, areas.getResult().getFeaturesList(), cgd.getIdDB());
        SQLCgd berlengas = CgdHelper.getCgdsByParentId(context, cgd.getIdDB()).get(0);
        assertEquals("Berlengas", berlengas.getName());
        assertEquals("CGD-PT-1", berlengas.getAlias());
        // Each [lon, lat] pair is flipped to "lat:lon;", so [-9.61,39.31] becomes "39.31:-9.61;",
        // and all four points are kept, including the closing one that repeats the first.
        assertEquals("39.31:-9.61;39.31:-9.41;39.51:-9.41;39.31:-9.61;", berlengas.getCoordinates());

        // The EU groups also come from the assets: "EU_EEZ" is the first top-level row, and its
        // children are EEZ_ATL and EEZ_MED, in that order.
        EuHelper.saveEuToDB(context);
        SQLEu eez = EuHelper.getEusByParentId(context, 0L).get(0);
        assertEquals("EU_EEZ", eez.getName());
        assertEquals(Arrays.asList("EEZ_ATL", "EEZ_MED"), names(EuHelper.getEusByParentId(context, eez.getIdDB())));
        // Freshly saved children are not all selected.
        assertFalse(EuHelper.isAllChildrenSelected(context, eez));
        // updateChildrenState sets the state of every child of the given parent in one call.
        EuHelper.updateChildrenState(context, true, eez.getIdDB());
        assertTrue(EuHelper.isAllChildrenSelected(context, eez));
        // Deselecting only the second child (EEZ_MED) makes "all selected" false, while "has
        // children selected" stays true because EEZ_ATL is still on.
        EuHelper.updateState(context, false, EuHelper.getEusByParentId(context, eez.getIdDB()).get(1).getIdDB());
        assertFalse(EuHelper.isAllChildrenSelected(context, eez));
        assertTrue(EuHelper.hasChildrenSelected(context, eez.getIdDB()));
    }

    /**
     * Keeps the order the helper returned, so the list assertion also checks row order.
     */
    private static List<String> names(List<SQLEu> rows) {
        List<String> names = new ArrayList<>();
        for (SQLEu row : rows) {
            names.add(row.getName());
        }
        return names;
    }
}
