/*
 * Holds a point as a spatial reference name plus a pos text of space-separated coordinates, and
 * turns that text into latitude, longitude and a LatLng. The coordinate getters parse pos on every
 * call and store the result in plain fields. The getLat and getLongi accessors then return those
 * stored values without parsing. Only srsName and pos are written to the Parcel, so the stored
 * coordinates are rebuilt from pos after a round trip.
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
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "srsName",
    "pos"
})
public class Point implements Parcelable {
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();
    @JsonProperty("srsName")
    private String srsName;
    @JsonProperty("pos")
    private String pos;

    /**
     * No args constructor for use in serialization
     */
    public Point() {
    }

    private Point(Parcel in) {
        this.srsName = in.readString();
        this.pos = in.readString();
    }


    // Overwritten by each getCenterPoint call, so a value given to setCenterPoint is not what the
    // getter returns.
    private LatLng centerPoint;

    // Parses pos twice (latitude, then longitude) and builds a new LatLng on every call; for
    // example, pos "12.5 45.25" gives LatLng(45.25, 12.5). LatLng clamps latitude to -90..90 and
    // wraps longitude into -180..180.
    public LatLng getCenterPoint() {
        centerPoint = new LatLng(getLatitude(), getLongitude());
        return centerPoint;
    }

    public void setCenterPoint(LatLng centerPoint) {
        this.centerPoint = centerPoint;
    }

    private double latitude;

    private double longitude;

    public double getLatitude() {
        // Latitude is the second space-separated token of pos. pos must be non-null with at least
        // two tokens, or this throws NullPointerException or ArrayIndexOutOfBoundsException. A
        // non-numeric token, or a doubled space that yields an empty token, throws
        // NumberFormatException.
        latitude = Double.valueOf(pos.split(" ")[1]);
        return latitude;
    }

    // Returns the last parsed or set latitude without touching pos; it is 0.0 until getLatitude or
    // setLatitude has run.
    public double getLat() {
        return latitude;
    }

    // A value set here is replaced the next time getLatitude parses pos.
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        // Longitude is the first token, so pos is ordered longitude then latitude.
        longitude = Double.valueOf(pos.split(" ")[0]);
        return longitude;
    }

    // Stored counterpart of getLongitude; it is 0.0 until that method or setLongitude runs.
    public double getLongi() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    @JsonProperty("srsName")
    public String getSrsName() {
        return srsName;
    }

    @JsonProperty("srsName")
    public void setSrsName(String srsName) {
        this.srsName = srsName;
    }

    @JsonProperty("pos")
    public String getPos() {
        return pos;
    }

    @JsonProperty("pos")
    public void setPos(String pos) {
        this.pos = pos;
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

    // Writes only srsName and pos, in the order the private constructor reads them; the
    // coordinates are recomputed from pos when asked for.
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.srsName);
        out.writeString(this.pos);
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        public Point[] newArray(int size) {
            return (new Point[size]);
        }

    };
}
