package eu.europa.emsa.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.helper.PreferencesHelper;

/** Job 1 and 2: log in from the launcher and open Home with its map and drawer. */
public class AppStartTest extends AppTestBase {

    @Test
    public void logInOpensHomeWithMapAndDrawer() {
        HomeActivity home = logInAndOpenHome();
        assertEquals(USER, PreferencesHelper.getInstance().getPreferences("logged_user", ""));
        assertNotNull(home.findViewById(R.id.drawer_layout));
        System.out.println("Home started for " + USER);
    }
}
