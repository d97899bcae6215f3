/*
 * Checks the FilterUtils predicates that decide whether a vessel marker stays on the map: true
 * keeps it and false hides it. The type and source checks take the vessel and a LayersList of
 * removed option ids, and the type check also needs every type option. The enrichment check takes
 * the list of voyage items being asked for. The last test reads the quick "no filter stored" flag
 * after filters are written with LayersUtils.toggleFilter.
 */
package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.model.application.layers.LayersList;

/** The vessel filters of the layers menu that decide which markers the map shows. */
public class FilterUtilsTest extends AppTestBase {

    /**
     * The type options that exist; any type outside this list, such as 99, counts as unlisted.
     */
    private static final List<LayersOption> TYPES = Arrays.asList(option("30"), option("60"), option("80"));

    @Test
    public void removedTypesAndSourcesHideAVessel() {
        Vessel fishing = vessel(30L, "VMS");
        Vessel unlisted = vessel(99L, "T-AIS");
        LayersList removed = list("60", "VMS");

        // Type 30 is listed and not removed, so the type check keeps the vessel even though its
        // VMS source is removed; type and source are judged apart.
        assertTrue(FilterUtils.checkFilterType(fishing, TYPES, removed));
        assertFalse(FilterUtils.checkFilterType(vessel(60L, "VMS"), TYPES, removed));
        // a type that has no option, or a vessel without a type, is kept
        assertTrue(FilterUtils.checkFilterType(unlisted, TYPES, list("99")));
        assertTrue(FilterUtils.checkFilterType(vessel(null, "VMS"), TYPES, removed));

        // The VMS source is in the removed list, so it hides the vessel; T-AIS is not in it, so
        // that vessel stays.
        assertFalse(FilterUtils.checkFilterSource(fishing, removed));
        assertTrue(FilterUtils.checkFilterSource(unlisted, removed));
    }

    @Test
    public void voyageInformationKeepsAVesselWithOneSelectedItemOrWithNone() {
        Vessel plain = vessel(30L, "T-AIS");
        Vessel hazmat = vessel(80L, "T-AIS");
        // The hazmat vessel has the hazmat flag "Y" and security level SL2, but no waste status.
        hazmat.getProperties().getEnrichment().setHazmatOnBoardYorN("Y");
        hazmat.getProperties().getEnrichment().setCurrentSecurityLevel("SL2");
        Vessel noWaste = vessel(80L, "T-AIS");
        noWaste.getProperties().getEnrichment().setWasteDeliveryStatus("None");
        noWaste.getProperties().getEnrichment().setCurrentSecurityLevel("SL1");

        // With an empty list, even a vessel with no voyage information stays.
        assertTrue(FilterUtils.checkEnrichment(plain, list()));
        // The hazmat vessel has neither "i" nor "w", so it is hidden; with "sl" its SL2 matches
        // and it stays.
        assertFalse(FilterUtils.checkEnrichment(hazmat, list("i", "w")));
        assertTrue(FilterUtils.checkEnrichment(hazmat, list("sl")));
        // A waste delivery status, even "None", counts as the "w" item.
        assertTrue(FilterUtils.checkEnrichment(noWaste, list("w")));
        // SL1 is no voyage information
        assertFalse(FilterUtils.checkEnrichment(noWaste, list("h", "sl")));
    }

    @Test
    public void fastVisibilityOnlyWhileNoFilterIsStored() {
        assertTrue(FilterUtils.getFilterVisibility_Fast());
        // Each toggleFilter adds the option when it is absent and removes it when present, so the
        // second call takes the store back to no filter; the group list counts as a filter too.
        LayersUtils.toggleFilter(option("VMS"), "filter_data_source_list");
        assertFalse(FilterUtils.getFilterVisibility_Fast());
        LayersUtils.toggleFilter(option("VMS"), "filter_data_source_list");
        assertTrue(FilterUtils.getFilterVisibility_Fast());
        LayersUtils.toggleFilter(option("1"), "filter_group_of_vessels_list");
        assertFalse(FilterUtils.getFilterVisibility_Fast());
    }

    /**
     * Only the ship type and source vary; a null type tests a vessel without a type.
     */
    private static Vessel vessel(Long shipType, String source) {
        return new Vessel(1001L, null, 263100000L, "PT", "PAK10", 0L, "TEJO STAR", shipType, source);
    }

    private static LayersOption option(String id) {
        return new LayersOption(id, id, null);
    }

    /**
     * Each option uses its id as its name as well.
     */
    private static LayersList list(String... ids) {
        LayersList list = new LayersList();
        for (String id : ids) {
            list.addLayerItem(option(id));
        }
        return list;
    }
}
