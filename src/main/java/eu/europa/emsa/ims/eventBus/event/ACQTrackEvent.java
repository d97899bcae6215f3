/*
 * Carries one AreaCentricQueryTrackItem in a public final field that only the constructor sets.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;

public class ACQTrackEvent {
    public final AreaCentricQueryTrackItem trackItem;

    public ACQTrackEvent(AreaCentricQueryTrackItem trackItem) {
        this.trackItem = trackItem;
    }
}
