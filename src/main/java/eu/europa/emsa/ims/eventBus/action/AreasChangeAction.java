package eu.europa.emsa.ims.eventBus.action;

public class AreasChangeAction {
	/**
	 * Local _id of the area row whose check box was tapped, and the state it should take.
	 */
	private Long areaId;
	private boolean selected;

	public AreasChangeAction(Long areaId, boolean selected) {
		this.areaId = areaId;
		this.selected = selected;
	}

	public Long getAreaId() {
		return areaId;
	}

	public boolean isSelected() {
		return selected;
	}
}
