/*
 * Carries an int intention that can be read and changed after construction.
 */
package eu.europa.emsa.ims.eventBus.action;

public class MapClearAction {
	private int intention;

	public MapClearAction(int intention) {
		this.intention = intention;
	}

	public int getIntention() {
		return intention;
	}

	public void setIntention(int intention) {
		this.intention = intention;
	}
}
