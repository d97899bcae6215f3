/*
 * Carries one SQLTrackPoint reference in a final field set at construction.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.sql.SQLTrackPoint;

public class TrackPositionChangeAction {

	public final SQLTrackPoint trackPoint;

	public TrackPositionChangeAction(SQLTrackPoint trackPoint) {
		this.trackPoint = trackPoint;
	}
}
