/*
 * Wraps one KalmanValidationOutput under the KalmanValidationOutput JSON key, and is itself nested
 * in AdditionalInfo under PreProcessingSpecific. Jackson uses the annotated accessors for that key
 * and the additional-properties map for any other; the Parcel form carries only the nested object,
 * written with writeParcelable and read with readParcelable.
 */
package eu.europa.emsa.ims.business.model.tracking;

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
 * Specific Pre-Processing Values
*
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"KalmanValidationOutput"})
public class PreProcessingSpecific implements Parcelable {

    @JsonProperty("KalmanValidationOutput")
    private KalmanValidationOutput KalmanValidationOutput;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public PreProcessingSpecific() {
    }

    private PreProcessingSpecific(Parcel in) {
        // KalmanValidationOutput.class here names the type, giving readParcelable the class loader
        // that resolves its CREATOR; a null written by writeParcelable reads back as null.
        KalmanValidationOutput = in.readParcelable(KalmanValidationOutput.class.getClassLoader());
    }

    @JsonProperty("KalmanValidationOutput")
    public KalmanValidationOutput getKalmanValidationOutput() {
        return KalmanValidationOutput;
    }

    @JsonProperty("KalmanValidationOutput")
    public void setKalmanValidationOutput(KalmanValidationOutput KalmanValidationOutput) {
        this.KalmanValidationOutput = KalmanValidationOutput;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called once per unmapped JSON key; a repeated key replaces the earlier map value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards the caller's flags to the nested object's writeToParcel, the same way
        // AdditionalInfo forwards them to this class.
        dest.writeParcelable(KalmanValidationOutput, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreProcessingSpecific> CREATOR = new Creator<PreProcessingSpecific>() {
        @Override
        public PreProcessingSpecific createFromParcel(Parcel in) {
            return new PreProcessingSpecific(in);
        }

        @Override
        public PreProcessingSpecific[] newArray(int size) {
            return new PreProcessingSpecific[size];
        }
    };
}
