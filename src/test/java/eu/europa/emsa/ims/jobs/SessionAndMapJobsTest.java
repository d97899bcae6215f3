/*
 * Robolectric tests that drive the app from the login form to the home map. They cover a failed
 * login, the silent renewal of a stale session and its failure, the opening of the stored map type
 * and its area tables, and the map controls. The setup resets the static Back timestamp and gives
 * the device a GPS fix. The tests then share the PreferencesHelper singleton for session and user
 * values. A PositionReplies subscriber on the event bus lets waits end once positions arrive, and
 * a temporary interceptor on the static OkHttp client makes the login call fail.
 */
package eu.europa.emsa.ims.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.activity.LoginActivity;
import eu.europa.emsa.ims.business.rest.RestAsyncHttpClient;
import eu.europa.emsa.ims.eventBus.event.PositionsEvent;
import eu.europa.emsa.ims.fragment.map.BingMapFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.sql.MySQLiteHelper;

/** Log in (with the silent re-login), open the home map, the map controls. */
public class SessionAndMapJobsTest extends AppTestBase {

    /**
     * Written over the stored session so that the next positions call carries a session the
     * backend no longer accepts.
     */
    private static final String STALE_SESSION = "expired-session";
    /** The device's position: 38°42'27"N 9°08'42"W. */
    private static final double DEVICE_LAT = 38.7075;
    /**
     * A negative longitude is west, which is why the centre readout ends in W.
     */
    private static final double DEVICE_LON = -9.145;

    /**
     * The singleton the activities also read, so values written here before a login are what the
     * app sees.
     */
    private final PreferencesHelper prefs = PreferencesHelper.getInstance();

