/*
 * Wraps the Eu list that Gson reads from the JSON key "groups". It starts empty, so a missing key
 * leaves an empty list rather than null.
 */
package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Eus {

    @SerializedName("groups")
    private ArrayList<Eu> euList = new ArrayList<>();

    public ArrayList<Eu> getEuList() {
        return euList;
    }

    public void setEuList(ArrayList<Eu> euList) {
        this.euList = euList;
    }
}
