package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of the "groups" array of the EU areas asset, with its layers. A missing "layers" key keeps the empty list.
 */
public class Eu {

    @SerializedName("name")
    private String name;

    @SerializedName("alias")
    private String alias;

    @SerializedName("layers")
    private ArrayList<EuLayer> layersList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public ArrayList<EuLayer> getLayersList() {
        return layersList;
    }
}
