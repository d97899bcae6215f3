/*
 * Gson-mapped container that groups a properties object, a list of users read from the JSON key
 * "users" and a list of favourite vessel entries; it only holds data and checks nothing.
 */
package eu.europa.emsa.ims.special.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VesselSpecial {

	@SerializedName("properties")
	private PropertiesSpecial properties;

	@SerializedName("users")
	private ArrayList<SpecialUser> specialUsers;

    /**
     * Starts as an empty list, so when Gson builds this class through its implicit no-argument
     * constructor and the JSON has no "favorites" key, callers get an empty list; specialUsers has
     * no such default and stays null.
     */
    @SerializedName("favorites")
    private ArrayList<VesselSpecialFav> favorites = new ArrayList<VesselSpecialFav>();

	public PropertiesSpecial getProperties() {
		return properties;
	}

	public void setProperties(PropertiesSpecial properties) {
		this.properties = properties;
	}

    public ArrayList<SpecialUser> getSpecialUsers() {
        return specialUsers;
    }

    public void setSpecialUsers(ArrayList<SpecialUser> specialUsers) {
        this.specialUsers = specialUsers;
    }

    public ArrayList<VesselSpecialFav> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<VesselSpecialFav> favorites) {
        this.favorites = favorites;
    }
}
