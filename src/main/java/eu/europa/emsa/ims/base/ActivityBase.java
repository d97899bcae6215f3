package eu.europa.emsa.ims.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.ConnectionResult;

import eu.europa.emsa.ims.helper.BusHelper;

/**
 * Base of the app's activities. The activity is registered on the event bus between onStart and
 * onStop, that is after its onCreate has built the views its subscribers use.
 */
public class ActivityBase extends ActionBarActivity {

    @Override
    protected void onStart() {
        super.onStart();
        BusHelper.eventBusRegister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    public void onConnected(Bundle bundle) {
    }

    public void onConnectionSuspended(int i) {
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
