/*
 * Carries a GML-style position list as one content string, with a count and an srsDimension, for
 * Jackson JSON binding and Android Parcel transfer. Unknown JSON keys go into additionalProperties
 * and are echoed back on output. The Parcel holds only the three declared fields, so those extras
 * do not survive parcelling.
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
 * NON_NULL drops absent fields from the output. The property order fixes the serialised sequence
 * as content, count, srsDimension.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "content",
    "count",
    "srsDimension"
})
public class PositionList implements Parcelable {

    @JsonProperty("content")
    private String content;
    // Boxed Long rather than long, so a missing count stays null instead of turning into 0.
    @JsonProperty("count")
    private Long count;
    // Also boxed, so an unset dimension can be told apart from an explicit value.
    @JsonProperty("srsDimension")
    private Long srsDimension;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public PositionList() {
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("count")
    public Long getCount() {
        return count;
    }

    @JsonProperty("count")
    public void setCount(Long count) {
        this.count = count;
    }

    @JsonProperty("srsDimension")
    public Long getSrsDimension() {
        return srsDimension;
    }

    @JsonProperty("srsDimension")
    public void setSrsDimension(Long srsDimension) {
        this.srsDimension = srsDimension;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public static final Parcelable.Creator<PositionList> CREATOR = new Parcelable.Creator<PositionList>() {
        public PositionList createFromParcel(Parcel source) {
            return new PositionList(source);
        }

        public PositionList[] newArray(int size) {
            return new PositionList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order content, count, srsDimension must match the read order in the private
        // constructor, or values land in the wrong fields.
        dest.writeString(this.content);
        // writeValue is used instead of writeLong because it records a type tag and so can carry
        // null. readValue in the constructor restores it and the result is cast back to Long.
        dest.writeValue(this.count);
        dest.writeValue(this.srsDimension);
    }

    // Used only by CREATOR; reads the three fields in the exact order writeToParcel wrote them.
    private PositionList(Parcel source) {
        this.content = source.readString();
        this.count = (Long) source.readValue(Long.class.getClassLoader());
        this.srsDimension = (Long) source.readValue(Long.class.getClassLoader());
    }
}
