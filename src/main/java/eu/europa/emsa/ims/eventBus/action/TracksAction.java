/*
 * Pairs an int selectedOption with a long vesselId; both are final and passed in that order.
 */
package eu.europa.emsa.ims.eventBus.action;

public class TracksAction {
	public final int selectedOption;
	public final long vesselId;

	public TracksAction(int selectedOption, long vesselId) {
		this.selectedOption = selectedOption;
		this.vesselId = vesselId;
	}
}
