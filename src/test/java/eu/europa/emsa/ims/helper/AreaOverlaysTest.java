/*
 * Loads area-type, EU and fisheries definitions from assets into the database and registers the
 * test on the default EventBus. It records each MapTileProviderEvent as "type:layers". Each test
 * changes group, child and family selection states one step at a time, calling updateTileOverlay
 * after each change. It then compares the whole recorded list, so both which calls ask for tiles
 * and in what order are checked. A call made while the family or the group is off records nothing.
 */
package eu.europa.emsa.ims.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.TileOverlay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.eventBus.event.MapTileProviderEvent;
import eu.europa.emsa.ims.sql.SQLEu;

/**
 * The layer list an area tick asks the map for: the selected child layers joined by
 * commas, the group's own name when none is chosen, nothing while the group or its family is off.
 */
public class AreaOverlaysTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by onTiles. JUnit builds a new instance per test, so each test starts with an
     * empty list.
     */
    private final List<String> asked = new ArrayList<>();

    /**
     * Without a thread mode, greenrobot EventBus delivers on the posting thread, so entries are
     * present as soon as updateTileOverlay returns.
     */
    @Subscribe
    public void onTiles(MapTileProviderEvent event) {
        asked.add(event.getType() + ":" + event.getLayers());
    }

    @Before
    public void areasFromAssets() {
        // The database is reseeded before each test, so the family and group states set in one
        // test start from the assets' values in the next.
        AreaTypesHelper.saveAreasToDB(context);
        EuHelper.saveEuToDB(context);
        FisheriesHelper.saveFisheriesToDB(context);
        EventBus.getDefault().register(this);
    }

    @Test
    public void euGroupAsksForItsSelectedLayersOnlyWhileItsFamilyIsOn() {
        // Parent id 0 gives the top-level EU groups, and the first one is used as the EEZ group.
        SQLEu eez = EuHelper.getEusByParentId(context, 0L).get(0);
        long eezId = eez.getIdDB();
        EuHelper.updateState(context, true, eezId);
        List<TileOverlay> drawn = new ArrayList<>();
        Map<Long, TileOverlay> overlays = new HashMap<>();
        overlays.put(eezId, new TileOverlay(drawn));
        drawn.add(overlays.get(eezId));

        // The EU family is still off, so the call removes the existing overlay from the drawn list
        // and posts nothing.
        EuHelper.updateTileOverlay(context, overlays, eezId);
        assertTrue("family off: the old overlay goes, nothing is asked", asked.isEmpty() && drawn.isEmpty());

        AreaTypesHelper.updateState(context, AreaTypesHelper.getAreaType(context, "eu").getIdDB(), true);
        assertTrue(AreaTypesHelper.getAreaType(context, "eu").isSelected());
        assertFalse(AreaTypesHelper.getAreaType(context, "fisheries").isSelected());
        // Family on with no child ticked: the request names the group itself, EU_EEZ.
        EuHelper.updateTileOverlay(context, overlays, eezId);
        List<SQLEu> layers = EuHelper.getEusByParentId(context, eezId);
        EuHelper.updateState(context, true, layers.get(1).getIdDB());
        // With one child ticked, only that child is asked for (EEZ_MED).
        EuHelper.updateTileOverlay(context, overlays, eezId);
        EuHelper.updateState(context, true, layers.get(0).getIdDB());
        // Even with a null id this call still asks for the EEZ group, now with both ticked
        // children joined by a comma.
        EuHelper.updateTileOverlay(context, overlays, null);
        EuHelper.updateState(context, false, eezId);
        // The group is off, so nothing more is recorded. The expected list therefore has three
        // entries for five calls.
        EuHelper.updateTileOverlay(context, overlays, eezId);

        assertEquals(java.util.Arrays.asList("typeEu:EU_EEZ", "typeEu:EEZ_MED", "typeEu:EEZ_ATL,EEZ_MED"), asked);
    }

    @Test
    public void fisheryAsksForItsSelectedLayersOnlyWhileItsFamilyIsOn() {
        long fra = FisheriesHelper.getFisheries(context, null).get(0).getFisheryDbId();
        FisheriesHelper.updateState(context, true, fra);
        Map<Long, TileOverlay> overlays = new HashMap<>();

        // Fisheries family off: nothing is asked.
        FisheriesHelper.updateTileOverlay(context, overlays, fra);
        AreaTypesHelper.updateState(context, AreaTypesHelper.getAreaType(context, "fisheries").getIdDB(), true);
        // Family on and no child ticked: the fishery's own name is asked for.
        FisheriesHelper.updateTileOverlay(context, overlays, fra);
        FisheriesHelper.updateChildrenState(context, true, fra);
        // Both children ticked: the request lists the two, comma-joined, matching the two-entry
        // legend checked next.
        FisheriesHelper.updateTileOverlay(context, overlays, fra);
        assertEquals(2, FisheriesHelper.getSelectedFisheryLegend(context, fra).size());
        FisheriesHelper.updateState(context, false, fra);
        // Fishery off: nothing is recorded, so the list ends with two entries.
        FisheriesHelper.updateTileOverlay(context, overlays, fra);

        assertEquals(java.util.Arrays.asList("typeFishery:FISHING_RESTRICTED_AREAS", "typeFishery:FRA_MED,FRA_ATL"), asked);
    }
}
