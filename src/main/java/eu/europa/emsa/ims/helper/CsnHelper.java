/*
 * Draws CSN features on a Google map, either as clickable polygons or as one marker per feature,
 * chosen by zoom level, and stores each marker in a local CSN table. generateCsn is the entry
 * point. It clears the four caller-owned maps (polygons, markers, features, polygon id to CSN id)
 * and the table, then rebuilds all of them from the feature list. Later, when
 * isChangingGraphicRepresentation reports that the zoom crossed the threshold, the caller runs
 * changeGraphicRepresentation to swap which form is visible. setCsnInfo fills an info panel with
 * the timestamp, service id, area and length, converted to the unit chosen in preferences.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPoint;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPolygon;
import eu.europa.emsa.ims.sql.SQLCsnDataSource;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CsnHelper {

    private static final String TAG = CsnHelper.class.getCanonicalName();

    /**
     * Every CSN polygon gets this z-index when it is drawn.
     */
    public static final float POLYGON_Z_INDEX = 10f;

    private static final float POLYGON_STROKE_WIDTH = 1f;
    private static final float POLYGON_STROKE_WIDTH_SELECTED = 6f;

    private static final int POLYGON_STROKE_COLOR = Color.RED;
    private static final int POLYGON_FILL_COLOR = Color.BLUE;

    // Below this zoom CSNs are shown as markers, from it on as polygons
    private static final float REPRESENTATION_ZOOM = 9f;

    /**
     * Replaces everything drawn with csnFeatureList. Each feature gets one polygon for every part
     * of its multipolygon, plus one marker at its center. Each polygon id is recorded in
     * polygonIdToCsnId, so a clicked polygon can be traced back to its feature id.
     */
    public static void generateCsn(Context context, final GoogleMap map, final float currentZoom, final List<CsnFeature> csnFeatureList,
                                   Map<String, List<Polygon>> polygons, Map<String, Marker> markers,
                                   Map<String, CsnFeature> csnFeatures, Map<String, String> polygonIdToCsnId) {

        // The old shapes must be removed from the map while their handles are still in the maps.
        // The table is emptied because generateCsnMarker inserts a new row for each marker.
        clearCsn(polygons, markers, csnFeatures, polygonIdToCsnId);
        clearCsnDB(context);

        for (final CsnFeature csnFeature : csnFeatureList) {
            csnFeatures.put(csnFeature.getId(), csnFeature);

            List<Polygon> polygonList = new ArrayList<Polygon>();
            for (CsnFeatureGeometryPolygon csnFeatureGeometryPolygon : csnFeature.getGeometry().getConvertedMultiPolygon()) {
                Polygon polygon = generateCsnPolygon(context, map, currentZoom, csnFeature, csnFeatureGeometryPolygon, markers);
                polygonIdToCsnId.put(polygon.getId(), csnFeature.getId());
                polygonList.add(polygon);
            }

            // A marker is added only if the id has none yet. With a duplicate id, the first marker
            // and its table row are kept, while csnFeatures and polygons take the later feature's
            // values.
            if (markers.get(csnFeature.getId()) == null) {
                generateCsnMarker(context, map, currentZoom, csnFeature, csnFeature.getProperties().getCenter().getLatLng(), markers);
            }

            // Only features with at least one polygon get a key here. markersVisibility relies on
            // this key set: markers of features without polygons stay visible at every zoom.
            if (polygonList.size() > 0) {
                polygons.put(csnFeature.getId(), polygonList);
            }

        }
    }

    /**
     * Removes every polygon and marker from the map first, then empties the maps. Clearing the
     * maps first would lose the handles and leave the shapes drawn.
     */
    public static void clearCsn(Map<String, List<Polygon>> polygons, Map<String, Marker> markers, Map<String, CsnFeature> csnFeatures, Map<String, String> polygonIdToCsnId) {
        removePolygons(polygons);
        removeMarkers(markers);

        polygons.clear();
        markers.clear();
        csnFeatures.clear();
        polygonIdToCsnId.clear();

    }

    private static void removePolygons(Map<String, List<Polygon>> polygons) {
        Iterator it = polygons.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            List<Polygon> polygonValues = (List<Polygon>) pairs.getValue();

            for (Polygon polygon : polygonValues) {
                polygon.remove();
            }
        }
    }

    private static void removeMarkers(Map<String, Marker> markers) {
        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            entry.getValue().remove();
        }
    }

    /**
     * Builds the outline from the ring points in their stored order. The polygon is visible only
     * at zoom 9 or more: at zoom 8.5 it is hidden, at 9 it is shown. It is clickable so the map's
     * polygon click listener fires for it.
     */
    private static Polygon generateCsnPolygon(Context context, GoogleMap map, float currentZoom, CsnFeature csnFeature, CsnFeatureGeometryPolygon csnFeatureGeometryPolygon, Map<String, Marker> markers) {

        List<CsnFeatureGeometryPoint> listLineRings = csnFeatureGeometryPolygon.getListLineRings();
        PolygonOptions polygonOptions = new PolygonOptions();
        for (CsnFeatureGeometryPoint geometryPoint : listLineRings) {
            polygonOptions.add(geometryPoint.getLatLng());
        }

        polygonOptions.strokeColor(POLYGON_STROKE_COLOR)
                .strokeWidth(POLYGON_STROKE_WIDTH)
                .fillColor(POLYGON_FILL_COLOR);

        Polygon polygon = map.addPolygon(polygonOptions);
        polygon.setZIndex(POLYGON_Z_INDEX);
        polygon.setVisible(currentZoom >= REPRESENTATION_ZOOM);
        polygon.setClickable(true);
        return polygon;
    }

    /**
     * Adds a red oil-drop marker titled "O" followed by the feature id. It is visible only below
     * zoom 9, the inverse of the polygons, so at creation only one form shows. The marker is
     * stored under the feature id, and a row with the same position is written to the table.
     */
    private static Marker generateCsnMarker(Context context, GoogleMap map, float currentZoom, CsnFeature csnFeature, LatLng latLng, Map<String, Marker> markers) {


        MarkerOptions markerOptions = MapUtils.getMarkerOptions(latLng, "O" + csnFeature.getId(),
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_drop_red), 0f, "");
        boolean visible = currentZoom < REPRESENTATION_ZOOM;
        markerOptions.visible(visible);
        Marker marker = map.addMarker(markerOptions);

        markers.put(csnFeature.getId(), marker);

        addCsnToDB(context, csnFeature, latLng);
        return marker;
    }

    /**
     * True only when the two zooms lie on different sides of 9. For example, 8.0 to 9.5 gives
     * true, 9.5 to 12 gives false, and 9.0 to 8.99 gives true. A null oldZoom throws
     * NullPointerException when unboxed.
     */
    public static boolean isChangingGraphicRepresentation(Double oldZoom, float newZoom) {
        return (oldZoom < REPRESENTATION_ZOOM && newZoom >= REPRESENTATION_ZOOM) ||
                (oldZoom >= REPRESENTATION_ZOOM && newZoom < REPRESENTATION_ZOOM);
    }

    /**
     * Below zoom 9, all markers are shown and polygons are hidden. Otherwise polygons are shown
     * and markers are hidden, except markers of features that have no polygons, so every feature
     * stays visible in some form.
     */
    public static void changeGraphicRepresentation(float currentZoom, Map<String, Marker> markers, Map<String, List<Polygon>> polygons) {
        Set<String> pps = polygons.keySet();

        if (currentZoom < REPRESENTATION_ZOOM) {
            Log.d(TAG, "***change > Markers View");
            markersVisibility(markers, pps, true);
            polygonsVisibility(polygons, false);
        } else {
            Log.d(TAG, "***change > Polygons View");
            polygonsVisibility(polygons, true);
            markersVisibility(markers, pps, false);
        }
    }

    private static void polygonsVisibility(Map<String, List<Polygon>> polygons, boolean visible) {
        Iterator it = polygons.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            List<Polygon> polygonValues = (List<Polygon>) pairs.getValue();
            for (Polygon p : polygonValues) {
                p.setVisible(visible);
            }
        }
    }

    private static void markersVisibility(Map<String, Marker> markers, Set<String> pps, boolean visible) {
        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            // When hiding (visible is false), a marker whose id is not a key in polygons still
            // gets true and stays shown.
            entry.getValue().setVisible(visible || !pps.contains(entry.getKey()));
        }
    }

    /**
     * A null feature leaves the layout untouched. The formatted timestamp is displayed, while the
     * raw timestamp string is kept as the view's tag.
     */
    public static void setCsnInfo(Context context, CsnFeature csnFeature, RelativeLayout relativeLayout) {
        if (csnFeature != null){
            TextView tvTimestamp = (TextView) relativeLayout.findViewById(R.id.textView_csn_timeStamp);
            tvTimestamp.setText(TimestampUtils.getTimeStamp(context, csnFeature.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z"));
            tvTimestamp.setTag(csnFeature.getProperties().getTimestamp());

            TextView tvServiceId = (TextView) relativeLayout.findViewById(R.id.tv_service_id);
            tvServiceId.setText((csnFeature.getProperties().getServiceID() != null) ?
                    "Service ID: " + csnFeature.getProperties().getServiceID() : "N.a.");

            // The preference defaults to 1 (nautical miles), and 0 means kilometres. Any other
            // value leaves area and length at 0.0, labelled with the square-kilometre unit name.
            int defaultUnit = PreferencesHelper.getInstance().getPreferences("default_units", 1);

            // Dividing by these turns square metres into square kilometres and metres into
            // kilometres, as the comments below state.
            final Double areaConstant = 1000000.0;
            final Double lengthConstant = 1000.0;

            Double area = 0.0;
            Double length = 0.0;

            String unitName = context.getResources().getString(R.string.square_km_unity);

            if (defaultUnit == 0) {
                // Square kilometer
                area = csnFeature.getProperties().getArea() / areaConstant;
                // Kilometer
                length = csnFeature.getProperties().getLength() / lengthConstant;

                unitName = context.getResources().getString(R.string.km_unity);
            } else if (defaultUnit == 1) {
                // Square nautical mile
                area = (csnFeature.getProperties().getArea() / areaConstant) * 0.291553;
                // Nautical mile
                length = (csnFeature.getProperties().getLength() / lengthConstant) * 0.539956803;

                unitName = context.getResources().getString(R.string.nm_unity);
            }

            // The text is built as the number with two decimals, a space, the unit name and the
            // square_value string, inserted into the csn_area_label format. %.2f uses the default
            // locale, so the decimal separator may be a comma.
            TextView tvArea = (TextView) relativeLayout.findViewById(R.id.tv_area_of_spill);
            tvArea.setText(
                    String.format(
                            context.getResources().getString(R.string.csn_area_label),
                            String.valueOf(String.format("%.2f", area) + " " + unitName + context.getResources().getString((R.string.square_value)))
                    )
            );

            TextView tvLength = (TextView) relativeLayout.findViewById(R.id.tv_length_of_spill);
            tvLength.setText(
                    String.format(
                            context.getResources().getString(R.string.csn_length_label),
                            String.format("%.2f", length) + " " + unitName
                    )
            );
        }
    }


    // control DB ____________________________________________________________________________________

    public static void clearCsnDB(Context context) {
        // Opens a data source, deletes every CSN row and closes it again. generateCsn calls this
        // before rebuilding, so the table matches the markers.
        SQLCsnDataSource dataSource = new SQLCsnDataSource(context);
        dataSource.open();
        dataSource.deleteAllCsn();
        dataSource.close();
    }

    /**
     * Writes one row per marker, using the feature id both as the id and as the parent id,
     * together with the marker's position.
     */
    public static void addCsnToDB(Context context, CsnFeature csnFeature, LatLng latLng) {
        String id = csnFeature.getId();
        String serviceId = csnFeature.getProperties().getServiceID();
        String timeStamp = csnFeature.getProperties().getTimestamp();
        Double latitude = latLng.latitude;
        Double longitude = latLng.longitude;
        String idParent = csnFeature.getId();

        SQLCsnDataSource dataSource = new SQLCsnDataSource(context);
        dataSource.open();
        dataSource.createCsn(id, serviceId, timeStamp, latitude, longitude, idParent);
        dataSource.close();
    }

}
