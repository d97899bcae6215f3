/*
 * Draws CSN features on a Google map and keeps four caller-owned maps in step: polygons by feature
 * id, one marker by feature id, features by feature id, and feature id by polygon id.
 * generateAcqCsn first removes all existing graphics and clears the four maps. It then adds each
 * feature's polygons, plus one marker placed at the feature's first polygon point. Zoom picks the
 * visible form: changeGraphicRepresentation shows markers below 9 and polygons from 9 up.
 * csnVisibilityWithPlayer instead shows only features whose timestamp is earlier than a player
 * time. setAcqCsnInfo fills a bottom panel's text views from one feature.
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
import eu.europa.emsa.ims.utils.CSNUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcqCsnHelper {

    private static final String TAG = AcqCsnHelper.class.getCanonicalName();

    private static final int POLYGON_STROKE_COLOR = Color.RED;
    public static final float POLYGON_STROKE_WIDTH = 1;
    private static final int POLYGON_FILL_COLOR = Color.BLUE;
    public static final float POLYGON_Z_INDEX = 2;
    public static final float POLYGON_STROKE_WIDTH_SELECTED = 6;

    // ************************************************************************************************
    // **************************                VISIBILITY                 ***************************
    // ************************************************************************************************

    public static void csnVisibilityWithPlayer(
            String timeWithOffSetMilis, float zoom,
            Map<String, CsnFeature> mapAcsCsnFeaturesByPolygonId,
            Map<String, Marker> mAcqCsnMarkerByFeatureId,
            Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId) {
        //iterate all the features
        for (Map.Entry<String, CsnFeature> mapEntry : mapAcsCsnFeaturesByPolygonId.entrySet()) {
            //get feature id
            String featureId = mapEntry.getValue().getId();

            //get feature timestamp
            String featureTimeStamp = mapEntry.getValue().getProperties().getTimestamp();
            Log.d(TAG, "***Feature timestamp: " + featureTimeStamp + " \\|/ " + timeWithOffSetMilis);
            // The player time is parsed with a space-separated pattern and the feature time with a
            // T-and-Z pattern. A positive result means the player time is later than the feature
            // time.
            int result = TimestampUtils.getDateTime(timeWithOffSetMilis, "yyyy-MM-dd HH:mm:ss").compareTo(TimestampUtils.getDateTime(featureTimeStamp, "yyyy-MM-dd'T'HH:mm:ss'Z"));

            if (result > 0) {//iterate all features which timestamp is smaller than marker time
                // Only the chosen form is made visible, and the other keeps whatever visibility it
                // had. Example: at zoom 7.5 a past feature shows its polygons, and at 5.0 its
                // marker.
                if (zoom < 6.8F) {//get markers and set visible / csn mode
                    // Every feature in the map must have a marker and a polygon list, as
                    // generateAcqCsn creates them. A missing entry throws NullPointerException
                    // here or in the loops below.
                    mAcqCsnMarkerByFeatureId.get(featureId).setVisible(true);
                } else {//get polygons and set visible / acq mode
                    List<Polygon> polygonList = mAcqCsnPolygonsByFeatureId.get(featureId);
                    for (Polygon polygon : polygonList) {
                        polygon.setVisible(true);
                    }
                }
            } else {
                // Features at or after the player time, a result of 0 included, have both forms
                // hidden.
                mAcqCsnMarkerByFeatureId.get(featureId).setVisible(false);
                List<Polygon> polygonList = mAcqCsnPolygonsByFeatureId.get(featureId);
                for (Polygon polygon : polygonList) {
                    polygon.setVisible(false);
                }
            }
        }
    }

    // ************************************************************************************************
    // **************************                 MODELS                    ***************************
    // ************************************************************************************************

    public static void clearAcqCsnHelper(Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId,
                                          Map<String, Marker> mAcqCsnMarkerByFeatureId,
                                          Map<String, CsnFeature> mapAcqCsnFeaturesByFeatureId,
                                          Map<String, String> mapAcqCsnFeaturesByPolygonId) {
        // Graphics are removed from the GoogleMap before the maps are cleared, because after
        // clearing there is no reference left to remove them with.
        removePolygons(mAcqCsnPolygonsByFeatureId);
        removeMarkers(mAcqCsnMarkerByFeatureId);

        mAcqCsnPolygonsByFeatureId.clear();
        mAcqCsnMarkerByFeatureId.clear();
        mapAcqCsnFeaturesByFeatureId.clear();
        mapAcqCsnFeaturesByPolygonId.clear();
    }

    public static void generateAcqCsn(GoogleMap mGoogleMap, float mZoomLevel,
                                       List<CsnFeature> acqs,
                                       Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId,
                                       Map<String, Marker> mAcqCsnMarkerByFeatureId,
                                       Map<String, CsnFeature> mapAcqCsnFeaturesByFeatureId,
                                       Map<String, String> mapAcqCsnFeaturesByPolygonId) {
        // Starting from a cleared state means a repeated call replaces the previous features
        // instead of drawing duplicates.
        clearAcqCsnHelper(mAcqCsnPolygonsByFeatureId, mAcqCsnMarkerByFeatureId,
                mapAcqCsnFeaturesByFeatureId, mapAcqCsnFeaturesByPolygonId);

        //Acqs list
        for (CsnFeature csnFeature : acqs) {
            //Acqs by ID map
            mapAcqCsnFeaturesByFeatureId.put(csnFeature.getId(), csnFeature);
            //acq polygon list
            List<Polygon> polygons = new ArrayList<>();

            //polygon list
            for (CsnFeatureGeometryPolygon polygon : csnFeature.getGeometry().getConvertedMultiPolygon()) {
                Polygon csnPolygon = generateAcqCsnPolygon(mGoogleMap, mZoomLevel, csnFeature.getId(), polygon, mAcqCsnMarkerByFeatureId);
                // Each polygon id points back to its feature id, which gives a lookup from a map
                // polygon to its feature.
                mapAcqCsnFeaturesByPolygonId.put(csnPolygon.getId(), csnFeature.getId());
                polygons.add(csnPolygon);
            }

            //add polygons list to map by id
            mAcqCsnPolygonsByFeatureId.put(csnFeature.getId(), polygons);
        }
    }

    private static Polygon generateAcqCsnPolygon(GoogleMap mGoogleMap, float mZoomLevel, String featureId,
                                                  CsnFeatureGeometryPolygon multiPolygon, Map<String, Marker> mAcqCsnMarkerByFeatureId) {
        //points list
        List<CsnFeatureGeometryPoint> polygonPoints = multiPolygon.getListLineRings();

        //polygon with points
        PolygonOptions polyOptions = new PolygonOptions();
        // A marker is created only from the first point of the feature's first polygon. Later
        // points and polygons find it already stored and add none.
        for (CsnFeatureGeometryPoint point : polygonPoints) {
            //get point
            LatLng region = point.getLatLng();

            //generate marker for polygon position calculation
            if (mAcqCsnMarkerByFeatureId.get(featureId) == null) {
                generateAcqCsnMarker(mGoogleMap, mZoomLevel, featureId, region, mAcqCsnMarkerByFeatureId);
            }

            //add point to polygon
            polyOptions.add(region);
        }

        //polygon
        Polygon polygon = mGoogleMap.addPolygon(polyOptions
                        .strokeColor(POLYGON_STROKE_COLOR)
                        .strokeWidth(POLYGON_STROKE_WIDTH)
                        .fillColor(POLYGON_FILL_COLOR)
        );
        polygon.setZIndex(POLYGON_Z_INDEX);
        // Polygons start visible only above zoom 9.0, and markers only below it. Example: at 12
        // polygons show, at 5 markers show, and at exactly 9.0 neither shows until
        // changeGraphicRepresentation runs.
        polygon.setVisible(mZoomLevel > 9.0F ? true : false);
        // The polygon is made clickable so the map's polygon click listener fires for it.
        polygon.setClickable(true);

        return polygon;
    }

    /**
     * The new marker is stored under the feature id, and generateAcqCsnPolygon relies on that
     * entry, not on the return value, to avoid a second marker.
     */
    private static Marker generateAcqCsnMarker(GoogleMap mGoogleMap, float mZoomLevel, String featureId, LatLng markerPosition, Map<String, Marker> mAcqCsnMarkerByFeatureId) {
        //place marker
        MarkerOptions markerOptions = MapUtils.getMarkerOptions(
                markerPosition,
                "S" + featureId,
                BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_drop_red),
                0f, "");
        markerOptions.visible(mZoomLevel < 9.0F ? true : false);
        // Z-index 6 puts the marker above the polygons, which sit at POLYGON_Z_INDEX 2.
        markerOptions.zIndex(6.0F);

        Marker marker = mGoogleMap.addMarker(markerOptions);

        //attach marker to map
        mAcqCsnMarkerByFeatureId.put(featureId, marker);


        return marker;
    }

    // ************************************************************************************************
    // **************************               GRAPHIC CHANGE              ***************************
    // ************************************************************************************************

    /**
     * zoom change switches the CSN representation between markers and polygons (entity visibility)
     * */
    public static void changeGraphicRepresentation(float zoom,
                                                    Map<String, Marker> mAcqCsnMarkerByFeatureId,
                                                    Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId) {
        //in zoom values <9
        if (zoom < 9.0F) {
            Log.d(TAG, "***change > Markers View");
            // This acts on every stored marker and polygon whatever its timestamp, so it overrides
            // the visibility that csnVisibilityWithPlayer set.
            markersVisibility(mAcqCsnMarkerByFeatureId, true);
            polygonsVisibility(mAcqCsnPolygonsByFeatureId, false);
        } else {//in zoom values >= 9
            Log.d(TAG, "***change > Polygons View");
            polygonsVisibility(mAcqCsnPolygonsByFeatureId, true);
            markersVisibility(mAcqCsnMarkerByFeatureId, false);
        }
    }

    private static void polygonsVisibility(Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId, boolean visibility) {
        for (Map.Entry<String, List<Polygon>> listEntry : mAcqCsnPolygonsByFeatureId.entrySet()) {
            //get polygon list
            List<Polygon> polygonList = listEntry.getValue();

            //change polygon visibility
            for (Polygon polygon : polygonList) {
                polygon.setVisible(visibility);
            }
        }
    }

    private static void markersVisibility(Map<String, Marker> mAcqCsnMarkerByFeatureId, boolean visibility) {
        for (Map.Entry<String, Marker> listEntry : mAcqCsnMarkerByFeatureId.entrySet()) {
            //get marker
            Marker marker = listEntry.getValue();

            //change marker visibility
            marker.setVisible(visibility);
        }
    }

    // ************************************************************************************************
    // **************************                   UTILS                   ***************************
    // ************************************************************************************************

    private static void removePolygons(Map<String, List<Polygon>> mAcqCsnPolygonsByFeatureId) {
        //remove polygons
        for (Map.Entry<String, List<Polygon>> polygonSetEntry : mAcqCsnPolygonsByFeatureId.entrySet()) {
            List<Polygon> polygonList = polygonSetEntry.getValue();
            for (Polygon polygon : polygonList) {
                // Removing a polygon from the GoogleMap leaves the caller's maps untouched.
                // clearAcqCsnHelper clears them after both removals.
                polygon.remove();
            }
        }
    }

    private static void removeMarkers(Map<String, Marker> mAcqCsnMarkerByFeatureId) {
        //remove markers
        for (Map.Entry<String, Marker> markerEntry : mAcqCsnMarkerByFeatureId.entrySet()) {
            markerEntry.getValue().remove();
        }
    }

    /**
     * All four values come from the feature's properties. The timestamp is formatted with offset
     * 0, using the same pattern the player comparison parses it with.
     */
    public static void setAcqCsnInfo(Context context, CsnFeature acq, RelativeLayout bottomView) {
        /** TIME */
        ((TextView) bottomView.findViewById(R.id.textView_csn_timeStamp)).setText(
                TimestampUtils.getTimeStamp(
                        context, acq.getProperties().getTimestamp(),
                        0,
                        "yyyy-MM-dd'T'HH:mm:ss'Z"));

        /** SERVICE_ID */
        ((TextView) bottomView.findViewById(R.id.tv_service_id)).setText(
                CSNUtils.getFormattedServiceId(
                        acq.getProperties().getEventId(),
                        true,
                        context));

        /** AOS */
        ((TextView) bottomView.findViewById(R.id.tv_area_of_spill)).setText(
                CSNUtils.getFormattedArea(
                        acq.getProperties().getArea(), context));

        /** LOS */
        ((TextView) bottomView.findViewById(R.id.tv_length_of_spill)).setText(
                CSNUtils.getFormattedLength(
                        acq.getProperties().getLength(), context));
    }
}
