package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.manager.TrackingManager;

/**
 * The track services "Get tracks" asks for are the ones the query form ticks by name and the
 * ones a query without a choice asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ACQUtilsTest {

    @Test
    public void trackServicesAreTheFormsAndTheDefaultOnes() {
        List<String> services = ACQUtils.getTrackServices();
        String[] formServices = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.area_query_centric_services);
        assertEquals(Arrays.asList(formServices), services);
        String everySource = new TrackingManager(RuntimeEnvironment.getApplication()).getTracksServices();
        assertEquals(Arrays.asList(everySource.split("%2C")), services);
    }
}
