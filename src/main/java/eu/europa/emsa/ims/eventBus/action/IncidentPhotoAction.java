/*
 * Pairs a final Android Intent with a final int requestId, stored exactly as the constructor
 * receives them.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class IncidentPhotoAction {

    public final Intent data;
    public final int requestId;

    public IncidentPhotoAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
