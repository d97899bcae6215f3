/*
 * Gives the device location in two ways through one shared instance: a one-shot update delivered
 * to a listener, and the best cached fix across enabled providers with a fixed fallback point.
 * Both check the fine location permission; only the one-shot path asks the user for it when it is
 * missing.
 */
package eu.europa.emsa.ims.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.List;

public class LocationHelper {
    private static final String TAG = LocationHelper.class.getCanonicalName();

    private static final LocationHelper INSTANCE = new LocationHelper();

    /**
     * Request code sent with the permission request; the activity's onRequestPermissionsResult
     * receives it to match the answer.
     */
    public static final int REQ_PERMISSION_LOCATION = 100;


    private Location mLastKnownLocation;


    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public interface SingleLocationListener {

        public void onLocationUpdate(Location location);
    }

    /**
     * With permission, asks the LocationManager for one fix with no accuracy or power requirement;
     * the null Looper makes the callback run on the calling thread's looper. Without permission it
     * only asks for it, and no fix is requested in this call.
     */
    public void getSingleLocationUpdate(final Context context, final SingleLocationListener lis) {


        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            final Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.NO_REQUIREMENT);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

            if ( checkPermission( context ) ) {
                Log.d(TAG, "onRequestPermissionsResult - manager.requestSingleUpdate");
                manager.requestSingleUpdate(criteria, new LocationListener() {

                    public void onLocationChanged(Location location) {
                        try {
                            // Unregisters the listener once the first fix arrives, before passing
                            // the fix on.
                            manager.removeUpdates(this);
                        } catch (NullPointerException e) {
                            Log.e("", "Location Update Error: " + e.getMessage());
                        }
                        if (lis != null) {
                            lis.onLocationUpdate(location);
                        }
                    }

                    public void onProviderEnabled(String s) {
                    }

                    public void onProviderDisabled(String s) {
                    }

                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }

                }, null);
            }
            else {

                askPermission( context );
            }
        } catch (NullPointerException e) {
            Log.e("", "Location Update Error: " + e.getMessage());
        }
    }

    /**
     * Takes the last cached fix of each enabled provider and keeps the one with the smallest
     * accuracy radius, so 20 m beats 150 m. With no permission or no cached fix it returns a fixed
     * point in Lisbon.
     */
    public Location getLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {

            Location l = null;
            if( checkPermission( context ) ) {

                l = mLocationManager.getLastKnownLocation(provider);

            }
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        if( bestLocation == null ) {

            // default to Lisbon
            bestLocation = new Location("Lisbon");
            bestLocation.setLatitude( 38.705697 );
            bestLocation.setLongitude(-9.142964);
        }

        return bestLocation;
    }

    private boolean checkPermission( Context context ){
        Log.d(TAG, "checkPermission()" );

        // Whether fine location permission is granted
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED );
    }

    private void askPermission( Context context ) {
        Log.d(TAG, "askPermission()" );

        // The context must be an Activity, as it is cast for the request; fine and coarse location
        // are both asked for.
        ActivityCompat.requestPermissions( (Activity)context,
                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                REQ_PERMISSION_LOCATION );
    }
}
