/*
 * Checks the PositionsRequestManager id rules the map relies on to drop stale position replies. An
 * id from addRequest stays live until cancel() or cancelRequests() is called. After a cancel, a
 * new request gets a different id, and ids never handed out also count as cancelled.
 */
package eu.europa.emsa.ims.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.europa.emsa.ims.AppTestBase;

/** Which position replies the map still takes (replies of superseded requests are dropped). */
public class PositionsRequestManagerTest extends AppTestBase {

    @Test
    public void onlyTheRequestsSinceTheLastCancelAreLive() {
        PositionsRequestManager manager = new PositionsRequestManager(null);
        // Before any request, even id 0 reports cancelled, so a reply with no matching request is
        // dropped.
        assertTrue("nothing asked yet", manager.isRequestCancelled(0L));

        Long first = manager.addRequest(-10, 37, -8, 39, true);
        assertFalse(manager.isRequestCancelled(first));

        // a camera move cancels before it asks again
        manager.cancel();
        Long second = manager.addRequest(-11, 38, -9, 40, true);
        assertNotEquals(first, second);
        assertTrue(manager.isRequestCancelled(first));
        assertFalse(manager.isRequestCancelled(second));
        // One past the latest id has not been issued, and it is treated as cancelled.
        assertTrue("an id never asked", manager.isRequestCancelled(second + 1));

        manager.cancelRequests();
        assertTrue(manager.isRequestCancelled(second));
    }
}
