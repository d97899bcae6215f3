/*
 * Ties a connectivity broadcast receiver to a startListening/stopListening pair and keeps the
 * latest state read from each broadcast. Both calls are synchronized and guarded by mListening, so
 * repeated starts or stops are ignored and only a started listener unregisters.
 */
package eu.europa.emsa.ims.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import eu.europa.emsa.ims.eventBus.event.NetworkConnectivityEvent;

/**
 * Listens to connectivity broadcasts while started and posts a NetworkConnectivityEvent with the
 * new state on each one. The state is CONNECTED until a broadcast says otherwise.
 */
public class NetworkConnectivityListener {

    public enum State {
        CONNECTED,
        NOT_CONNECTED
    }

    private Context mContext;
    private State mState = State.CONNECTED;
    private boolean mListening = false;
    /**
     * One receiver instance is reused, so the object unregistered in stopListening is the one
     * registered in startListening.
     */
    private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();

    /**
     * A second call while already listening does nothing.
     */
    public synchronized void startListening(Context context) {
        if (!mListening) {
            // Kept so stopListening unregisters from the same context it registered with.
            mContext = context;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, filter);
            mListening = true;
        }
    }

    public synchronized void stopListening() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
            mListening = false;
        }
    }

    public State getState() {
        return mState;
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive after stopListening and any with another action.
            if (!mListening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // A missing extra reads as false, giving CONNECTED; an extra of true gives
            // NOT_CONNECTED.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            mState = noConnectivity ? State.NOT_CONNECTED : State.CONNECTED;
            // Posts on every broadcast, even when the state has not changed.
            BusHelper.post(new NetworkConnectivityEvent(mState));
        }
    }
}
