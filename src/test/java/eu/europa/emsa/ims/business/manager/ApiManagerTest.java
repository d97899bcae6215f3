/*
 * Exercises ApiManager end to end against the local test backend. It logs in with Basic
 * credentials and stores the returned ssosession header in preferences for later requests. It then
 * asks for the vessel positions of a fixed box and waits for the PositionsEvent that ApiManager
 * posts on the bus, received by this test's own subscriber. The event must echo the request id and
 * the box corners, and must hold only vessels inside the box.
 */
package eu.europa.emsa.ims.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.event.PositionsEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;

/** The backend client against the stand-in: log in, then the positions of a box as the map asks for them. */
public class ApiManagerTest extends AppTestBase {

    /** Off Lisbon: south 38.4, north 38.9, west -9.8, east -9.0. */
    private static final LatLngBounds BOX = new LatLngBounds(new LatLng(38.4, -9.8), new LatLng(38.9, -9.0));

    /**
     * Filled on the bus delivery thread and polled by waitFor, so both sides lock the list.
     */
    private final List<PositionsEvent> replies = new ArrayList<>();

    @Subscribe
    public void onEvent(PositionsEvent event) {
        synchronized (replies) {
            replies.add(event);
        }
    }

    @Test
    public void loggedInPositionsOfABoxReachTheMapWithTheVesselsInside() throws Exception {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline, as a header value
        // needs.
        String credentials = Base64.encodeToString("operator:operator123".getBytes(), Base64.NO_WRAP);
        Response login = ApiManager.getSilentLogin(credentials);
        assertEquals(200, login.code());
        // as LoginActivity keeps it: every later request carries it
        PreferencesHelper.getInstance().setPreferences("login_ssosession", login.header("ssosession"));

        // Registered before the request is made so that the reply event cannot arrive before
        // anyone listens.
        BusHelper.eventBusRegister(this);
        // Arguments are west, south, east, north, a maximum age of 24 × 3,600,000 = 86,400,000 ms
        // (one day), request id 7 and null.
        ApiManager.getPositionsSEG(BOX.southwest.longitude, BOX.southwest.latitude, BOX.northeast.longitude,
                BOX.northeast.latitude, 24 * 3600000L, 7L, null);
        waitFor("the positions event", () -> {
            synchronized (replies) {
                return !replies.isEmpty();
            }
        });

        PositionsEvent event = replies.get(0);
        assertEquals(Long.valueOf(7), event.requestId);
        // The event's corner list starts at the southwest corner and has the northeast corner at
        // index 2.
        assertEquals(BOX.southwest, event.latLngList.get(0));
        assertEquals(BOX.northeast, event.latLngList.get(2));
        assertNotNull("the reply of a logged-in session", event.vesselPositions);
        List<Vessel> vessels = event.vesselPositions.getVesselList();
        assertFalse(vessels.isEmpty());
        List<String> ids = new ArrayList<>();
        for (Vessel vessel : vessels) {
            // Each vessel's position must lie within the box; the message names the vessel and
            // position that failed.
            assertTrue(vessel.getId() + " at " + vessel.getPosition(), BOX.contains(vessel.getPosition()));
            ids.add(vessel.getId());
        }
        // TEJO STAR (1001) sails off Cascais
        assertTrue(ids.toString(), ids.contains("1001"));
    }
}
