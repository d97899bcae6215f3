/*
 * Wraps the ColorScheme list that Gson reads from the JSON key "cluster_templates". The list
 * starts empty, so if that key is missing the getter returns an empty list rather than null.
 */
package eu.europa.emsa.ims.model.application.cluster_hexagon;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClusterColorSchemes {

    @SerializedName("cluster_templates")
    private ArrayList<ColorScheme> arrColorSchemes = new ArrayList<>();

    public ArrayList<ColorScheme> getArrColorSchemes() {
        return arrColorSchemes;
    }

    public void setArrColorSchemes(ArrayList<ColorScheme> arrColorSchemes) {
        this.arrColorSchemes = arrColorSchemes;
    }
}
