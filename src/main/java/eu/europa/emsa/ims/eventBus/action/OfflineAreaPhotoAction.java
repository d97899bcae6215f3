/*
 * Carries one Android Bitmap in the final field bitamp.
 */
package eu.europa.emsa.ims.eventBus.action;

import android.graphics.Bitmap;

public class OfflineAreaPhotoAction {

	public final Bitmap bitamp;

	public OfflineAreaPhotoAction(Bitmap bitamp) {
		this.bitamp = bitamp;
	}
}
