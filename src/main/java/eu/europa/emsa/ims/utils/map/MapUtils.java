package eu.europa.emsa.ims.utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.model.geohash.ClusterPositions;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.map.model.IMSClustering;
import eu.europa.emsa.ims.utils.map.model.IMSMercatorProjection;
import eu.europa.emsa.ims.utils.map.model.IMSPolygon;
import eu.europa.emsa.ims.utils.map.model.IMSTilesToLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google map related utils
 */
public class MapUtils {

    /**
     * Tiles to mercator mercator projection.
     *
     * @param x     the x
     * @param y     the y
     * @param zoom the zoom
     * @return the mercator projection
     */
    public static IMSMercatorProjection tilesToMercator(int x, int y, int zoom) {

        return new IMSMercatorProjection(new IMSTilesToLatLng(x, y, zoom));
    }

    /**
     * Tiles to lat lng tiles to lat lng.
     *
     * @param x     the x
     * @param y     the y
     * @param zoom the zoom
     * @return the tiles to lat lng
     */
    public static IMSTilesToLatLng tilesToLatLng(int x, int y, int zoom) {
        return new IMSTilesToLatLng(x, y, zoom);
    }

    /**
     * Lat lng to mercator mercator projection.
     *
     * @param ttll the lat/lng
     * @return the mercator projection
     */
    public static IMSMercatorProjection latLngToMercator(IMSTilesToLatLng ttll) {

        return new IMSMercatorProjection(ttll);
    }

    /**
     * Gets geo hash precision.
     *
     * @param distPerScreenMeters the dist per screen meters
     * @return the geo hash precision
     */
    public static int getGeoHashPrecision(float distPerScreenMeters) {
        // Rounds before bucketing: up to 5 gives 1, 6–10 gives 2, 11–15 gives 3, 16–20 gives 4,
        // and anything above 20 gives 2. For example, 12.4 rounds to 12 and gives 3.
        int a = Math.round(distPerScreenMeters);
        if(a <= 5){
            return 1;
        }
        else if(a > 5 && a <= 10) {
            return 2;
        }
        else if(a > 10 && a <= 15){
            return 3;
        }
        else if(a > 15 && a <= 20){
            return 4;
        }
        return 2;
    }

    /**
     * Gets visible clusters.
     *
     * @param allClustenPositions the all cluster positions
     * @param visibleBounds       the visible bounds
     * @param geoHashPrecision    the geohash precision
     * @return the visible clusters
     */
    public static List<ClusterPositions> getVisibleClusters(List<ClusterPositions> allClustenPositions, LatLngBounds visibleBounds, int geoHashPrecision) {

        IMSClustering clustering = new IMSClustering();
        return clustering.getVisibleClusters(allClustenPositions, visibleBounds, geoHashPrecision);
    }

    /**
     * Gets grouped clusters.
     *
     * @param visibleClusters the visible clusters
     * @param geoHashPrecision the geohash precision
     * @return the grouped clusters
     */
    public static HashMap<String,Long> getGroupedClusters(List<ClusterPositions> visibleClusters, int geoHashPrecision) {

        return new IMSClustering().getGroupedClusters(visibleClusters, geoHashPrecision);
    }

    /**
     * Gets bbox polygon.
     *
     * @param context the context
     * @param bounds the bounds
     * @return the bbox polygon
     */
    public static PolygonOptions getBboxPolygon(Context context, LatLngBounds bounds) {

        IMSPolygon r = new IMSPolygon(context);
        return r.getBoundingBoxPolygon(bounds);
    }

    /**
     * Gets polyline.
     *
     * @param from   the from
     * @param to     the to
     * @param color  the color
     * @param width  the width
     * @return the polyline
     */
    public static PolylineOptions getPolyline(LatLng from, LatLng to, int color, float width) {
        PolylineOptions polyline = new PolylineOptions();
        polyline.add(from, to);
        polyline.width(width);
        polyline.zIndex(1);
        polyline.color(color);
        return polyline;
    }

    /**
     * Gets marker options.
     *
     * @param position the position
     * @param snippet  the snippet
     * @param icon     the icon
     * @param rotation the rotation
     * @param title    the title
     * @return the marker options
     */
    public static MarkerOptions getMarkerOptions(LatLng position, String snippet, BitmapDescriptor icon, float rotation, String title) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(position);
        // snippet must be non-null because isEmpty is called on it, while a null title is
        // tolerated.
        if (!snippet.isEmpty()) {
            mo.snippet(snippet);
        }
        if (icon != null) {
            mo.icon(icon);
        }
        // A rotation of 0 leaves the marker default unchanged.
        if (rotation != 0) {
            mo.rotation(rotation);
        }
        if (title != null && !title.isEmpty()) {
            mo.title(title);
        }

