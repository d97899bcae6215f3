/*
 * Robolectric tests that log in, open HomeActivity and drive three flows: starring a vessel from
 * its bubble and from its popup, the My Vessels drawer page, and the search popup. Each test
 * checks what the app keeps locally, such as the FavoriteList in StorageManager, label colours and
 * the map camera. It also checks what the server reports, read through plain HTTP GETs in standIn.
 * Results arrive asynchronously, so every check after a tap goes through waitFor. standIn sends
 * the session header saved at login, so it is only called after logInAndOpenHome.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;

/** Mobile favourites from the bubble and the popup, My vessels, smart search. */
public class FavouritesAndSearchJobsTest extends AppTestBase {

    /**
     * Map centre that vesselsAroundLisbon moves to at zoom 8.6.
     */
    private static final LatLng LISBON = new LatLng(38.6, -9.5);
    /**
     * StorageManager key under which the app keeps the FavoriteList read by storedFavouriteIds.
     */
    private static final String FAVOURITES = "favorite_vessels_list";

    @Test
    public void starInBubbleAndPopupAddsAndRemovesMobileFavourite() throws Exception {
        HomeActivity home = logInAndOpenHome();
        // The markers are keyed by vessel id as a string, so "1001" selects that vessel's marker.
        Marker marker = vesselsAroundLisbon(home).get("1001");
        tap(home, marker);
        View star = home.findViewById(R.id.relativeLayout_favorite_container);
        // The bubble appears only after the tap is handled, so the test polls instead of asserting
        // at once.
        waitFor("the bubble", () -> star.isShown());
        TextView bubbleLabel = (TextView) home.findViewById(R.id.textView_favorite);

        // Yellow label text means the vessel is a favourite, and the accent colour means it is
        // not; both are checked after each click.
        star.performClick(); // the first favourite: no stored list yet
        assertEquals(Arrays.asList(1001L), storedFavouriteIds());
        assertEquals(colour(R.color.material_yellow_600), bubbleLabel.getCurrentTextColor());
        // The server update is asynchronous, and the check matches the quoted id inside the JSON
        // text.
        waitFor("the stand-in to store the first favourite", () -> standInFavourites().contains("\"1001\""));
        star.performClick();
        // storedFavouriteIds dereferences the stored list, so after removal the list must still be
        // stored, only empty.
        assertEquals(Arrays.asList(), storedFavouriteIds());
        assertEquals(colour(R.color.accent), bubbleLabel.getCurrentTextColor());
        waitFor("the stand-in to drop it", () -> !standInFavourites().contains("\"1001\""));

        // The satellite image in the bubble opens the vessel popup, whose own star toggles the
        // same favourite state.
        home.findViewById(R.id.imageView_vessel_main_satellite).performClick();
        PopupWindow popup = latestPopup();
        View popupStar = popupContent(popup).findViewById(R.id.btn_vessel_favorite);
        TextView popupLabel = (TextView) popupStar.findViewById(R.id.tv_action_label);
        popupStar.performClick();
        assertEquals(Arrays.asList(1001L), storedFavouriteIds());
        assertEquals(colour(R.color.material_yellow_600), popupLabel.getCurrentTextColor());
        waitFor("the stand-in to store the favourite", () -> standInFavourites().contains("\"1001\""));
        // The stored favourite also carries the numeric vid field, not only the quoted id.
        assertTrue(standInFavourites().contains("\"vid\":1001"));

        popupStar.performClick();
        assertEquals(Arrays.asList(), storedFavouriteIds());
        assertEquals(colour(R.color.accent), popupLabel.getCurrentTextColor());
        waitFor("the stand-in to drop the favourite", () -> !standInFavourites().contains("\"1001\""));
    }

