/*
 * Keeps the app's mobile preferences in step between local state and a remote preferences store
 * reached through ApiManager. Saving gathers local state and turns it into preference model
 * objects: area-centric queries from StorageManager, favourite vessels from MyVesselsHelper,
 * settings resolved against a bundled JSON asset, and map-filter states from States and
 * LayersUtils. These are serialized with Jackson and put under dotted keys rooted at "mobile",
 * either whole or one section or item at a time. Loading goes the other way: updateAllPreferences
 * takes a MobilePreferences object and rewrites local settings, map filters, favourites and
 * area-centric queries from it. The selected operation is kept apart under the "global" key. Most
 * remote failures are only logged or silently dropped; loadOperation alone reports a failure, by
 * posting an event.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferences;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesACQ;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesFavorites;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesMapFilter;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesMapFilterAlerts;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesMapFilterCSN;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesMapFilterVds;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesMapFilterVessels;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesResult;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesSettings;
import eu.europa.emsa.ims.business.model.preferencesMobile.MobilePreferencesVessel;
import eu.europa.emsa.ims.business.model.preferencesMobile.PreferencesOperationResult;
import eu.europa.emsa.ims.eventBus.event.preferencesMobile.MobilePreferencesOperationEvent;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.model.application.operations.OperationConfig;
import eu.europa.emsa.ims.model.application.operations.OperationConfigLayer;
import eu.europa.emsa.ims.model.application.preferences.Setting;
import eu.europa.emsa.ims.model.application.preferences.SettingFeature;
import eu.europa.emsa.ims.model.application.preferences.SettingsConfig;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every working method is static and takes a Context argument where it needs one, so callers do
 * not need an instance to sync preferences.
 */
public class AppPreferencesHelper {
    public static final String PREFERENCES_OPERATION = "global";
    public static final String PREFERENCES_ALL = "mobile";
    private static final String PREFERENCES_PREFIX = "$.";
    /**
     * Section keys are dotted paths under the "mobile" root. Per-item keys append "." and the item
     * id, so an area query with id "42" lives at "mobile.areaCentricQueries.42".
     */
    private static final String PREFERENCES_ACQ_QUERIES = AppPreferencesHelper.PREFERENCES_ALL + ".areaCentricQueries";
    private static final String PREFERENCES_MY_VESSELS = AppPreferencesHelper.PREFERENCES_ALL + ".favorites.vessels";
    private static final String PREFERENCES_MAP_FILTERS = AppPreferencesHelper.PREFERENCES_ALL + ".mapFilters";
    private static final String PREFERENCES_SETTINGS = AppPreferencesHelper.PREFERENCES_ALL + ".settings";
    private static final String PREFERENCES_AREA_FILTERS = AppPreferencesHelper.PREFERENCES_ALL + ".areaFilters";
    /**
     * Asset read and parsed again on every getSetting and updateSettings call. For each setting it
     * gives a name, a shared-preferences key and a list of options, each with a value and an
     * index.
     */
    private static final String SETTINGS_JSON = "preferences/settings_config.json";

    /**
     * These names are matched against Setting.getName in the asset. getSetting compares them
     * case-sensitively, while updateSelectedSetting ignores case.
     */
    private static final String SETTING_CSN_QUERY_WINDOW = "csnQueryWindow";
    private static final String SETTING_TRACK_COLOR_CONTRAST = "tracksColorContrast";
    private static final String SETTING_MAP_LAYER = "mapLayer";
    private static final String SETTING_UNITS = "units";
    private static final String SETTING_POSITION_AGE = "positionAge";
    private static final String SETTING_NEARBY_RADIUS = "nearbyWindowKM";

    private static final String TAG = AppPreferencesHelper.class.getCanonicalName();

    private Context mContext;

    public AppPreferencesHelper(Context context) {
        this.mContext = context;
    }

