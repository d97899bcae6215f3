/*
 * Checks FavoriteList, which matches vessels by their vessel id rather than by object identity.
 * Toggling adds an unknown vessel and removes a stored one. Lookups by Vessel or by id return the
 * stored object, or null when it is absent.
 */
package eu.europa.emsa.ims.model.application.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList.FAVORITE_VESSEL_OPERATION;

/** The Mobile favourites list the star toggles and My vessels reads. */
public class FavoriteListTest {

    /**
     * Derives the other numeric fields from vid, so 1001 gives 9001001 and 200001001 and distinct
     * vids never share them; position and time are fixed.
     */
    private static Vessel vessel(long vid, String name) {
        return new Vessel(vid, null, 9000000L + vid, 200000000L + vid, "PT", name, 38.6, -9.5, 0L);
    }

    @Test
    public void toggleAddsANewVesselAndRemovesTheEntryWithTheSameIdOnly() {
        FavoriteList list = new FavoriteList();
        Vessel tejo = vessel(1001, "TEJO STAR");
        Vessel breeze = vessel(1003, "ATLANTIC BREEZE");

        // Both vessels are new, so each toggle reports ADDED.
        assertEquals(FAVORITE_VESSEL_OPERATION.ADDED, list.toggleFavorite(tejo));
        assertEquals(FAVORITE_VESSEL_OPERATION.ADDED, list.toggleFavorite(breeze));
        // another object of the same vessel (e.g. a new marker's) removes the stored entry
        assertEquals(FAVORITE_VESSEL_OPERATION.REMOVED, list.toggleFavorite(vessel(1001, "TEJO STAR")));

        // Only the TEJO STAR entry was removed, and the object left is the one first added.
        assertEquals(1, list.getFavoriteList().size());
        assertSame(breeze, list.getFavoriteItem(0));
    }

    @Test
    public void containsAndLookUpMatchOnTheVesselIdAndGiveNullWhenAbsent() {
        FavoriteList list = new FavoriteList();
        Vessel tejo = vessel(1001, "TEJO STAR");
        list.addFavoriteItem(tejo);

        assertTrue(list.containsVessel(vessel(1001, "TEJO STAR")));
        // The overload taking a long matches on the id alone.
        assertTrue(list.containsVessel(1001L));
        assertFalse(list.containsVessel(1002L));
        assertSame(tejo, list.getVesselById(1001L));
        // An absent id gives null rather than an exception.
        assertNull(list.getVesselById(1002L));
    }
}
