/*
 * Carries a position's source, numeric position id and nested pre-processing values, mapped to and
 * from JSON by Jackson and passed between Android components as a Parcelable. Named JSON keys go
 * through the annotated accessors; any other key lands in the additional-properties map and is
 * written back out at top level. The Parcel constructor and writeToParcel must keep the same field
 * order.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"source", "PositionId", "PreProcessingSpecific"})
public class AdditionalInfo implements Parcelable {

    @JsonProperty("source")
    private String source;
    @JsonProperty("PositionId")
    private Long PositionId;
    @JsonProperty("PreProcessingSpecific")
    private PreProcessingSpecific preProcessingSpecific;
    // Collects JSON keys with no matching property; for input {"source":"S","extra":1}, source is
    // set and the pair extra=1 is stored here, then emitted again as "extra":1 on serialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public AdditionalInfo() {
    }

    // Reads source, PositionId, then the nested object, mirroring writeToParcel; changing one
    // order without the other shifts every later field.
    private AdditionalInfo(Parcel in) {
        source = in.readString();
        PositionId = (Long) in.readValue(Long.class.getClassLoader());
        preProcessingSpecific = in.readParcelable(PreProcessingSpecific.class.getClassLoader());
    }

    @JsonProperty("source")
    public String getSource() {
        return source;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    @JsonProperty("PositionId")
    public Long getPositionId() {
        return PositionId;
    }

    @JsonProperty("PositionId")
    public void setPositionId(Long PositionId) {
        this.PositionId = PositionId;
    }

    @JsonProperty("PreProcessingSpecific")
    public PreProcessingSpecific getPreProcessingSpecific() {
        return preProcessingSpecific;
    }

    @JsonProperty("PreProcessingSpecific")
    public void setPreProcessingSpecific(PreProcessingSpecific preProcessingSpecific) {
        this.preProcessingSpecific = preProcessingSpecific;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        // writeValue tags the type, so a null PositionId reads back as null and the Long cast in
        // the Parcel constructor still holds.
        dest.writeValue(PositionId);
        dest.writeParcelable(preProcessingSpecific, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Used by the Parcel framework to rebuild instances and arrays.
    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };
}
