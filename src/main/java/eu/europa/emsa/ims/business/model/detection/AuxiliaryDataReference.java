/*
 * Models a reference to auxiliary data: a data key, a GML id and a reference string. When Jackson
 * writes JSON it leaves out null fields and writes the three known keys in the listed order.
 * Unknown keys in incoming JSON go through the any-setter into additionalProperties and are
 * written out again as flat keys by the any-getter. The parcel carries only the three strings, so
 * an object rebuilt from a parcel has an empty additionalProperties map.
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
        "dataKey",
        "gml:id",
        "dataReference"
})
public class AuxiliaryDataReference implements Parcelable {
    @JsonProperty("dataKey")
    private String dataKey;
    // The JSON key "gml:id" contains a colon and cannot be a Java name, so it is mapped to gmlId
    // explicitly.
    @JsonProperty("gml:id")
    private String gmlId;
    @JsonProperty("dataReference")
    private String dataReference;
    // @JsonIgnore keeps the map itself from appearing as an "additionalProperties" key. Its
    // entries are read and written only through the any-setter and any-getter pair.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public AuxiliaryDataReference() {
    }

    /**
     * @return The dataKey
     */
    @JsonProperty("dataKey")
    public String getDataKey() {
        return dataKey;
    }

    /**
     * @param dataKey The dataKey
     */
    @JsonProperty("dataKey")
    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * @return The gmlId
     */
    @JsonProperty("gml:id")
    public String getGmlId() {
        return gmlId;
    }

    /**
     * @param gmlId The gmlId
     */
    @JsonProperty("gml:id")
    public void setGmlId(String gmlId) {
        this.gmlId = gmlId;
    }

    /**
     * @return The dataReference
     */
    @JsonProperty("dataReference")
    public String getDataReference() {
        return dataReference;
    }

    /**
     * @param dataReference The dataReference
     */
    @JsonProperty("dataReference")
    public void setDataReference(String dataReference) {
        this.dataReference = dataReference;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the map itself, not a copy, so a caller who changes it also changes what is
        // serialised.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // put replaces an earlier value for the same name, so if an unknown key is repeated, the
        // last value read is kept.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in a fixed order: dataKey, gmlId, dataReference. The
        // private constructor reads them in exactly this order.
        dest.writeString(this.dataKey);
        dest.writeString(this.gmlId);
        dest.writeString(this.dataReference);
    }

    // Private, so instances come from a parcel only through CREATOR. The additionalProperties
    // field initialiser still runs here, so the map starts empty and not null.
    private AuxiliaryDataReference(Parcel in) {
        this.dataKey = in.readString();
        this.gmlId = in.readString();
        this.dataReference = in.readString();
    }

    public static final Parcelable.Creator<AuxiliaryDataReference> CREATOR =
            new Parcelable.Creator<AuxiliaryDataReference>() {
                @Override
                public AuxiliaryDataReference createFromParcel(Parcel source) {
                    return new AuxiliaryDataReference(source);
                }

                @Override
                public AuxiliaryDataReference[] newArray(int size) {
                    return new AuxiliaryDataReference[size];
                }
            };
}
