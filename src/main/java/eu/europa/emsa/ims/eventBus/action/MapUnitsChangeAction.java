/*
 * Wraps one final int state given to its only constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class MapUnitsChangeAction {

	public final int state;

	public MapUnitsChangeAction(int state) {
		this.state = state;
	}
}
