package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

/**
 * One layer of a Fishery, read from its "layers" array or built from a stored row.
 */
public class FisheryLayer {

    @SerializedName("name")
    private String name;

    @SerializedName("alias")
    private String alias;

    public FisheryLayer(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
