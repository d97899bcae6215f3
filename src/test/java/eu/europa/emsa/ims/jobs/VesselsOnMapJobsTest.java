package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.action.TimelapseChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.HexagonClusterHelper;
import eu.europa.emsa.ims.manager.ClustersManager;
import eu.europa.emsa.ims.model.application.cluster_hexagon.ClusterHexagon;
import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;
import eu.europa.emsa.ims.popup.ClustersMapLegendPopup;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;
import eu.europa.emsa.ims.utils.LayersUtils;

/** Vessels for the visible area at marker zoom; density hexagons and their legend below it. */
public class VesselsOnMapJobsTest extends AppTestBase {

    /** Vessels of the stand-in whose last position of the past 24 h lies in the box of the camera below, widened by 0.6°. */
    private static final Set<String> IN_PADDED_BOX = new TreeSet<>(Arrays.asList(
            "1001", "1002", "1003", "1004", "1007", "1009", "1011", "1013"));

    /** The map's camera is kept in statics of the fragment class; a new app starts with none. */
    @Before
    public void freshCamera() throws Exception {
        setStatic(MapFragmentBase.class, "lastCameraPosition", null);
        setStatic(MapFragmentBase.class, "currentCameraPosition", null);
        setStatic(MapFragmentBase.class, "lastCameraZoom", 0d);
    }

