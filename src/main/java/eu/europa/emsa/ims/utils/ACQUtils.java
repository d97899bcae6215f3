package eu.europa.emsa.ims.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Area centric query utils
 */
public class ACQUtils {

    /**
     * Names of all track services. They are the names sent to the tracks request (see
     * TrackingManager.getTracksServices) and must match R.array.area_query_centric_services.
     */
    private static final String[] TRACK_SERVICES = {"Sat-AIS", "VMS", "T-AIS", "VDS", "LRIT", "Ship-AIS", "MRS", "Radar"};

    /**
     * Gets every track service, in a new list the caller may change.
     *
     * @return the track services
     */
    public static List<String> getTrackServices() {
        return new ArrayList<>(Arrays.asList(TRACK_SERVICES));
    }
}
