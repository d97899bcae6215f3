/*
 * Wraps a single final int state; the constructor stores it unchecked.
 */
package eu.europa.emsa.ims.eventBus.action;

public class CnsQueryChangeAction {

	public final int state;

	public CnsQueryChangeAction(int state) {
		this.state = state;
	}
}
