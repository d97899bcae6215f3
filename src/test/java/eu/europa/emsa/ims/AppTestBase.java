package eu.europa.emsa.ims;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.activity.LoginActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.manager.CsnManager;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.sql.MySQLiteHelper;
import standin.backend.StandInBackend;

/**
 * Runs the app as a user does: the launcher activity, a log-in against the stand-in backend
 * (stubs/backend, on this machine at the address of R.array.backend_endpoints), then Home.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String USER = "operator";
    public static final String PASSWORD = "operator123";

    private static StandInBackend backend;

    /** A fresh stand-in per test class: its data times are relative to its start, its stores empty. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start(StandInBackend.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The stand-in down (unreachable) while the action runs; a fresh one after it. */
    protected static void withBackendDown(Runnable action) throws Exception {
        backend.stop();
        try {
            action.run();
        } finally {
            backend = StandInBackend.start(StandInBackend.DEFAULT_PORT);
        }
    }

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();
    private static final DateTimeZone DEVICE_JODA_ZONE = DateTimeZone.getDefault();

    /** The device in this time zone (the app reads it through java.util and Joda) till the test ends. */
    protected static void deviceInZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        DateTimeZone.setDefault(DateTimeZone.forID(id));
    }

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(DEVICE_ZONE);
        DateTimeZone.setDefault(DEVICE_JODA_ZONE);
    }

    /** A device has its external storage mounted; static state of an earlier test is dropped. */
    @Before
    public void freshDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(BusHelper.class, "instance", null);
        setStatic(MySQLiteHelper.class, "mInstance", null);
        setStatic(MySQLiteHelper.class, "database", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper run for a while (debounces and timers of the map). */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected static LoginActivity launchApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the credentials into the login form and presses the button. */
    protected static void submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The next activity the app started, from any of its contexts. */
    protected static Intent nextStartedActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in as the stand-in operator from the launcher and opens Home. */
    protected static HomeActivity logInAndOpenHome() {
        LoginActivity login = launchApp();
        submitLogin(login, USER, PASSWORD);
        Intent[] started = new Intent[1];
        waitFor("Home to be started", () -> (started[0] = nextStartedActivity(login)) != null);
        assertNotNull(started[0].getComponent());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started[0]).setup().get();
        runFor(500);
        return home;
    }

    // ---- shared by the job tests

    /** The device turns: the system re-creates Home from its saved state; the new Home. */
    protected static HomeActivity recreate(HomeActivity home) {
        ActivityController<HomeActivity> controller = field(shadowOf(home), ShadowActivity.class, "controller");
        home.recreate();
        runFor(1000);
        return controller.get();
    }

    /** As waitFor, but lets the main looper's clock run too (camera moves, the map's debounces and timers are delayed posts). */
    protected static void waitRunning(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            runFor(50);
        }
    }

    /** A field of the owner, declared by its class or one of its superclasses. */
    protected static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field(owner, type, name);
                }
            }
        }
        throw new AssertionError("no " + name + " in " + owner);
    }

    /** A field the type declares (owner null: a static one). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view a popup shows (the app's popups inflate a new one on each getContentView()). */
    protected static View popupContent(PopupWindow popup) {
        return field(popup, PopupWindow.class, "mContentView");
    }

    protected static MapFragmentBase mapFragment(HomeActivity home) {
        return field(home, HomeActivity.class, "mMapFragment");
    }

    /** The map fragment's vessel markers by vessel id. */
    protected static Map<String, Marker> vesselMarkers(HomeActivity home) {
        return field(mapFragment(home), MapFragmentBase.class, "mVesselsMarkerHash");
    }

    /** A user's pan and zoom; waits till the map fragment has heard of it. */
    protected static void moveCamera(HomeActivity home, LatLng at, float zoom) {
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, zoom));
        MapFragmentBase fragment = mapFragment(home);
        waitRunning("camera at zoom " + zoom, () -> fragment.mCurrentZoomLevel == zoom);
        runFor(100);
    }

    /** Moves the camera (zoomed out) and turns the CSN switch of the layers popup on; waits for the detections' markers. */
    protected static CsnManager switchCsnLayerOn(HomeActivity home, LatLng at) {
        moveCamera(home, at, 8f);
        home.findViewById(R.id.btn_menu_layers).performClick();
        ((com.rey.material.widget.Switch) popupContent(latestPopup()).findViewById(R.id.cns_detection_vessels_menu_switch)).setChecked(true);
        CsnManager csn = field(mapFragment(home), MapFragmentBase.class, "mCsnManager");
        waitFor("CSN markers", () -> !csn.mCsnMarkerMap.isEmpty());
        return csn;
    }

    /** A user's tap on the map at this position. */
    protected static void tap(GoogleMap map, LatLng at) {
        map.simulateTap(map.getProjection().toScreenLocation(at));
    }

    protected static void tap(HomeActivity home, Marker marker) {
        tap(home.getGoogleMap(), marker.getPosition());
    }

    protected static NavigationDrawerFragment drawer(HomeActivity home) {
        return field(home, HomeActivity.class, "mNavigationDrawerFragment");
    }

    /** The drawer button (unless the drawer is open), back to the drawer's root list, then the item. */
    protected static void openDrawerItem(HomeActivity home, String label) {
        NavigationDrawerFragment drawer = drawer(home);
        if (!drawer.isDrawerOpen()) {
            home.findViewById(R.id.btn_menu_drawer).performClick();
            runFor(100);
        }
        drawer.resetMenuFragments();
        runFor(100);
        ListView items = (ListView) drawer.getView().findViewById(R.id.lv_navigation_drawer);
        int index = Arrays.asList(drawer.mDrawerFilteredItems).indexOf(label);
        assertTrue(label + " in the drawer", index >= 0);
        items.performItemClick(null, index + items.getHeaderViewsCount(), index);
        runFor(300);
    }

    /** The page the drawer shows (its root list or the page an item opened). */
    protected static Fragment drawerPage(HomeActivity home) {
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.navigation_drawer_container);
    }

    /** Drawer "SETTINGS", then the row (an index in R.array.settings_arr). */
    protected static void openSetting(HomeActivity home, int row) {
        openDrawerItem(home, "SETTINGS");
        ListView settings = (ListView) drawerPage(home).getView().findViewById(R.id.settings_listview);
        settings.performItemClick(null, row + settings.getHeaderViewsCount(), 0);
        runFor(200);
    }

    protected static ListView optionsList(HomeActivity home) {
        return (ListView) drawerPage(home).getView().findViewById(R.id.setting_options_listview);
    }

    protected static void pickOption(HomeActivity home, int index) {
        optionsList(home).performItemClick(null, index, 0);
        runFor(200);
    }

    /** Waits for a view of the drawer's page. */
    protected static View waitForView(HomeActivity home, int id) {
        View[] found = new View[1];
        waitFor("view " + home.getResources().getResourceEntryName(id), () -> {
            Fragment page = drawerPage(home);
            return page != null && page.getView() != null && (found[0] = page.getView().findViewById(id)) != null;
        });
        return found[0];
    }
}
