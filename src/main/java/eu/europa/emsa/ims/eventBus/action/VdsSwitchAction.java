/*
 * Wraps a single final boolean state supplied to its only constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class VdsSwitchAction {

	public final boolean state;

	public VdsSwitchAction(boolean state) {
		this.state = state;
	}
}
