/*
 * Bundles an Android Intent with an int requestId, both final and stored without any validation.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class IncidentVideoAction {

    public final Intent data;
    public final int requestId;

    public IncidentVideoAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
