/*
 * Wraps one boolean state, fixed at construction by a final field.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AlertsSwitchAction {

	public final boolean state;

	public AlertsSwitchAction(boolean state) {
		this.state = state;
	}
}
