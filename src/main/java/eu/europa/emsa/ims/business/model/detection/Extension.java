/*
 * Maps the "gml:id" key onto gmlId and passes every other key to the any-setter map. Only gmlId
 * crosses a parcel: writeToParcel writes it as a string and the Parcel constructor reads it back,
 * so a rebuilt object keeps its id but starts with an empty map.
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
 * One extension of an oil spill, found by its "gml:id". Other keys are kept in
 * additionalProperties, which is not parcelled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "gml:id"
})
public class Extension implements Parcelable {
    // Because this field is mapped by name, "gml:id" never reaches setAdditionalProperty.
    @JsonProperty("gml:id")
    private String gmlId;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public Extension() {
    }

    // The annotation ties the getter to the same "gml:id" key; the getter name alone would give
    // Jackson the key "gmlId".
    @JsonProperty("gml:id")
    public String getGmlId() {
        return gmlId;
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
        // writeString accepts null, and readString in the constructor returns it as null.
        dest.writeString(this.gmlId);
    }

    private Extension(Parcel in) {
        this.gmlId = in.readString();
    }

    public static final Parcelable.Creator<Extension> CREATOR = new Parcelable.Creator<Extension>() {
        @Override
        public Extension createFromParcel(Parcel source) {
            return new Extension(source);
        }

        @Override
        public Extension[] newArray(int size) {
            return new Extension[size];
        }
    };
}
