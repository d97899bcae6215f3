/*
 * Stores a two-level tree of CGD areas in a database and draws the selected ones as polygons on a
 * GoogleMap. Top-level rows have parent id 0 and are seeded from the asset
 * "areas/cgd_efca_authorities"; child rows sit under a parent's database id and can carry an
 * outline, saved from CgdFeature geometry as a "lat:lng;" string. The selection helpers read and
 * write each row's flag, and updateAllCgdOnMap starts one RenderCgdAreasTask per selected parent,
 * which reads the tree off the main thread and then adds or removes polygons. The caller's map
 * from row id to Polygon records what is drawn and is how polygons are found again for removal.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.business.model.cgd.CgdFeature;
import eu.europa.emsa.ims.business.model.cgd.CgdFeatureGeometry;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.model.application.areas.Cgd;
import eu.europa.emsa.ims.model.application.areas.CgdLayer;
import eu.europa.emsa.ims.model.application.areas.Cgds;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.sql.SQLAreaType;
import eu.europa.emsa.ims.sql.SQLCgd;
import eu.europa.emsa.ims.sql.SQLCgdDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CgdHelper {

    private static String TAG = CgdHelper.class.getCanonicalName();
    /**
     * Color.parseColor reads the eight-digit fill as #AARRGGBB, so its first pair is the fill's
     * alpha; the six-digit stroke has no alpha pair and is drawn opaque.
     */
    private static final String POLYGON_STROKE_COLOR = "#00dfe9";
    private static final String POLYGON_FILL_COLOR = "#16ddccdd";

    /**
     * Same pattern as the area-type loader: the asset is read to a string and Gson maps it onto
     * Cgds, whose list of parents is returned.
     */
    public static ArrayList<Cgd> getCgdJson(Context context, String cgdsJsonFilePath){
        String json = AssetsHelper.loadJSONFromAsset(context, cgdsJsonFilePath);
        Type type = new TypeToken<Cgds>() {}.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        Cgds layers = gson.fromJson(json, type);
        return layers.getCgdList();
    }

    //Load the Cgd list from asset file and save it to database, if the database is still empty
    public static void saveCgdToDB(Context context) {
        // Seeding happens only on an empty table; once any row exists this returns before reading
        // the asset, so rows and flags already stored are kept.
        if(!getAllCgd(context).isEmpty()) return;
        ArrayList<Cgd> cgdParents = CgdHelper.getCgdJson(context, "areas/cgd_efca_authorities");

        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();

        //Delete all the existing cgd
        ds.deleteAllCgd();

        //Add and save all areas to db
        for(Cgd cp : cgdParents) {
            // Each parent gets parent id 0L and null coordinates, so it is never drawn itself; its
            // layers are created right after under the id the database assigned to it, which is
            // why createCgd's result is kept.
            SQLCgd parentCgd = ds.createCgd(0L, cp.getName(), cp.getAlias(), null, false);
            for (CgdLayer cl : cp.getLayersList()) {
                ds.createCgd(parentCgd.getIdDB(), cl.getName(), cl.getAlias(), null, false);
            }
        }

        ds.close();
    }

    /**
     * Adds one row per feature under parendId, with the feature's name, its id in the slot where
     * seeding puts the alias, and its first ring flattened by coordinatesFormat; nothing is
     * deleted first, so passing the same features twice stores them twice.
     */
    public static void saveCgdToDB(Context context, List<CgdFeature> cgdFeatureList, Long parendId) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();

        String coordinatesStr;
        for(CgdFeature cf : cgdFeatureList) {

            coordinatesStr = coordinatesFormat(cf.getGeometry());
            ds.createCgd(parendId, cf.getProperties().getName(), cf.getId(), coordinatesStr, false);
        }

        ds.close();
    }

    /**
     * Only the first ring of the geometry (index 0) is used, and each position's order is swapped:
     * a point [10.5, 55.2] becomes "55.2:10.5;", which addPolygonToMap later reads as latitude
     * 55.2, longitude 10.5. Every pair ends with ";", the last one included, and an empty ring
     * yields "".
     */
    private static String coordinatesFormat(CgdFeatureGeometry geometry) {
        String coordinatesStr = "";
        for( ArrayList coordinates : (ArrayList<ArrayList>) (ArrayList) geometry.getArrCoordinates().get(0)){
            coordinatesStr += coordinates.get(1) + ":" + coordinates.get(0) + ";";
        }
        return coordinatesStr;
    }

    public static void updateState(Context context, boolean isSelected, Long idCgd) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();

        ds.updateCgd(idCgd, isSelected);

        ds.close();
    }

    /**
     * Sets the same flag on every direct child of idParent; grandchildren are not touched. The
     * children are listed through getCgdsByParentId, which opens its own data source while this
     * one is open.
     */
    public static void updateChildrenState(Context context, boolean isSelected, Long idParent) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();

        List<SQLCgd> children = getCgdsByParentId(context, idParent);

        for (SQLCgd child : children) {
            ds.updateCgd(child.getIdDB(), isSelected);
        }

        ds.close();
    }

    /**
     * Parents are the rows whose parent id is 0; only their flags change here, and children keep
     * theirs.
     */
    public static void updateParentsState(Context context, boolean isSelected) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();

        List<SQLCgd> parents = getCgdsByParentId(context, 0L);

        for (SQLCgd parent : parents) {
            ds.updateCgd(parent.getIdDB(), isSelected);
        }

        ds.close();
    }

    public static SQLCgd getCgd(Context context, Long idCgd) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();
        SQLCgd results = ds.getCgd(idCgd);
        ds.close();
        return results;
    }

    /**
     * Returns the stored parent id of the row, which is 0 for a top-level row.
     */
    public static Long getCgdParentId(Context context, Long idCgd) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();
        SQLCgd results = ds.getCgd(idCgd);
        ds.close();
        return results.getParentId();
    }

    public static List<SQLCgd> getCgdsByParentId(Context context, Long idDB) {
        // A null id is treated as 0, so it returns the list of top-level rows.
        if(idDB==null) idDB=0L;

        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();
        List<SQLCgd> results = ds.getCgdByParent(idDB);
        ds.close();
        return results;
    }

    public static List<SQLCgd> getAllCgd(Context context) {
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();
        List<SQLCgd> results = ds.getCgds();
        ds.close();
        return results;
    }

    /**
     * True when at least one top-level row exists.
     */
    public static boolean hasChildren(Context context){
        return CgdHelper.getCgdsByParentId(context, 0L).size()>0;
    }

    public static boolean hasChildren(Context context, SQLCgd cgd){
        SQLCgdDataSource ds = new SQLCgdDataSource(context);
        ds.open();
        List<SQLCgd> results = ds.getCgdByParent(cgd.getIdDB());
        ds.close();
        return results.size()>0;
    }

    /**
     * Unlike isAllCgdSelected, this walks every row, parents and children alike; an empty table
     * yields true.
     */
    public static boolean isAllChildrenSelected(Context context){
        List<SQLCgd> cgdList = CgdHelper.getAllCgd(context);
        for(SQLCgd cgd : cgdList){
            if(!cgd.isSelected()) return false;
        }
        return true;
    }

    public static boolean isAllChildrenSelected(Context context, SQLCgd cgd){
        // A row with no children counts as not fully selected, so a leaf gives false here, whereas
        // the loop alone would give true for an empty list.
        if(!hasChildren(context, cgd)) return false;

        List<SQLCgd> cgdList = CgdHelper.getCgdsByParentId(context, cgd.getIdDB());
        for(SQLCgd cgdd : cgdList){
            if(!cgdd.isSelected()) return false;
        }
        return true;
    }

    /**
     * True as soon as one direct child of idCgd is selected; a null id checks the top-level rows.
     */
    public static boolean hasChildrenSelected(Context context, Long idCgd){
        List<SQLCgd> cgdList = getCgdsByParentId(context, idCgd);
        for(SQLCgd cgd : cgdList){
            if(cgd.isSelected()) return true;
        }
        return false;
    }

    /**
     * Only top-level rows count, and their children's flags are not consulted.
     */
    public static boolean isAllCgdSelected(Context context){

        List<SQLCgd> cgdList = CgdHelper.getCgdsByParentId(context, 0L);
        for(SQLCgd cgd : cgdList){
            if(!cgd.isSelected()) return false;
        }
        return true;
    }

    /**
     * Builds legend entries for the selected direct children of idCgd, in the order the data
     * source returns them, each carrying name, alias and database id.
     */
    public static List<FisheryLegend> getSelectedLegend(Context context, Long idCgd){
        List<FisheryLegend> legend = new ArrayList<>();

        List<SQLCgd> cgdList = getCgdsByParentId(context, idCgd);
        for(SQLCgd cgd : cgdList) {
            if(cgd.isSelected()) {
                FisheryLegend fl = new FisheryLegend(cgd.getName(),
                                                    cgd.getAlias(),
                                                    cgd.getIdDB());
                legend.add(fl);
            }
        }

        return legend;
    }

    /**
     * Starts one independent task per selected top-level row; a parent that is not selected starts
     * no task here.
     */
    public static void updateAllCgdOnMap(Context context, GoogleMap map, Map<Long, Polygon> cgdAreasOnMap) {
        List<SQLCgd> cgdList = getCgdsByParentId(context, 0L);
        for(SQLCgd selectedCgd : cgdList) {
            if(selectedCgd.isSelected()){
                RenderCgdAreasTask renderAreasTask = new RenderCgdAreasTask(context, map, cgdAreasOnMap, selectedCgd.getIdDB());
                renderAreasTask.execute();
            }
        }
    }

    /**
     * Database reads run in doInBackground and each child is handed back through publishProgress,
     * so all Polygon work and every change to cgdAreasMap happen in onProgressUpdate on the main
     * thread, as the Maps API requires.
     */
    public static class RenderCgdAreasTask extends AsyncTask<Void, PolygonUp, Void> {

        private Context context;
        private GoogleMap mMap;
        private Map<Long, Polygon> cgdAreasMap;
        private Long parentAreaId;

        public RenderCgdAreasTask(Context context, GoogleMap mMap, Map<Long, Polygon> cgdAreasMap, Long parentAreaId) {
            this.context = context;
            this.mMap = mMap;
            this.cgdAreasMap = cgdAreasMap;
            this.parentAreaId = parentAreaId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BusHelper.post(new ToastEvent(true, null, "Rendering Areas"));
        }

        @Override
        protected Void doInBackground(Void ... params){
            // A child is drawn only when the whole chain is selected: the cgd area type row found
            // by name, this parent, and the child. If the area type and child are selected but the
            // parent is not, isToAddPolygon is false and the child's polygon is only removed.
            SQLAreaType area = AreaTypesHelper.getAreaType(context, AreaTypesHelper.AREA_TYPE_CGD_);
            SQLCgd cgd = CgdHelper.getCgd(context, parentAreaId);

            List<SQLCgd> childAreaList = CgdHelper.getCgdsByParentId(context, parentAreaId);

            for(SQLCgd childArea : childAreaList) {
                boolean isToAddPolygon = area.isSelected() && cgd.isSelected() && childArea.isSelected();
                PolygonUp polygonUp = new PolygonUp(childArea, isToAddPolygon);
                publishProgress(polygonUp);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(PolygonUp ... polygonUp){
            super.onProgressUpdate(polygonUp);
            PolygonUp polygonUpdate = polygonUp[0];
            // Removing before adding means a redraw replaces the polygon for that id instead of
            // stacking a second one, and a deselected child loses its polygon.
            removePolygonFromMap(cgdAreasMap, polygonUpdate.sqlCgd.getIdDB());
            if(polygonUpdate.isToAdd) {
                addPolygonToMap(mMap, cgdAreasMap, polygonUpdate.sqlCgd);
            }
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            BusHelper.post(new ToastEvent(false, true, null));
        }
    }

    private static class PolygonUp {
        public SQLCgd sqlCgd;
        public boolean isToAdd;

        public PolygonUp(SQLCgd sqlCgd, boolean isToAdd) {
            this.sqlCgd = sqlCgd;
            this.isToAdd = isToAdd;
        }
    }

    /**
     * Rows without coordinates, such as seeded parents and layers, return early. String.split
     * drops the trailing empty piece left by the final ";", so no empty pair reaches parseDouble.
     * The new polygon is drawn at zIndex 100 with a 6 px stroke and recorded under the row's id so
     * removePolygonFromMap can find it later.
     */
    private static void addPolygonToMap(GoogleMap mMap, Map<Long,Polygon> cgdAreasMap, SQLCgd area) {
        String coordinates = area.getCoordinates();
        if (coordinates == null) return;
        String[] pairs = coordinates.split(";");
        PolygonOptions rectOptions = new PolygonOptions();
        for ( String sPoint : pairs ) {
            String[] parts = sPoint.split(":");
            rectOptions.add(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
        }

        Polygon newPolygon = mMap.addPolygon(rectOptions
                .zIndex(100F)
                .strokeWidth(6)
                .fillColor(Color.parseColor(POLYGON_FILL_COLOR))
                .strokeColor(Color.parseColor(POLYGON_STROKE_COLOR)));

        cgdAreasMap.put(area.getIdDB(),newPolygon);
    }

    /**
     * Does nothing for an id that is not in the map; otherwise the polygon is taken off the map
     * and its entry dropped, keeping the map in step with what is drawn.
     */
    private static void removePolygonFromMap(Map<Long,Polygon> cgdAreasMap, Long idDB){
        Polygon polygon = cgdAreasMap.get(idDB);
        if(polygon!=null) {
            polygon.remove();
            cgdAreasMap.remove(idDB);
        }
    }
}
