package eu.europa.emsa.ims.utils;

import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.model.application.layers.LayersList;

import java.util.ArrayList;
import java.util.List;

/**
 * Vessel filters of the layers menu. The stored type and source lists hold the removed options;
 * the voyage information list passed in holds the selected ones.
 */
public class FilterUtils {

    // Voyage information option ids: the enrichment codes of EnrichmentUtils
    private static final String VOYAGE_HAZMAT = "h";
    private static final String VOYAGE_INCIDENTS = "i";
    private static final String VOYAGE_WASTE = "w";
    private static final String VOYAGE_SECURITY = "sl";
    private static final String VOYAGE_EXEMPTIONS = "e";
    private static final String VOYAGE_SHT = "s";

    /**
     * False when the option of the vessel's type is removed. A type with no option is kept.
     *
     * @param vessel   the vessel
     * @param allTypes every vessel type option (numeric ids)
     * @param removed  the removed vessel types
     */
    public static boolean checkFilterType(Vessel vessel, List<LayersOption> allTypes, LayersList removed) {
        Long shipType = vessel.getProperties().getIdentity().getShipType();
        if (shipType == null || allTypes == null || removed == null) {
            return true;
        }
        for (LayersOption option : allTypes) {
            if (String.valueOf(shipType).equals(option.getId())) {
                return !removed.containsFilter(option.getId());
            }
        }
        return true;
    }

    /**
     * False when the vessel's source is removed.
     */
    public static boolean checkFilterSource(Vessel vessel, LayersList removed) {
        String source = vessel.getProperties().getSrc();
        return source == null || removed == null || !removed.containsFilter(source);
    }

    /**
     * A vessel without voyage information is kept. A vessel with some is kept when at least one of
     * its items is selected, so with every option selected no vessel is hidden.
     *
     * @param vessel   the vessel
     * @param selected the selected voyage information options
     */
    public static boolean checkEnrichment(Vessel vessel, LayersList selected) {
        List<String> codes = getVoyageInformationCodes(vessel);
        if (codes.isEmpty()) {
            return true;
        }
        if (selected == null) {
            return false;
        }
        for (String code : codes) {
            if (selected.containsFilter(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no vessel filter is active: the group is "ALL VESSELS" and no type, source or
     * voyage information is removed.
     */
    public static boolean getFilterVisibility_Fast() {
        return !FeatureUtils.isGroupOfVesselsFiltered() && !FeatureUtils.isTypeFiltered()
                && !FeatureUtils.isSourceFiltered() && !FeatureUtils.isVoyageInformationFiltered();
    }

    /**
     * Voyage information items of the vessel, by option id, with the rules of EnrichmentUtils:
     * waste only for "None", security only for SL2 and SL3.
     */
    private static List<String> getVoyageInformationCodes(Vessel vessel) {
        List<String> codes = new ArrayList<>();
        if (vessel.isHazmatOnBoard())
            codes.add(VOYAGE_HAZMAT);
        if (vessel.isIncidentsActive())
            codes.add(VOYAGE_INCIDENTS);
        if (vessel.getProperties() != null && vessel.getProperties().getEnrichment() != null) {
            String waste = vessel.getProperties().getEnrichment().getWasteDeliveryStatus();
            if ("None".equals(waste))
                codes.add(VOYAGE_WASTE);
            String security = vessel.getProperties().getEnrichment().getCurrentSecurityLevel();
            if ("SL2".equals(security) || "SL3".equals(security))
                codes.add(VOYAGE_SECURITY);
        }
        if (vessel.isExemptions())
            codes.add(VOYAGE_EXEMPTIONS);
        if (vessel.isSHT())
            codes.add(VOYAGE_SHT);
        return codes;
    }
}
