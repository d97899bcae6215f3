package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "areaTypes" array: its name, display alias, type and the asset file that
 * configures it.
 */
public class AreaType {

    @SerializedName("name")
    private String name;

    @SerializedName("alias")
    private String alias;

    @SerializedName("type")
    private String type;

    @SerializedName("configFile")
    private String configFile;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getType() {
        return type;
    }

    public String getConfigFile() {
        return configFile;
    }
}
