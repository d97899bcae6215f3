/*
 * Decides whether a vessel marker is shown on the map by combining a proximity gate with three
 * list filters. The vessel-type list, the data-source list and the selected voyage information are
 * read once, in the constructor, and reused for every later check. getFilterVisibility_2 first
 * needs the vessel to pass the navigation, favourite or nearby test, and only then runs the type,
 * source and enrichment checks, each of which hands the vessel and a stored list to FilterUtils.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.model.application.layers.LayersList;
import eu.europa.emsa.ims.utils.FavoriteUtils;
import eu.europa.emsa.ims.utils.FilterUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;

import java.util.List;

public class FilterManager {

    private Context mContext;

    // FILTERS [BEGIN]
    private LayersList mVesselTypeFilterList;
    private LayersList mSourceFilterList;
    private LayersList mVoyageFilterList;
    // FILTERS [ENDS]

    public FilterManager(Context context) {
        mContext = context;

        loadVesselTypeFilter();
        loadSourceFilter();
        loadVoyageFilter(context);
    }

    /**
     * Get the list of all desired vessel types to show
     */
    private void loadVesselTypeFilter() {
        mVesselTypeFilterList = LayersUtils.getList("filter_vessel_types_list");
    }

    /**
     * Get the list of all desired data source filter
     */
    private void loadSourceFilter() {
        mSourceFilterList = LayersUtils.getList("filter_data_source_list");
    }

    /**
     * Load the list of selected voyage information
     */
    private void loadVoyageFilter(Context context) {
        mVoyageFilterList = LayersUtils.getSelectedVoyageInformation(context, "filter_voyage_information");
    }

    /**
     * Return visibility base on filter
     */
    public boolean getFilterVisibility_2(Context context, Vessel vessel, LatLng myPositionLatLng,
                                         boolean isVesselNavigating, boolean isFavoriteVisibilityToggled, boolean isVesselOfInterest,
                                         List<LayersOption> vesselTypFilterList) {
        boolean isFavorite = false;
        boolean isNearBy = false;

        // While navigating, the favourite and nearby tests are skipped and both flags stay false,
        // but the next condition still lets the vessel through to the list filters.
        if (!isVesselNavigating) {
            isFavorite = isFavoriteVisibilityToggled && FavoriteUtils.isFavorite(vessel);
            // Short-circuiting means NearbyUtils is only asked when the nearby toggle is on and
            // the vessel is not already a favourite; with both toggles on and a favourite vessel,
            // isFavorite is true and the distance check never runs.
            isNearBy = isVesselOfInterest && !isFavorite && NearbyUtils.isVesselNear(context, vessel, myPositionLatLng);
        }

        // Outside navigation, a vessel that is neither favourite nor nearby is hidden without
        // consulting any filter list; otherwise all three filters must agree.
        if (!isVesselNavigating && !isFavorite && !isNearBy) {
            return false;
        } else {
            return isFilterType(vessel, vesselTypFilterList) && isFilterSource(vessel) && isEnrichment(vessel, mVoyageFilterList);
        }
    }

    /**
     * Check if the vessel type is allowed
     */
    public boolean isFilterType(Vessel vessel, List<LayersOption> vesselTypFilterList) {
        // Both the caller's list and the list loaded at construction are passed on, so FilterUtils
        // decides how they combine.
        return FilterUtils.checkFilterType(vessel, vesselTypFilterList, mVesselTypeFilterList);
    }

    /**
     * Check if the data source is allowed
     */
    public boolean isFilterSource(Vessel vessel) {
        return FilterUtils.checkFilterSource(vessel, mSourceFilterList);
    }

    /**
     * Check if enrichment is allowed
     */
    public boolean isEnrichment(Vessel vessel, LayersList voyageFilterList) {
        return FilterUtils.checkEnrichment(vessel, voyageFilterList);
    }

}
