/*
 * Checks FilterManager.getFilterVisibility_2 against filter choices stored through
 * LayersUtils.toggleFilter, the same stored lists the layers menu writes. Each test toggles
 * options first and builds the FilterManager afterwards, so the stored choices are in place when
 * it is made. Vessels are parsed from positions-style JSON through the shared Jackson mapper, so
 * the filter sees the same kind of objects the map would. Ship type, data source and enrichment
 * are varied one at a time.
 */
package eu.europa.emsa.ims.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.helper.JacksonHelper;
import eu.europa.emsa.ims.utils.LayersUtils;

/** The layer filters a vessel marker passes, as stored by the layers menu. */
public class FilterManagerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void removedTypesAndSourcesHideTheirVesselsOnly() throws Exception {
        // Toggling an option that starts selected removes it: ship type 80 from the vessel types
        // list and the VMS source from the data sources list.
        LayersUtils.toggleFilter(option("80"), "filter_vessel_types_list");
        LayersUtils.toggleFilter(option("VMS"), "filter_data_source_list");
        FilterManager filters = new FilterManager(context);

        assertFalse("tanker", visible(filters, vessel(80, "T-AIS", "")));
        assertFalse("VMS", visible(filters, vessel(70, "VMS", "")));
        assertTrue("cargo on T-AIS", visible(filters, vessel(70, "T-AIS", "")));
        // Type 99 has no entry in the vessel_types list, so no type option can remove it and it
        // stays visible.
        assertTrue("a type with no option", visible(filters, vessel(99, "T-AIS", "")));
    }

    @Test
    public void voyageInformationShowsVesselsWithASelectedItemOrNone() throws Exception {
        String hazmat = "\"HazmatOnBoardYorN\":\"Y\"";
        // Enrichment members are joined with a comma because vessel() pastes them inside the
        // enrichment braces.
        String wasteAndHazmat = hazmat + ",\"WasteDeliveryStatus\":\"None\"";
        // With nothing toggled every voyage item counts as selected, so a vessel carrying hazmat
        // passes.
        assertTrue("all selected", visible(new FilterManager(context), vessel(70, "T-AIS", hazmat)));

        LayersUtils.toggleFilter(option("h"), "filter_voyage_information");
        FilterManager filters = new FilterManager(context);
        assertFalse("hazmat deselected", visible(filters, vessel(70, "T-AIS", hazmat)));
        // One still-selected item is enough: the waste status keeps the vessel visible even though
        // hazmat is deselected.
        assertTrue("waste still selected", visible(filters, vessel(70, "T-AIS", wasteAndHazmat)));
        // Hazmat "N" counts as carrying no voyage item, and such a vessel passes even with hazmat
        // deselected.
        assertTrue("no voyage information", visible(filters, vessel(70, "T-AIS", "\"HazmatOnBoardYorN\":\"N\"")));
    }

    @Test
    public void outsideAllVesselsOnlyFavouritesOrNearbyPass() throws Exception {
        FilterManager filters = new FilterManager(context);
        List<LayersOption> types = LayersUtils.getListJSON(context, "vessel_types");
        // Same call as visible() but with its first boolean false; a plain vessel that is neither
        // a favourite nor nearby is then hidden.
        assertFalse(filters.getFilterVisibility_2(context, vessel(70, "T-AIS", ""), null, false, false, false, types));
    }

    /**
     * Fixed arguments for the common case: no extra object, the first flag true, the other two
     * false, and the vessel type options read fresh from the vessel_types list.
     */
    private boolean visible(FilterManager filters, Vessel vessel) {
        return filters.getFilterVisibility_2(context, vessel, null, true, false, false,
                LayersUtils.getListJSON(context, "vessel_types"));
    }

    /**
     * Uses the id as both of the first two values; the other three are null.
     */
    private static LayersOption option(String id) {
        return new LayersOption(id, id, null, null, null);
    }

    /** A vessel as the positions reply gives it. */
    private static Vessel vessel(int shipType, String source, String enrichment) throws Exception {
        // Builds one feature with vid 1001 and a fixed time and position; for example vessel(70,
        // "T-AIS", "") yields an empty enrichment object, ship type 70 and source T-AIS.
        String json = "{\"id\":\"1001\",\"type\":\"Feature\",\"properties\":{\"vid\":1001,\"src\":\"" + source
                + "\",\"ts\":1700000000000,\"lat\":38.6,\"lon\":-9.4,\"enrichment\":{" + enrichment
                + "},\"identity\":{\"shipName\":\"TEJO STAR\",\"shipType\":" + shipType + "}}}";
        return JacksonHelper.getInstance().getMapper().readValue(json, Vessel.class);
    }
}
