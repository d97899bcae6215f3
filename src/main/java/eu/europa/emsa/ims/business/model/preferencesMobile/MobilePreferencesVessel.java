/*
 * Describes one stored vessel: identifiers, name, flag state, call sign, a timestamp string and a
 * position, each bound to a JSON key by Jackson. Numeric fields are boxed Long and Double so that
 * an absent value stays null instead of turning into 0. Parceling writes the eleven fields in
 * declaration order, using writeValue for the boxed numbers and writeString for text, and the
 * Parcel constructor reads them back in that order.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesVessel implements Parcelable {

    /**
     * Boxed types throughout: a JSON payload without "mmsi", "imo" or a coordinate leaves null
     * here. The getters return that null, so unboxing a result without a check throws
     * NullPointerException.
     */
    @JsonProperty("mmsi")
    private Long mmsi;
    @JsonProperty("shipType")
    private Long shipType;
    @JsonProperty("vid")
    private Long vid;
    @JsonProperty("shipName")
    private String shipName;
    @JsonProperty("flagState")
    private String flagState;
    @JsonProperty("imo")
    private Long imo;
    @JsonProperty("callSign")
    private String callSign;
    @JsonProperty("ir")
    private String ir;
    /**
     * The timestamp is kept as raw text from the JSON; this class does no date parsing or format
     * check.
     */
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;

    public MobilePreferencesVessel() {
    }

    /**
     * Eleven positional arguments where neighbours often share a type, such as the first three
     * Longs and the last two Doubles. Swapped arguments therefore compile without complaint.
     */
    public MobilePreferencesVessel(Long mmsi, Long shipType, Long vid, String shipName, String flagState, Long imo, String callSign, String ir, String timestamp, Double latitude, Double longitude) {
        this.mmsi = mmsi;
        this.shipType = shipType;
        this.vid = vid;
        this.shipName = shipName;
        this.flagState = flagState;
        this.imo = imo;
        this.callSign = callSign;
        this.ir = ir;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getMmsi() {
        return mmsi;
    }

    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }

    public Long getShipType() {
        return shipType;
    }

    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public Long getImo() {
        return imo;
    }

    public void setImo(Long imo) {
        this.imo = imo;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getIr() {
        return ir;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        // writeValue prefixes each boxed number with a type tag and accepts null. For example, a
        // vessel whose imo is null is written as the null tag and read back as null, not 0.
        dest.writeValue(this.mmsi);
        dest.writeValue(this.shipType);
        dest.writeValue(this.vid);
        dest.writeString(this.shipName);
        dest.writeString(this.flagState);
        dest.writeValue(this.imo);
        dest.writeString(this.callSign);
        dest.writeString(this.ir);
        dest.writeString(this.timestamp);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    protected MobilePreferencesVessel(Parcel in) {
        // readValue returns an Object that is cast to the field's type. The cast holds only while
        // the write side keeps using writeValue with the same boxed type in the same slot.
        this.mmsi = (Long)in.readValue(Long.class.getClassLoader());
        this.shipType = (Long)in.readValue(Long.class.getClassLoader());
        this.vid = (Long)in.readValue(Long.class.getClassLoader());
        this.shipName = in.readString();
        this.flagState = in.readString();
        this.imo = (Long)in.readValue(Long.class.getClassLoader());
        this.callSign = in.readString();
        this.ir = in.readString();
        this.timestamp = in.readString();
        // Latitude and longitude are two Doubles in a row, so only matching positions in the write
        // and read methods keep them from swapping.
        this.latitude = (Double)in.readValue(Double.class.getClassLoader());
        this.longitude = (Double)in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<MobilePreferencesVessel> CREATOR = new Creator<MobilePreferencesVessel>() {
        @Override
        public MobilePreferencesVessel createFromParcel(Parcel source) {
            return new MobilePreferencesVessel(source);
        }

        @Override
        public MobilePreferencesVessel[] newArray(int size) {
            return new MobilePreferencesVessel[size];
        }
    };
}