    /**
     * The stored layer filter hides the VMS source and the timelapse window is the last hour; a camera move at
     * zoom 9 south of Lisbon shows the box 37.49..38.51, -9.44..-8.56. Every vessel of the padded box is stored in
     * SQLite; those of the window get markers, the VMS ones hidden. Offline, a further move only gives the toast.
     */
    @Test
    public void cameraMoveAtMarkerZoomShowsFilteredVesselsAndStoresThem() {
        HomeActivity home = logInAndOpenHome();
        LayersUtils.initGroupOfVesselsPrefs(home, "filter_group_of_vessels_list");
        LayersUtils.toggleFilter(new LayersOption("VMS", "VMS", null, null, null), "filter_data_source_list");
        DateTime now = DateTime.now(DateTimeZone.UTC);
        Timelapse lastHour = new Timelapse(now.minusHours(1), now.plusSeconds(30), 23, 23);
        BusHelper.post(new TimelapseChangeAction(lastHour, false));

        GoogleMap map = home.getGoogleMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.0, -9.0), 9f));
        runFor(2000);
        waitFor("the vessels of the padded box in SQLite", () -> storedVessels(home).keySet().equals(IN_PADDED_BOX));

        Map<String, Vessel> stored = storedVessels(home);
        Interval window = new Interval(lastHour.getStartDateTime(), lastHour.getEndDateTime());
        Set<String> inWindow = new TreeSet<>();
        Set<String> shown = new TreeSet<>();
        for (Vessel vessel : stored.values()) {
            if (window.contains(new DateTime(vessel.getProperties().getTimestamp(), DateTimeZone.UTC))) {
                inWindow.add(vessel.getId());
                if (!"VMS".equals(vessel.getProperties().getSrc())) {
                    shown.add(vessel.getId());
                }
            }
        }
        assertTrue("some vessels lie outside the window", inWindow.size() < stored.size());
        assertTrue("some vessels of the window are VMS", shown.size() < inWindow.size());
        assertFalse(shown.isEmpty());
        waitFor("markers for the vessels of the window", () -> ids(vesselMarkers(map, false)).equals(inWindow));
        assertEquals(shown, ids(vesselMarkers(map, true)));
        Marker atlanticBreeze = vesselMarkers(map, false).stream()
                .filter(m -> m.getSnippet().endsWith("1003")).findFirst().get();
        assertEquals(new LatLng(38.67198, -9.88356), atlanticBreeze.getPosition());

        goOffline(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.0, -9.0), 9f));
        runFor(2000);
        assertEquals(home.getString(R.string.no_connection_positions), ShadowToast.getTextOfLatestToast());
        assertEquals(inWindow, ids(vesselMarkers(map, false)));
    }

    /**
     * At zoom 6 the stand-in's geohash grid becomes hexagons, each with a marker at its centre and a colour of
     * the legend; their counts add up to the stand-in's vessels of the last 24 h. The legend button opens the legend.
     */
    @Test
    public void clusterZoomShowsCountedHexagonsAndLegendOpensFromItsButton() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        ClustersManager clusters = field(mapFragment(home), MapFragmentBase.class, "mClustersManager");
        // Home opens at zoom 4 and builds its first grid; the legend comes once that build is done.
        waitFor("the first grid", () -> clusters.getClustersMapLegendPopup() != null);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.5, -9.5), 6f));
        runFor(500);
        waitFor("hexagons with counts", () -> {
            List<GroundOverlay> hexagons = shapes(map, "groundOverlays");
            return !hexagons.isEmpty() && hexagons.size() == countMarkers(map).size()
                    && countMarkers(map).size() == drawnHexagons(clusters).size();
        });

        Set<LatLng> centres = new HashSet<>();
        for (Marker marker : countMarkers(map)) {
            centres.add(marker.getPosition());
        }
        ClustersMapLegendPopup legend = clusters.getClustersMapLegendPopup();
        List<MapLegendClusters> rows = field(legend, ClustersMapLegendPopup.class, "mListMapLegend");
        Set<Integer> legendColours = new HashSet<>();
        for (MapLegendClusters row : rows) {
            legendColours.add(row.getColor());
        }
        int total = 0;
        for (ClusterHexagon hexagon : drawnHexagons(clusters)) {
            assertTrue(centres.contains(hexagon.getPosition()));
            assertTrue(legendColours.contains(hexagon.getColor()));
            total += hexagon.getCount();
        }
        // 1001..1014: the stand-in's vessels with a position in the last 24 h (1015 last reported 30 h ago)
        assertEquals(14, total);

        assertFalse(legend.isShowing());
        home.findViewById(R.id.ivSymbologyLegend).performClick();
        assertTrue(legend.isShowing());
        ListView list = field(legend, ClustersMapLegendPopup.class, "mListViewLegend");
        assertEquals(rows.size(), list.getAdapter().getCount());

        // The device turns: the old map's hexagons no longer follow the colour setting.
        HexagonClusterHelper helper = field(clusters, ClustersManager.class, "mHexagonClusterHelper");
        recreate(home);
        assertFalse(EventBus.getDefault().isRegistered(helper));
    }

    private static void goOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    private static Map<String, Vessel> storedVessels(Context context) {
        SQLVesselDataSource source = new SQLVesselDataSource(context);
        source.open();
        Map<String, Vessel> vessels = new java.util.TreeMap<>();
        for (Vessel vessel : source.getAllVessels(DateTime.now().minusDays(1).getMillis(), false)) {
            vessels.put(vessel.getId(), vessel);
        }
        source.close();
        return vessels;
    }

    /** Vessel markers (snippet "V" + 19-character time + vessel id), optionally only the visible ones. */
    private static List<Marker> vesselMarkers(GoogleMap map, boolean visibleOnly) {
        List<Marker> result = new ArrayList<>();
        for (Marker marker : VesselsOnMapJobsTest.<Marker>shapes(map, "markers")) {
            if (marker.getSnippet() != null && marker.getSnippet().startsWith("V") && (marker.isVisible() || !visibleOnly)) {
                result.add(marker);
            }
        }
        return result;
    }

    private static Set<String> ids(List<Marker> markers) {
        Set<String> ids = new TreeSet<>();
        for (Marker marker : markers) {
            ids.add(marker.getSnippet().substring(20));
        }
        return ids;
    }

    /** Hexagon count markers: their snippet is the cell centre. */
    private static List<Marker> countMarkers(GoogleMap map) {
        List<Marker> result = new ArrayList<>();
        for (Marker m : VesselsOnMapJobsTest.<Marker>shapes(map, "markers")) {
            if (m.getSnippet() != null && m.getSnippet().equals(m.getPosition().toString())) {
                result.add(m);
            }
        }
        return result;
    }

    /** The hexagons the cluster helper has drawn (it keeps their counts and colours). */
    private static List<ClusterHexagon> drawnHexagons(ClustersManager clusters) {
        List<ClusterHexagon> drawn = new ArrayList<>();
        HexagonClusterHelper helper = field(clusters, ClustersManager.class, "mHexagonClusterHelper");
        if (helper == null) {
            return drawn;
        }
        Map<LatLng, ClusterHexagon> hexagons = field(helper, HexagonClusterHelper.class, "mMapClusterHexagon");
        Map<LatLng, GroundOverlay> overlays = field(helper, HexagonClusterHelper.class, "mMapGroundOverlay");
        for (ClusterHexagon hexagon : new ArrayList<>(hexagons.values())) {
            if (overlays.containsKey(hexagon.getPosition())) {
                drawn.add(hexagon);
            }
        }
        return drawn;
    }

    private static <T> List<T> shapes(GoogleMap map, String name) {
        Set<T> set = field(map, GoogleMap.class, name);
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }
}
