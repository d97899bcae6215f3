/*
 * Parses a three-cell grid reply with the shared Jackson mapper into a ClusterGrid, then checks
 * the counts that grouping its cluster positions at prefix length 4 gives.
 */
package eu.europa.emsa.ims.utils.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;
import eu.europa.emsa.ims.helper.JacksonHelper;

/** Geohash cells of the grid reply grouped into the clusters that become hexagons. */
public class MapUtilsClustersTest {

    @Test
    public void cellsSharingAPrefixAddTheirCounts() throws Exception {
        String body = "{\"status\":\"success\",\"result\":[{\"gh\":\"eyckq\",\"c\":12},{\"gh\":\"eyckr\",\"c\":3},"
                + "{\"gh\":\"eycm0\",\"c\":5}]}";
        ClusterGrid grid = JacksonHelper.getInstance().getMapper().readValue(body, ClusterGrid.class);

        Map<String, Long> expected = new HashMap<>();
        // With prefix length 4, eyckq (12) and eyckr (3) both fall into eyck, giving 12 + 3 = 15,
        // while eycm0 alone gives eycm with 5.
        expected.put("eyck", 15L);
        expected.put("eycm", 5L);
        assertEquals(expected, MapUtils.getGroupedClusters(grid.getClusterPositions(), 4));
    }
}
