/*
 * Models a center position as one Point under the JSON key "Point". Other keys are kept in
 * additionalProperties so they are written out again when the object is serialised, and null
 * fields are left out. Only the point is stored in a parcel, so the map is empty after an object
 * is rebuilt from a parcel.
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
        "Point"
})
public class Center implements Parcelable {
    // The field has the same name as its type. Where Java expects a type, for example in
    // Point.class, the name still resolves to the class.
    @JsonProperty("Point")
    private Point Point;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor
     */
    public Center() {
    }

    /**
     * @return The Point
     */
    @JsonProperty("Point")
    public Point getPoint() {
        return Point;
    }

    /**
     * @param Point The Point
     */
    @JsonProperty("Point")
    public void setPoint(Point Point) {
        this.Point = Point;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites its earlier value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the incoming flags on to the Point's own writeToParcel. A null point is written
        // as a null marker.
        dest.writeParcelable(this.Point, flags);
    }

    private Center(Parcel in) {
        // Mirrors writeToParcel: reads the one nested parcelable and resolves it through Point's
        // class loader. Returns null if null was written.
        this.Point = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Parcelable.Creator<Center> CREATOR = new Parcelable.Creator<Center>() {
        @Override
        public Center createFromParcel(Parcel source) {
            return new Center(source);
        }

        @Override
        public Center[] newArray(int size) {
            return new Center[size];
        }
    };
}
