/*
 * Wraps a single final boolean state supplied to its only constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AllVesselsSwitchAction {

	public final boolean state;

	public AllVesselsSwitchAction(boolean state) {
		this.state = state;
	}
}
