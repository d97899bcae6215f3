/*
 * Holds a serializable, ordered list of LayersOption objects keyed by their String getId().
 * toggleLayer adds an option when its id is absent and removes the first match otherwise. The
 * lookups scan the list linearly; methods taking an int address positions, while those taking a
 * String match ids.
 */
package eu.europa.emsa.ims.model.application.layers;

import eu.europa.emsa.ims.business.model.layers.LayersOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayersList implements Serializable{
    private List<LayersOption> list;

    public List<LayersOption> getLayersList() {
        return list;
    }

    public void setLayersList(List<LayersOption> filters) {
        this.list = filters;
    }

    public LayersList() {
        list = new ArrayList<>();
    }

    public void addLayerItem(LayersOption item) {
        list.add(item);
    }

    public void removeLayerItem(int vesselIndex) {
        list.remove(vesselIndex);
    }

    /**
     * Replaces the list instead of clearing it, so a list obtained earlier from getLayersList
     * keeps its old items.
     */
    public void removeAllItems() {
        list = new ArrayList<>();
    }

    public LayersOption getLayerItem(int id) {
        return list.get(id);
    }

    /**
     * With ids [a, b], toggling b removes position 1 and returns REMOVED; toggling c appends it
     * and returns ADDED.
     */
    public LAYER_FILTER_OPERATION toggleLayer(LayersOption currentLayer){
        int i=0;

        for(LayersOption filterObject : list){

            if(filterObject.getId().equals(currentLayer.getId())){
                removeLayerItem(i);

                return LAYER_FILTER_OPERATION.REMOVED;
            }
            i = i + 1;
        }

        addLayerItem(currentLayer);

        return LAYER_FILTER_OPERATION.ADDED;

    }

    public boolean containsFilter(LayersOption currentLayer){
        return containsFilter(currentLayer.getId());
    }

    public boolean containsFilter(String layerId){
        for(LayersOption currentLayer : list){
            if(currentLayer.getId().equals(layerId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no option has layerId; calling with an int picks the position-based
     * overload instead.
     */
    public LayersOption getLayerItem(String layerId){
        for(LayersOption currentLayer : list){
            if(currentLayer.getId().equals(layerId)){
                return currentLayer;
            }
        }
        return null;
    }

    public enum LAYER_FILTER_OPERATION {
        ADDED, REMOVED
    }

}
