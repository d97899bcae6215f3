/*
 * Carries a nullable Long area type id that can be read and replaced through the getter and
 * setter.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AreaTypeChangeAction {
	private Long areaTypeId;

	public AreaTypeChangeAction(Long areaTypeId) {
		this.areaTypeId = areaTypeId;
	}

	public Long getAreaTypeId() {
		return areaTypeId;
	}

	public void setAreaTypeId(Long areaTypeId) {
		this.areaTypeId = areaTypeId;
	}
}
