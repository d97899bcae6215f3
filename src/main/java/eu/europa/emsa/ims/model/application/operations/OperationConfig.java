/*
 * Jackson target for a JSON object whose "layers" and "menu" members map string keys to
 * OperationConfigLayer and OperationConfigMenu entries. Both maps stay null until they are set or
 * deserialized from JSON containing those keys.
 */
package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class OperationConfig {
    @JsonProperty("layers")
    private HashMap<String, OperationConfigLayer> layersMap;

    @JsonProperty("menu")
    private HashMap<String, OperationConfigMenu> menuMap;

    public HashMap<String, OperationConfigLayer> getLayersMap() {
        return layersMap;
    }

    public void setLayersMap(HashMap<String, OperationConfigLayer> layersMap) {
        this.layersMap = layersMap;
    }

    public HashMap<String, OperationConfigMenu> getMenuMap() {
        return menuMap;
    }

    public void setMenuMap(HashMap<String, OperationConfigMenu> menuMap) {
        this.menuMap = menuMap;
    }
}
