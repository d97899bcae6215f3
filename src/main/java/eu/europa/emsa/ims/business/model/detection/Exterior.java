/*
 * Accepts any keys under an exterior through Jackson's any-setter and exposes them through the
 * any-getter, which writes each map entry as a top-level property. Across a parcel it carries
 * nothing: writeToParcel and the Parcel constructor are both empty, so a rebuilt instance has an
 * empty map.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * The exterior ring of a polygon patch. No key is read from it, so every key is kept in additionalProperties, which is not parcelled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Exterior implements Parcelable {
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public Exterior() {
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Each key maps to one entry; a second value for the same name overwrites the first.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private Exterior(Parcel in) {
    }

    public static final Parcelable.Creator<Exterior> CREATOR = new Parcelable.Creator<Exterior>() {
        @Override
        public Exterior createFromParcel(Parcel source) {
            return new Exterior(source);
        }

        @Override
        public Exterior[] newArray(int size) {
            return new Exterior[size];
        }
    };
}
