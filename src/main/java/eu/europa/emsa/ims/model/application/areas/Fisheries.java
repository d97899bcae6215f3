/*
 * Wraps the Fishery list that Gson reads from the JSON key "groups". The list starts empty, so if
 * that key is missing the getter returns an empty list rather than null.
 */
package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Fisheries {

    @SerializedName("groups")
    private ArrayList<Fishery> fisheriesList = new ArrayList<>();


    public ArrayList<Fishery> getFisheriesList() {
        return fisheriesList;
    }

    public void setFisheriesList(ArrayList<Fishery> fisheriesList) {
        this.fisheriesList = fisheriesList;
    }
}
