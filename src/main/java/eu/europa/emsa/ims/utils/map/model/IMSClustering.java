package eu.europa.emsa.ims.utils.map.model;

import ch.hsr.geohash.GeoHash;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.europa.emsa.ims.business.model.geohash.ClusterPositions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class used to cluster GeoPoint positions into two levels.
 */
public class IMSClustering {

    //define geohash "conversion precision" to group clustered points
    private static final int GEOHASH_PRECISION = 2;

    /**
     * Returns the list of positions visible from current camera boundaries
     *
     * @param p              - list of positions
     * @param visibleRegion  - boundingBox of current viewport elements visible on the user screen
     * @param geoHashPreCode - geohash prefix length used to locate each position
     * @return - list of visible positions
     */
    public List<ClusterPositions> getVisibleClusters(List<ClusterPositions> p, LatLngBounds visibleRegion, int geoHashPreCode) {

        // Visibility is judged on the centre of each position's geohash prefix cell, not on the
        // position itself, so an entry counts as visible whenever its cell centre lies in the
        // viewport.
        ArrayList<ClusterPositions> geoPoints = new ArrayList<>();
        ClusterPositions tempVessel;

        for (int i = 0; i < p.size(); i++) {
            tempVessel = p.get(i);
            // Every geohash must have at least geoHashPreCode characters, or substring throws.
            String ghs = tempVessel.getGeohash().substring(0, geoHashPreCode);
            GeoHash gh = GeoHash.fromGeohashString(ghs);

            if (visibleRegion.contains(new LatLng(gh.getPoint().getLatitude(), gh.getPoint().getLongitude()))) {
                geoPoints.add(tempVessel);
            }
        }

        return geoPoints;
    }

    /**
     * Returns clustered map with GeoHash key and positions number
     *
     * @param p          - list of positions
     * @param geoHashPre - geohash prefix length used as the cluster key
     * @return - clustered map
     */
    public HashMap<String, Long> getGroupedClusters(List<ClusterPositions> p, int geoHashPre) {

        // HashMap keeps no ordering of the geohash keys.
        HashMap<String, Long> groupedClusters = new HashMap<>();
        ClusterPositions position;
        String geohashCode;
        long count;


        for (int i = 0; i < p.size(); i++) {

            position = p.get(i);
            geohashCode = position.getGeohash().substring(0, geoHashPre);
            count = position.getCount();

            // Positions sharing a prefix merge into one entry whose value is the sum of their
            // counts, not the number of positions.
            if (groupedClusters.containsKey(geohashCode)) {
                groupedClusters.put(geohashCode, groupedClusters.get(geohashCode) + count);
            } else {
                groupedClusters.put(geohashCode, count);
            }
        }

        return groupedClusters;
    }

}
