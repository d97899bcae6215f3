/*
 * Moves the camera of HomeActivity's map and reads the scale text under it. The text is in
 * nautical miles by default, in kilometres after option 0 of the units setting is chosen, and in
 * metres when zoomed in close. Values are cross-checked: 1 NM is 1.852 km, and each zoom level
 * halves the ground length that the scale covers.
 */
package eu.europa.emsa.ims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;

/** The scale readout under the map in the units chosen in the settings. */
public class MapInfoReadoutTest extends AppTestBase {

    @Test
    public void scaleReadsNauticalMilesByDefaultElseKilometresOrMetres() {
        HomeActivity home = logInAndOpenHome();
        TextView scale = (TextView) home.findViewById(R.id.tvScaleValue);
        // Zoom 8.6 here and zoomTo 18 later make the 9.4-level step used in the last assertion.
        home.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.7, -9.2), 8.6f));
        runFor(100);
        String nm = scale.getText().toString();
        assertTrue(nm, nm.endsWith("NM"));

        home.onSettingOptionSelected("default_units", 0);
        runFor(50);
        String km = scale.getText().toString();
        assertTrue(km, km.endsWith("Km"));
        // For example, 18.52 Km divided by 1.852 gives 10.00 NM; the tolerance is 0.01 NM.
        assertEquals(value(km, "Km") / 1.852, value(nm, "NM"), 0.01);

        home.getGoogleMap().moveCamera(CameraUpdateFactory.zoomTo(18f));
        runFor(100);
        String m = scale.getText().toString();
        // "Km" also ends with "m", so the second condition is what separates metres from
        // kilometres.
        assertTrue(m, m.endsWith("m") && !m.endsWith("Km"));
        // 9.4 zoom levels closer: 2^9.4 times shorter.
        assertEquals(value(km, "Km") * 1000 / Math.pow(2, 9.4), value(m, "m"), value(m, "m") * 0.01);
    }

    /**
     * Cuts off as many trailing characters as the unit has and parses the rest as a number.
     */
    private static double value(String text, String unit) {
        return Double.parseDouble(text.substring(0, text.length() - unit.length()));
    }
}
