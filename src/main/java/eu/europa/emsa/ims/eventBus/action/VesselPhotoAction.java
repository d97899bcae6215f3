/*
 * Bundles an Android Intent with an int requestId, both final and stored as passed, with no
 * validation.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.content.Intent;

public class VesselPhotoAction {

    public final Intent data;
    public final int requestId;

    public VesselPhotoAction(Intent data, int requestId) {
        this.data = data;
        this.requestId = requestId;
    }
}
