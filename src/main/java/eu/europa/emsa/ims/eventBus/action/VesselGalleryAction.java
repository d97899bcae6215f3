/*
 * Pairs a final Android Intent with an int requestId; the constructor stores both without checks.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class VesselGalleryAction {

    public final Intent data;
    public final int requestId;

    public VesselGalleryAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
