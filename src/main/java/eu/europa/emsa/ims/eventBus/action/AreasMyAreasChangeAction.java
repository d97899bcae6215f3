package eu.europa.emsa.ims.eventBus.action;

public class AreasMyAreasChangeAction {
	/**
	 * Nullable boxed id of the group (or area) whose polygons are redrawn.
	 */
	private Long parentId;

	public AreasMyAreasChangeAction(Long parentId) {
		this.parentId = parentId;
	}

	public Long getParentId() {
		return parentId;
	}
}
