/*
 * Reports whether a Wi-Fi or mobile network is available and connected or connecting. It uses a
 * lazily created singleton that needs initialize to be called with a context first.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private static NetworkHelper instance = null;
    private final String TAG = this.getClass().getCanonicalName();

    private Context context = null;
    private NetworkInfo network = null;
    private ConnectivityManager connectivityManager = null;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        // The manager is fetched again on each call and kept in a field, because both private
        // checks read it from there.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, and the mobile check runs only when Wi-Fi is not up. Both checks
        // write to the network field, so it ends up holding whichever NetworkInfo was read last.
        if (isWifiConnected() || isMobileConnected()) {
            return true;
        }
        return false;
    }

    private boolean isMobileConnected() {
        network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (network == null) {
            return false;
        }
        if (network.isAvailable() && network.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private boolean isWifiConnected() {
        network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null && network.isAvailable() && network.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
