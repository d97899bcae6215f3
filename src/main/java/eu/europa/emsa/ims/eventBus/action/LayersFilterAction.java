/*
 * Pairs a String tagFilter with a LayersOption; the constructor takes the filter first, which is
 * the reverse of the field order.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.business.model.layers.LayersOption;

public class LayersFilterAction {
    public final LayersOption layersOption;
    public final String tagFilter;

    public LayersFilterAction(String tagFilter, LayersOption layersOption) {
        this.layersOption = layersOption;
        this.tagFilter = tagFilter;
    }
}
