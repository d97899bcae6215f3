/*
 * Carries a nullable Long euId with plain getter and setter access.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AreasEuChangeAction {
	private Long euId;

	public AreasEuChangeAction(Long euId) {
		this.euId = euId;
	}

	public Long getEuId() {
		return euId;
	}

	public void setEuId(Long euId) {
		this.euId = euId;
	}
}
