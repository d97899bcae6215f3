/*
 * Pairs a final Android Intent with a final int requestId, stored as passed in.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class VesselVideoAction {

    public final Intent data;
    public final int requestId;

    public VesselVideoAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
