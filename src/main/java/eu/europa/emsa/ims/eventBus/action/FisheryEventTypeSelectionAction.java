package eu.europa.emsa.ims.eventBus.action;

public class FisheryEventTypeSelectionAction {
	/**
	 * Event type and method chosen in the fishery event pickers, both as shown to the user.
	 */
	private String type;
	private String method;

	public FisheryEventTypeSelectionAction(String type, String method) {
		this.type = type;
		this.method = method;
	}

	public String getType() {
		return type;
	}

	public String getMethod() {
		return method;
	}
}
