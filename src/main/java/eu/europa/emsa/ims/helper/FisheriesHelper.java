/*
 * Manages a two-level tree of fisheries and their layers kept in one SQLite table, and turns the
 * selected parts into map tile overlays. saveFisheriesToDB seeds the table from a bundled JSON
 * asset, with top-level rows and layer rows that point at their parent's database id; the code
 * treats a parent id of 0 as top level. The read methods rebuild Fishery objects from these rows,
 * the update methods write the selected flags, and the map methods join selected layer names with
 * commas and post MapTileProviderEvent messages on the bus. Methods that touch the table open
 * their own data source and close it before returning.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.eventBus.event.MapTileProviderEvent;
import eu.europa.emsa.ims.model.application.areas.Fisheries;
import eu.europa.emsa.ims.model.application.areas.Fishery;
import eu.europa.emsa.ims.model.application.areas.FisheryLayer;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.sql.SQLFishery;
import eu.europa.emsa.ims.sql.SQLFisheryDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FisheriesHelper {

    private static String TAG = FisheriesHelper.class.getCanonicalName();


    /**
     * Parses the JSON asset at path into a Fisheries wrapper with Gson and returns its list; the
     * TypeToken supplies the target type.
     */
    public static ArrayList<Fishery> getFisheriesJson(Context context, String path) {

        Type collectionType = new TypeToken<Fisheries>() {
        }.getType();

        Gson gson = new GsonBuilder().create();
        Fisheries arrFisheries = gson.fromJson(AssetsHelper.loadJSONFromAsset(context, path), collectionType);

        return arrFisheries.getFisheriesList();
    }

    /**
     * Replaces the whole table with the asset's contents: old rows are deleted first, then each
     * fishery is inserted with no parent and each of its layers with the new row's database id as
     * parent. Every row starts unselected.
     */
    public static void saveFisheriesToDB(Context context) {

        //Get Fisheries from asset JSON
        ArrayList<Fishery> arrFisheriesJSON = getFisheriesJson(context, "areas/fisheries");

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        //Delete old Fisheries
        datasource.deleteAllFisheries();

        for (Fishery f : arrFisheriesJSON) {
            SQLFishery fishery = datasource.createFishery(null, f.getName(), f.getAlias(), false);

            //Create layers from this fishery
            for (FisheryLayer layer : f.getLayersList()) {
                // Uses the id returned by the parent insert just above, so a parent has to be
                // created before its layers.
                datasource.createFishery(fishery.getIdDB(), layer.getName(), layer.getAlias(), false);
            }
        }

        datasource.close();
    }

    /**
     * Reads one row and returns its parent id; the row must exist, as its getter is called without
     * a null check.
     */
    public static Long getFisheryParentId(Context context, Long idFishery){

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        SQLFishery sqlFishery = datasource.getFishery(idFishery);

        datasource.close();

        return sqlFishery.getParentFishery();
    }

    /**
     * Builds a Fishery from one row plus its direct children, which become its layers; the data
     * source can be closed before converting because both lists are already loaded.
     */
    public static Fishery getFishery(Context context, Long idFishery) {

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        SQLFishery sqlFishery = datasource.getFishery(idFishery);


        List<SQLFishery> sqlFishery_Layers = datasource
                .getFisheriesByParent(idFishery);

        datasource.close();

        //Set Layers
        ArrayList<FisheryLayer> arrLayers = new ArrayList<>();
        for (SQLFishery layers : sqlFishery_Layers) {
            arrLayers.add(new FisheryLayer(layers.getName(), layers.getAlias()));
        }

        Fishery fishery = new Fishery(sqlFishery.getName(), sqlFishery.getAlias(), arrLayers,
                sqlFishery.isSelected(), sqlFishery.getIdDB());

        return fishery;
    }

    /**
     * Returns every row the data source lists, each with its direct children loaded as layers;
     * each row costs one more open and close through getLayersList.
     */
    public static List<Fishery> getAllFisheries(Context context) {
        //Not sorted

        List<Fishery> arrFisheries = new ArrayList<>();

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        List<SQLFishery> fisheriesList = datasource.getFisheries();


        datasource.close();


        for (SQLFishery f : fisheriesList) {

            //Get Layers of this Fishery
            //This method open and close a datasource connection
            ArrayList<FisheryLayer> arrLayers = getLayersList(context, f.getIdDB());

            Fishery fishery = new Fishery(f.getName(), f.getAlias(), arrLayers,
                    f.isSelected(), f.getIdDB());
            arrFisheries.add(fishery);
        }


        return arrFisheries;
    }

    /**
     * Loads the direct children of idFishery as FisheryLayer name and alias pairs; an id with no
     * children gives an empty list.
     */
    private static ArrayList<FisheryLayer> getLayersList(Context context, Long idFishery) {

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        List<SQLFishery> sqlFishery_Layers = datasource
                .getFisheriesByParent(idFishery);

        ArrayList<FisheryLayer> layers = new ArrayList<FisheryLayer>();
        for (SQLFishery layer : sqlFishery_Layers) {
            layers.add(new FisheryLayer(layer.getName(), layer.getAlias()));
        }

        datasource.close();

        return layers;
    }

    /**
     * Two modes: with a null id it returns the top-level rows (parent 0) with their layers filled
     * in; with an id it returns only that row's direct children, each with a null layer list. A
     * parent with layers A and B yields [A, B] when its id is passed.
     */
    public static List<Fishery> getFisheries(Context context, Long idFishery) {
        //Not sorted

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        List<SQLFishery> fisheriesList = datasource.getFisheries();

        datasource.close();


        //Create Fishery List with layers inside it
        List<Fishery> fisheriesLayersList = new ArrayList<>();

        for (SQLFishery f : fisheriesList) {


            if (idFishery == null) {


                if (f.getParentFishery() == 0) {

                    //Get Layers of this Fishery
                    ArrayList<FisheryLayer> arrLayers = getLayersList(context, f.getIdDB());

                    Fishery fishery = new Fishery(f.getName(), f.getAlias(), arrLayers, f.isSelected(), f.getIdDB());
                    fisheriesLayersList.add(fishery);
                }


            } else {
                if (idFishery.equals(f.getParentFishery())) {

                    Fishery fishery = new Fishery(f.getName(), f.getAlias(), null, f.isSelected(), f.getIdDB());
                    fisheriesLayersList.add(fishery);
                }
            }

        }


        return fisheriesLayersList;
    }


    /**
     * Maps each selected top-level fishery's id to the layers to draw for it. Only selected
     * children count; if none is selected the fishery itself stands in as its single layer. Each
     * entry is a Fishery with the layer's name and alias, marked selected, holding the parent's
     * id. Parent 7 with layer A selected and B not maps 7 to [A]; with neither selected, 7 maps to
     * [parent 7].
     */
    public static HashMap<Long, List<Fishery>> getSelectedLayers(Context context) {

        HashMap<Long, List<Fishery>> selectedLayersList = new HashMap<>();

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();
        List<SQLFishery> fisheries = datasource.getFisheries();
        ArrayList<FisheryLayer> arrLayers;
        List<Fishery> list = new ArrayList<>();
        List<SQLFishery> fisheries_layers;
        for (SQLFishery f : fisheries) {


            if (f.getParentFishery() == 0 && f.isSelected()) {


                //Get Layers of this Fishery
                fisheries_layers = datasource
                        .getFisheriesByParent(f.getIdDB());

                arrLayers = new ArrayList<>();
                for (SQLFishery layers : fisheries_layers) {
                    if(layers.isSelected()){
                        arrLayers.add(new FisheryLayer(layers.getName(), layers.getAlias()));
                    }
                }

                //A Fishery without selected layers counts as its own layer
                if(arrLayers.isEmpty()){
                    arrLayers.add(new FisheryLayer(f.getName(), f.getAlias()));
                }

                // A fresh list per parent, so map entries never share one list.
                list = new ArrayList<>();
                for (FisheryLayer layer : arrLayers) {
                    list.add(new Fishery(layer.getName(), layer.getAlias(), null, true, f.getIdDB()));
                }

                selectedLayersList.put(f.getIdDB(), list);
            }
        }

        datasource.close();


        return selectedLayersList;
    }


    /**
     * Gives the comma-joined names of the selected children of one fishery, "" when the fishery
     * itself is not selected, and the fishery's own name when it is selected but none of its
     * children is. Children A, B, C with A and C selected give "A,C".
     */
    private static String getSelectedLayersFromFishery(Context context, Long idFisheryMenu) {

        String selectedLayersList = "";


        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();


        SQLFishery sqlFishery = datasource.getFishery(idFisheryMenu);

        // Closes before the early return so the data source isn't left open.
        if(!sqlFishery.isSelected()){
            datasource.close();
            return selectedLayersList;
        }


        //Get Layers of this Fishery
        List<SQLFishery> fisheries_layers = datasource
                .getFisheriesByParent(idFisheryMenu);


        datasource.close();


        for (SQLFishery layer : fisheries_layers) {
            if (layer.isSelected()) {
                selectedLayersList = selectedLayersList
                        + (selectedLayersList.equals("") ? "" : ",")
                        + layer.getName();
            }
        }

        // Reopens the data source closed above to reread the row and fall back to the fishery's
        // own name.
        if (selectedLayersList.equals("")) {
            // Get the parent Fishery

            datasource.open();

            SQLFishery f = datasource.getFishery(idFisheryMenu);

            datasource.close();

            if (f.isSelected()) {
                selectedLayersList = selectedLayersList + f.getName();
            }

        }

        return selectedLayersList;
    }

    /**
     * Lists the selected direct children of idFishery as legend items with name, alias and
     * database id; unselected children are skipped.
     */
    public static List<FisheryLegend> getSelectedFisheryLegend(Context context, Long idFishery) {
        List<FisheryLegend> legendItemList = new ArrayList<>();

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        List<SQLFishery> sqlFisheryList = datasource.getFisheriesByParent(idFishery);

        datasource.close();


        for (SQLFishery sqlFishery : sqlFisheryList) {
            if (sqlFishery.isSelected()) {
                legendItemList.add(new FisheryLegend(sqlFishery.getName(), sqlFishery.getAlias(), sqlFishery.getIdDB()));
            }
        }

        return legendItemList;
    }

    /**
     * Posts a request on the bus for a tile overlay of the given comma-joined layer names, tagged
     * with the fishery id and the "typeFishery" kind.
     */
    public static void addMapTileOverlay(String layerName, Long idFishery) {
        BusHelper.post(new MapTileProviderEvent("typeFishery", idFishery, layerName));
    }

    /**
     * Does nothing while the "fisheries" area type is off. Otherwise posts one tile overlay
     * request per selected top-level fishery, with the names from getSelectedLayers joined by
     * commas, such as "A,C".
     */
    public static void addFisheriesTilesToMap(Context context){

        if(!AreaTypesHelper.getAreaType(context, "fisheries").isSelected()){
            return;
        }

        HashMap<Long, List<Fishery>> selectedLayers = FisheriesHelper.getSelectedLayers(context);

        for (Map.Entry<Long, List<Fishery>> entry : selectedLayers.entrySet()) {

            String selectedLayersList = "";
            for(Fishery fishery : entry.getValue()){

                selectedLayersList = selectedLayersList
                        + (selectedLayersList.equals("") ? "" : ",")
                        + fishery.getName();
            }

            if(!selectedLayersList.equals("")) {
                BusHelper.post(new MapTileProviderEvent("typeFishery",
                        entry.getKey(), selectedLayersList));
            }

        }
    }

    /**
     * Redraws one fishery's overlay: the old overlay is removed first, so turning the fishery or
     * the area type off leaves nothing drawn, and a new request is posted only when some name is
     * selected. idFisheryMenu must not be null, since it is unboxed for
     * removeTileOverlayByFishery.
     */
    public static void updateTileOverlay(Context context, Map<Long, TileOverlay> mapTileOverlays, Long idFisheryMenu){
        removeTileOverlayByFishery(mapTileOverlays, idFisheryMenu);
        if(!AreaTypesHelper.getAreaType(context, "fisheries").isSelected()){
            return;
        }

        //Get Selected Fishery Layers
        String selectedLayersList = getSelectedLayersFromFishery(context, idFisheryMenu);

        if (selectedLayersList != null && !selectedLayersList.isEmpty()) {
            //SHOULD ONLY add selected MapOverlayLayers
            addMapTileOverlay(selectedLayersList, idFisheryMenu);
        }
    }

    /**
     * Removes the overlay from the map if one is stored under the id, and drops the map entry
     * either way.
     */
    public static void removeTileOverlayByFishery(Map<Long, TileOverlay> tileOverlays, long idFisheryMenu){

        final TileOverlay mapTileOverlay = tileOverlays.get(idFisheryMenu);
        if (mapTileOverlay != null) {
            mapTileOverlay.remove();
        }

        tileOverlays.remove(idFisheryMenu);
    }

    /**
     * True when the row has a parent, meaning it is a layer rather than a top-level fishery; the
     * row must exist.
     */
    public static boolean isFisheryLayer(Context context, Long idFishery){

        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        SQLFishery sqlFishery = datasource.getFishery(idFishery);

        datasource.close();

        return sqlFishery.getParentFishery() != 0;
    }

    /**
     * False for a fishery without layers; otherwise true only when every direct child row read
     * from the table is selected.
     */
    public static boolean isAllChildrenSelected(Context context, Fishery fishery) {
        if(!fisheryHasChildren(fishery)){
            return false;
        }

        List<Fishery> childrenFisheries = getFisheries(context, fishery.getFisheryDbId());
        for (Fishery f : childrenFisheries) {
            if (!f.isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as one direct child of idFishery is selected; false when it has none.
     */
    public static boolean hasChildrenSelected(Context context, Long idFishery) {

        boolean hasSelected = false;

        List<Fishery> childrenFisheries = getFisheries(context, idFishery);
        for (Fishery f : childrenFisheries) {
            if (f.isSelected()) {
                hasSelected = true;
                break;
            }
        }

        return hasSelected;
    }

    public static boolean hasChildrenSelected(Context context, Fishery fishery) {

        boolean hasSelected = false;

        if(!fisheryHasChildren(fishery)){
            return hasSelected;
        }

        hasSelected = hasChildrenSelected(context, fishery.getFisheryDbId());

        return hasSelected;
    }

    /**
     * True when the layer list has entries; a null fishery or a null layer list, as getFisheries
     * gives for children, throws inside the try and yields false.
     */
    public static boolean fisheryHasChildren(Fishery fishery){
        boolean hasChildren = false;
        try{
            if(fishery.getLayersList().size() > 0){
                hasChildren = true;
            }

        }catch(Exception ex){}
        return hasChildren;
    }

    /**
     * True when at least one top-level fishery is stored.
     */
    public static boolean hasChildren(Context context) {

        return getFisheries(context, null).size() > 0;
    }

    /**
     * True only when every fishery from getAllFisheries is selected; an empty table gives true.
     */
    public static boolean isAllChildrenSelected(Context context) {

        List<Fishery> parentFisheries = getAllFisheries(context);
        for (Fishery f : parentFisheries) {
            if (!f.isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the selected flag of every direct child of idFisheryMenu to value, leaving the
     * fishery's own row unchanged; getFisheries opens a second data source while this one is open.
     */
    public static void updateChildrenState(Context context, boolean value, Long idFisheryMenu) {


        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        List<Fishery> fisheries = getFisheries(context, idFisheryMenu);
        for (Fishery f: fisheries){
            datasource.updateFishery(f.getFisheryDbId(), value);
        }
        datasource.close();
    }

    /**
     * Writes the selected flag of a single row.
     */
    public static void updateState(Context context, boolean value, Long idFishery){


        SQLFisheryDataSource datasource = new SQLFisheryDataSource(context);
        datasource.open();

        datasource.updateFishery(idFishery, value);

        datasource.close();
    }

    /**
     * Refreshes the overlay of every top-level fishery. Passing 0L rather than null makes
     * getFisheries match rows whose parent is 0 without loading their layer lists, which
     * updateTileOverlay doesn't need.
     */
    public static void updateAllFisheriesOnMap(Context context, GoogleMap map, Map<Long, TileOverlay> mapTileOverlays){

        //Get all top-level Fisheries
        List<Fishery> fisheriesMenu = FisheriesHelper.getFisheries(context, 0L);

        //Update map for each Fishery
        for(Fishery f : fisheriesMenu){
            //Remove TileOverlays which are not selected in Menu
            FisheriesHelper.updateTileOverlay(context, mapTileOverlays, f.getFisheryDbId());
        }

    }
}
