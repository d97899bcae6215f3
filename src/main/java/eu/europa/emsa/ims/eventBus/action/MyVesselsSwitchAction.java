/*
 * Wraps one final boolean state taken from its single constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class MyVesselsSwitchAction {

	public final boolean state;

	public MyVesselsSwitchAction(boolean state) {
		this.state = state;
	}
}
