/*
 * Holds an active flag and nine optional measurement strings for an observation result, mapped to
 * JSON keys by Jackson and passed between Android components as a Parcelable. Jackson builds an
 * instance through the no-arg constructor and fills each field by its @JsonProperty key. The
 * parcel path writes the ten fields in a fixed order, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in that same order. No value is validated or
 * converted: each one stays a string or a nullable Boolean.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedbackFeatureObsResultsParameters implements Parcelable {
    /**
     * A boxed Boolean, so a missing JSON key leaves it null rather than false; writeValue further
     * down keeps that null through a parcel round trip.
     */
    @JsonProperty("active")
    private Boolean active;
    @JsonProperty("vwidth")
    private String width;
    @JsonProperty("vthick")
    private String thick;
    @JsonProperty("vvolume")
    private String volume;
    /**
     * Jackson matches the key exactly as written in the annotation, so renaming the Java field
     * does not change the JSON key this value is read from or written to.
     */
    @JsonProperty("vlenght")
    private String length;
    @JsonProperty("varea")
    private String area;
    @JsonProperty("vthickmethod")
    private String thickMethod;
    @JsonProperty("vbaoac")
    private String baoac;
    @JsonProperty("vtick")
    private String tick;
    @JsonProperty("vtickmethod")
    private String tickMethod;

    /**
     * Jackson needs this constructor to create the object before it sets fields by key.
     */
    public FeedbackFeatureObsResultsParameters() { }


    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getThick() {
        return thick;
    }

    public void setThick(String thick) {
        this.thick = thick;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getThickMethod() {
        return thickMethod;
    }

    public void setThickMethod(String thickMethod) {
        this.thickMethod = thickMethod;
    }

    public String getBaoac() {
        return baoac;
    }

    public void setBaoac(String baoac) {
        this.baoac = baoac;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public String getTickMethod() {
        return tickMethod;
    }

    public void setTickMethod(String tickMethod) {
        this.tickMethod = tickMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null Boolean is restored as null;
        // writeString also accepts null. The order of these ten writes is the wire format and must
        // match the constructor below.
        dest.writeValue(this.active);
        dest.writeString(this.width);
        dest.writeString(this.thick);
        dest.writeString(this.volume);
        dest.writeString(this.length);
        dest.writeString(this.area);
        dest.writeString(this.thickMethod);
        dest.writeString(this.baoac);
        dest.writeString(this.tick);
        dest.writeString(this.tickMethod);
    }

    protected FeedbackFeatureObsResultsParameters(Parcel in) {
        // The reads must follow the write order exactly. All of the later fields are strings, so
        // swapping two reads would not fail. It would silently move values between fields.
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.width = in.readString();
        this.thick = in.readString();
        this.volume = in.readString();
        this.length = in.readString();
        this.area = in.readString();
        this.thickMethod = in.readString();
        this.baoac = in.readString();
        this.tick = in.readString();
        this.tickMethod = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supports typed arrays of this class.
     */
    public static final Parcelable.Creator<FeedbackFeatureObsResultsParameters> CREATOR = new Parcelable.Creator<FeedbackFeatureObsResultsParameters>() {
        @Override
        public FeedbackFeatureObsResultsParameters createFromParcel(Parcel source) {
            return new FeedbackFeatureObsResultsParameters(source);
        }

        @Override
        public FeedbackFeatureObsResultsParameters[] newArray(int size) {
            return new FeedbackFeatureObsResultsParameters[size];
        }
    };
}
