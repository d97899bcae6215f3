/*
 * Holds one favourite vessel's properties, filled by Jackson from the JSON keys named in the
 * annotations and passed between Android components as a Parcelable. There are no setters, so
 * values come in only through Jackson's field binding or the Parcel constructor. writeToParcel and
 * the Parcel constructor form a pair that must list the fields in the same order, because a Parcel
 * is read back by position and not by name.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Properties block of a favourite vessel: its ids, name, flag and last position. "ts" is kept as
 * text (epoch milliseconds or a UTC date).
 */
public class PreferencesFeatureProperties implements Parcelable {

    @JsonProperty("vid")
    private Long vid;

    @JsonProperty("shipName")
    private String shipName;

    @JsonProperty("ir")
    private String ir;

    @JsonProperty("imo")
    private Long imo;

    @JsonProperty("mmsi")
    private Long mmsi;

    @JsonProperty("lat")
    private Double lat;

    @JsonProperty("lon")
    private Double lon;

    @JsonProperty("ts")
    private String ts;

    @JsonProperty("flagState")
    private String flagState;

    public PreferencesFeatureProperties() {
    }

    public Long getVid() {
        return vid;
    }

    public String getShipName() {
        return shipName;
    }

    public String getIr() {
        return ir;
    }

    public Long getImo() {
        return imo;
    }

    public Long getMmsi() {
        return mmsi;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getTs() {
        return ts;
    }

    public String getFlagState() {
        return flagState;
    }

    @Override
    public int describeContents() {
        // Zero because the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed numbers go through writeValue, which writes a type tag before the value, so a null
        // id, IMO number or coordinate comes back as null and not as zero; writeString keeps null
        // strings the same way.
        dest.writeValue(this.vid);
        dest.writeString(this.shipName);
        dest.writeString(this.ir);
        dest.writeValue(this.imo);
        dest.writeValue(this.mmsi);
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);
        dest.writeString(this.ts);
        dest.writeString(this.flagState);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * field on one side only would shift every later value into the wrong field, or fail the Long
     * or Double cast.
     */
    protected PreferencesFeatureProperties(Parcel in) {
        this.vid = (Long) in.readValue(Long.class.getClassLoader());
        this.shipName = in.readString();
        this.ir = in.readString();
        this.imo = (Long) in.readValue(Long.class.getClassLoader());
        this.mmsi = (Long) in.readValue(Long.class.getClassLoader());
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lon = (Double) in.readValue(Double.class.getClassLoader());
        this.ts = in.readString();
        this.flagState = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object from a Parcel, so
     * the field's name must stay as it is.
     */
    public static final Parcelable.Creator<PreferencesFeatureProperties> CREATOR = new Parcelable.Creator<PreferencesFeatureProperties>() {
        @Override
        public PreferencesFeatureProperties createFromParcel(Parcel source) {
            return new PreferencesFeatureProperties(source);
        }

        @Override
        public PreferencesFeatureProperties[] newArray(int size) {
            return new PreferencesFeatureProperties[size];
        }
    };
}
