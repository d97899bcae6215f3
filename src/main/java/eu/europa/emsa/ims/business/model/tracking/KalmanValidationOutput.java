/*
 * Holds a validity flag string, mapped by Jackson under the ValidityFlag key and carried through
 * Android Parcels; it is nested inside PreProcessingSpecific. Extra JSON keys are stored in a map
 * and emitted again on output, while the Parcel carries only the flag.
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
 * Kalman output
*
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"ValidityFlag"})
public class KalmanValidationOutput implements Parcelable {

    // Kept as a raw string; no values are checked or parsed here.
    @JsonProperty("ValidityFlag")
    private String ValidityFlag;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public KalmanValidationOutput() {
    }

    // Reads the one string writeToParcel writes; both must change together if fields are added.
    private KalmanValidationOutput(Parcel in) {
        ValidityFlag = in.readString();
    }

    @JsonProperty("ValidityFlag")
    public String getValidityFlag() {
        return ValidityFlag;
    }

    @JsonProperty("ValidityFlag")
    public void setValidityFlag(String ValidityFlag) {
        this.ValidityFlag = ValidityFlag;
    }

    // Map entries are written as top-level JSON keys beside ValidityFlag, not under a nested key.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ValidityFlag);
    }

    // Returns 0 because no file descriptors are written.
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KalmanValidationOutput> CREATOR = new Creator<KalmanValidationOutput>() {
        @Override
        public KalmanValidationOutput createFromParcel(Parcel in) {
            return new KalmanValidationOutput(in);
        }

        @Override
        public KalmanValidationOutput[] newArray(int size) {
            return new KalmanValidationOutput[size];
        }
    };
}
