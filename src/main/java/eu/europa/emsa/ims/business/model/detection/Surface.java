/*
 * Describes a surface geometry with srsName, the name of its spatial reference system, and a
 * Patches container, for Jackson JSON binding and Android Parcel transfer. Unrecognised JSON keys
 * are kept in additionalProperties and written back on output. writeToParcel sends only srsName
 * and patches, so those extra keys are dropped when the object crosses a Parcel boundary.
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
 * NON_NULL omits a null srsName or null patches from the JSON, and the order annotation puts
 * srsName before patches.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "srsName",
    "patches"
})
public class Surface implements Parcelable {

    @JsonProperty("srsName")
    private String srsName;
    @JsonProperty("patches")
    private Patches patches;
    // Filled only by the any-setter for keys Surface does not declare. Jackson ignores it as a
    // regular property.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Surface() {
    }

    @JsonProperty("srsName")
    public String getSrsName() {
        return srsName;
    }

    @JsonProperty("srsName")
    public void setSrsName(String srsName) {
        this.srsName = srsName;
    }

    @JsonProperty("patches")
    public Patches getPatches() {
        return patches;
    }

    @JsonProperty("patches")
    public void setPatches(Patches patches) {
        this.patches = patches;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes made through it show up in the next serialisation.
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
        // srsName is written first and patches second. The private constructor relies on this
        // order.
        dest.writeString(this.srsName);
        // Uses flag 0 rather than the caller's flags when writing the nested Patches.
        dest.writeParcelable(this.patches, 0);
    }

    // Invoked only by CREATOR. It restores patches with Patches' class loader after reading
    // srsName.
    private Surface(Parcel source) {
        this.srsName = source.readString();
        this.patches = source.readParcelable(Patches.class.getClassLoader());
    }

    public static final Parcelable.Creator<Surface> CREATOR = new Parcelable.Creator<Surface>() {
        public Surface createFromParcel(Parcel source) {
            return new Surface(source);
        }

        public Surface[] newArray(int size) {
            return new Surface[size];
        }
    };
}
