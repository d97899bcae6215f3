/*
 * Carries one ClusterGrid in a public final field assigned once by the constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.geohash.ClusterGrid;

public class ClusterGridEvent {
    public final ClusterGrid clusterGrid;

    public ClusterGridEvent(ClusterGrid clusterGrid) {
        this.clusterGrid = clusterGrid;
    }
}
