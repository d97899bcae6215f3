package eu.europa.emsa.ims.eventBus.action;

public class PlayerTimestampChangeAction {
	/**
	 * Start of the played window and the time the track player has reached, both as text.
	 */
	private String startTime;
	private String timestamp;

	public PlayerTimestampChangeAction(String startTime, String timestamp) {
		this.startTime = startTime;
		this.timestamp = timestamp;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
