/*
 * Pairs a Timelapse with an isRefreshMap flag, both final and set together by the only
 * constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.timelapse.Timelapse;

public class TimelapseChangeAction {

	public final Timelapse timelapse;
	public final boolean isRefreshMap;

	public TimelapseChangeAction(Timelapse timelapse, boolean isRefreshMap) {
		this.timelapse = timelapse;
		this.isRefreshMap = isRefreshMap;
	}
}
