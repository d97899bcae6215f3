/*
 * Wraps one final boolean state set by the sole constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class CsnDetectionSwitchAction {
	public final boolean state;

	public CsnDetectionSwitchAction(boolean state) {
		this.state = state;
	}
}
