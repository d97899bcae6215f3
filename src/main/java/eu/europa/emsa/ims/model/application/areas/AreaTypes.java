/*
 * Wraps the AreaType list that Gson reads from the JSON key "areaTypes". The list starts empty, so
 * a missing key leaves it empty rather than null.
 */
package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaTypes {

    @SerializedName("areaTypes")
    private ArrayList<AreaType> areasList = new ArrayList<>();

    public ArrayList<AreaType> getAreasList() {
        return areasList;
    }

    public void setAreasList(ArrayList<AreaType> areasList) {
        this.areasList = areasList;
    }
}
