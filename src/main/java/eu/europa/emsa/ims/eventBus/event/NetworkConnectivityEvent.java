/*
 * Wraps one NetworkConnectivityListener.State in a mutable holder; the constructor sets it and
 * setConnectionState can replace it, so getConnectionState returns the last value set.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.helper.NetworkConnectivityListener;

public class NetworkConnectivityEvent {

    private NetworkConnectivityListener.State connectionState;

    public NetworkConnectivityEvent(NetworkConnectivityListener.State connectionState) {
        this.connectionState = connectionState;
    }

    public NetworkConnectivityListener.State getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(NetworkConnectivityListener.State connectionState) {
        this.connectionState = connectionState;
    }
}
