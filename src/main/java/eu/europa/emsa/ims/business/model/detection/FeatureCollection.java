/*
 * Gathers every key of a feature collection through Jackson's any-setter and emits them again as
 * top-level properties through the any-getter. The Parcelable methods write and read nothing, so
 * an instance passed through a parcel comes back with an empty map while the count of entries in
 * an enclosing list is kept.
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
 * The feature collection of a detection. No key is read from it, so every key is kept in additionalProperties, which is not parcelled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeatureCollection implements Parcelable {
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public FeatureCollection() {
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so changes made by a caller show up in later
        // serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private FeatureCollection(Parcel in) {
    }

    public static final Parcelable.Creator<FeatureCollection> CREATOR = new Parcelable.Creator<FeatureCollection>() {
        @Override
        public FeatureCollection createFromParcel(Parcel source) {
            return new FeatureCollection(source);
        }

        @Override
        public FeatureCollection[] newArray(int size) {
            return new FeatureCollection[size];
        }
    };
}
