/*
 * Checks how CSNUtils converts areas and lengths given in metres and labels them, following the
 * "default_units" preference. With no value stored it uses nautical miles, and 0 selects
 * kilometres. The boolean argument turns the label off for area and length and on for the service
 * id; the two-argument area and length calls add it.
 */
package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.europa.emsa.ims.helper.PreferencesHelper;

/** The oil-spill sizes of the CSN info popup: metres in, kilometres or nautical miles out (pref "default_units"). */
@RunWith(RobolectricTestRunner.class)
public class CSNUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nauticalMilesByDefault() {
        // Removing the preference tests the default, nautical miles.
        PreferencesHelper.getInstance().removePreferences("default_units");
        // 19,710,000 m² divided by 1852² (3,429,904) is 5.7465, printed with two decimals as 5.75.
        assertEquals("5.75 NM²", CSNUtils.getFormattedArea(19710000.0, context, false));
        assertEquals("Area: 5.75 NM²", CSNUtils.getFormattedArea(19710000.0, context));
        // 7100 m / 1852 = 3.834, printed as 3.83.
        assertEquals("3.83 NM", CSNUtils.getFormattedLength(7100.0, context, false));
        assertEquals("Length: 3.83 NM", CSNUtils.getFormattedLength(7100.0, context));
        // 4440 / 1852 = 2.397, rounded to 2.40; with true the width still has no label.
        assertEquals("2.40 NM", CSNUtils.getFormattedWidth(4440.0, context, true));
    }

    @Test
    public void kilometresWhenChosen() {
        // 0 selects kilometres.
        PreferencesHelper.getInstance().setPreferences("default_units", 0);
        // 19,710,000 m² / 1,000,000 = 19.71 km²; lengths and widths are divided by 1000.
        assertEquals("19.71 km²", CSNUtils.getFormattedArea(19710000.0, context, false));
        assertEquals("7.10 km", CSNUtils.getFormattedLength(7100.0, context, false));
        assertEquals("4.44 km", CSNUtils.getFormattedWidth(4440.0, context, false));
        // true adds the "Service ID: " label; false returns the id unchanged.
        assertEquals("Service ID: CSN-PT-001", CSNUtils.getFormattedServiceId("CSN-PT-001", true, context));
        assertEquals("CSN-PT-001", CSNUtils.getFormattedServiceId("CSN-PT-001", false, context));
    }
}
