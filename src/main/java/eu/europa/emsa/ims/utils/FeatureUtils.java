package eu.europa.emsa.ims.utils;

import android.content.Context;

import eu.europa.emsa.ims.business.model.layers.LayersOption;

import java.util.List;

/**
 * Process-wide state of the map features (near me, nearby) and of the vessel filters.
 */
public class FeatureUtils {

    private static final String FILTER_GROUP_OF_VESSELS = "filter_group_of_vessels_list";
    private static final String FILTER_VESSEL_TYPES = "filter_vessel_types_list";
    private static final String FILTER_DATA_SOURCE = "filter_data_source_list";
    private static final String FILTER_VOYAGE_INFORMATION = "filter_voyage_information";

    /**
     * Id of the "ALL VESSELS" option of the group of vessels.
     */
    private static final String ALL_VESSELS_ID = "1";

    private static boolean isNearMeActive = false;
    private static boolean isNearByActive = false;

    /**
     * Sets every feature as not active.
     */
    public static void initAllFeatures() {
        isNearMeActive = false;
        isNearByActive = false;
    }

    public static void setNearMeActive(boolean active) {
        isNearMeActive = active;
    }

    public static boolean isNearMeActive() {
        return isNearMeActive;
    }

    public static void clearNearMeActive() {
        isNearMeActive = false;
    }

    public static void setNearByActive(boolean active) {
        isNearByActive = active;
    }

    public static boolean isNearByActive() {
        return isNearByActive;
    }

    public static void clearNearByActive() {
        isNearByActive = false;
    }

    /**
     * True when the group of vessels is not "ALL VESSELS", that is when option "1" is in the
     * stored removed list.
     */
    public static boolean isGroupOfVesselsFiltered() {
        return !LayersUtils.isFilterVisibile(ALL_VESSELS_ID, FILTER_GROUP_OF_VESSELS);
    }

    /**
     * True when some vessel type is removed.
     */
    public static boolean isTypeFiltered() {
        return !LayersUtils.getList(FILTER_VESSEL_TYPES).getLayersList().isEmpty();
    }

    /**
     * True when some data source is removed.
     */
    public static boolean isSourceFiltered() {
        return !LayersUtils.getList(FILTER_DATA_SOURCE).getLayersList().isEmpty();
    }

    /**
     * True when some voyage information option is removed.
     */
    public static boolean isVoyageInformationFiltered() {
        return !LayersUtils.getList(FILTER_VOYAGE_INFORMATION).getLayersList().isEmpty();
    }

    /**
     * True when the selected vessel symbology is not the default one, the first in the list.
     */
    public static boolean isSymbologyApplied(Context context) {
        LayersOption selected = LayersUtils.getSelectedSymbology(context);
        List<LayersOption> list = LayersUtils.getListJSON(context, "symbology");
        return selected != null && list != null && !list.isEmpty() && !selected.getId().equals(list.get(0).getId());
    }

    /**
     * True when the selected VDS symbology is not the default one, the first in the list.
     */
    public static boolean isVdsSymbologyApplied(Context context) {
        String selectedId = LayersUtils.getVdsSymbologyId(context);
        List<LayersOption> list = LayersUtils.getVdsSymbologyList(context, "symbology");
        return list != null && !list.isEmpty() && !selectedId.equals(list.get(0).getId());
    }
}
