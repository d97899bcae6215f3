/*
 * Checks what ClustersManager does when the cluster grid is requested while the device is offline.
 * With the in-flight flag set, the request shows no toast. A fresh manager shows the no-connection
 * message instead. The shadow connectivity state is set first, since both calls are made under it.
 */
package eu.europa.emsa.ims.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;

/** When the geohash grid is asked for: offline gives a toast, a call in flight holds back another. */
public class ClustersManagerTest extends AppTestBase {

    /**
     * Robolectric's application context, shared by the connectivity service lookup, both managers
     * and the string lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void offlineTellsTheUserUnlessACallIsAlreadyInFlight() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are marked disconnected, so neither network type can report a
        // connection to the code under test.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }

        ClustersManager inFlight = new ClustersManager(context, null, 4f);
        // Marks a grid call as already running before asking; the second manager below never has
        // this set.
        inFlight.setmClusterGridsInCall(true);
        inFlight.generateClusters(2, 4f, false, false, null);
        // No toast at all has been shown yet, so null means the in-flight call also held back the
        // offline message.
        assertNull(ShadowToast.getLatestToast());

        new ClustersManager(context, null, 4f).generateClusters(2, 4f, false, false, null);
        assertEquals(context.getString(R.string.no_connection_clusters), ShadowToast.getTextOfLatestToast());
    }
}
