/*
 * Pairs a boolean state with a Google Maps VisibleRegion; both are final, so the pair is fixed
 * once built.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.VisibleRegion;

public class CentricQueryBoxAction {

    public final boolean state;
    public final VisibleRegion region;

    public CentricQueryBoxAction(boolean state, VisibleRegion region) {
        this.state = state;
        this.region = region;
    }
}