        // Centring the anchor makes the icon sit on the position and rotate about its middle.
        mo.anchor(0.5f, 0.5f);

        return mo;
    }

    /**
     * Gets dashed polyline.
     *
     * @param from   the from
     * @param to     the to
     * @param color  the color
     * @param width  the width
     * @return the dashed polyline
     */
    public static PolylineOptions getDashedPolyline(LatLng from, LatLng to, int color, float width) {

        getDistance(from, to);

        PolylineOptions polyline = new PolylineOptions();
        polyline.add(from, to);
        polyline.width(width);
        polyline.zIndex(1);
        polyline.color(color);
        return polyline;
    }

    /**
     * Gets oil drop polygon.
     *
     * @param positions   the positions
     * @param color       the color
     * @param strokeWidth the stroke width
     * @param fillColor   the fill color
     * @return the oil drop polygon
     */
    public static PolygonOptions getOilDropPolygon(ArrayList<LatLng> positions, int color, float strokeWidth, int fillColor) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(positions);
        polygonOptions.strokeColor(color);
        polygonOptions.strokeWidth(strokeWidth);
        polygonOptions.fillColor(fillColor);
        return polygonOptions;
    }

    /**
     * Gets distance.
     *
     * @param p1 the p 1
     * @param p2 the p 2
     * @return the distance
     */
    public static float getDistance(LatLng p1, LatLng p2) {
        Location location1 = new Location("");
        location1.setLatitude(p1.latitude);
        location1.setLongitude(p1.longitude);
        Location location2 = new Location("");
        location2.setLatitude(p2.latitude);
        location2.setLongitude(p2.longitude);
        return location1.distanceTo(location2);
    }

    /**
     * Gets visible region.
     *
     * @param context the context
     * @param map   the map
     * @return the visible region
     */
    public static VisibleRegion getVisibleRegion(Context context, GoogleMap map) {
        // Padding is zeroed so the region covers the whole map view; afterwards the map is left
        // with zero padding, not with the padding it had before.
        removeMapPadding(context, map);
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        resetMapPadding(context, map);
        return visibleRegion;
    }

    /**
     * Gets visible region bounds.
     *
     * @param map       the map
     * @param increment the increment
     * @return the visible region bounds
     */
    public static LatLngBounds getVisibleRegionBounds(GoogleMap map, double increment) {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        // increment is in degrees and widens every side, then latitude is clamped to [-90, 90] and
        // longitude to [-180, 180]. With an increment of 5, a south edge of -88 becomes -90.
        double south = latLngBounds.southwest.latitude - increment;
        double west = latLngBounds.southwest.longitude - increment;

        if (south < -90)
            south = -90;
        if (south > 90)
            south = 90;
        if (west < -180)
            west = -180;
        if (west > 180)
            west = 180;

        double north = latLngBounds.northeast.latitude + increment;
        double east = latLngBounds.northeast.longitude + increment;

        if (north < -90)
            north = -90;
        if (north > 90)
            north = 90;
        if (east < -180)
            east = -180;
        if (east > 180)
            east = 180;

        LatLng southwest = new LatLng(south, west);
        LatLng northeast = new LatLng(north, east);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Gets visible region bounds.
     *
     * @param map the map
     * @return the visible region bounds
     */
    public static LatLngBounds getVisibleRegionBounds(GoogleMap map) {
        // A null map gives null bounds; otherwise the margin is a fixed 5 degrees.
        if(map == null) {
            return null;
        }
        double increment = 5;

        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        double south = latLngBounds.southwest.latitude - increment;
        double west = latLngBounds.southwest.longitude - increment;

        if (south < -90)
            south = -90;
        if (south > 90)
            south = 90;
        if (west < -180)
            west = -180;
        if (west > 180)
            west = 180;

        double north = latLngBounds.northeast.latitude + increment;
        double east = latLngBounds.northeast.longitude + increment;

        if (north < -90)
            north = -90;
        if (north > 90)
            north = 90;
        if (east < -180)
            east = -180;
        if (east > 180)
            east = 180;

        LatLng southwest = new LatLng(south, west);
        LatLng northeast = new LatLng(north, east);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Gets marker screen location.
     *
     * @param map    the map
     * @param marker the marker
     * @return the marker screen location
     */
    public static Point getMarkerScreenLocation(GoogleMap map, Marker marker) {

        Projection projection = map.getProjection();
        LatLng position = marker.getPosition();
        return projection.toScreenLocation(position);
    }

    /**
     * Gets polyline drawable.
     *
     * @param imageView the image view
     * @param parent    the parent
     * @param coords    the coords
     * @param color     the color
     * @param width     the width
     */
    public static void getPolylineDrawable(ImageView imageView, View parent, List<Float> coords, int color, float width) {
        // The bitmap takes the parent's current size, so the parent must already be laid out with
        // non-zero width and height. coords must hold at least x1, y1, x2, y2.
        Bitmap b = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        imageView.setImageBitmap(b);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(coords.get(0), coords.get(1), coords.get(2), coords.get(3), paint);
    }

    /**
     * Convert latitude to DMS format
     * E.g 41.395500
     *
     * @param lat the latitude
     * @return the latitude cardinal string
     */
    public static String getLatitudeCardinal(double lat) {
        // Location.convert gives "D:M:S.fraction". The seconds are truncated, not rounded, and the
        // sign is removed, with the hemisphere taken from lat. 41.3955 gives 41°23'43"N, with the
        // degrees padded to 2 digits and the minutes unpadded.
        String latStr = Location.convert(lat, Location.FORMAT_SECONDS);
        String[] latSplit = latStr.split(",")[0].split(":");
        String secondsStr = latSplit[2].contains(".")? latSplit[2].substring(0, latSplit[2].indexOf(".")):latSplit[2];
        int min = 2;
        String clat =  (String.format("%0"+min+"d", Math.abs(Integer.parseInt(latSplit[0])))) +"°" + latSplit[1] + "'" + secondsStr + "\"";
        clat = clat.replace("-", "");
        return lat>=0? clat+"N" : clat+"S";
    }

    /**
     * Convert latitude to DMS format
     * E.g 41.395500
     *
     * @param latitude the latitude
     * @return the latitude cardinal string
     */
    public static String getLatitudeCardinal(String latitude) throws Exception{
            double lat = Double.parseDouble(latitude);
            // Non-numeric input throws NumberFormatException.
            return getLatitudeCardinal(lat);
    }

    /**
     * Convert longitude to DMS format
     * E.g 2.154007
     *
     * @param longitude the longitude
     * @return the longitude cardinal string
     */
    public static String getLongitudeCardinal(double longitude){
        // Same as the latitude form, but the degrees are padded to 3 digits: 2.154007 gives
        // 002°9'14"E.
        String longStr = Location.convert(longitude, Location.FORMAT_SECONDS);
        String[] longSplit = longStr.split(",")[0].split(":");
        String secondsStr = longSplit[2].contains(".")? longSplit[2].substring(0, longSplit[2].indexOf(".")):longSplit[2];
        int min = 3;
        String clong = (String.format("%0"+min+"d", Math.abs(Integer.parseInt(longSplit[0])))) + "°" + longSplit[1] + "'" + secondsStr + "\"";
        clong = clong.replace("-", "");
        return longitude>=0? clong+"E" : clong+"W";
    }

    /**
     * Convert longitude to DMS format
     * E.g 2.154007
     *
     * @param longtude the longitude
     * @return the longitude cardinal string
     */
    public static String getLongitudeCardinal(String longtude) throws Exception{
        double lon = Double.parseDouble(longtude);

        return getLongitudeCardinal(lon);
    }

    /**
     * Are equal boolean.
     *
     * @param old the old
     * @param n   the n
     * @return the boolean
     */
    public static boolean areEqual(List<LatLng> old, List<LatLng> n) {
        // Only the indexes of old are checked, so an empty old returns true, extra entries in n
        // are ignored, and a shorter n throws IndexOutOfBoundsException. Any non-zero distance
        // counts as different.
        for (int i=0; i<old.size(); i++){
            LatLng oldL = old.get(i);
            LatLng newL = n.get(i);

            Location centeroid1 = new Location("");
            Location centeroid2 = new Location("");

            centeroid1.setLatitude(oldL.latitude);
            centeroid1.setLongitude(oldL.longitude);

            centeroid2.setLatitude(newL.latitude);
            centeroid2.setLongitude(newL.longitude);


            double distance = centeroid1.distanceTo(centeroid2);
            if (distance > 0) {
                return false;
            }
        }
        return true;
    }

    // Tiles to lat lng

    /**
     * get the tile number from lat/lon
     * @param lat the latitude
     * @param lon the longitude
     * @param zoom the zoom
     * @return the tile x/y
     */
    public static Point getTileNumber(final double lat, final double lon, final int zoom) {
        // Standard Web Mercator tile indices. Longitude 180 would give 2^zoom and the poles give
        // infinity, hence the clamping to [0, 2^zoom - 1]. At zoom 1, latitude 0 and longitude 0
        // give tile (1, 1).
        int xtile1 = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
        int ytile1 = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << zoom));
        if (xtile1 < 0)
            xtile1 = 0;
        if (xtile1 >= (1 << zoom))
            xtile1 = ((1 << zoom) - 1);
        if (ytile1 < 0)
            ytile1 = 0;
        if (ytile1 >= (1 << zoom))
            ytile1 = ((1 << zoom) - 1);
        return new Point(xtile1, ytile1);
    }

    /**
     * get the center latitude and longitude of given tile coordinates
     * @param x the tile x
     * @param y the tile y
     * @param zoom the zoom
     * @return the tile center
     */
    public static LatLng getTileCenter(final int x, final int y, final int zoom) {
        // Tile rows map to a Mercator y in degrees, from 180 at the top to -180 at the bottom,
        // which toLatitude converts. At zoom 0, tile (0, 0) spans about -85.05 to 85.05.
        double tiles = 1<<zoom;
        double xsize = 360d/tiles;
        double tileY = y;
        double tileX = x;
        double mapDimension = 180d;
        double west = tileX*xsize+(-mapDimension);

        LatLng sw = new LatLng(toLatitude(mapDimension-(tileY+1)/tiles*360), west);
        LatLng ne = new LatLng(toLatitude(mapDimension-tileY/tiles*360), west+xsize);
        // The centre is the great-circle midpoint of the corners, not their arithmetic mean.
        LatLng center = midPoint(sw.latitude, sw.longitude, ne.latitude, ne.longitude);
        return center;
    }

    /**
     * Spherical midpoint between two points. The resulting longitude may fall outside [-180, 180]
     * before LatLng wraps it.
     */
    public static LatLng midPoint(double lat1, double lng1, double lat2, double lng2){

        double dLng = Math.toRadians(lng2 - lng1);

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lng1 = Math.toRadians(lng1);

        double Bx = Math.cos(lat2) * Math.cos(dLng);
        double By = Math.cos(lat2) * Math.sin(dLng);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lng3 = lng1 + Math.atan2(By, Math.cos(lat1) + Bx);

        System.out.println(Math.toDegrees(lat3) + " " + Math.toDegrees(lng3));
        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lng3));
    }

    /**
     * get the bounding box of corresponding x/y tile coordinates.
     * @param x the tile x
     * @param y the tile y
     * @param zoom the zoom
     * @return the tile bounds
     */
    public LatLngBounds boundsOfTile(final int x, final int y, final int zoom){

        // Same corner computation as getTileCenter, returning the tile box instead of its centre.
        double tiles = 1<<zoom;
        double xsize = 360d/tiles;
        double tileY = y;
        double tileX = x;
        double mapDimension = 180d;
        double west = tileX * xsize + (-mapDimension);

        LatLng sw = new LatLng(toLatitude(mapDimension - (tileY + 1) / tiles * 360), west);
        LatLng ne = new LatLng(toLatitude(mapDimension - tileY / tiles * 360), west + xsize);
        return new LatLngBounds(sw, ne);
    }

    /**
     * get the latitude from y offset in merctor projection
     * @param y the y offset
     * @return the latitude
     */
    public static double toLatitude(double y){
        // Inverse Mercator for y given in degrees: an input of 180 gives about 85.0511.
        return Math.toDegrees(Math.atan(Math.exp(Math.toRadians(y))) * 2) - 90;
    }

    /**
     * adjust multipolygon bounds
     * @param tileBounds latlng bounds for certain tile
     * @param zoom tile zoom level
     * @return the bounds shrunk by a quarter on each side
     */
    public static LatLngBounds adjustBoundsForZoomLevel(LatLngBounds tileBounds, int zoom) {

        LatLng sw = tileBounds.southwest;
        LatLng ne = tileBounds.northeast;
        double latDiff = Math.abs(sw.latitude - ne.latitude);
        double lngDiff = Math.abs(sw.longitude - ne.longitude);

        // Each side moves in by a quarter of the span, halving the width and height around the
        // same centre; a 10-degree span becomes 5 degrees.
        double northBuffer = latDiff * .25 ;
        double eastBuffer = lngDiff * .25;

        double newSwLat = sw.latitude + northBuffer;
        double newSwLng = sw.longitude + eastBuffer;

        double newNeLat = ne.latitude - northBuffer;
        double newNeLng = ne.longitude - eastBuffer;

        return new LatLngBounds(new LatLng(newSwLat,newSwLng),new LatLng(newNeLat,newNeLng));
    }

    public static void showAllMarkers(Context context, GoogleMap map, Map<String, Marker> markers, boolean menuLeft, boolean menuRight) {

        // Left padding applies only on tablets and bottom-drawer padding only on phones.
        if (IMSApplication.isTablet()) {
            //Bottom drawer padding only on phone
            menuRight = false;
        } else {
            menuLeft = false;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;

        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            Marker marker = entry.getValue();
            if (marker.isVisible()) {
                builder.include(marker.getPosition());
                hasMarker = true;
            }
        }

        // Only visible markers count. LatLngBounds.Builder.build throws when nothing was included,
        // so with no visible marker the camera is left as is.
        if (hasMarker) {
            goToBounds(context, map, builder.build(), null, menuLeft, false, menuRight);
        }
    }

    public static void showAllMarkers(Context context, GoogleMap map, List<Marker> markers, boolean menuLeft) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Invisible markers are included here too, and there is no empty guard, so an empty list
        // makes build throw.
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        goToBounds(context, map, builder.build(), null, menuLeft, false, false);
    }

    public static void goToBounds(Context context, GoogleMap map, LatLngBounds bounds, Integer boundsPadding, boolean padLeft, boolean showsSearch, boolean bottomDrawer) {

        if (!IMSApplication.isTablet()) {
            //Side paddings only on tablet
            padLeft = false;
            showsSearch = false;
        } else {
            bottomDrawer = false;
        }

        // Each setPadding call replaces all four sides, so only the last applicable padding takes
        // effect; on a tablet with both flags set, the right-side search padding wins.
        if (padLeft) {
            map.setPadding(((HomeActivity) context).getMenuWidth(), 0, 0, 0);
        }

        if (showsSearch) {
            map.setPadding(0, 0, ((HomeActivity) context).getMenuWidth(), 0);

        }

        if (bottomDrawer) {
            map.setPadding(0, 0, 0, ((HomeActivity) context).getBottomDrawerHeight() / 2);
        }
        // Without an explicit padding, a 60 dp margin is used, converted to pixels.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding != null ? boundsPadding : (int) ScreenUtils.convertDpToPixel(60, context)));
        // Padding is cleared as soon as the animation is issued, leaving the map with zero
        // padding.
        resetMapPadding(context, map);
    }

    public static LatLngBounds toBounds(LatLng center, double radius) {

        double meters = radius;
        // radius is in metres. Offsetting by radius × √2 at headings 225 and 45 puts each box edge
        // about radius from the centre, so 1000 m places the corners about 1414 m away.
        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * meters, 225);
        LatLng northeast = SphericalUtil.computeOffset(center, meters * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private LatLng destinationPoint(LatLng start, final double degrees,
                                    final float range) {
        LatLng end;
        // The radius is in kilometres, so range must be in kilometres too.
        final float rad = 6371.0F; // earth's radius
        final double rbearing = Math.toRadians(degrees);
        final double lat = deg2rad(start.latitude);
        final double lon = rad2deg(start.longitude);

        final double endLat = Math.asin(Math.sin(lat) * Math.cos(range / rad)
                + Math.cos(lat) * Math.sin(range / rad) * Math.cos(rbearing));
        final double endLon = lon
                + Math.atan2(Math.sin(rbearing) * Math.sin(range / rad)
                * Math.cos(lat), Math.cos(range / rad) - Math.sin(lat)
                * Math.sin(endLat));

        end = new LatLng(Math.toDegrees(endLat), Math.toDegrees(endLon));

        return end;
    }

    /**
     * Degrees to rad.
     *
     * @param deg the deg
     * @return the double
     */
    public static double deg2rad(final double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * Rad to deg.
     *
     * @param rad the rad
     * @return the double
     */
    public static double rad2deg(final double rad) {
        return rad * 180 / Math.PI;
    }

    /**
     * Force show map bounds on tablets (resets the padding that might be applied before)
     *
     * @param context the context
     * @param map the map
     */

    public static void removeMapPadding(Context context, GoogleMap map) {
        // A null map is ignored.
        if (map != null) {
            map.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Force show map bounds on tablets (resets the padding that might be applied before)
     *
     * @param context the context
     * @param map the map
     */

    public static void resetMapPadding(Context context, GoogleMap map) {
        // This sets padding to zero rather than restoring any earlier value.
        removeMapPadding(context, map);
    }
}
