/*
 * Robolectric tests of the map options and settings reached from HomeActivity: the layers and
 * timelapse popups, the settings rows, the offline area download and the operation switch.
 * Settings are changed through openSetting and pickOption and then checked as stored
 * PreferencesHelper values, or by their effect on views. Map state is read by reflection from
 * private fields of GoogleMap (markers, tiles) and from popups (mView). Static camera and download
 * state of the app's classes is reset before each test. Offline download progress is gathered from
 * the event bus into the progress list.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.rey.material.widget.Switch;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.eventBus.event.OfflineAreaProgressEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.fragment.map.BingMapFragment;
import eu.europa.emsa.ims.fragment.menu.settings.SettingOfflineArea;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.map.CMapOfflineTileProvider;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.OfflineAreaUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

/** The layers and timelapse popups, the settings rows, the offline area and the user's operation. */
public class MapOptionsAndSettingsJobsTest extends AppTestBase {

    /** Stand-in vessels whose latest position is a VMS report. */
    private static final Set<String> VMS_VESSELS = new TreeSet<>(Arrays.asList("1001", "1002", "1004", "1014"));
    /**
     * Camera target shared by the map tests, used at zooms 9 and 10.
     */
    private static final LatLng OFF_LISBON = new LatLng(38.7, -9.4);

    /**
     * Second argument of getPreferences is the default returned when nothing is stored; the
     * asserts rely on it.
     */
    private final PreferencesHelper prefs = PreferencesHelper.getInstance();

    /** Camera and offline-download state live in statics of the app's classes. */
    @Before
    public void freshStatics() throws Exception {
        // Resetting these keeps a camera position or a running-download flag left by one test from
        // steering the next.
        setStatic(MapFragmentBase.class, "lastCameraPosition", null);
        setStatic(MapFragmentBase.class, "currentCameraPosition", null);
        setStatic(MapFragmentBase.class, "lastCameraZoom", 0d);
        setStatic(SettingOfflineArea.class, "isWorking", false);
        // Starts the log text that the debug console shows from empty.
        LogHelper.LogStack = "";
    }

