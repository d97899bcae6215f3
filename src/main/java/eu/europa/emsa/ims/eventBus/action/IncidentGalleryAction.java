/*
 * Bundles an Android Intent with an int requestId, both final; the constructor does no null check
 * on the Intent.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class IncidentGalleryAction {

    public final Intent data;
    public final int requestId;

    public IncidentGalleryAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
