package eu.europa.emsa.ims.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.utils.LayersUtils;

/** The colour of an alert marker on the alerts layer follows the age of the alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertsHelperTest {

    @Test
    public void markerColourFollowsTheAgeBandsOfTargetAge() {
        List<LayersOption> bands = LayersUtils.getListJSON(RuntimeEnvironment.getApplication(), "target_age");
        DateTime now = DateTime.now();

        assertEquals(Color.parseColor("#00C853"), AlertsHelper.getColorByTargetAge(bands, now, now.minusMinutes(9)));
        // the bounds are strict: exactly 10 minutes old is already the second band
        assertEquals(Color.parseColor("#FFD600"), AlertsHelper.getColorByTargetAge(bands, now, now.minusMinutes(10)));
        assertEquals(Color.parseColor("#FF6D00"), AlertsHelper.getColorByTargetAge(bands, now, now.minusMinutes(90)));
        assertEquals(Color.parseColor("#D50000"), AlertsHelper.getColorByTargetAge(bands, now, now.minusMinutes(170)));
    }
}
