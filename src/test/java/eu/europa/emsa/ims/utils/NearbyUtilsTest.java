/*
 * Checks how NearbyUtils turns the "default_units" and "default_nearby_distance" preferences into
 * a radius, and which stored vessels getNearbyDbVessels returns inside it. Vessels are placed with
 * SphericalUtil at known distances and headings from a fixed centre, stored through VesselHelper
 * and queried by name. Each query uses the preferences set before it, so the order of calls within
 * a test matters.
 */
package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.helper.VesselHelper;

/** The nearby radius (units and list index) and which stored vessels fall inside it. */
public class NearbyUtilsTest extends AppTestBase {

    /**
     * The point every test vessel is placed from, and the centre when no vessel is selected.
     */
    private static final LatLng CENTRE = new LatLng(38.66, -9.40);

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void distanceComesFromTheListOfTheUnitAndIsConvertedToMetres() {
        // defaults: nautical miles, third entry "10 NM"
        assertEquals(10.0, NearbyUtils.getNearbyDistance(context, false), 0);
        // 10 NM × 1852 = 18,520 m when conversion to metres is asked for.
        assertEquals(18520.0, NearbyUtils.getNearbyDistance(context, true), 0);

        setUnits(NearbyUtils.UNIT_KMS, 1);
        // Kilometres at index 1 reads 10 from the km list, which converts to 10,000 m.
        assertEquals(10.0, NearbyUtils.getNearbyDistance(context, false), 0);
        assertEquals(10000.0, NearbyUtils.getNearbyDistance(context, true), 0);

        // any other unit reads the NM list and is not converted
        setUnits(NearbyUtils.UNIT_METERS, 0);
        // The first NM entry, 2, comes back unconverted even though metres were asked for, and the
        // unit text is "N/A".
        assertEquals(2.0, NearbyUtils.getNearbyDistance(context, true), 0);
        assertEquals("N/A", NearbyUtils.getNearbyDistanceUnitText(context));
    }

    @Test
    public void storedVesselsStrictlyInsideTheRadiusOfTheChosenUnitAreNear() {
        // Distances of 9, 15 and 30 km; the default radius of 18.52 km takes in the first two.
        store(vessel(1, "NINE KM", 9000, 0, 0));
        store(vessel(2, "FIFTEEN KM", 15000, 90, 0));
        store(vessel(3, "THIRTY KM", 30000, 180, 0));
        // a position older than six hours no longer counts
        store(vessel(4, "STALE", 1000, 270, 7));

        assertEquals(Arrays.asList("FIFTEEN KM", "NINE KM"), names(NearbyUtils.getNearbyDbVessels(context, null, CENTRE)));

        // A 10 km radius keeps only the 9 km vessel.
        setUnits(NearbyUtils.UNIT_KMS, 1);
        assertEquals(Arrays.asList("NINE KM"), names(NearbyUtils.getNearbyDbVessels(context, null, CENTRE)));
    }

    @Test
    public void aSelectedVesselIsTheCentreAndIsLeftOut() {
        // The selected vessel sits 30 km north of the fixed centre.
        Vessel selected = vessel(1, "SELECTED", 30000, 0, 0);
        store(selected);
        store(vessel(2, "BESIDE IT", 35000, 0, 0));
        store(vessel(3, "AT THE CENTRE", 0, 0, 0));

        // the vessel as the map holds it, not the stored row
        Vessel shown = vessel(1, "SELECTED", 30000, 0, 0);
        // Centred on SELECTED, BESIDE IT is 5 km away, inside 18.52 km, while AT THE CENTRE is 30
        // km away, outside; SELECTED itself is left out even though this is a separate object.
        assertEquals(Arrays.asList("BESIDE IT"), names(NearbyUtils.getNearbyDbVessels(context, shown, CENTRE)));
    }

    /**
     * Writes both the unit and the index into its list.
     */
    private static void setUnits(int units, int distanceIndex) {
        PreferencesHelper.getInstance().setPreferences("default_units", units);
        PreferencesHelper.getInstance().setPreferences("default_nearby_distance", distanceIndex);
    }

    /** A vessel `metres` from the centre on `heading`, last seen `hoursAgo`. */
    private static Vessel vessel(long vid, String name, double metres, double heading, int hoursAgo) {
        // Heading 0 is north and 90 is east, so each vessel lies exactly `metres` from the centre.
        LatLng at = SphericalUtil.computeOffset(CENTRE, metres, heading);
        // The extra minute puts a zero-hour vessel just in the past; seven hours puts STALE beyond
        // the six-hour limit.
        long ts = System.currentTimeMillis() - hoursAgo * 3600000L - 60000L;
        // The MMSI is built from vid so that each vessel differs.
        return new Vessel(vid, null, null, 263000000L + vid, "PT", name, at.latitude, at.longitude, ts);
    }

    private void store(Vessel vessel) {
        VesselHelper.addVesselToDB(context, vessel);
    }

    private static List<String> names(List<Vessel> vessels) {
        List<String> names = new ArrayList<>();
        for (Vessel vessel : vessels) {
            names.add(vessel.getProperties().getIdentity().getShipName());
        }
        return names;
    }
}
