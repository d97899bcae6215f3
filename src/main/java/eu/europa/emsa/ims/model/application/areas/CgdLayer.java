package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

/**
 * One layer of a Cgd group, read from the "layers" array.
 */
public class CgdLayer {

    @SerializedName("name")
    private String name;

    @SerializedName("alias")
    private String alias;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
