/*
 * Wraps a single OilSpill under the JSON key "OilSpill", so an object of that shape binds straight
 * to an OilSpill, and any other key lands in additionalProperties. Across Parcels only the inner
 * oil spill is carried; the extra properties are dropped.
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
    "OilSpill"
})
public class OilSpillsWrapper implements Parcelable {
    // Mapped through the annotated getter and setter rather than on the field. It may be null, and
    // writeParcelable and readParcelable carry that null through.
    private OilSpill oilSpill;
    // Not parcelled, so a wrapper rebuilt through CREATOR starts with an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public OilSpillsWrapper() {
    }

    @JsonProperty("OilSpill")
    public OilSpill getOilSpill() {
        return oilSpill;
    }

    @JsonProperty("OilSpill")
    public void setOilSpill(OilSpill oilSpill) {
        this.oilSpill = oilSpill;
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
        // The only value written, and it passes the caller's flags on to the nested oil spill.
        dest.writeParcelable(oilSpill, flags);
    }

    private OilSpillsWrapper(Parcel in) {
        // Mirrors the single write; OilSpill's class loader lets its CREATOR be found.
        oilSpill = in.readParcelable(OilSpill.class.getClassLoader());
    }

    public static final Creator<OilSpillsWrapper> CREATOR = new Creator<OilSpillsWrapper>() {
        @Override
        public OilSpillsWrapper createFromParcel(Parcel in) {
            return new OilSpillsWrapper(in);
        }

        @Override
        public OilSpillsWrapper[] newArray(int size) {
            return new OilSpillsWrapper[size];
        }
    };

}
