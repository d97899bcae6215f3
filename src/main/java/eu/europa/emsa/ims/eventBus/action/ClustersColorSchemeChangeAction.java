/*
 * Wraps a single final int state with no range check at construction.
 */
package eu.europa.emsa.ims.eventBus.action;

public class ClustersColorSchemeChangeAction {

	public final int state;

	public ClustersColorSchemeChangeAction(int state) {
		this.state = state;
	}
}
