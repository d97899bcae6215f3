/*
 * Describes the source of an observation: a type object, a method string, a position object and a
 * datetime string. It also keeps any JSON keys it does not declare. Jackson fills the declared
 * keys by name and sends every other key to setAdditionalProperty, and getAdditionalProperties
 * writes those keys back out when serializing. Parcelling nests the type and position as their own
 * Parcelables between the two strings.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFeatureObsSource implements Parcelable {
    @JsonProperty("type")
    private FeedbackFeatureObsSourceType type;
    @JsonProperty("methodValue")
    private String methodValue;
    @JsonProperty("position")
    private FeedbackFeatureObsSourcePosition position;
    @JsonProperty("datetime")
    private String datetime;
    /**
     * Excluded as a normal property and filled only by the any-setter. It is not written to the
     * parcel, so an instance rebuilt from a Parcel starts with an empty map.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public FeedbackFeatureObsSource() { }


    /**
     * Used by FeedbackJson's flat constructor. It leaves additionalProperties empty.
     */
    public FeedbackFeatureObsSource(FeedbackFeatureObsSourceType type, String methodValue,
                                    FeedbackFeatureObsSourcePosition position, String datetime) {
        this.type = type;
        this.methodValue = methodValue;
        this.position = position;
        this.datetime = datetime;
    }

    public FeedbackFeatureObsSourceType getType() {
        return type;
    }

    public void setType(FeedbackFeatureObsSourceType type) {
        this.type = type;
    }

    public String getMethodValue() {
        return methodValue;
    }

    public void setMethodValue(String methodValue) {
        this.methodValue = methodValue;
    }

    public FeedbackFeatureObsSourcePosition getPosition() {
        return position;
    }

    public void setPosition(FeedbackFeatureObsSourcePosition position) {
        this.position = position;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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
        // writeParcelable writes the class name and then the object's own fields, or a null
        // marker; flags are passed down to the nested objects.
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.methodValue);
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.datetime);
    }

    protected FeedbackFeatureObsSource(Parcel in) {
        // The class loader lets readParcelable find the nested type's CREATOR; the reads mirror
        // writeToParcel's order.
        this.type = in.readParcelable(FeedbackFeatureObsSourceType.class.getClassLoader());
        this.methodValue = in.readString();
        this.position = in.readParcelable(FeedbackFeatureObsSourcePosition.class.getClassLoader());
        this.datetime = in.readString();
    }

    public static final Parcelable.Creator<FeedbackFeatureObsSource> CREATOR = new Parcelable.Creator<FeedbackFeatureObsSource>() {
        @Override
        public FeedbackFeatureObsSource createFromParcel(Parcel source) {
            return new FeedbackFeatureObsSource(source);
        }

        @Override
        public FeedbackFeatureObsSource[] newArray(int size) {
            return new FeedbackFeatureObsSource[size];
        }
    };
}