    @Before
    public void deviceWithPositionAndNoExitPending() throws Exception {
        // The static outlives each activity, so a Back time left by an earlier test in the same
        // JVM would otherwise carry into the Back-to-exit check.
        setStatic(HomeActivity.class, "back_pressed", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS enabled and a last known fix, Home can centre on the device without waiting for
        // an update.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, deviceFix());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithMessage() {
        LoginActivity login = launchApp();
        submitLogin(login, USER, "wrong");
        TextView message = (TextView) login.findViewById(R.id.tv_login_message);
        // The message appears only after the login reply, so the test polls instead of asserting
        // at once.
        waitFor("the login message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.login_wrong_credentials), message.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lay_login_form).getVisibility());
        assertNull(nextStartedActivity(login));
        // A failed login leaves no logged user behind.
        assertEquals("", prefs.getPreferences("logged_user", ""));
    }

    /** The session ran out; the next call answers 401, the app logs in again and re-sends it. */
    @Test
    public void staleSessionIsRenewedSilentlyAndTheCallResent() throws Exception {
        HomeActivity home = openHomeOnDevicePosition();
        // Kept so the renewed session can be shown to differ from the original as well as from the
        // stale one.
        String firstSession = prefs.getPreferences("login_ssosession", "");
        prefs.setPreferences("login_ssosession", STALE_SESSION);
        PositionReplies replies = new PositionReplies();
        // Registered before the pan so the reply to the re-sent call is counted.
        BusHelper.eventBusRegister(replies);

        panAndWait(home);
        waitFor("the re-sent positions call", () -> replies.count > 0);
        String session = prefs.getPreferences("login_ssosession", "");
        assertNotEquals(STALE_SESSION, session);
        assertNotEquals(firstSession, session);
        assertFalse(vesselMarkers(home).isEmpty());
        // No start means the renewal stayed on Home rather than falling back to the login screen.
        assertNull(nextStartedActivity(home));
    }

    /** Error path: the silent login itself fails, so the app goes back to the login form. */
    @Test
    public void failedSilentLoginReturnsToTheLoginForm() throws Exception {
        HomeActivity home = openHomeOnDevicePosition();
        prefs.setPreferences("login_ssosession", STALE_SESSION);
        // Fails only requests whose URL contains /login by throwing IOException. The positions
        // call still goes out with the stale session, so it is the re-login that fails.
        Interceptor noLogin = chain -> {
            if (chain.request().urlString().contains("/login")) {
                throw new IOException("no network for the login");
            }
            return chain.proceed(chain.request());
        };
        // The client's live interceptor list, so adding to it changes the requests the app makes
        // from here on.
        List<Interceptor> interceptors = httpClient().interceptors();
        interceptors.add(noLogin);
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        try {
            panAndWait(home);
            waitFor("the login screen", () -> (started[0] = nextStartedActivity(home)) != null);
        } finally {
            // Removed in finally so that logins in later tests on the same static client still
            // reach the backend.
            interceptors.remove(noLogin);
        }
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(started[0].getBooleanExtra("autologin", true));

        // The stored user and password are still there, but this start shows the form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
        // Gives the activity's posted work time to run before its views are checked.
        runFor(300);
        assertEquals(View.VISIBLE, login.findViewById(R.id.lay_login_form).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.progress_login).getVisibility());
        assertNull(nextStartedActivity(login));
    }

    /** Home opens the stored map type on the device's position, with its drawer, buttons and area tables. */
    @Test
    public void homeOpensStoredMapTypeWithDrawerButtonsAndAreas() throws Exception {
        // Stored before logging in so that Home reads map type 4 when it builds its map fragment.
        prefs.setPreferences("default_type_of_map", 4);
        HomeActivity home = logInAndOpenHome();
        assertEquals(USER, prefs.getPreferences("logged_user", ""));
        assertTrue(mapFragment(home) instanceof BingMapFragment);

        // Pushes the fix to the app's location listeners, which move the camera to it.
        shadowOf(locationManager()).simulateLocation(deviceFix());
        runFor(200);
        GoogleMap map = home.getGoogleMap();
        assertEquals(DEVICE_LAT, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(DEVICE_LON, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(8.6f, map.getCameraPosition().zoom, 1e-3);

        for (int id : new int[]{R.id.btn_menu_search, R.id.btn_menu_layers, R.id.btn_menu_timelapse}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The track player button stays hidden until a track has been shown.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.btn_menu_trackplayer).getVisibility());
        home.findViewById(R.id.btn_menu_drawer).performClick();
        assertTrue(home.isDrawerOpened());

        assertEquals("[aois, fisheries, eu, cgd_efca_authorities]",
                rows("select area_type_name from area_type order by _id").toString());
        // A self-join in which each child row's eu_id names its parent's _id, so each string is
        // parent/child, ordered by child id.
        assertEquals("[EU_EEZ/EEZ_ATL, EU_EEZ/EEZ_MED, EU_TERRITORIAL_SEAS/TS_12NM]",
                rows("select p.eu_name || '/' || c.eu_name from eu_areas c join eu_areas p on c.eu_id = p._id order by c._id").toString());
        assertEquals("[FISHING_RESTRICTED_AREAS/FRA_MED, FISHING_RESTRICTED_AREAS/FRA_ATL, ICCAT_AREAS/ICCAT_BFT]",
                rows("select p.fishery_name || '/' || c.fishery_name from fishery c join fishery p on c.fishery_id = p._id order by c._id").toString());
        assertEquals("[CGD, EFCA]", rows("select cgd_name from cgd_areas order by _id").toString());
    }

    /** My position, the centre and scale readout, the network indicator and its reload, Back twice to exit. */
    @Test
    public void mapControlsMoveReadOutReloadAndExit() throws Exception {
        // Units setting 0 gives the kilometre scale that the later check expects.
        prefs.setPreferences("default_units", 0);
        HomeActivity home = logInAndOpenHome();
        GoogleMap map = home.getGoogleMap();
        // Moves the camera away first, so the button click is seen to bring it back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.0, -20.0), 8.6f));
        runFor(100);

        home.findViewById(R.id.ivCurrentLocation).performClick();
        runFor(100);
        assertEquals(DEVICE_LAT, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(DEVICE_LON, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals("38°42'27\"N 009°8'42\"W", text(home, R.id.tvCenterPosition));
        // The bar spans a half inch of screen (xdpi / 2 px) on Web Mercator at zoom 8.6.
        double spanLon = home.getResources().getDisplayMetrics().xdpi / 2
                / (256 * Math.pow(2, 8.6) * home.getResources().getDisplayMetrics().density) * 360;
        // Worked example: with xdpi 160 and density 1, 2^8.6 is about 388, so the span is 80 /
        // (256 × 388) × 360 ≈ 0.29°. At latitude 38.7°, that is about 0.29 × 111.3 km × 0.78 ≈ 25
        // km.
        float[] metres = new float[1];
        Location.distanceBetween(DEVICE_LAT, DEVICE_LON - spanLon / 2, DEVICE_LAT, DEVICE_LON + spanLon / 2, metres);
        String scale = text(home, R.id.tvScaleValue);
        assertTrue(scale, scale.endsWith("Km"));
        // The allowed error is 1% of the expected kilometres.
        assertEquals(metres[0] / 1000, Double.parseDouble(scale.replace("Km", "")), metres[0] / 1000 * 0.01);

        View network = home.findViewById(R.id.ivNetworkConnectivity);
        // Offline, the network icon switches to its off drawable and the timelapse button is
        // dimmed to half alpha.
        connectivityChanged(false);
        assertEquals(R.drawable.btn_network_off, shadowOf(network.getBackground()).getCreatedFromResId());
        assertEquals(0.5f, home.findViewById(R.id.btn_menu_timelapse).getAlpha(), 0f);
        // On reconnect the icon asks for a refresh and stays that way until it is clicked.
        connectivityChanged(true);
        assertEquals(R.drawable.btn_network_refresh, shadowOf(network.getBackground()).getCreatedFromResId());
        assertEquals(1f, home.findViewById(R.id.btn_menu_timelapse).getAlpha(), 0f);
        PositionReplies replies = new PositionReplies();
        BusHelper.eventBusRegister(replies);
        // The click reloads the vessels, and the strong icon appears once a positions reply with
        // vessels arrives.
        network.performClick();
        waitFor("the vessels to be reloaded", () -> replies.count > 0);
        assertEquals(R.drawable.btn_network_strong, shadowOf(network.getBackground()).getCreatedFromResId());

        home.findViewById(R.id.btn_menu_drawer).performClick();
        // With the drawer open, the first Back only closes it.
        pressBack(home);
        assertFalse(home.isDrawerOpened());
        assertFalse(home.isFinishing());
        // The second Back shows the exit toast and keeps Home open, and the third finishes it.
        pressBack(home);
        assertEquals(home.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /** Counts the positions replies that carry vessels. */
    public static class PositionReplies {
        /**
         * volatile so the polling in waitFor sees increments made on the thread that delivers the
         * event.
         */
        volatile int count;

        @Subscribe
        public void onEvent(PositionsEvent event) {
            // Replies without vessel positions are not counted, so a failed call does not end a
            // wait.
            if (event.vesselPositions != null) {
                count++;
            }
        }
    }

    /** Home on the device's position with its vessels loaded; the app's earlier starts are dropped. */
    private static HomeActivity openHomeOnDevicePosition() {
        HomeActivity home = logInAndOpenHome();
        shadowOf(locationManager()).simulateLocation(deviceFix());
        // 2000 ms covers the map's 1.6 s pause before it loads the vessels.
        runFor(2000);
        // Drains every start recorded so far, so later checks of nextStartedActivity see only
        // starts made after this point.
        while (nextStartedActivity(home) != null) {
            // Robolectric lists the start of Home on the login activity and on the application.
        }
        return home;
    }

    /** The user drags the map a little; the map reloads its vessels after its 1.6 s pause. */
    private static void panAndWait(HomeActivity home) {
        // A shift of 0.5° north at the same zoom is enough to count as a camera move that reloads
        // the vessels.
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DEVICE_LAT + 0.5, DEVICE_LON), 8.6f));
        runFor(2000);
    }

    private static Location deviceFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(DEVICE_LAT);
        fix.setLongitude(DEVICE_LON);
        return fix;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static OkHttpClient httpClient() {
        // The field is static, so it is read with a null target.
        return field(null, RestAsyncHttpClient.class, "client");
    }

    private static void connectivityChanged(boolean connected) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The extra is the inverse of connected, so false marks the device offline.
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Lets the registered receivers handle the broadcast before the caller checks the views.
        runFor(100);
    }

    private static void pressBack(Activity activity) {
        activity.onBackPressed();
        runFor(50);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor; only column 0 is read as a string, and a query
        // with no rows gives an empty list.
        try (Cursor cursor = MySQLiteHelper.getDatabase(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }
}
