package eu.europa.emsa.ims.special.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "users" array: a user name allowed to see the special favourites.
 */
public class SpecialUser {

    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }
}
