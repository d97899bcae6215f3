/*
 * Keeps the table of map area types in step with a bundled JSON asset, reads, counts and toggles
 * its rows, and uses a row's type and name to pick which category helper redraws its layer on a
 * GoogleMap. Every database method builds its own SQLAreaTypeDataSource, opens it, makes one call
 * and closes it, so no connection is shared between calls. saveAreasToDB is what fills the table,
 * so the read methods find rows only after it has run.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.model.application.areas.AreaType;
import eu.europa.emsa.ims.model.application.areas.AreaTypes;
import eu.europa.emsa.ims.sql.SQLAreaType;
import eu.europa.emsa.ims.sql.SQLAreaTypeDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaTypesHelper {

    private static final String TAG = AreaTypesHelper.class.getCanonicalName();

    /**
     * The two "IMSAreaType" values are matched against a row's getType() in updateAreasOnMap,
     * while the lowercase constants below are matched against its getName().
     */
    public static final String AREA_TYPE_GROUP = "IMSAreaTypeGroup";
    public static final String AREA_TYPE_AOIS = "IMSAreaTypeAOIs";
    public static final String AREA_TYPE_AOI_ = "aois";
    public static final String AREA_TYPE_FISHERIES = "fisheries";
    public static final String AREA_TYPE_EU_ = "eu";
    public static final String AREA_TYPE_CGD_ = "cgd_efca_authorities";

    public static final String PATH_JSON_AREAS = "areas/areaTypes";

     //Get the AreaType entity
    public static SQLAreaType getAreaType(Context context, Long id) {
        SQLAreaTypeDataSource ds = new SQLAreaTypeDataSource(context);
        ds.open();
        SQLAreaType result = ds.getAreaType(id);
        ds.close();
        return result;
    }

    //Get the AreaType entity
    public static SQLAreaType getAreaType(Context context, String name) {
        SQLAreaTypeDataSource ds = new SQLAreaTypeDataSource(context);
        ds.open();
        SQLAreaType result = ds.getAreaType(name);
        ds.close();
        return result;
    }

    //Get the List of available AreaTypes from database
    public static List<SQLAreaType> getAreaTypes(Context context) {
        SQLAreaTypeDataSource ds = new SQLAreaTypeDataSource(context);
        ds.open();
        List<SQLAreaType> result = ds.getAreaTypes();
        ds.close();
        return result;
    }

    /**
     * Reads the whole asset into one string, lets Gson map it onto the AreaTypes wrapper through a
     * TypeToken, and returns the wrapper's list, so the asset's root must have the shape AreaTypes
     * expects.
     */
    public static ArrayList<AreaType> getAreasJson(Context context, String areaTypesJsonFilePath){
        String json = AssetsHelper.loadJSONFromAsset(context, areaTypesJsonFilePath);
        Type type = new TypeToken<AreaTypes>() {}.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        AreaTypes areas = gson.fromJson(json, type);
        return areas.getAreasList();
    }

    //Load the available AreaTypes from asset file and save them to database
    public static void saveAreasToDB(Context context) {
        ArrayList<AreaType> areas = AreaTypesHelper.getAreasJson(context, PATH_JSON_AREAS);

        // The table is wiped and refilled rather than merged, so any flag written earlier through
        // updateState goes away with the old rows.
        SQLAreaTypeDataSource ds = new SQLAreaTypeDataSource(context);
        ds.open();

        //Delete all the existing areas
        ds.deleteAllAreaType();

        //Add and save all areas to db
        for(AreaType at : areas) {
            // Rows are created in the asset's list order, and the final argument is false for
            // every one of them.
            ds.createAreaType(at.getName(), at.getAlias(), at.getType(), at.getConfigFile(), false);
        }

        ds.close();
    }

    /**
     * True when the table holds at least one area type; the full list is loaded just to count it.
     */
    public static boolean hasChildren(Context context){
        return AreaTypesHelper.getAreaTypes(context).size()>0;
    }

    /**
     * Stops at the first unselected row; an empty table yields true, since the loop never runs.
     */
    public static boolean isAllChildrenSelected(Context context){
        List<SQLAreaType> areasList = AreaTypesHelper.getAreaTypes(context);
        for(SQLAreaType area : areasList){
            if(!area.isSelected()) return false;
        }
        return true;
    }

    /**
     * childId is the database id of the area type row, and its flag is overwritten with state in a
     * single update.
     */
    public static void updateState(Context context, Long childId, boolean state) {
        SQLAreaTypeDataSource ds = new SQLAreaTypeDataSource(context);
        ds.open();

        ds.updateAreaType(childId, state);

        ds.close();
    }

    public static void updateAreasOnMap(Context context, GoogleMap map,
                                        Map<Long, Polygon> myAreasPolygons,
                                        Map<Long, TileOverlay> fisheriesOverlays,
                                        Map<Long, TileOverlay> euOverlays,
                                        Map<Long, Polygon> cgdPolygons,
                                        Long idDB){
        // The row is looked up by database id, and the local named type actually holds the row's
        // name, which picks the case below.
        SQLAreaType area = AreaTypesHelper.getAreaType(context, idDB);
        String type = area.getName();
        // Two-level dispatch: the row's type picks the group, then its name picks the helper, e.g.
        // type IMSAreaTypeGroup with name "eu" reaches EuHelper.updateAllEuOnMap. A type or name
        // matching none of the constants falls through and draws nothing. Each helper redraws its
        // whole category and receives only the map of overlays or polygons for that category.
        if(area.getType().equals(AreaTypesHelper.AREA_TYPE_AOIS)){
            switch (type){
                case AreaTypesHelper.AREA_TYPE_AOI_: {
                    MyAreasHelper.updateAllMyAreasOnMap(context, map, myAreasPolygons);
                    break;
                }
            }
        } else if(area.getType().equals(AreaTypesHelper.AREA_TYPE_GROUP)) {
            switch (type){
                case AreaTypesHelper.AREA_TYPE_FISHERIES: {
                    FisheriesHelper.updateAllFisheriesOnMap(context, map, fisheriesOverlays);
                    break;
                }
                case AreaTypesHelper.AREA_TYPE_EU_: {
                    EuHelper.updateAllEuOnMap(context, map, euOverlays);
                    break;
                }
                case AreaTypesHelper.AREA_TYPE_CGD_: {
                    CgdHelper.updateAllCgdOnMap(context, map, cgdPolygons);
                    break;
                }
            }
        }
    }
}
