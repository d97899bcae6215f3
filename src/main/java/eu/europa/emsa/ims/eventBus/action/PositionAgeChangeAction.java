/*
 * Wraps one final int state with no range check.
 */
package eu.europa.emsa.ims.eventBus.action;

public class PositionAgeChangeAction {

	public final int state;

	public PositionAgeChangeAction(int state) {
		this.state = state;
	}
}
