/*
 * Describes one fishery group: a name, an alias, a required permission and its FisheryLayer list,
 * each mapped by Gson field names. It also keeps a selection flag and a database id, which carry
 * Jackson's JsonIgnore, so Jackson leaves those two out of its mapping.
 */
package eu.europa.emsa.ims.model.application.areas;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Fishery {

    @SerializedName("name")
    private String name;
    @SerializedName("alias")
    private String alias;
    @SerializedName("requiredPermission")
    private String requiredPermission;
    /**
     * Starts empty, but the constructor assigns whatever list reference it is given, null
     * included, so the caller and this object share that list.
     */
    @SerializedName("layers")
    private ArrayList<FisheryLayer> layersList = new ArrayList<>();
    /**
     * Selection starts false unless the constructor passes true.
     */
    @JsonIgnore
    private boolean isSelected=false;
    @JsonIgnore
    private long fisheryDbId;

    /**
     * requiredPermission is not a parameter, so it stays null until setRequiredPermission is
     * called.
     */
    public Fishery(String name,String alias, ArrayList<FisheryLayer> layersList, boolean isSelected, long fisheryDbId){
        this.name=name;
        this.alias = alias;
        this.layersList=layersList;
        this.isSelected=isSelected;
        this.fisheryDbId=fisheryDbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FisheryLayer> getLayersList() {
        return layersList;
    }

    public void setLayersList(ArrayList<FisheryLayer> layersList) {
        this.layersList = layersList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getFisheryDbId() {
        return fisheryDbId;
    }

    public void setFisheryDbId(long fisheryDbId) {
        this.fisheryDbId = fisheryDbId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRequiredPermission() {
        return requiredPermission;
    }

    public void setRequiredPermission(String requiredPermission) {
        this.requiredPermission = requiredPermission;
    }
}
