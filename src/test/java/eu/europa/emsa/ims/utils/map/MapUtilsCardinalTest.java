package eu.europa.emsa.ims.utils.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import eu.europa.emsa.ims.AppTestBase;

/** The map centre readout: degrees padded to 2 (latitude) and 3 (longitude) digits in every hemisphere. */
public class MapUtilsCardinalTest extends AppTestBase {

    @Test
    public void centreReadsDegreesMinutesSecondsWithHemisphere() {
        assertEquals("41°23'43\"N 002°9'14\"E",
                MapUtils.getLatitudeCardinal(41.3955) + " " + MapUtils.getLongitudeCardinal(2.154007));
        assertEquals("05°30'0\"S 070°15'36\"W",
                MapUtils.getLatitudeCardinal(-5.5) + " " + MapUtils.getLongitudeCardinal(-70.26));
    }
}
