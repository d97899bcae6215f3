/*
 * Wraps the Cgd list that Gson reads from the JSON key "groups". It starts empty, so a missing key
 * leaves an empty list rather than null.
 */
package eu.europa.emsa.ims.model.application.areas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Cgds {

    @SerializedName("groups")
    private ArrayList<Cgd> cgdList = new ArrayList<>();

    public ArrayList<Cgd> getCgdList() {
        return cgdList;
    }

    public void setCgdList(ArrayList<Cgd> cgdList) {
        this.cgdList = cgdList;
    }
}
