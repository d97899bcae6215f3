/*
 * Carries one AreaCentricQueryTrackItem in a public final field; it has the same shape as
 * ACQTrackEvent but is a separate type.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;

public class ACQTrackHighlightEvent {
    public final AreaCentricQueryTrackItem trackItem;

    public ACQTrackHighlightEvent(AreaCentricQueryTrackItem trackItem) {
        this.trackItem = trackItem;
    }
}
