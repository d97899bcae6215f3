/*
 * Builds four positions for two vessels from JSON through the app's shared mapper, passes them to
 * sortVesselsByLastDate, and checks that it keeps one position per vessel: the one with the
 * greatest timestamp.
 */
package eu.europa.emsa.ims.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

/** One marker per vessel: the latest of its positions in a reply. */
public class VesselMarkerHelperTest {

    @Test
    public void keepsTheLatestPositionOfEachVessel() throws Exception {
        // Vessel 1001 has three timestamps: a base, 600,000 ms (ten minutes) later, and 1,000,000
        // ms earlier. The latest is placed second of its three, so neither first nor last position
        // in the list can win by order.
        List<Vessel> kept = VesselMarkerHelper.sortVesselsByLastDate(Arrays.asList(
                vessel("1001", 1_700_000_000_000L, 38.60),
                vessel("1002", 1_700_000_000_000L, 38.10),
                vessel("1001", 1_700_000_600_000L, 38.70),
                vessel("1001", 1_699_999_000_000L, 38.50)));

        assertEquals(2, kept.size());
        for (Vessel vessel : kept) {
            // 38.70 is the latitude of vessel 1001's latest position. Vessel 1002 has a single
            // position.
            double expected = vessel.getId().equals("1001") ? 38.70 : 38.10;
            assertEquals(expected, vessel.getProperties().getLat(), 0);
        }
    }

    /**
     * The id is written unquoted as "vid", so it must be numeric text for the JSON to parse.
     */
    private static Vessel vessel(String id, long ts, double lat) throws Exception {
        String json = "{\"id\":\"" + id + "\",\"properties\":{\"vid\":" + id + ",\"ts\":" + ts + ",\"lat\":" + lat
                + ",\"lon\":-9.4,\"identity\":{}}}";
        return JacksonHelper.getInstance().getMapper().readValue(json, Vessel.class);
    }
}
