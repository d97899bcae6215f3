package eu.europa.emsa.ims.business.model;

import static org.junit.Assert.assertEquals;

import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;
import eu.europa.emsa.ims.helper.JacksonHelper;
import org.junit.Test;

/** Backend replies parsed the way the app parses them (JacksonHelper's mapper). */
public class ReplyParsingTest {

    @Test
    public void geohashGridReplyGivesCellsAndCounts() throws Exception {
        String body = "{\"status\":\"success\",\"result\":[{\"gh\":\"eyckq\",\"c\":12},{\"gh\":\"eyckr\",\"c\":3}],\"extra\":1}";
        ClusterGrid grid = JacksonHelper.getInstance().getMapper().readValue(body, ClusterGrid.class);
        assertEquals("success", grid.getStatus());
        assertEquals(2, grid.getClusterPositions().size());
        assertEquals("eyckq", grid.getClusterPositions().get(0).getGeohash());
        assertEquals(12, grid.getClusterPositions().get(0).getCount());
    }
}
