package eu.europa.emsa.ims.model.application.cluster_hexagon;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of "cluster_templates": an id, a display name and its colours as "#RRGGBB" texts,
 * lowest count first. A missing "colors" key leaves the list empty rather than null.
 */
public class ColorScheme {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("colors")
    private ArrayList<String> arrColor = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getArrColor() {
        return arrColor;
    }
}