    /** CSN and alerts on, then the data source filter hides the VMS vessels; vessels off hides their options. */
    @Test
    public void layersPopupFiltersVesselMarkersAndTheButtonShowsWhenDataIsHidden() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(OFF_LISBON, 9f));
        // Gives the camera move time to trigger position loading before waiting on markers.
        runFor(2000);
        waitFor("vessel markers", () -> !visibleVessels(map).isEmpty());
        Set<String> before = visibleVessels(map);
        // Some VMS vessels must be visible at first, otherwise hiding VMS would prove nothing.
        assertFalse(Collections.disjoint(before, VMS_VESSELS));
        ImageView button = (ImageView) home.findViewById(R.id.btn_menu_layers);
        // CSN detections and alerts are off by default: that counts as hidden data.
        assertEquals(R.drawable.btn_menu_layers_active, resId(button));

        button.performClick();
        // The popup's content view is read from its private mView field.
        View layers = field(latestPopup(), "mView");
        ((Switch) layers.findViewById(R.id.cns_detection_vessels_menu_switch)).setChecked(true);
        ((Switch) layers.findViewById(R.id.alerts_vessels_menu_switch)).setChecked(true);
        runFor(200);
        // With CSN and alerts both on, no data is hidden, so the button drops back to the plain
        // icon.
        assertEquals(R.drawable.btn_menu_layers, resId(button));

        // DATA SOURCE → untick VMS.
        ListView options = (ListView) layers.findViewById(R.id.lv_vessels_options);
        // position finds the row by its label and throws an AssertionError if the label is absent.
        options.performItemClick(null, position(options.getAdapter(), "DATA SOURCE"), 0);
        ListView sources = (ListView) layers.findViewById(R.id.lv_vessels_options_sub);
        // Clicks the rendered row itself, so the row's own listener runs as it does for a user
        // tap.
        tapRow(sources, "VMS");
        Set<String> expected = new TreeSet<>(before);
        // For example, before {1001, 1003, 1004} leaves expected {1003} once the VMS ids are
        // removed.
        expected.removeAll(VMS_VESSELS);
        waitFor("VMS vessels hidden", () -> visibleVessels(map).equals(expected));
        // Unticking VMS hides data again, so the active icon returns.
        assertEquals(R.drawable.btn_menu_layers_active, resId(button));

        // VDS options: CORRELATION lists the correlation states of group_vds; unticking one stores it.
        layers.findViewById(R.id.iv_back).performClick();
        ListView vds = (ListView) layers.findViewById(R.id.lv_vds_options);
        // The same sub-options list is reused, now filled with the correlation states.
        vds.performItemClick(null, position(vds.getAdapter(), "CORRELATION"), 0);
        assertArrayEquals(new String[]{"CORRELATED", "UNCORRELATED"}, items(sources.getAdapter()));
        tapRow(sources, "UNCORRELATED");
        // The unticked state is stored under the filter_VDS_CORRELATION key and reads back as not
        // visible.
        assertFalse(LayersUtils.isFilterVisibile("uncorrelated", "filter_VDS_CORRELATION"));

        // Vessels off: their options go and so do the markers; the VDS switch changes nothing.
        layers.findViewById(R.id.iv_back).performClick();
        ((Switch) layers.findViewById(R.id.all_vessels_menu_switch)).setChecked(false);
        runFor(300);
        // Turning vessels off hides their extra options and every vessel marker.
        assertEquals(View.GONE, layers.findViewById(R.id.lay_vessels_extra_options).getVisibility());
        assertTrue(visibleVessels(map).isEmpty());
        ((Switch) layers.findViewById(R.id.vds_menu_switch)).setChecked(true);
        // With vessels off, turning the VDS switch on leaves VDS disabled.
        assertFalse(States.isVdsEnabled());
    }

    /** Pins 6..12 show no vessel (all reported in the last 2 h) and the active icon; reset brings both back. */
    @Test
    public void timelapseNarrowsTheWindowReloadsTheMapAndResetRestoresIt() throws Exception {
        HomeActivity home = logInAndOpenHome(); // the layers popup never opened
        GoogleMap map = home.getGoogleMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(OFF_LISBON, 9f));
        runFor(2000);
        waitFor("vessel markers", () -> !visibleVessels(map).isEmpty());
        Set<String> full = visibleVessels(map);
        ImageView button = (ImageView) home.findViewById(R.id.btn_menu_timelapse);

        button.performClick();
        PopupWindow popup = latestPopup();
        View view = field(popup, "mView");
        RangeBar bar = (RangeBar) view.findViewById(R.id.timelapse_rangebar);
        // Pins 6 to 12 narrow the window to a span in which no vessel reported, which is why every
        // marker goes.
        bar.setRangePinsByIndices(6, 12);
        runFor(2000);
        assertEquals(R.drawable.btn_menu_timelapse_active, resId(button));
        String right = ((TextView) view.findViewById(R.id.timelapse_right_textview)).getText().toString();
        // The right-hand label shows the window end in UTC; the text doubles as the assertion
        // message.
        assertTrue(right, right.endsWith(" UTC"));
        // The map fragment's timelapse holds the chosen end pin index.
        assertEquals(12, mapFragment(home).getTimelapse().getEndPinIndex());
        waitFor("markers outside the window gone", () -> visibleVessels(map).isEmpty());

        // Reset restores the full window, so the plain icon and the full marker set come back.
        view.findViewById(R.id.btn_timelapse_reset).performClick();
        runFor(2000);
        assertEquals(R.drawable.btn_menu_timelapse, resId(button));
        waitFor("markers of the full day back", () -> visibleVessels(map).equals(full));
    }

    /** Settings → map type Bing: a Bing map fragment at the same camera, its tiles from the stand-in. */
    @Test
    public void mapTypeSettingReplacesTheMapAtTheSameCamera() throws Exception {
        HomeActivity home = logInAndOpenHome();
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(OFF_LISBON, 10f));
        runFor(500);
        // Kept so that assertSame can tell whether the fragment was replaced.
        Fragment cmap = mapFragment(home);

        openSetting(home, 0);
        // Option 2 is the type already in use, matching the default of default_type_of_map, so the
        // fragment is not replaced.
        pickOption(home, 2); // the current type: nothing happens
        assertSame(cmap, mapFragment(home));
        pickOption(home, 4);
        runFor(500);
        assertTrue(mapFragment(home) instanceof BingMapFragment);
        assertEquals(4, (int) prefs.getPreferences("default_type_of_map", 2));
        GoogleMap bing = home.getGoogleMap();
        // The new fragment brings a new GoogleMap, whose camera must match the old target.
        waitFor("the Bing map at the old camera", () -> bing != null
                && Math.abs(bing.getCameraPosition().target.latitude - OFF_LISBON.latitude) < 1e-6
                && Math.abs(bing.getCameraPosition().target.longitude - OFF_LISBON.longitude) < 1e-6);
        String[] tile = new String[1];
        // The single-element array lets the lambda hand the found key out, since it cannot assign
        // a local.
        waitFor("a Bing tile", () -> (tile[0] = anyTile(bing)) != null);
        // A key "zoom/x/y" splits as [zoom, x, y], and the cache name is x_y_zoom; for example
        // "10/487/388" is stored as "487_388_10".
        String[] zxy = tile[0].split("/");
        assertTrue("fetched tile cached", StorageManager.getInstance().isMapFileInStorage(zxy[1] + "_" + zxy[2] + "_" + zxy[0], false));
    }

    /** Units, track colour, nearby distance, position age and cluster colours: stored, and units applied to the scale. */
    @Test
    public void displaySettingsAreStoredAndUnitsReachTheScaleAndNearbyList() throws Exception {
        HomeActivity home = logInAndOpenHome();
        TextView scale = (TextView) home.findViewById(R.id.tvScaleValue);
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(OFF_LISBON, 9f));
        runFor(300);
        // The scale shows nautical miles before the units setting is changed.
        assertTrue(scale.getText().toString(), scale.getText().toString().endsWith("NM"));

        // the list's header row opens no setting
        openDrawerItem(home, "SETTINGS");
        ((ListView) drawerPage(home).getView().findViewById(R.id.settings_listview)).performItemClick(null, 0, 0);
        runFor(200);
        // Clicking the header row leaves the settings list in place.
        assertNotNull(drawerPage(home).getView().findViewById(R.id.settings_listview));

        openSetting(home, 1);
        pickOption(home, 0);
        // Units option 0 is stored as 0 and switches the scale to kilometres.
        assertEquals(0, (int) prefs.getPreferences("default_units", 1));
        assertTrue(scale.getText().toString(), scale.getText().toString().endsWith("Km"));

        openSetting(home, 3);
        pickOption(home, 0);
        assertEquals(0, (int) prefs.getPreferences("default_track_color", 1));

        openSetting(home, 4); // kilometres now
        ListView nearby = optionsList(home);
        // After the switch to kilometres, the nearby-distance options come from the km string
        // array.
        assertArrayEquals(home.getResources().getStringArray(R.array.settings_vessel_nearby_km), items(nearby.getAdapter()));
        pickOption(home, 1);
        assertEquals(1, (int) prefs.getPreferences("default_nearby_distance", 2));

        openSetting(home, 6);
        pickOption(home, 1);
        assertEquals(1, (int) prefs.getPreferences("default_position_age", 0));

        openSetting(home, 7);
        // The cluster colour list must offer more than one scheme for option 1 to exist.
        assertTrue(optionsList(home).getAdapter().getCount() > 1);
        pickOption(home, 1);
        assertEquals(1, (int) prefs.getPreferences("default_clusters_color_scheme", 0));
    }

    /** Settings → clear map cache: the loader says so and the cached tiles are deleted. */
    @Test
    public void clearMapCacheDeletesCachedTilesAndShowsTheLoader() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        String[] tile = new String[1];
        // Waits until a tile is both held by the map and present in the map cache, so its deletion
        // can be observed.
        waitFor("a cached base-map tile", () -> (tile[0] = anyTile(map)) != null && cached(tile[0]));
        runFor(500);

        openSetting(home, 5);
        String message = home.getString(R.string.cache_maps_cleared);
        // Searches the whole content view for a shown TextView with exactly the cleared-cache
        // message.
        assertTrue(visibleText(home.findViewById(android.R.id.content), message));
        waitFor("the tile deleted", () -> !cached(tile[0]));
    }

    /** The console overlay shows the log; the pre-production endpoint is then used for every call. */
    @Test
    public void debugConsoleShowsTheLogAndTheEndpointChoiceChangesTheAddress() throws Exception {
        HomeActivity home = logInAndOpenHome();
        View console = home.findViewById(R.id.layout_debugConsole);
        // The console is invisible until the debug console setting turns it on.
        assertEquals(View.INVISIBLE, console.getVisibility());

        openSetting(home, 8);
        pickOption(home, 0);
        assertEquals(View.VISIBLE, console.getVisibility());
        LogHelper.debug("test", "a line for the console");
        runFor(100);
        String shown = ((TextView) home.findViewById(R.id.tv_debugConsole)).getText().toString();
        // Each logged line reaches the console followed by a newline.
        assertTrue(shown, shown.endsWith("a line for the console\n"));

        openSetting(home, 9);
        pickOption(home, 0);
        assertEquals(0, (int) prefs.getPreferences("default_debug_map_cache", 1));

        openSetting(home, 10);
        pickOption(home, 1);
        // Endpoint option 1 sets the base URL to the second entry of backend_endpoints.
        assertEquals(home.getResources().getStringArray(R.array.backend_endpoints)[1], ApiManager.getBaseUrl());
        // The list is synchronized because the interceptor may be called on OkHttp worker threads.
        List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        Interceptor record = chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        };
        // The shared client lives in a static field, read with a null target object.
        OkHttpClient client = field(null, RestAsyncHttpClient.class, "client");
        client.interceptors().add(record);
        try {
            GoogleMap map = home.getGoogleMap();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(OFF_LISBON, 9f));
            runFor(2000);
            waitFor("vessel markers through pre-production", () -> !visibleVessels(map).isEmpty());
            synchronized (urls) {
                // At least one positions request must be seen, and every recorded URL must start
                // with the chosen pre-production base.
                assertTrue(urls.stream().anyMatch(u -> u.contains("/positions")));
                for (String url : urls) {
                    assertTrue(url, url.startsWith("http://127.0.0.1:8089/pp/mobile/v1/"));
                }
            }
        } finally {
            // The interceptor is removed even when an assert fails, so the shared static client
            // stops recording.
            client.interceptors().remove(record);
        }
    }

    /** Mark region at zoom 16: tiles of zooms 16 and 18 from the stand-in, a preview, the offline provider uses them; clear removes them. */
    @Test
    public void offlineAreaDownloadsStoresAndClearsTheVisibleRegion() throws Exception {
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.69, -9.30), 16f));
        runFor(1000);
        // Registers this test as a subscriber so onEvent collects the download's progress events.
        BusHelper.eventBusRegister(this);

        openSetting(home, 2);
        View page = drawerPage(home).getView();
        TextView size = (TextView) page.findViewById(R.id.tv_cache_size);
        // The download starts only after the cache size has been calculated.
        waitFor("the cache size", () -> !size.getText().toString().contains("Calculating"));
        page.findViewById(R.id.bt_mark_region).performClick();
        // The download counts as finished when the last event reaches 100 and the progress bar is
        // hidden.
        waitFor("the download to end", () -> !progress.isEmpty()
                && progress.get(progress.size() - 1).progress >= 100
                && page.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
        int total = progress.get(0).totalTiles;
        // One progress event is posted per tile, so the count equals the total reported by the
        // first event.
        assertEquals(total, progress.size());
        assertTrue("tiles of zooms 16 and 18", total > 4);
        // The preview is kept under the user's folder in the external cache.
        File preview = new File(home.getExternalCacheDir(), USER + "/OfflineArea/preview.jpg");
        waitFor("the preview", preview::exists);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_photo_text).getVisibility());

        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        // Tile numbers of the visible region's north-east corner at zoom 16, which the download
        // must have covered.
        Point tile = MapUtils.getTileNumber(bounds.northeast.latitude, bounds.northeast.longitude, 16);
        assertTrue(OfflineAreaUtils.isOfflineTileCached(tile.x, tile.y, 16));
        // The offline provider serves the stored tile bytes back.
        Tile offline = new CMapOfflineTileProvider().getTile(tile.x, tile.y, 16);
        assertEquals((byte) 0x89, offline.data[0]); // the stand-in's PNG
        assertEquals('P', offline.data[1]);

        waitFor("controls enabled", () -> page.findViewById(R.id.bt_clear_region).isEnabled());
        page.findViewById(R.id.bt_clear_region).performClick();
        // Clearing removes the stored tiles and the preview.
        waitFor("the region cleared", () -> !OfflineAreaUtils.isOfflineTileCached(tile.x, tile.y, 16));
        assertFalse(preview.exists());
        BusHelper.eventBusUnregister(this);

        // The Google map keeps no offline area: an alert says so, and Home comes back when the device turns.
        openSetting(home, 0);
        // Option 0 switches to the Google map, which keeps no offline area.
        pickOption(home, 0);
        openSetting(home, 2);
        View google = drawerPage(home).getView();
        waitFor("controls enabled", () -> google.findViewById(R.id.bt_mark_region).isEnabled());
        google.findViewById(R.id.bt_mark_region).performClick();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(home.getString(R.string.setting_offline_area_alert_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Recreating the activity, as on a rotation, must still produce a map.
        assertNotNull(recreate(home).getGoogleMap());
    }

    /** USER INFO shows the operator; switching to Fisheries reloads preferences, drops ALERTS and the CSN layer. */
    @Test
    public void userInfoShowsTheUserAndSwitchingOperationRefiltersDrawerAndLayers() throws Exception {
        HomeActivity home = logInAndOpenHome();
        NavigationDrawerFragment drawer = drawer(home);
        assertTrue(Arrays.asList(drawer.mDrawerFilteredItems).contains("ALERTS"));
        // CSN is set on here so that the operation switch can be seen turning it off.
        States.setState("csn", true);

        openDrawerItem(home, "USER INFO");
        View page = drawerPage(home).getView();
        TextView name = (TextView) page.findViewById(R.id.tv_user_info_name);
        waitFor("the user's data", () -> name.getText().length() > 0);
        // Values as the server's user info answer gives them for the logged-in operator.
        assertEquals("Maritime Operator", name.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_user_info_id)).getText().toString());
        assertEquals("EMSA", ((TextView) page.findViewById(R.id.tv_user_info_authority)).getText().toString());
        TextView operation = (TextView) page.findViewById(R.id.btn_user_info_operation);
        assertEquals("Maritime Surveillance", operation.getText().toString());

        operation.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the user's operations in this order; item 1 is Fisheries.
        assertArrayEquals(new String[]{"Maritime Surveillance", "Fisheries"}, items(dialog.getListView().getAdapter()));
        shadowOf(dialog).clickOnItem(1);
        View loader = home.findViewById(R.id.lay_loader_full_screen);
        // The full-screen loader shows while preferences reload, and the wait ends when it is
        // gone.
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals("Loading Preferences", ((TextView) home.findViewById(R.id.tv_home_main_loading)).getText().toString());
        waitFor("preferences reloaded", () -> loader.getVisibility() == View.GONE);

        assertEquals("FISHERIES", OperationsHelper.getOperation().getName());
        assertEquals("Fisheries", operation.getText().toString());
        // Fisheries filters ALERTS out of the drawer but keeps USER INFO.
        assertFalse(Arrays.asList(drawer.mDrawerFilteredItems).contains("ALERTS"));
        assertTrue(Arrays.asList(drawer.mDrawerFilteredItems).contains("USER INFO"));
        assertFalse(States.isCsnDetectionEnabled());
        home.findViewById(R.id.btn_menu_layers).performClick();
        View layers = field(latestPopup(), "mView");
        // The layers popup hides the CSN section for this operation while the vessels section
        // stays.
        assertEquals(View.GONE, layers.findViewWithTag("csn").getVisibility());
        assertEquals(View.VISIBLE, layers.findViewWithTag("vessels").getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private final List<OfflineAreaProgressEvent> progress = Collections.synchronizedList(new ArrayList<OfflineAreaProgressEvent>());

    @Subscribe
    public void onEvent(OfflineAreaProgressEvent event) {
        // Events may be posted from another thread, hence the synchronized list.
        progress.add(event);
    }

    /** Drawer "SETTINGS", then the row (index into settings_arr; the list has a header). */
    private static int resId(ImageView view) {
        // Returns the resource id the view's drawable was created from, read through its
        // Robolectric shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String[] items(Adapter adapter) {
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            // Each item is turned into its shown label, so items works for LayersOption rows and
            // plain string rows alike.
            items[i] = label(adapter.getItem(i));
        }
        return items;
    }

    private static int position(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label(adapter.getItem(i)).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String label(Object item) {
        // LayersOption items give their name, and anything else gives String.valueOf, so a null
        // item reads as "null".
        return item instanceof LayersOption ? ((LayersOption) item).getName() : String.valueOf(item);
    }

    /** The adapter's row for the option, tapped as the user taps it. */
    private static void tapRow(ListView list, String name) {
        // Builds the row fresh for the option's position and clicks that view, not the list item.
        list.getAdapter().getView(position(list.getAdapter(), name), null, list).performClick();
    }

    private static boolean visibleText(View view, String text) {
        // Only shown TextViews with exactly this text match; children are searched depth first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (visibleText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Ids of the visible vessel markers (snippet "V" + 19-character time + vessel id). */
    private static Set<String> visibleVessels(GoogleMap map) {
        Set<String> ids = new TreeSet<>();
        // Reads the map's private marker set by reflection and locks it while iterating.
        Set<Marker> markers = field(map, GoogleMap.class, "markers");
        synchronized (markers) {
            for (Marker marker : markers) {
                if (marker.isVisible() && marker.getSnippet() != null && marker.getSnippet().startsWith("V")) {
                    // The first 20 characters are "V" plus the 19-character time, so the rest is
                    // the vessel id; for example a snippet ending in "1001" yields "1001".
                    ids.add(marker.getSnippet().substring(20));
                }
            }
        }
        return ids;
    }

    /** A tile ("zoom/x/y") the map holds from its tile overlay, or null. */
    private static String anyTile(GoogleMap map) {
        Map<Object, Map<String, Tile>> tiles = field(map, GoogleMap.class, "tiles");
        Set<String> keys = new HashSet<>();
        synchronized (tiles) {
            // Tile maps and key sets are copied before reading, so later changes to them do not
            // disturb the loop.
            for (Map<String, Tile> held : new ArrayList<>(tiles.values())) {
                keys.addAll(new ArrayList<>(held.keySet()));
            }
        }
        // Any held key may be returned, since HashSet order is not defined.
        return keys.isEmpty() ? null : keys.iterator().next();
    }

    /** Whether the base-map tile "zoom/x/y" is in the map cache (key x_y_zoom). */
    private static boolean cached(String tile) {
        String[] zxy = tile.split("/");
        // Converts "zoom/x/y" to the cache's x_y_zoom name before the lookup.
        return StorageManager.getInstance().isMapFileInStorage(zxy[1] + "_" + zxy[2] + "_" + zxy[0], false);
    }
}