    @Test
    public void myVesselsListsGroupsAndLocatesAVessel() throws Exception {
        HomeActivity home = logInAndOpenHome();
        openDrawerItem(home, "MY VESSELS");
        ListView groups = (ListView) home.findViewById(R.id.lv_my_vessels_groups);
        // The adapter is set asynchronously. The wait ends once it holds at least two rows, and
        // the exact three rows are then compared.
        waitFor("the SEG groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 1);
        assertEquals(Arrays.asList("Mobile (0)", "Tankers (3)", "Lisbon approaches (2)"), rowTexts(groups, R.id.tv_group_name));

        // Position 2 is "Lisbon approaches (2)", whose two vessels are then listed; the clicked
        // view may be null because only the position matters.
        groups.performItemClick(null, 2, 0);
        ListView vessels = (ListView) waitForView(home, R.id.lv_my_vessels);
        assertEquals(Arrays.asList("ATLANTIC BREEZE", "VALLETTA EXPRESS"), rowTexts(vessels, R.id.tv_vessel_name));

        // Row 1 is VALLETTA EXPRESS (vessel 1007). The expected coordinates are read from the
        // server's position answer instead of being fixed in the test.
        vessels.performItemClick(null, 1, 0);
        JsonNode position = standIn("/vessels/1007/position").path("result").path("features").path(0).path("properties");
        GoogleMap map = home.getGoogleMap();
        waitFor("the camera on VALLETTA EXPRESS", () -> near(map.getCameraPosition().target,
                position.path("lat").asDouble(), position.path("lon").asDouble()));
        // Locating a vessel from My Vessels zooms the camera to 13.
        assertEquals(13f, map.getCameraPosition().zoom, 0.01f);
        View bubble = home.findViewById(R.id.relativeLayout_favorite_container);
        waitFor("the bubble of VALLETTA EXPRESS", () -> bubble.isShown());
        // The group's "Get tracks" (AreaCentricQueryJobsTest.getTracksOfAMyVesselsGroup) is off while offline.
        View getTracks = home.findViewById(R.id.btn_get_tracks);
        assertTrue(getTracks.isEnabled());
        // A connectivity broadcast with EXTRA_NO_CONNECTIVITY set makes the app treat the device
        // as offline; runFor lets the receiver run before the check.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        runFor(100);
        assertFalse(getTracks.isEnabled());
    }

    @Test
    public void searchListsSmartSearchResultsAndStoredDetectionsAndARowOpensTheVessel() throws Exception {
        // Sets the device time zone before Home opens, so the app picks it up when it formats
        // times.
        deviceInZone("America/Sao_Paulo"); // three hours behind the detections' UTC times
        HomeActivity home = logInAndOpenHome();
        switchCsnLayerOn(home, new LatLng(38.3, -9.6));
        // Closes the popup left open by switchCsnLayerOn, so that latestPopup after the search tap
        // returns the search popup.
        latestPopup().dismiss();
        home.findViewById(R.id.btn_menu_search).performClick();
        PopupWindow popup = latestPopup();
        View search = popupContent(popup);
        EditText text = (EditText) search.findViewById(R.id.et_search);
        TextView info = (TextView) search.findViewById(R.id.tv_info_text);
        // The results ListView is the first child of the results container, not the container
        // itself.
        ListView list = (ListView) ((ViewGroup) search.findViewById(R.id.listView_search_results)).getChildAt(0);

        // Two characters are below the minimum, so no search runs and only the info text changes.
        text.setText("NO");
        search.findViewById(R.id.iv_search_go).performClick();
        assertEquals(home.getString(R.string.search_popup_info_min_chars), info.getText().toString());

        // Advanced search with the all-CSN switch on also matches stored CSN detections. "CSN"
        // yields a header row plus one detection row, hence a count of 2.
        search.findViewById(R.id.bt_advanced_search).performClick();
        ((com.rey.material.widget.Switch) search.findViewById(R.id.all_csn_search_switch)).setChecked(true);
        text.setText("CSN");
        search.findViewById(R.id.iv_search_go).performClick();
        waitFor("the stored detection", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Header rows carry tv_header_name and item rows tv_item_name; rowTexts takes whichever of
        // the two the row has.
        assertEquals(Arrays.asList("CSN", "CSN-001"), rowTexts(list, R.id.tv_header_name, R.id.tv_item_name));

        text.setText("NORD");
        search.findViewById(R.id.iv_search_go).performClick();
        // The info line reports the counts of the smart search answer once it has arrived.
        waitFor("the smart search results", () -> info.getText().toString().equals("Vessels: 2, Detections: 0"));
        assertEquals(Arrays.asList("Vessel", "NORDZEE TRADER", "NORDIC TERN"), rowTexts(list, R.id.tv_header_name, R.id.tv_item_name));

        // Row 0 is the "Vessel" header, so position 2 is the second vessel, NORDIC TERN (vessel
        // 1009).
        list.performItemClick(null, 2, 0);
        JsonNode position = standIn("/vessels/1009/position").path("result").path("features").path(0).path("properties");
        GoogleMap map = home.getGoogleMap();
        waitFor("the camera on NORDIC TERN", () -> near(map.getCameraPosition().target,
                position.path("lat").asDouble(), position.path("lon").asDouble()));
        View bubble = home.findViewById(R.id.relativeLayout_favorite_container);
        waitFor("the bubble of NORDIC TERN", () -> bubble.isShown());
        // Choosing a result closes the search popup.
        assertFalse(popup.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Moves the camera over the vessels off Lisbon and waits for their markers. */
    private static Map<String, Marker> vesselsAroundLisbon(HomeActivity home) {
        // Markers load only after the camera move, and more than three markers counts as loaded.
        // The returned map is the live one that keeps filling.
        moveCamera(home, LISBON, 8.6f);
        Map<String, Marker> hash = vesselMarkers(home);
        waitRunning("vessel markers", () -> hash.size() > 3);
        return hash;
    }

    private static int colour(int id) {
        // Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the two
        // compare directly.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static java.util.List<Long> storedFavouriteIds() {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        // Throws if no FavoriteList is stored under the key, so the list must exist before this is
        // called.
        FavoriteList list = (FavoriteList) StorageManager.getInstance().getData(FAVOURITES);
        for (eu.europa.emsa.ims.business.model.position.segPositions.Vessel vessel : list.getFavoriteList()) {
            // Ids are collected in list order, which lets the asserts compare against ordered
            // lists.
            ids.add(vessel.getProperties().getVid());
        }
        return ids;
    }

    /** The operator's Mobile favourites as the stand-in keeps them (JSON text). */
    private static String standInFavourites() {
        // Returns the whole JSON answer as text, so callers search it with contains for quoted ids
        // or fields.
        return standIn("/preferences/MARSUR?key=mobile.favorites.vessels").toString();
    }

    /** The text of the first of these views in each row the list adapter gives. */
    private static java.util.List<String> rowTexts(ListView list, int... ids) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        // Each row is built fresh with getView(i, null, list), so rows that are not laid out on
        // screen are read as well.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Ids are tried in the order given and only the first one a row has is taken, so every
            // row contributes exactly one text.
            for (int id : ids) {
                TextView view = (TextView) row.findViewById(id);
                if (view != null) {
                    texts.add(view.getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    private static boolean near(LatLng at, double lat, double lon) {
        // A tolerance of 1e-4 degrees is about 11 m of latitude, enough to absorb rounding in
        // camera moves.
        return Math.abs(at.latitude - lat) < 1e-4 && Math.abs(at.longitude - lon) < 1e-4;
    }

    /** A GET answer of the stand-in, with the session the app logged in with. */
    private static JsonNode standIn(String path) {
        try {
            // The path is appended to the app's current base URL, so calls follow any endpoint
            // switch.
            URL url = new URL(ApiManager.getBaseUrl() + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Reuses the session the app stored at login under login_ssosession, or an empty value
            // if none is stored.
            connection.setRequestProperty("ssosession",
                    PreferencesHelper.getInstance().getPreferences("login_ssosession", ""));
            try (InputStream in = connection.getInputStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (Exception e) {
            // Any failure becomes an AssertionError with its cause. The test then fails with the
            // reason, and lambdas passed to waitFor need no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
