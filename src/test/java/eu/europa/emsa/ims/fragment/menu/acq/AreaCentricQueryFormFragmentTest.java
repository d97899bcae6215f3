/*
 * Logs in, seeds the stored query counter with 4 and opens the ACQ form through the navigation
 * drawer. It checks that the default name is "ACQ_" plus the current time to the minute. It then
 * picks the second area type, turns the vessels switch on and saves. Finally it checks that the
 * counter moved on by one and that the first stored query carries the name, an id built from that
 * name, and the full service list from the resource array.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rey.material.widget.Switch;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

import java.util.Arrays;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;

/** How the query form names and numbers a new query. */
public class AreaCentricQueryFormFragmentTest extends AppTestBase {

    @Test
    public void aNewQueryIsNamedAfterTheMinuteAndNumberedOnFromTheStoredCount() {
        HomeActivity home = logInAndOpenHome();
        StorageManager.getInstance().storeData(4, "area_centric_query_list_count");
        // The name is computed both before the form opens and after, because the minute can roll
        // over in between. Accepting either value keeps the test from failing at a minute
        // boundary.
        String before = "ACQ_" + DateTimeFormat.forPattern("ddMMyyyy_HHmm").print(new DateTime());

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer position is looked up by its "ACQ" label in the filtered items, since the
        // index depends on which items the filter left in.
        home.onNavigationDrawerItemSelected(Arrays.asList(drawer.mDrawerFilteredItems).indexOf("ACQ"));
        // Lets the main looper run the queued fragment transaction, so the form exists before it
        // is looked up.
        runFor(200);
        View form = home.getFragmentManager().findFragmentById(R.id.navigation_drawer_container).getView();
        String name = ((EditText) form.findViewById(R.id.et_name)).getText().toString();
        // Same pattern as before, e.g. "ACQ_" + ddMMyyyy + "_" + HHmm.
        String after = "ACQ_" + DateTimeFormat.forPattern("ddMMyyyy_HHmm").print(new DateTime());
        assertTrue(name, name.equals(before) || name.equals(after));

        ((ViewGroup) form.findViewById(R.id.area_type_container)).getChildAt(1).performClick();
        ((Switch) form.findViewById(R.id.acq_vessels_switch)).setChecked(true);
        // Saving needs an area type and at least one service switch on. The two lines above supply
        // both.
        form.findViewById(R.id.button_vessel_media_save).performClick();
        runFor(200);

        // The seeded 4 becomes 5: one save adds one to the stored count.
        assertEquals(5, StorageManager.getInstance().getData("area_centric_query_list_count"));
        // The query just saved is expected at index 0 of the stored list.
        AreaCentricQueryItem saved = ((AreaCentricQueryList) StorageManager.getInstance()
                .getData("area_centric_query_list")).getAreaCentricQueryList().get(0);
        assertEquals(name, saved.getName());
        // The id is "AND_", the name, an underscore and one or more digits. For name N it matches
        // AND_N_ followed by digits.
        assertTrue(saved.getId(), saved.getId().matches("AND_" + name + "_\\d+"));
        // No service unticked: every one is asked for.
        assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.area_query_centric_services)),
                saved.getServicesList());
    }
}
