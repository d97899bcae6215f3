/*
 * Carries a primitive long fisheryId, so unlike the boxed Long ids in the other area actions it
 * cannot be null.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AreasFisheriesChangeAction {
	private long fisheryId;

	public AreasFisheriesChangeAction(long fisheryId) {
		this.fisheryId = fisheryId;
	}

	public long getFisheryId() {
		return fisheryId;
	}

	public void setFisheryId(long fisheryId) {
		this.fisheryId = fisheryId;
	}
}
