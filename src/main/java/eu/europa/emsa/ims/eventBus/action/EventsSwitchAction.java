/*
 * Wraps one final boolean state; there is no setter or default value.
 */
package eu.europa.emsa.ims.eventBus.action;

public class EventsSwitchAction {
	public final boolean state;

	public EventsSwitchAction(boolean state) {
		this.state = state;
	}
}
