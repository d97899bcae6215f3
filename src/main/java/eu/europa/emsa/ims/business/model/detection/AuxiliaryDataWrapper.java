/*
 * Wraps a single AuxiliaryDataReference under the JSON key "AuxiliaryDataReference". As in the
 * inner type, unknown keys are collected in additionalProperties and written back out, and null
 * fields are left out of JSON output. Parcelling stores only the nested reference, so the map is
 * empty after an object is rebuilt from a parcel.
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
        "AuxiliaryDataReference"
})
public class AuxiliaryDataWrapper implements Parcelable {
    @JsonProperty("AuxiliaryDataReference")
    private AuxiliaryDataReference auxiliaryDataReference;
    // Receives every JSON key that has no mapped property.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public AuxiliaryDataWrapper() {
    }

    /**
     * @return The AuxiliaryDataReference
     */
    @JsonProperty("AuxiliaryDataReference")
    public AuxiliaryDataReference getAuxiliaryDataReference() {
        return auxiliaryDataReference;
    }

    /**
     * @param auxiliaryDataReference The auxiliaryDataReference
     */
    @JsonProperty("auxiliaryDataReference")
    public void setAuxiliaryDataReference(AuxiliaryDataReference auxiliaryDataReference) {
        this.auxiliaryDataReference = auxiliaryDataReference;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites the earlier entry, so the last value read wins.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the nested object's class name and then its own fields. A null
        // reference is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.auxiliaryDataReference, 0);
    }

    private AuxiliaryDataWrapper(Parcel in) {
        // The AuxiliaryDataReference class loader lets readParcelable resolve the stored class
        // name to that class's CREATOR.
        this.auxiliaryDataReference = in.readParcelable(AuxiliaryDataReference.class.getClassLoader());
    }

    public static final Parcelable.Creator<AuxiliaryDataWrapper> CREATOR =
            new Parcelable.Creator<AuxiliaryDataWrapper>() {
                @Override
                public AuxiliaryDataWrapper createFromParcel(Parcel source) {
                    return new AuxiliaryDataWrapper(source);
                }

                @Override
                public AuxiliaryDataWrapper[] newArray(int size) {
                    return new AuxiliaryDataWrapper[size];
                }
            };
}
