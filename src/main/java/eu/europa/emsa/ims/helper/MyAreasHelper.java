/*
 * Reads and updates stored areas through SQLMyAreaDataSource and draws the selected ones as
 * polygons on a GoogleMap. Each data method opens its own data source, runs one query or update
 * and closes it again. Areas form a tree in which rows with parent id 0 act as groups, and their
 * children hold the coordinates that get drawn. The caller-owned polygonMap, keyed by area id, is
 * the shared state that lets a later refresh find and remove what an earlier one drew.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import eu.europa.emsa.ims.sql.SQLAreaType;
import eu.europa.emsa.ims.sql.SQLMyArea;
import eu.europa.emsa.ims.sql.SQLMyAreaDataSource;

import java.util.List;
import java.util.Map;

public class MyAreasHelper {
    private final static String TAG = MyAreasHelper.class.getCanonicalName();

    private final static String POLYGON_FILL_COLOR = "#aaddccdd";
    private final static String POLYGON_STROKE_COLOR = "#00dfe9";

    public static SQLMyArea getMyArea(Context context, Long myAreaId) {
        SQLMyAreaDataSource myAreaSQLDS = new SQLMyAreaDataSource(context);
        myAreaSQLDS.open();
        SQLMyArea myArea = myAreaSQLDS.getMyArea(myAreaId);
        myAreaSQLDS.close();
        return myArea;
    }

    public static List<SQLMyArea> getMyAreas(Context context) {
        SQLMyAreaDataSource myAreaSQLDS = new SQLMyAreaDataSource(context);
        myAreaSQLDS.open();
        List<SQLMyArea> myAreas = myAreaSQLDS.getMyAreas();
        myAreaSQLDS.close();
        return myAreas;
    }

    public static List<SQLMyArea> getMyAreaByParentId(Context context, Long parentId) {
        SQLMyAreaDataSource myAreaSQLDS = new SQLMyAreaDataSource(context);
        myAreaSQLDS.open();
        List<SQLMyArea> myAreas = myAreaSQLDS.getMyAreasByParent(parentId);
        myAreaSQLDS.close();
        return myAreas;
    }

    public static boolean hasChildren(Context context, SQLMyArea sqlMyArea) {
        SQLMyAreaDataSource sqlMyAreaDataSource = new SQLMyAreaDataSource(context);
        sqlMyAreaDataSource.open();
        List<SQLMyArea> childrenList = sqlMyAreaDataSource.getMyAreasByParent(sqlMyArea.getId());
        sqlMyAreaDataSource.close();

        return (childrenList.size() > 0);
    }

    /**
     * An area with no children counts as not fully selected, so a leaf yields false. Otherwise,
     * one unselected child is enough to return false. The children are queried twice: once inside
     * hasChildren and once for the loop.
     */
    public static boolean isAllChildrenSelected(Context context, SQLMyArea sqlMyArea) {
        if (!hasChildren(context, sqlMyArea)) {
            return false;
        }

        List<SQLMyArea> childrenList =  getMyAreaByParentId(context, sqlMyArea.getId());
        for (SQLMyArea sqlMyAreaChild : childrenList) {
            if (!sqlMyAreaChild.isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the same flag on each direct child, and each update opens and closes its own data
     * source. Grandchildren and the parent's own row are left unchanged.
     */
    public static void updateChildrenState(Context context, boolean isSelected, Long parentId) {
        List<SQLMyArea> childrenList = getMyAreaByParentId(context, parentId);
        for (SQLMyArea sqlMyAreaChild : childrenList) {
            updateState(context, sqlMyAreaChild.getId(), isSelected);
        }
    }

    public static void updateState(Context context, Long areaId, boolean isSelected) {
        SQLMyAreaDataSource sqlMyAreaDataSource = new SQLMyAreaDataSource(context);
        sqlMyAreaDataSource.open();
        sqlMyAreaDataSource.updateMyArea(areaId, isSelected);
        sqlMyAreaDataSource.close();
    }

    /**
     * Treats every area with parent id 0 as a group and refreshes the polygons of that group's
     * children.
     */
    public static void updateAllMyAreasOnMap(Context context, GoogleMap googleMap, Map<Long, Polygon> polygonMap) {
        List<SQLMyArea> myAreas = MyAreasHelper.getMyAreaByParentId(context, Long.valueOf(0));
        for (SQLMyArea myArea : myAreas) {
            updateMyAreasOnMap(context, googleMap, polygonMap, myArea.getId());
        }
    }

    /**
     * Add all the selected polygons and remove from the map all the polygons that are deselected
     */
    public static void updateMyAreasOnMap(Context context, GoogleMap googleMap, Map<Long, Polygon> polygonMap, Long groupId) {
        // A child is drawn only when three flags are all selected: the "aois" area type, its group
        // and the child itself.
        SQLAreaType sqlAreaType = AreaTypesHelper.getAreaType(context, "aois");
        SQLMyArea groupArea = getMyArea(context, groupId);
        List<SQLMyArea> myAreas = getMyAreaByParentId(context, groupId);
        for (SQLMyArea myArea : myAreas) {
            // Removing first keeps at most one polygon per id on the map. Without it, a redraw
            // would overwrite the map entry and leave the earlier polygon drawn with no reference
            // left to remove it.
            removePolygonFromMap(polygonMap, myArea.getId());
            if (sqlAreaType.isSelected() && groupArea.isSelected() && myArea.isSelected()) {
                addPolygonToMap(googleMap, polygonMap, myArea);
            }
        }
    }

    private static void addPolygonToMap(GoogleMap googleMap, Map<Long, Polygon> polygonMap, SQLMyArea myArea) {
        // Coordinates are stored as "lat:lng" pairs separated by ";", so "43.1:5.2;44.0:6.0"
        // yields two vertices with latitude first. A pair without ":" or with a non-numeric part
        // makes the parse throw.
        String[] vertices = myArea.getCoordinates().split(";");
        PolygonOptions polygonOptions = new PolygonOptions();
        for (String vertix : vertices) {
            String[] components = vertix.split(":");
            polygonOptions.add(new LatLng(Double.parseDouble(components[0]), Double.parseDouble(components[1])));
        }
        Polygon polygon = googleMap.addPolygon(polygonOptions
                .zIndex(100.0F)
                .strokeWidth(6.0F)
                .fillColor(Color.parseColor(POLYGON_FILL_COLOR))
                .strokeColor(Color.parseColor(POLYGON_STROKE_COLOR)));
        // Recording the polygon under the area id is what lets removePolygonFromMap erase it on
        // the next refresh.
        polygonMap.put(myArea.getId(), polygon);
    }

    /**
     * An id that was never drawn is ignored; otherwise the polygon is taken off the map and its
     * entry dropped.
     */
    private static void removePolygonFromMap(Map<Long, Polygon> polygonMap, Long id) {
        Polygon polygon = polygonMap.get(id);
        if (polygon != null) {
            polygon.remove();
            polygonMap.remove(id);
        }
    }
}
