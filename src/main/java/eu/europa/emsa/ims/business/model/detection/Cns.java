/*
 * Holds a FeatureCollection under the JSON key "FeatureCollection", and is the holder this model
 * uses for that collection. The any-setter gathers other keys into additionalProperties, and the
 * any-getter writes them back out as flat keys. Null fields are left out of JSON output. The
 * parcel holds only the collection, so the map starts empty on an object rebuilt from a parcel.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "FeatureCollection"
})
public class Cns implements Parcelable {
    @JsonProperty("FeatureCollection")
    private FeatureCollection featureCollection;
    // Receives each JSON key that has no mapped property, with the later value kept when a key
    // repeats.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public Cns() {
    }

    /**
     * @return The featureCollection
     */
    @JsonProperty("FeatureCollection")
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    /**
     * @param featureCollection The featureCollection
     */
    @JsonProperty("featureCollection")
    public void setFeatureCollection(FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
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
        // The collection is stored with its class name and its own fields, and the flags are
        // passed through. A null collection is written as a null marker.
        dest.writeParcelable(this.featureCollection, flags);
    }

    private Cns(Parcel in) {
        // The FeatureCollection class loader lets readParcelable find that class's CREATOR from
        // the stored name.
        this.featureCollection = in.readParcelable(FeatureCollection.class.getClassLoader());
    }

    // Android looks up this static field by name to rebuild Cns instances from a parcel. newArray
    // builds typed arrays when these objects are parcelled as an array.
    public static final Parcelable.Creator<Cns> CREATOR = new Parcelable.Creator<Cns>() {
        @Override
        public Cns createFromParcel(Parcel source) {
            return new Cns(source);
        }

        @Override
        public Cns[] newArray(int size) {
            return new Cns[size];
        }
    };
}
