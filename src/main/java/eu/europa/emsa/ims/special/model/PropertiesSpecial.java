package eu.europa.emsa.ims.special.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "properties" block of the special favourites file, holding its version text.
 */
public class PropertiesSpecial {

    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
