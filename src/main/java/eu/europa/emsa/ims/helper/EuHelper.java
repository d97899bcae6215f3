/*
 * Keeps a two-level tree of EU areas and their layers in a local SQL table, built from a JSON
 * asset, and tracks a selected flag on each row. Top-level areas have parent id 0, and each layer
 * points to its area's database id. updateTileOverlay removes entries from the caller's overlay
 * map. Then, if the "eu" area type is selected, it posts a MapTileProviderEvent for each area,
 * carrying the comma-joined names of the selected layers. Most methods open their own
 * SQLEuDataSource and close it before returning.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.eventBus.event.MapTileProviderEvent;
import eu.europa.emsa.ims.model.application.areas.Eu;
import eu.europa.emsa.ims.model.application.areas.EuLayer;
import eu.europa.emsa.ims.model.application.areas.Eus;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.sql.SQLEu;
import eu.europa.emsa.ims.sql.SQLEuDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EuHelper {

    private static String TAG = EuHelper.class.getCanonicalName();

    // Json __________________________________________________________________________________________

    public static ArrayList<Eu> getEuJson(Context context, String fileName) {
        // The root JSON object is parsed as Eus, and its area list is returned.
        Type type = new TypeToken<Eus>() {
        }.getType();
        Gson gson = new GsonBuilder().create();
        String s = AssetsHelper.loadJSONFromAsset(context, fileName);
        Eus ss = gson.fromJson(s, type);
        return ss.getEuList();
    }

    /**
     * Rebuilds the table from the "areas/eu" asset. All rows are deleted first. Every area is
     * inserted with parent 0, and each of its layers under the new area's database id. All rows
     * start unselected.
     */
    public static void saveEuToDB(Context context) {
        ArrayList<Eu> eusJsonList = getEuJson(context, "areas/eu");
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        dataSource.deleteAllEu();

        // index is never changed, so every area gets parent id 0, which is the id the top-level
        // queries use.
        Long index = 0l;
        for (Eu eus : eusJsonList) {
            SQLEu eu = dataSource.createEu(index, eus.getName(), eus.getAlias(), false);
            for (EuLayer euLayer : eus.getLayersList()) {
                dataSource.createEu(eu.getIdDB(), euLayer.getName(), euLayer.getAlias(), false);
            }
        }
        dataSource.close();
    }

    // updates _______________________________________________________________________________________

    public static void updateState (Context context, boolean state, Long idDB) {
        // Sets the selected flag of the single row idDB.
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        dataSource.updateEu(idDB, state);
        dataSource.close();
    }

    /**
     * Sets the flag on each direct child of idParent. The children are listed by getEusByParentId,
     * which opens a second data source while this one is open.
     */
    public static void updateChildrenState (Context context, boolean state, Long idParent) {
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();

        for (SQLEu sqlEu : getEusByParentId(context, idParent)) {
            dataSource.updateEu(sqlEu.getIdDB(), state);
        }

        dataSource.close();
    }

    /**
     * Sets the flag on every top-level area (parent 0) and leaves their layers unchanged.
     */
    public static void updateParentsState (Context context, boolean state) {

        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();

        for (SQLEu eu : getEusByParentId(context, 0l)) {
            dataSource.updateEu(eu.getIdDB(), state);
        }

        dataSource.close();
    }

    // get Eu ________________________________________________________________________________________

    public static SQLEu getEu (Context context, Long idDB) {
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        SQLEu eu = dataSource.getEu(idDB);
        dataSource.close();

        return eu;
    }

    public static Long getEuParentId (Context context, Long idDB) {
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        SQLEu sqlEu = dataSource.getEu(idDB);
        dataSource.close();

        return sqlEu.getParentId();
    }

    public static List<SQLEu> getEusByParentId (Context context, Long parentId) {
        // A null parent is treated as 0, the top level.
        parentId = (parentId == null ? 0 : parentId);

        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        List<SQLEu> values = dataSource.getEuByParent(parentId);
        dataSource.close();

        return values;
    }

    public static List<SQLEu> getAllEu(Context context) {
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        List<SQLEu> values = dataSource.getEus();
        dataSource.close();

        return values;
    }

    // boolean _______________________________________________________________________________________

    public static boolean hasChildren(Context context) {
        // True when at least one top-level area exists.
        return (getEusByParentId(context, 0l).size() > 0);
    }

    public static boolean hasChildren(Context context, SQLEu sqlEu) {
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        List<SQLEu> eus = dataSource.getEuByParent(sqlEu.getIdDB());
        dataSource.close();

        return eus.size() > 0;
    }

    /**
     * Checks every row, both areas and layers. It returns true when the table is empty.
     */
    public static boolean isAllChildrenSelected(Context context) {

        List<SQLEu> sqlEu = getAllEu(context);

        for (SQLEu eus : sqlEu) {
            if (eus.isSelected() != true) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for a row with no children, unlike the one-argument form, which returns true
     * on an empty table.
     */
    public static boolean isAllChildrenSelected(Context context, SQLEu sqlEu) {

        if (!hasChildren(context, sqlEu)) {
            return false;
        } else {
            for (SQLEu sqlEuChild : getEusByParentId(context, sqlEu.getIdDB())) {
                if (sqlEuChild.isSelected() != true) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True if any direct child of parentId is selected. A null parentId means the top level.
     */
    public static boolean hasChildrenSelected (Context context, Long parentId) {
        for (SQLEu sqlEu : getEusByParentId(context, parentId)) {
            if (sqlEu.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only top-level areas, and returns true when there are none.
     */
    public static boolean isAllEuSelected(Context context) {
        List<SQLEu> sqlEus = getEusByParentId(context, 0l);
        for (SQLEu sqlEu : sqlEus) {
            if (sqlEu.isSelected() == false) {
                return false;
            }
        }
        return true;
    }

    // map overlays __________________________________________________________________________________

    private static String getSelectedLayersFromEu(Context context, Long parentId) {
        // Returns "" when the area is unselected. Otherwise it returns the names of its selected
        // layers joined by commas, or the area's own name when no layer is selected. For example,
        // area "A" with layers x and z selected gives "x,z", and with no layers selected gives
        // "A".
        SQLEuDataSource dataSource = new SQLEuDataSource(context);
        dataSource.open();
        SQLEu eu = dataSource.getEu(parentId);
        if (eu.isSelected() == false) {
            dataSource.close();
            return "";
        }

        String values = "";
        for (SQLEu sqlEu : dataSource.getEuByParent(parentId)) {
            if (sqlEu.isSelected()) {
                values = values + (values.equals("") ? "" : ",") + sqlEu.getName();
            }
        }

        if ((values.equals("") && eu.isSelected())) {
            values = eu.getName();
        }

        dataSource.close();

        return values;
    }

    /**
     * Builds one legend entry, with name, alias and database id, for each selected direct child of
     * idParent.
     */
    public static List<FisheryLegend> getSelectedLegend (Context context, Long idParent) {
        List<FisheryLegend> list = new ArrayList<>();

        for (SQLEu sqlEu : getEusByParentId(context, idParent)) {
            if (sqlEu.isSelected()) {
                list.add(new FisheryLegend(sqlEu.getName(), sqlEu.getAlias(), sqlEu.getIdDB()));
            }
        }

        return list;
    }

    /**
     * Creates no overlay itself. It posts an event of type "typeEu" carrying the area id and the
     * comma-joined layer string.
     */
    public static void addMapTileOverlay(String layer, Long id) {
        BusHelper.post(new MapTileProviderEvent("typeEu", id, layer));
    }

    /**
     * A null id means all areas. Removal always happens first, so turning the "eu" area type off
     * still clears overlays. This method only removes entries from tileOverlay and never adds to
     * it.
     */
    public static void updateTileOverlay(Context context, Map<Long, TileOverlay> tileOverlay, Long id) {

        if (id == null) {
            removeAllTileOverlays(tileOverlay);
        } else {
            removeTileOverlayByEu(tileOverlay, id);
        }

        // Stops after the removal, so no new overlay requests are posted while the "eu" type is
        // unselected.
        if (AreaTypesHelper.getAreaType(context, "eu").isSelected() != true) {
            return;
        }

        if (id == null) {
            for (SQLEu sqlEu : EuHelper.getEusByParentId(context, 0l)) {
                String layer = EuHelper.getSelectedLayersFromEu(context, sqlEu.getIdDB());

                if (layer != null && !layer.isEmpty()) {
                    EuHelper.addMapTileOverlay(layer, sqlEu.getIdDB());
                }
            }
        } else {
            String layer = EuHelper.getSelectedLayersFromEu(context, id);

            if (layer != null && !layer.isEmpty()) {
                EuHelper.addMapTileOverlay(layer, id);
            }
        }


    }

    /**
     * Removes the overlay from the map and its key from the collection. A missing or null overlay
     * only drops the key.
     */
    public static void removeTileOverlayByEu(Map<Long, TileOverlay> tileOverlay, long euId) {
        TileOverlay overlay = tileOverlay.get(euId);
        if (overlay != null) {
            overlay.remove();
        }
        tileOverlay.remove(euId);
    }

    /**
     * Removes every overlay from the map, then empties the collection.
     */
    public static void removeAllTileOverlays(Map<Long, TileOverlay> tileOverlay) {
        for (TileOverlay overlay : tileOverlay.values()) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        tileOverlay.clear();
    }

    /**
     * Refreshes each top-level area by its own id. Unlike updateTileOverlay with a null id, this
     * leaves overlays keyed by ids that are not current top-level areas in place.
     */
    public static void updateAllEuOnMap(Context context, GoogleMap map, Map<Long, TileOverlay> tileOverlays) {

        List<SQLEu> sqlEuList = getEusByParentId(context, 0l);

        for (SQLEu sqlEu : sqlEuList) {
            updateTileOverlay(context, tileOverlays, sqlEu.getIdDB());
        }

    }

}
