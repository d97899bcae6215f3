/*
 * Holds the single exterior ring of a polygon patch, mapped to the JSON key "exterior" by Jackson
 * and copied between Android components through a Parcel. JSON keys with no matching field are
 * stored in additionalProperties by the any-setter and written back out by the any-getter. Only
 * exterior goes into the Parcel, so any extra keys are lost once an instance is parcelled and
 * rebuilt.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * With NON_NULL, a null exterior is left out of the JSON output entirely rather than written as
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "exterior"
})
public class PolygonPatch implements Parcelable {

    @JsonProperty("exterior")
    private Exterior exterior;
    // Excluded from normal property binding. It only fills through setAdditionalProperty, so it
    // carries keys the class does not declare.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public PolygonPatch() {
    }

    @JsonProperty("exterior")
    public Exterior getExterior() {
        return exterior;
    }

    @JsonProperty("exterior")
    public void setExterior(Exterior exterior) {
        this.exterior = exterior;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy, so callers who change it change what Jackson
        // serialises.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static final Parcelable.Creator<PolygonPatch> CREATOR = new Parcelable.Creator<PolygonPatch>() {
        public PolygonPatch createFromParcel(Parcel source) {
            return new PolygonPatch(source);
        }

        public PolygonPatch[] newArray(int size) {
            return new PolygonPatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always passes 0 instead of the caller's flags. The constructor below must read exterior
        // back as the only value in the stream.
        dest.writeParcelable(exterior, 0);
    }

    // Reached only through CREATOR. It reads exterior with Exterior's class loader so the nested
    // Parcelable can be resolved.
    private PolygonPatch(Parcel source) {
        this.exterior = source.readParcelable(Exterior.class.getClassLoader());
    }
}
