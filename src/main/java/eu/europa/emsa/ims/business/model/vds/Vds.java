/*
 * Models one feature record from a GeoJSON-style payload, pairing a geometry with a large property
 * bag, and can be read by Jackson or passed between Android components as a Parcelable.
 * Convenience getters turn raw values into Doubles: position comes from the geometry's coordinate
 * list, while heading, speed, size and confidence are parsed from strings held in the properties
 * and fall back to null on any failure. Parcel writing and the Parcel constructor must keep the
 * same field order, and the nested geometry and properties travel through their own Parcelable
 * implementations.
 */
package eu.europa.emsa.ims.business.model.vds;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL leaves null fields out when this object is written back to JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Vds implements Parcelable {

    /**
     * Exact string the properties' correlation result must equal for isCorrelated to return true.
     */
    public static final String CORRELATED = "CORRELATED_POSITION";
    public static final String UNCORRELATED = "UNCORRELATED_POSITION";

    @JsonProperty("id")
    private String id;

    @JsonProperty("type")
    private String type;

    @JsonProperty("geometry")
    private VdsGeometry vdsGeometry;

    @JsonProperty("properties")
    private VdsProperties vdsProperties;

    public Vds() {
    }

    public Vds(final String id,
               final String type,
               final VdsGeometry vdsGeometry,
               final VdsProperties vdsProperties) {
        this.id = id;
        this.type = type;
        this.vdsGeometry = vdsGeometry;
        this.vdsProperties = vdsProperties;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VdsGeometry getVdsGeometry() {
        return vdsGeometry;
    }

    public void setVdsGeometry(VdsGeometry vdsGeometry) {
        this.vdsGeometry = vdsGeometry;
    }

    public VdsProperties getVdsProperties() {
        return vdsProperties;
    }

    public void setVdsProperties(VdsProperties vdsProperties) {
        this.vdsProperties = vdsProperties;
    }

    /**
     * Delegates to the properties, so vdsProperties must be set; a Vds built by the no-argument
     * constructor throws NullPointerException here.
     */
    public String getPK() {
        return vdsProperties.getPk();
    }

    /**
     * Case-sensitive exact match against CORRELATED; unlike the numeric getters there is no catch,
     * so a null properties object or null correlation result throws rather than returning false.
     */
    public boolean isCorrelated() {
        return vdsProperties.getCorrelationResult().equals(CORRELATED);
    }

    /**
     * Coordinates are in longitude-then-latitude order, so latitude is index 1: for [12.5, 41.9]
     * this returns 41.9. A null geometry, a null list or a list shorter than two throws inside the
     * try and yields null.
     */
    public Double getLatitude() {
        try {
            return vdsGeometry.getCoordinateList().get(1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Index 0 of the same list; for [12.5, 41.9] this returns 12.5, and an empty or missing list
     * gives null.
     */
    public Double getLongitude() {
        try {
            return vdsGeometry.getCoordinateList().get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the heading string with Double.valueOf, so "87.5" gives 87.5; a null properties
     * object or string raises NullPointerException and text such as "n/a" raises
     * NumberFormatException, and both are caught and become null. Speed, length, width and
     * confidence below follow the same pattern.
     */
    public Double getHeading() {
        try {
            return Double.valueOf(vdsProperties.getPositionHeading());
        } catch (Exception e) {
            return null;
        }
    }

    public Double getSpeed() {
        try {
            return Double.valueOf(vdsProperties.getPositionSpeed());
        } catch (Exception e) {
            return null;
        }
    }

    public Double getLength() {
        try {
            return Double.valueOf(vdsProperties.getEstimatedLength());
        } catch (Exception e) {
            return null;
        }
    }

    public Double getWidth() {
        try {
            return Double.valueOf(vdsProperties.getEstimatedWidth());
        } catch (Exception e) {
            return null;
        }
    }

    public Double getConfidenceLevel() {
        try {
            return Double.valueOf(vdsProperties.getConfidenceLevel());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, type, geometry and properties in that order; the Parcel constructor reads them
     * back in the same order, and reordering either side would hand each field another field's
     * data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeParcelable(this.vdsGeometry, flags);
        dest.writeParcelable(this.vdsProperties, flags);
    }

    /**
     * Each nested class's own loader lets readParcelable find its CREATOR field.
     */
    protected Vds(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.vdsGeometry = in.readParcelable(VdsGeometry.class.getClassLoader());
        this.vdsProperties = in.readParcelable(VdsProperties.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling a Vds, including inside the
     * typed list of VdsResult.
     */
    public static final Creator<Vds> CREATOR = new Creator<Vds>() {
        @Override
        public Vds createFromParcel(Parcel source) {
            return new Vds(source);
        }

        @Override
        public Vds[] newArray(int size) {
            return new Vds[size];
        }
    };
}
