/*
 * Builds UserInfo objects from JSON that carry only operation codes, then drives OperationsHelper
 * with them. The tests cover the operation list a user gets, the role permissions that list
 * grants, how the selected operation is chosen, and which menus, layers and areas the selected
 * operation shows. The getters take no user, so they report whatever the latest getOperationsList
 * or updateSelectedOperation call left. Selecting an operation also turns off layer switches its
 * configuration disables.
 */
package eu.europa.emsa.ims.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.userInfo.UserInfo;
import eu.europa.emsa.ims.model.application.operations.Operation;
import eu.europa.emsa.ims.utils.preferences.States;

/** Which operations a user may take, the permissions their groups grant, and what each operation shows. */
public class OperationsHelperTest extends AppTestBase {

    /**
     * The application context is where the helper reads its operation definitions.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theUsersKnownGroupsGiveItsOperationsAndRolePermissions() throws Exception {
        // The unknown code is dropped. The known ones keep the order the user lists them in.
        List<Operation> both = OperationsHelper.getOperationsList(context, user("MARSUR", "FISHERIES", "UNKNOWN"));
        assertEquals(Arrays.asList("MARSUR", "FISHERIES"), names(both));
        // With MARSUR among the operations both permissions are granted, even though every user
        // here has an empty roles array.
        assertTrue(OperationsHelper.getRolePermission(OperationsHelper.PERMISSION_CSN_FEEDBACK));
        assertTrue(OperationsHelper.getRolePermission(OperationsHelper.PERMISSION_SSN_ENRICHMENT));

        // Permissions are recomputed for the next user: FISHERIES grants none.
        assertEquals(Arrays.asList("FISHERIES"), names(OperationsHelper.getOperationsList(context, user("FISHERIES"))));
        // Computing the list for a FISHERIES-only user clears both permissions left over from the
        // call above.
        assertFalse(OperationsHelper.getRolePermission(OperationsHelper.PERMISSION_CSN_FEEDBACK));
        assertFalse(OperationsHelper.getRolePermission(OperationsHelper.PERMISSION_SSN_ENRICHMENT));
    }

    @Test
    public void aValidChoiceWinsOtherwiseTheStoredOneIfStillAllowedOtherwiseTheFirst() throws Exception {
        // With no choice and nothing stored yet, the first operation the user has, MARSUR, is
        // selected.
        OperationsHelper.updateSelectedOperation(context, user("MARSUR", "FISHERIES"), null);
        assertEquals("MARSUR", OperationsHelper.getOperation().getName());

        OperationsHelper.updateSelectedOperation(context, user("MARSUR", "FISHERIES"), "FISHERIES");
        assertEquals("FISHERIES", OperationsHelper.getOperation().getName());
        // NOT_MINE is not among the user's operations, so the FISHERIES stored by the previous
        // call stays selected.
        OperationsHelper.updateSelectedOperation(context, user("MARSUR", "FISHERIES"), "NOT_MINE");
        assertEquals("FISHERIES", OperationsHelper.getOperation().getName());

        // The stored FISHERIES is no longer among this user's operations, so selection falls back
        // to the first, MARSUR.
        OperationsHelper.updateSelectedOperation(context, user("MARSUR"), null);
        assertEquals("MARSUR", OperationsHelper.getOperation().getName());
    }

    @Test
    public void menusAndLayersFollowTheOperationAndItsDisabledLayersAreSwitchedOff() throws Exception {
        // No operation stored: no config, everything shown.
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, "ALERTS"));

        // MARSUR's configuration shows both the ALERTS menu and the CSN layer.
        OperationsHelper.updateSelectedOperation(context, user("MARSUR", "FISHERIES"), "MARSUR");
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, "ALERTS"));
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_LAYER, "CSN"));

        // Both layer switches are turned on first, so the check after selecting FISHERIES shows
        // which one the selection turns off.
        States.setState("csn", true);
        States.setState("events", true);
        OperationsHelper.updateSelectedOperation(context, user("MARSUR", "FISHERIES"), "FISHERIES");
        assertFalse(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, "ALERTS"));
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, "USER INFO"));
        // A name absent from the configuration is shown, while ALERTS, which FISHERIES lists as
        // hidden, is not.
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, "NOT CONFIGURED"));
        assertFalse(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_LAYER, "CSN"));
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_AREAS_GROUPS, "My Areas"));
        assertTrue(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_AREAS_FISHERIES, "ICCAT_AREAS"));
        // Within fisheries areas, ICCAT_AREAS is shown and OTHER_AREAS is hidden under FISHERIES.
        assertFalse(OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_AREAS_FISHERIES, "OTHER_AREAS"));
        // CSN is hidden for FISHERIES, so its switch is turned off by the selection. Events are
        // not hidden, so they stay on.
        assertFalse(States.isCsnDetectionEnabled());
        assertTrue(States.isEventsEnabled());
    }

    private static UserInfo user(String... operations) throws Exception {
        // Minimal user JSON: fixed id, name and authority, the given operation codes, and an empty
        // roles array.
        StringBuilder json = new StringBuilder("{\"userid\":\"9\",\"name\":\"n\",\"authority\":\"a\",\"operations\":[");
        for (int i = 0; i < operations.length; i++) {
            // A comma precedes every element but the first. For example, ("MARSUR", "FISHERIES")
            // gives [{"code":"MARSUR"},{"code":"FISHERIES"}].
            json.append(i > 0 ? "," : "").append("{\"code\":\"").append(operations[i]).append("\"}");
        }
        // The roles array and the closing brace are appended before the string is parsed.
        return new ObjectMapper().readValue(json.append("],\"roles\":[]}").toString(), UserInfo.class);
    }

    private static List<String> names(List<Operation> operations) {
        List<String> names = new ArrayList<>();
        for (Operation operation : operations) {
            names.add(operation.getName());
        }
        return names;
    }
}