    //Operation
    public static void loadOperation() {
        // Both the preference key and the operation argument are "global". No result is read here.
        try {
            ApiManager.getMobilePreferenceOperation(AppPreferencesHelper.PREFERENCES_OPERATION, AppPreferencesHelper.PREFERENCES_OPERATION);
        } catch (IOException e) {
            // A null payload lets subscribers to MobilePreferencesOperationEvent tell that the
            // load failed.
            BusHelper.post(new MobilePreferencesOperationEvent(null));
        }
    }

    /**
     * Wraps the id in a PreferencesOperationResult and writes it under the same "global" key that
     * loadOperation reads. Failures are logged at debug level and not rethrown.
     */
    public static void saveOperation(String operationId) {
        Log.d(TAG, "saveOperation to MobilePreferences");
        PreferencesOperationResult preferencesOperationResult = new PreferencesOperationResult(operationId);
        String json = getJsonString(preferencesOperationResult);
        try {
            ApiManager.putMobilePreferenceOperation(json, AppPreferencesHelper.PREFERENCES_OPERATION, AppPreferencesHelper.PREFERENCES_OPERATION);
        } catch (IOException e) {
            Log.d(TAG, "Error saving operation: " + e.getMessage());
        }
    }

    //Preferences
    public static boolean loadAllPreferences(String operationId){
        try {
            ApiManager.getMobilePreferences(operationId);
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Applies the cloud result in four steps: settings, map filters, favourites, area queries.
     * Favourites and area queries replace their local storage files wholesale rather than merging,
     * so any local-only entry is lost.
     */
    public static void updateAllPreferences(Context context, MobilePreferences mobilePreferences) {
        updateSettings(context, mobilePreferences.getResult().getSettings());
        updateMapFilters(context, mobilePreferences.getResult().getMapFilters());
        updateMyVessels(context, mobilePreferences.getResult().getFavoritesList());
        updateACQ(context, mobilePreferences.getResult().getAcqMap());
    }

    /**
     * Builds one snapshot from all four local sources and writes it as a single document under the
     * root key "mobile". The constructor takes them in this order: area-query map, favourites,
     * settings, map filters.
     */
    public static void saveAllCloudPreferences(Context context) {
        MobilePreferencesResult mobilePreferencesResult = new MobilePreferencesResult(getACQAreasMap(),
                getMobilePreferencesFavorites(), getMobilePreferencesSettings(context), getMobilePreferencesMapFilter(context));

        String json = getJsonString(mobilePreferencesResult);
        try {
            ApiManager.putMobilePreferences(AppPreferencesHelper.PREFERENCES_ALL, json);
        } catch (IOException e) {
            Log.d(TAG, "Error saving preferences: " + e.getMessage());
        }
    }

    /**
     * Sends a default-constructed result under the same root key that saveAllCloudPreferences
     * uses. Errors are discarded.
     */
    private static void saveEmptyCloudPreferences() {
        MobilePreferencesResult mobilePreferencesResult = new MobilePreferencesResult();

        String json = getJsonString(mobilePreferencesResult);
        try {
            ApiManager.putMobilePreferences(AppPreferencesHelper.PREFERENCES_ALL, json);
        } catch (IOException e) {
        }
    }

    //ACQ
    public static void deleteCloudACQArea(AreaCentricQueryItem areaCentricQueryItem) {
        // Removes only the remote entry, for example "mobile.areaCentricQueries.42". The local
        // list in StorageManager is not touched.
        String key = AppPreferencesHelper.PREFERENCES_ACQ_QUERIES + "." + areaCentricQueryItem.getId();
        try {
            ApiManager.deleteMobilePreferences(key);
        } catch (IOException e) {
            Log.d(TAG, "Error deleting area centric query: " + e.getMessage());
        }
    }

    public static void saveCloudACQArea(AreaCentricQueryItem areaCentricQueryItem) {
        // Uses the same per-id key as deleteCloudACQArea, so saving an id that was deleted creates
        // its entry again.
        String key = AppPreferencesHelper.PREFERENCES_ACQ_QUERIES + "." + areaCentricQueryItem.getId();
        MobilePreferencesACQ mobilePreferencesACQ = getMobilePreferencesACQ(areaCentricQueryItem);
        String json = getJsonString(mobilePreferencesACQ);
        try {
            ApiManager.putMobilePreferences(key, json);
        } catch (IOException e) {
        }
    }

    /**
     * Checks for the file first, so deleting an absent local list is never attempted.
     */
    public static void deleteACQ(Context context) {
        if (StorageManager.getInstance().isFileInStorage("area_centric_query_list")) {
            StorageManager.getInstance().deleteData("area_centric_query_list");
        }
    }

    /**
     * Collects every stored area query into a map keyed by acqId. Two items with the same id
     * collapse into one entry, and the later one wins. When no list file exists, the map comes
     * from a freshly constructed list.
     */
    private static HashMap<String, MobilePreferencesACQ> getACQAreasMap() {
        HashMap<String, MobilePreferencesACQ> acqMap = new HashMap<>();
        AreaCentricQueryList areaCentricQueryList = new AreaCentricQueryList();
        if (StorageManager.getInstance().isFileInStorage("area_centric_query_list")) {
            areaCentricQueryList = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");
        }
        for (AreaCentricQueryItem item : areaCentricQueryList.getAreaCentricQueryList()) {
            MobilePreferencesACQ mobilePreferencesACQ = getMobilePreferencesACQ(item);
            acqMap.put(mobilePreferencesACQ.getAcqId(), mobilePreferencesACQ);
        }
        return acqMap;
    }

    public static void saveCloudACQAreas(){
        // Uses Jackson's plain writer, so this output is compact, unlike the pretty-printed output
        // of getJsonString. The whole map replaces the areaCentricQueries section.
        ObjectMapper mapper = new ObjectMapper();
        String json = null;
        try {
            json = mapper.writeValueAsString(getACQAreasMap());
        } catch (JsonProcessingException e) {
        }
        try {
            ApiManager.putMobilePreferences(PREFERENCES_ACQ_QUERIES, json);
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds the whole local query list from the cloud map and overwrites
     * "area_centric_query_list". This is the inverse of getMobilePreferencesACQ.
     */
    private static void updateACQ(Context context, HashMap<String, MobilePreferencesACQ> acqMap) {
        AreaCentricQueryList areaCentricQueryList = new AreaCentricQueryList();
        for (Map.Entry<String, MobilePreferencesACQ> acq : acqMap.entrySet()) {
            MobilePreferencesACQ acqValue = acq.getValue();
            AreaCentricQueryItem areaCentricQueryItem = new AreaCentricQueryItem();
            areaCentricQueryItem.setId(acqValue.getAcqId());
            areaCentricQueryItem.setName(acqValue.getName());
            // Only area type 1 means bounding box. Any other number, 0 included, becomes visible
            // area.
            areaCentricQueryItem.setSelectedAreaType((acqValue.getAreaType() == 1) ? AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX : AreaCentricQueryItem.SELECT_AREA_TYPE.VISIBLE_AREA);
            // Dates are optional. A null date leaves the item's date unset, and a present one is
            // converted to epoch milliseconds for Date.setTime.
            if (acqValue.getBeginDate() != null) {
                Date dateFrom = new Date();
                dateFrom.setTime(TimestampUtils.convertDate(acqValue.getBeginDate()));
                areaCentricQueryItem.setDateFrom(dateFrom);
            }
            if (acqValue.getEndDate() != null) {
                Date dateTo = new Date();
                dateTo.setTime(TimestampUtils.convertDate(acqValue.getEndDate()));
                areaCentricQueryItem.setDateTo(dateTo);
            }
            areaCentricQueryItem.setTimeIntervalValue(acqValue.getTimeOffset());
            // The cloud form stores only a number, so the interval unit is always set to hours.
            areaCentricQueryItem.setTimeIntervalType(AreaCentricQueryItem.TIME_INTERVAL.HOURS);
            // Rebuilds the four corner strings as "lat,lon" from the bounds. For example, minLat
            // 10, maxLat 20, minLon 30 and maxLon 40 give far-left maxLat,minLon and near-right
            // minLat,maxLon. getMobilePreferencesACQ later reads the bounds back from only the
            // near-left and far-right corners.
            areaCentricQueryItem.setVisibleRegionFarLeft(acqValue.getMaxLat() + "," + acqValue.getMinLon());
            areaCentricQueryItem.setVisibleRegionNearLeft(acqValue.getMinLat() + "," + acqValue.getMinLon());
            areaCentricQueryItem.setVisibleRegionFarRight(acqValue.getMaxLat() + "," + acqValue.getMaxLon());
            areaCentricQueryItem.setVisibleRegionNearRight(acqValue.getMinLat() + "," + acqValue.getMaxLon());
            areaCentricQueryItem.setVessels(acqValue.isVesselsEnabled());
            areaCentricQueryItem.setCsn(acqValue.isOilSpillsEnabled());
            areaCentricQueryItem.setVdsCorrelated(acqValue.isVdsCorrelatedEnabled());
            areaCentricQueryItem.setVdsUncorrelated(acqValue.isVdsUncorrelatedEnabled());
            areaCentricQueryItem.setAlerts(acqValue.isAlertsEnabled());
            // An empty sources string gives an empty list; otherwise the comma-joined string is
            // split back into ids. Arrays.asList returns a fixed-size list, so later add or remove
            // calls on it would throw.
            areaCentricQueryItem.setServicesList(acqValue.getSources().isEmpty() ? new ArrayList<String>() : Arrays.asList(acqValue.getSources().split(",")));
            areaCentricQueryList.addAreaCentricQueryItem(areaCentricQueryItem);
        }
        StorageManager.getInstance().storeData(areaCentricQueryList, "area_centric_query_list");
    }

    /**
     * Converts one local query into its cloud form, the inverse of updateACQ. Bounding box maps to
     * area type 1, and everything else maps to 0.
     */
    private static MobilePreferencesACQ getMobilePreferencesACQ(AreaCentricQueryItem item) {
        String srv = "";
        // Joins service ids with commas and no trailing separator, so ["A","B"] becomes "A,B" and
        // an empty list becomes "".
        for (String service : item.getServicesList()) {
            if (!srv.isEmpty())
                srv += ",";
            srv += service;
        }
        // The near-left corner supplies the minimums and the far-right corner the maximums. Each
        // must be "lat,lon" text; otherwise parsing throws an unchecked NumberFormatException or
        // ArrayIndexOutOfBoundsException, which is not caught here.
        Double minLat = Double.parseDouble(item.getVisibleRegionNearLeft().split(",")[0]);
        Double minLon = Double.parseDouble(item.getVisibleRegionNearLeft().split(",")[1]);
        Double maxLat = Double.parseDouble(item.getVisibleRegionFarRight().split(",")[0]);
        Double maxLon = Double.parseDouble(item.getVisibleRegionFarRight().split(",")[1]);
        MobilePreferencesACQ mobilePreferencesACQ = new MobilePreferencesACQ(item.getId(),
                item.getName(),
                DateUtils.getFormattedDate(item.getDateFrom()),
                DateUtils.getFormattedDate(item.getDateTo()),
                (item.getSelectedAreaType() == AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX) ? 1 : 0,
                item.getTimeIntervalValue(),
                0L,
                srv,
                minLat,
                maxLat,
                minLon,
                maxLon,
                item.isVessels(),
                item.isCsn(),
                item.isVdsCorrelated(),
                item.isVdsUncorrelated(),
                item.isAlerts());
        return mobilePreferencesACQ;
    }

    //My Vessels
    public static void deleteCloudMyVessel(Vessel vessel) {
        // The key is the favourites path plus the vessel's vid. Only the remote entry is removed,
        // and errors are discarded.
        String key = AppPreferencesHelper.PREFERENCES_MY_VESSELS + "." + vessel.getProperties().getVid();
        try {
            ApiManager.deleteMobilePreferences(key);
        } catch (IOException e) {
        }
    }

    public static void saveCloudMyVessel(Vessel vessel) {
        String key = AppPreferencesHelper.PREFERENCES_MY_VESSELS + "." + vessel.getProperties().getVid();
        // Copies the same eleven identity and position fields that getMobilePreferencesFavorites
        // uses, so single-vessel saves and bulk saves produce entries of the same shape.
        MobilePreferencesVessel mobilePreferencesVessel = new MobilePreferencesVessel(
                vessel.getProperties().getIdentity().getMmsi(),
                vessel.getProperties().getIdentity().getShipType(),
                vessel.getProperties().getVid(),
                vessel.getProperties().getIdentity().getShipName(),
                vessel.getProperties().getIdentity().getFlagState(),
                vessel.getProperties().getIdentity().getImo(),
                vessel.getProperties().getIdentity().getCallSign(),
                vessel.getProperties().getIdentity().getIr(),
                vessel.getProperties().getTimestamp(),
                vessel.getProperties().getLat(),
                vessel.getProperties().getLon());

        String json = getJsonString(mobilePreferencesVessel);
        try {
            ApiManager.putMobilePreferences(key, json);
        } catch (IOException e) {
        }
    }

    public static MobilePreferencesFavorites getMobilePreferencesFavorites() {
        // Map keyed by the vid as a string. A null favourites list gives an empty map, and vessels
        // that share a vid collapse into one entry.
        HashMap<String, MobilePreferencesVessel> vesselMap = new HashMap<>();
        List<Vessel> vesselList = MyVesselsHelper.getMyVesselsList();
        if (vesselList != null) {
            for (Vessel v : vesselList) {
                MobilePreferencesVessel mobilePreferencesVessel = new MobilePreferencesVessel(
                        v.getProperties().getIdentity().getMmsi(),
                        v.getProperties().getIdentity().getShipType(),
                        v.getProperties().getVid(),
                        v.getProperties().getIdentity().getShipName(),
                        v.getProperties().getIdentity().getFlagState(),
                        v.getProperties().getIdentity().getImo(),
                        v.getProperties().getIdentity().getCallSign(),
                        v.getProperties().getIdentity().getIr(),
                        v.getProperties().getTimestamp(),
                        v.getProperties().getLat(),
                        v.getProperties().getLon());
                String vessId = String.valueOf(v.getProperties().getVid());
                vesselMap.put(vessId, mobilePreferencesVessel);
            }
        }
        MobilePreferencesFavorites mobilePreferencesFavorites = new MobilePreferencesFavorites(vesselMap);
        return mobilePreferencesFavorites;
    }

    public static void saveCloudMyVessels() {
        // Replaces the whole favourites vessels section with the current local list. Errors are
        // discarded.
        MobilePreferencesFavorites mobilePreferencesFavorites = getMobilePreferencesFavorites();

        String json = getJsonString(mobilePreferencesFavorites);
        try {
            ApiManager.putMobilePreferences(PREFERENCES_MY_VESSELS, json);
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds Vessel objects from the cloud map and overwrites "favorite_vessels_list". The
     * timestamp is converted only when present; otherwise null is passed.
     */
    private static void updateMyVessels(Context context, MobilePreferencesFavorites favorites) {
        List<Vessel> list = new ArrayList<>();
        for (Map.Entry<String, MobilePreferencesVessel> v : favorites.getVesselsMap().entrySet()) {
            MobilePreferencesVessel vesselValue = v.getValue();
            Vessel vessel = new Vessel(vesselValue.getVid(), (vesselValue != null ? String.valueOf(vesselValue.getIr()) : null), vesselValue.getImo(), vesselValue.getMmsi(), vesselValue.getFlagState(),
                    vesselValue.getShipName(), vesselValue.getShipType(),
                    vesselValue.getCallSign(), null, null,
                    ((vesselValue.getTimestamp() != null) ? TimestampUtils.convertDate(vesselValue.getTimestamp()) : null));
            list.add(vessel);
        }
        FavoriteList favoriteList = new FavoriteList();
        favoriteList.setFavoriteList(list);
        StorageManager.getInstance().storeData(favoriteList, "favorite_vessels_list");
    }

    public static void deleteMyVessels(Context context) {
        // Checks for the file first, so deleting an absent favourites file is never attempted.
        if (StorageManager.getInstance().isFileInStorage("favorite_vessels_list")) {
            StorageManager.getInstance().deleteData("favorite_vessels_list");
        }
    }

    //Map Filters
    private static MobilePreferencesMapFilter getMobilePreferencesMapFilter(Context context) {
        boolean csnState = States.isCsnDetectionEnabled();
        MobilePreferencesMapFilterCSN mobilePreferencesMapFilterCSN = new MobilePreferencesMapFilterCSN(csnState);

        boolean alertsState = States.isAlertsEnabled();
        MobilePreferencesMapFilterAlerts mobilePreferencesMapFilterAlerts = new MobilePreferencesMapFilterAlerts(alertsState);

        boolean vesselsState = States.isAllVesselsEnabled();
        boolean vdsState = States.isVdsEnabled();

        String selectedSymbology = LayersUtils.getSelectedSymbology(context).getId();
        String vdsSymbology = LayersUtils.getVdsSymbologyId(context);
        // Local option ids for the vessel group are one-based, and the cloud value is zero-based.
        // Id "3" is stored as 2, and updateMapFilters adds 1 back. A non-numeric id throws
        // NumberFormatException.
        int selectedGroupOfVessel = Integer.valueOf(LayersUtils.getSelectedGroupOfVessels(context, "filter_group_of_vessels_list").getId()) - 1;
        // Each call selects ids by a group, a storage file and a list name. Vessel filters use
        // "group_vessels", and the VDS heading list uses "group_vds".
        List<String> excludedVesselTypes = LayersUtils.getSelectedIds(context, "group_vessels", "filter_vessel_types_list", "vessel_types");
        List<String> excludedDataSources = LayersUtils.getSelectedIds(context, "group_vessels", "filter_data_source_list", "data_source");
        List<String> excludedVoyageInformation = LayersUtils.getSelectedIds(context, "group_vessels", "filter_voyage_information", "voyage_information");
        List<String> excludedVdsHeadings = LayersUtils.getSelectedIds(context, "group_vds", "filter_VDS_CORRELATION", "correlation_heading");

        MobilePreferencesMapFilterVessels mobilePreferencesMapFilterVessels = new MobilePreferencesMapFilterVessels(vesselsState, selectedSymbology,
                selectedGroupOfVessel, excludedVesselTypes, excludedDataSources, excludedVoyageInformation);
        MobilePreferencesMapFilterVds mobilePreferencesMapFilterVds = new MobilePreferencesMapFilterVds(vdsState, vdsSymbology, excludedVdsHeadings);
        MobilePreferencesMapFilter mobilePreferencesMapFilter = new MobilePreferencesMapFilter(mobilePreferencesMapFilterCSN, mobilePreferencesMapFilterAlerts, mobilePreferencesMapFilterVessels, mobilePreferencesMapFilterVds);
        return mobilePreferencesMapFilter;
    }

    public static void saveCloudMapFilters(Context context) {
        // Replaces the mapFilters section with the current filter snapshot. Errors are discarded.
        MobilePreferencesMapFilter mobilePreferencesMapFilter = getMobilePreferencesMapFilter(context);

        String json = getJsonString(mobilePreferencesMapFilter);
        try {
            ApiManager.putMobilePreferences(AppPreferencesHelper.PREFERENCES_MAP_FILTERS, json);
        } catch (IOException e) { }
    }

    // Returns false and removes the stored filter file when the vessels layer does not list the filter
    private static boolean isMapFilterAvailable(OperationConfig operationConfig, String layerId, String fileName) {
        // Reads the "vessels" layer from the operation config and casts it. A config without that
        // layer would throw here instead of returning false.
        if (!((OperationConfigLayer) operationConfig.getLayersMap().get("vessels")).getFiltersList().contains(layerId)) {
            if (StorageManager.getInstance().isFileInStorage(fileName)) {
                StorageManager.getInstance().deleteData(fileName);
            }
            return false;
        }
        return true;
    }

    /**
     * Applies cloud filters against the current operation's config. The vessels state is set
     * first. Then each of the five vessel filters is written only if the operation offers it. The
     * CSN and alerts states are set last.
     */
    private static void updateMapFilters(Context context, MobilePreferencesMapFilter mobilePreferencesMapFilter) {
        OperationConfig operationConfig = OperationsHelper.getOperationConfig(context);
        States.setState("vessels", mobilePreferencesMapFilter.getFilterVessels().isEnabled());

        // The cloud value is written only when the vessels layer lists the filter. Otherwise
        // isMapFilterAvailable deletes the stored file and nothing is written.
        if (isMapFilterAvailable(operationConfig, "symbology", "filter_SYMBOLOGY")) {
            LayersUtils.toggleSymbology(LayersUtils.getLayerOption(context, mobilePreferencesMapFilter.getFilterVessels().getSymbology(), "symbology"), "filter_SYMBOLOGY");
        }
        if (isMapFilterAvailable(operationConfig, "group_of_vessels", "filter_group_of_vessels_list")) {
            // Adds 1 to turn the zero-based cloud group back into a one-based option id, so a
            // stored 2 selects option "3".
            LayersUtils.toggleFilter_Special(context, LayersUtils.getLayerOption(context,
                    String.valueOf(mobilePreferencesMapFilter.getFilterVessels().getGroupOfVessels() + 1), "group_of_vessels"),
                    "filter_group_of_vessels_list");
        }
        if (isMapFilterAvailable(operationConfig, "data_source", "filter_data_source_list")) {
            // The cloud lists are turned by getHiddenList into the form saved under each filter's
            // storage file.
            LayersUtils.saveHiddenList(LayersUtils.getHiddenList(context, mobilePreferencesMapFilter.getFilterVessels().getDataSources(), "data_source"), "filter_data_source_list");
        }
        if (isMapFilterAvailable(operationConfig, "voyage_information", "filter_voyage_information")) {
            LayersUtils.saveHiddenList(LayersUtils.getHiddenList(context, mobilePreferencesMapFilter.getFilterVessels().getVoyageInformation(), "voyage_information"), "filter_voyage_information");
        }
        if (isMapFilterAvailable(operationConfig, "vessel_types", "filter_vessel_types_list")) {
            LayersUtils.saveHiddenList(LayersUtils.getHiddenList(context, mobilePreferencesMapFilter.getFilterVessels().getVesselTypes(), "vessel_types"), "filter_vessel_types_list");
        }
        States.setState("csn", mobilePreferencesMapFilter.getFilterCSN().isEnabled());
        States.setState("alerts", mobilePreferencesMapFilter.getFilterAlerts().isEnabled());
    }

    //Settings
    private static MobilePreferencesSettings getMobilePreferencesSettings(Context context) {
        String csnQueryWindow = getSetting(context, SETTING_CSN_QUERY_WINDOW);
        String tracksColorContrast = getSetting(context, SETTING_TRACK_COLOR_CONTRAST);
        String mapLayers = getSetting(context, SETTING_MAP_LAYER);
        String units = getSetting(context, SETTING_UNITS);
        String positionAge = getSetting(context, SETTING_POSITION_AGE);
        // The cluster colour scheme does not come from the asset. Its stored index, defaulting to
        // 0, is turned into a scheme id by HexagonClusterHelper.
        String clusterColorScheme = HexagonClusterHelper.getColorSchemeId(context, PreferencesHelper.getInstance().getPreferences("default_clusters_color_scheme", 0));
        String nearbyRadius = getSetting(context, SETTING_NEARBY_RADIUS);
        MobilePreferencesSettings mobilePreferencesSettings = new MobilePreferencesSettings(csnQueryWindow, tracksColorContrast, mapLayers, units, positionAge, clusterColorScheme, nearbyRadius);
        return mobilePreferencesSettings;
    }

    public static void saveCloudSettings(Context context) {
        // Replaces the settings section with the current settings snapshot. Errors are discarded.
        MobilePreferencesSettings mobilePreferencesSettings = getMobilePreferencesSettings(context);

        String json = getJsonString(mobilePreferencesSettings);
        try {
            ApiManager.putMobilePreferences(AppPreferencesHelper.PREFERENCES_SETTINGS, json);
        } catch (IOException e) { }
    }

    /**
     * Shared preferences store a position in the setting's option list, and this method returns
     * that option's value. A stored 2 returns the third option's value. Returns null when no
     * setting has the given name.
     */
    private static String getSetting(Context context, String settingName) {
        String json = CommonUtils.loadJSONFromAsset(context, SETTINGS_JSON);
        SettingsConfig settingsConfig = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            settingsConfig = mapper.readValue(json, SettingsConfig.class);
        } catch (IOException e) {
            Log.d(TAG, "conversion exception: " + e);
        }
        for (Setting setting : settingsConfig.getSettingsList()) {
            if (setting.getName().equals(settingName)) {
                String value = "";
                String name = setting.getSharedPreferences();
                // Defaults to position 0 when nothing is stored. A stored position beyond the
                // option list throws IndexOutOfBoundsException.
                int index = PreferencesHelper.getInstance().getPreferences(name, 0);
                value = setting.getList().get(index).getValue();
                return value;
            }
        }
        return null;
    }

    /**
     * Maps each cloud value back to a stored index, the inverse of getMobilePreferencesSettings.
     * Everything sits in one try block, so a parse failure of the asset skips every update, the
     * cluster scheme included.
     */
    private static void updateSettings(Context context, MobilePreferencesSettings s) {
        String json = CommonUtils.loadJSONFromAsset(context, SETTINGS_JSON);
        try {
            ObjectMapper mapper = new ObjectMapper();
            SettingsConfig settingsConfig = mapper.readValue(json, SettingsConfig.class);
            updateSelectedSetting(settingsConfig, SETTING_CSN_QUERY_WINDOW, s.getCsnQueryWindow());
            updateSelectedSetting(settingsConfig, SETTING_TRACK_COLOR_CONTRAST, s.getTracksColorContrast());
            updateSelectedSetting(settingsConfig, SETTING_MAP_LAYER, s.getMapLayers());
            updateSelectedSetting(settingsConfig, SETTING_UNITS, s.getUnits());
            updateSelectedSetting(settingsConfig, SETTING_POSITION_AGE, s.getPositionAge());
            // The cluster scheme id is converted to its index by HexagonClusterHelper instead of
            // through the asset. It writes its own key, so its place among the other updates does
            // not matter.
            PreferencesHelper.getInstance().setPreferences("default_clusters_color_scheme",
                    HexagonClusterHelper.getColorSchemeIndex(context, s.getClusterColorScheme()));
            updateSelectedSetting(settingsConfig, SETTING_NEARBY_RADIUS, s.getNearbyRadius());
        } catch (IOException e) {
            Log.d(TAG, "conversion exception: " + e);
        }
    }

    /**
     * Writes the index declared by the matching option in the asset, not the option's list
     * position. getSetting reads the stored number as a list position, so the two agree only while
     * each option's index equals its position. A null or unknown value matches nothing and leaves
     * the preference unchanged. If several options match, the last one written wins.
     */
    private static void updateSelectedSetting(SettingsConfig settingsConfig, String name, String value) {
        for (Setting setting : settingsConfig.getSettingsList()) {
            if (setting.getName().equalsIgnoreCase(name)) {
                for (SettingFeature feature : setting.getList()) {
                    if (feature.getValue().equalsIgnoreCase(value)) {
                        PreferencesHelper.getInstance().setPreferences(setting.getSharedPreferences(), feature.getIndex());
                    }
                }
            }
        }
    }

    /**
     * Serializes with Jackson's default pretty printer. On a JsonProcessingException it logs and
     * returns null.
     */
    private static String getJsonString(Object o) {
        String json = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writer().withDefaultPrettyPrinter().writeValueAsString(o);
        } catch (JsonProcessingException e) {
            Log.d(TAG, "Error processing Json: " + e);
        }
        return json;
    }
}
