/*
 * Wraps a list of MapLegendClusters in a mutable holder; the list reference is stored as given, so
 * changes made through that reference are seen here.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;

import java.util.List;

public class MapLegendEvent {

    private List<MapLegendClusters> mapLegendClusters;

    public MapLegendEvent(List<MapLegendClusters> mapLegendClusters) {
        this.mapLegendClusters = mapLegendClusters;
    }

    public List<MapLegendClusters> getMapLegendClusters() {
        return mapLegendClusters;
    }

    public void setMapLegendClusters(List<MapLegendClusters> mapLegendClusters) {
        this.mapLegendClusters = mapLegendClusters;
    }
}
