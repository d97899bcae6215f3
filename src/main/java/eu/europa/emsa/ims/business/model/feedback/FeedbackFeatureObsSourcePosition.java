/*
 * Holds a position as a value string, an areas string, a list of coordinates and an image id
 * string. The coordinate list defaults to empty but is replaced wholesale by the list constructor
 * or the setter. The parcel form writes the list between the strings, and the Parcel constructor
 * refills a new list in that same position.
 */
package eu.europa.emsa.ims.business.model.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFeatureObsSourcePosition implements Parcelable {
    @JsonProperty("value")
    private String value;
    @JsonProperty("areas")
    private String areas;
    /**
     * Empty by default so a Jackson-built instance without this key has a list, not null; the
     * setter and the constructor can still store null.
     */
    @JsonProperty("coordinates")
    private List<Double> coordinates = new ArrayList<>();
    @JsonProperty("eoImageId")
    private String eoImageId;

    public FeedbackFeatureObsSourcePosition() { }


    /**
     * Stores the caller's list as is. FeedbackJson passes Arrays.asList, which is fixed-size, so
     * adding or removing entries on the list from getCoordinates would throw there.
     */
    public FeedbackFeatureObsSourcePosition(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public String getEoImageId() {
        return eoImageId;
    }

    public void setEoImageId(String eoImageId) {
        this.eoImageId = eoImageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.areas);
        // writeList writes the count and then each Double with its type tag.
        dest.writeList(this.coordinates);
        dest.writeString(this.eoImageId);
    }

    protected FeedbackFeatureObsSourcePosition(Parcel in) {
        this.value = in.readString();
        this.areas = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is created first; this also
        // makes the restored list resizable.
        this.coordinates = new ArrayList<>();
        in.readList(this.coordinates, Double.class.getClassLoader());
        this.eoImageId = in.readString();
    }

    public static final Parcelable.Creator<FeedbackFeatureObsSourcePosition> CREATOR = new Parcelable.Creator<FeedbackFeatureObsSourcePosition>() {
        @Override
        public FeedbackFeatureObsSourcePosition createFromParcel(Parcel source) {
            return new FeedbackFeatureObsSourcePosition(source);
        }

        @Override
        public FeedbackFeatureObsSourcePosition[] newArray(int size) {
            return new FeedbackFeatureObsSourcePosition[size];
        }
    };
}
