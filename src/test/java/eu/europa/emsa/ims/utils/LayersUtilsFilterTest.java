/*
 * Checks the preference lists behind the layers popup, written by the LayersUtils toggles and read
 * back by isFilterVisibile and the FeatureUtils "is filtered" checks. The source, type and voyage
 * lists hold hidden option ids, so a toggle adds or removes an id. The group-of-vessels list
 * follows the rules of toggleFilter_Special, and symbology holds a single choice. Option lists
 * come from getListJSON under the names group_of_vessels, vessel_types and symbology.
 */
package eu.europa.emsa.ims.utils;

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
import eu.europa.emsa.ims.business.model.layers.LayersOption;

/** The stored lists of hidden layer options behind the layers popup. */
public class LayersUtilsFilterTest extends AppTestBase {

    /**
     * The preference key for the group list, used by every call of the first test.
     */
    private static final String GROUPS = "filter_group_of_vessels_list";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupOfVesselsIsOneChoiceOfAllOrAnyMixOfMineAndNearby() {
        // The group list is set up before any toggle, so only "1" starts visible.
        LayersUtils.initGroupOfVesselsPrefs(context, GROUPS);
        assertEquals(Arrays.asList("1"), visibleGroups());
        // The default of group "1" alone does not count as a group filter.
        assertFalse(FeatureUtils.isGroupOfVesselsFiltered());

        // ALL VESSELS while shown: nothing to do.
        assertFalse(LayersUtils.toggleFilter_Special(context, group("1"), GROUPS));
        // MY VESSELS replaces ALL VESSELS, NEARBY joins it.
        assertTrue(LayersUtils.toggleFilter_Special(context, group("2"), GROUPS));
        // Choosing "2" hid "1", so only "2" shows and the group filter counts as active.
        assertEquals(Arrays.asList("2"), visibleGroups());
        assertTrue(FeatureUtils.isGroupOfVesselsFiltered());
        assertTrue(LayersUtils.toggleFilter_Special(context, group("3"), GROUPS));
        assertEquals(Arrays.asList("2", "3"), visibleGroups());
        // Unticking the last two leaves nothing, so ALL VESSELS comes back.
        LayersUtils.toggleFilter_Special(context, group("2"), GROUPS);
        LayersUtils.toggleFilter_Special(context, group("3"), GROUPS);
        // With "2" and "3" both off, no group is left, so the default of "1" alone comes back.
        assertEquals(Arrays.asList("1"), visibleGroups());
        // ALL VESSELS while hidden resets to the default.
        LayersUtils.toggleFilter_Special(context, group("2"), GROUPS);
        // "1" is hidden after "2" is chosen; choosing "1" then returns true and resets the list to
        // "1" alone.
        assertTrue(LayersUtils.toggleFilter_Special(context, group("1"), GROUPS));
        assertEquals(Arrays.asList("1"), visibleGroups());
    }

    @Test
    public void sourceTypeAndVoyageListsToggleAndSelectOrClearAll() {
        LayersOption vms = new LayersOption("VMS", "VMS", null);
        // The first toggle stores "VMS" as hidden; the second removes it, so isSourceFiltered is
        // false again.
        LayersUtils.toggleFilter(vms, "filter_data_source_list");
        assertFalse(LayersUtils.isFilterVisibile("VMS", "filter_data_source_list"));
        assertTrue(FeatureUtils.isSourceFiltered());
        LayersUtils.toggleFilter(vms, "filter_data_source_list");
        assertFalse(FeatureUtils.isSourceFiltered());

        List<LayersOption> types = LayersUtils.getListJSON(context, "vessel_types");
        // unselectAllFilters writes every given type as hidden; selectAllFilters below clears the
        // key without being given the options.
        LayersUtils.unselectAllFilters(types, "filter_vessel_types_list");
        assertTrue(FeatureUtils.isTypeFiltered());
        for (LayersOption type : types) {
            assertFalse(type.getId(), LayersUtils.isFilterVisibile(type.getId(), "filter_vessel_types_list"));
        }
        LayersUtils.selectAllFilters("filter_vessel_types_list");
        assertFalse(FeatureUtils.isTypeFiltered());

        LayersUtils.toggleFilter(new LayersOption("w", "w", null), "filter_voyage_information");
        assertTrue(FeatureUtils.isVoyageInformationFiltered());
        List<String> shown = new ArrayList<>();
        for (LayersOption option : LayersUtils.getSelectedVoyageInformation(context, "filter_voyage_information").getLayersList()) {
            shown.add(option.getId());
        }
        // The selected items are the full voyage list, in its own order, minus the hidden "w".
        assertEquals(Arrays.asList("h", "i", "sl", "e", "s"), shown);
    }

    @Test
    public void symbologyIsASingleChoiceAndTheFirstIsTheDefault() {
        List<LayersOption> symbologies = LayersUtils.getListJSON(context, "symbology");
        // With nothing stored, the first symbology counts as selected and no symbology counts as
        // applied.
        assertTrue(LayersUtils.isSymbologySelected(symbologies.get(0), "filter_SYMBOLOGY"));
        assertFalse(LayersUtils.isSymbologySelected(symbologies.get(1), "filter_SYMBOLOGY"));
        assertFalse(FeatureUtils.isSymbologyApplied(context));

        // One choice is stored, so choosing the third deselects the first, and a choice other than
        // the first counts as applied.
        LayersUtils.toggleSymbology(symbologies.get(2), "filter_SYMBOLOGY");
        assertFalse(LayersUtils.isSymbologySelected(symbologies.get(0), "filter_SYMBOLOGY"));
        assertTrue(LayersUtils.isSymbologySelected(symbologies.get(2), "filter_SYMBOLOGY"));
        assertTrue(FeatureUtils.isSymbologyApplied(context));
    }

    /**
     * Finds an option by id; the AssertionError fails the test with the missing id as its message.
     */
    private LayersOption group(String id) {
        for (LayersOption option : LayersUtils.getListJSON(context, "group_of_vessels")) {
            if (option.getId().equals(id)) {
                return option;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The ids of the groups not hidden, in the order of the option list.
     */
    private List<String> visibleGroups() {
        List<String> visible = new ArrayList<>();
        for (LayersOption option : LayersUtils.getListJSON(context, "group_of_vessels")) {
            if (LayersUtils.isFilterVisibile(option.getId(), GROUPS)) {
                visible.add(option.getId());
            }
        }
        return visible;
    }
}
