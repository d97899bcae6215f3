package eu.europa.emsa.ims.custom.headerListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.adapter.ListViewSearchAdapter;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

/** How the search list flattens its sections (vessels, detections, incidents) into rows. */
public class SectionAdapterTest {

    private static Vessel vessel(long vid, String name) {
        return new Vessel(vid, null, null, null, "PT", name, 38.6, -9.5, 0L);
    }

    /** The popup gives the adapter ArrayLists (ListViewSearchAdapter casts to it). */
    private static ArrayList<Object> rows(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static SectionAdapter searchList(List<?>... sections) {
        return new ListViewSearchAdapter(null, new ArrayList<List<?>>(Arrays.asList(sections)));
    }

    @Test
    public void anEmptySectionHasNoHeaderAndTheNextSectionFollowsOn() {
        // vessels (2), no detections, one incident: header, 2 rows, header, row
        SectionAdapter adapter = searchList(rows(vessel(1009, "NORDIC TERN"), vessel(1005, "NORDZEE TRADER")),
                rows(), rows(new Incident()));

        assertEquals(5, adapter.getCount());
        assertTrue(adapter.isSectionHeader(0));
        assertEquals(0, adapter.getSection(2));
        assertEquals(1, adapter.getRowInSection(2));
        assertTrue(adapter.isSectionHeader(3));
        assertEquals(2, adapter.getSection(3));
        assertEquals(2, adapter.getSection(4));
        assertEquals(0, adapter.getRowInSection(4));
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
        // row type 0, header types after it: the incident header is never read off the empty section
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(3));
        assertEquals(4, adapter.getViewTypeCount());
    }

    @Test
    public void noResultsGiveAnEmptyListAndAPositionPastTheEndIsRefused() {
        SectionAdapter adapter = searchList(rows(), rows(), rows());
        assertEquals(0, adapter.getCount());
        assertFalse(adapter.isSectionHeader(0));
        try {
            adapter.getSection(0);
            fail("position 0 of an empty list");
        } catch (IndexOutOfBoundsException expected) {
            // no item there
        }
    }
}
