package eu.europa.emsa.ims;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.activity.LoginActivity;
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
}
