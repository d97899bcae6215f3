/*
 * Carries a nullable Long cgdId that can be read and replaced later.
 */
package eu.europa.emsa.ims.eventBus.action;

public class AreasCgdChangeAction {
	private Long cgdId;

	public AreasCgdChangeAction(Long cgdId) {
		this.cgdId = cgdId;
	}

	public Long getCgdId() {
		return cgdId;
	}

	public void setCgdId(Long cgdId) {
		this.cgdId = cgdId;
	}
}
