/*
 * Wraps one final Google Maps VisibleRegion, which holds the corners and bounds of a map view.
 */
package eu.europa.emsa.ims.eventBus.action;

import com.google.android.gms.maps.model.VisibleRegion;

public class CentricQueryRegionAction {

    public final VisibleRegion region;

    public CentricQueryRegionAction(VisibleRegion region) {
        this.region = region;
    }
}
