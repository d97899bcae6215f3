/*
 * Describes one vessel identity attached to an alert. Jackson fills it from JSON, where the key
 * countryCode lands in flagState, or the convenience constructor fills it from string values.
 * Numeric identifiers are held as Long, and the get…String methods turn them back into text. The
 * object is parcelled in one fixed field order, and its dimensions are delegated to
 * AlertOsbIdentityDimensions's own Parcelable code.
 */
package eu.europa.emsa.ims.business.model.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AlertOsbVessel implements Parcelable {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("csdId")
    private Long csdId;

    @JsonProperty("shipName")
    private String shipName;

    /**
     * Has no setter. It is filled by Jackson through this annotated field, by the constructor, or
     * from a parcel.
     */
    @JsonProperty("countryCode")
    private String flagState;

    @JsonProperty("mmsi")
    private Long mmsi;

    @JsonProperty("callSign")
    private String callSign;

    @JsonProperty("imo")
    private Long imo;

    @JsonProperty("thetisTypeCode")
    private Long thetisTypeCode;

    @JsonProperty("thetisTypeDescription")
    private String thetisTypeDescription;

    @JsonProperty("identitySource")
    private String identitySource;

    @JsonProperty("lastUsage")
    private String lastUsage;

    @JsonProperty("dimensions")
    private AlertOsbIdentityDimensions identityDimensions;

    public AlertOsbVessel() {
    }

    /**
     * Parses the strings into Longs. A null or non-numeric id throws NumberFormatException. imo
     * becomes null when it is null or empty, so "" gives null and "1234567" gives 1234567L. mmsi
     * is nulled only when null, so an empty mmsi throws NumberFormatException. csdId, the thetis
     * fields, identitySource, lastUsage and the dimensions stay null.
     */
    public AlertOsbVessel(String id, String imo, String shipName, String flagState, String mmsi, String callSign) {
        this.id = Long.valueOf(id);
        this.imo = (imo != null && !imo.isEmpty()) ? Long.valueOf(imo) : null;
        this.shipName = shipName;
        this.flagState = flagState;
        this.mmsi = (mmsi != null) ? Long.valueOf(mmsi) : null;
        this.callSign = callSign;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCsdId() {
        return csdId;
    }

    public void setCsdId(Long csdId) {
        this.csdId = csdId;
    }

    public Long getMmsi() {
        return mmsi;
    }

    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }

    public Long getImo() {
        return imo;
    }

    public void setImo(Long imo) {
        this.imo = imo;
    }

    public Long getThetisTypeCode() {
        return thetisTypeCode;
    }

    public void setThetisTypeCode(Long thetisTypeCode) {
        this.thetisTypeCode = thetisTypeCode;
    }

    public String getThetisTypeDescription() {
        return thetisTypeDescription;
    }

    public void setThetisTypeDescription(String thetisTypeDescription) {
        this.thetisTypeDescription = thetisTypeDescription;
    }

    public String getIdentitySource() {
        return identitySource;
    }

    public void setIdentitySource(String identitySource) {
        this.identitySource = identitySource;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(String lastUsage) {
        this.lastUsage = lastUsage;
    }

    public AlertOsbIdentityDimensions getIdentityDimensions() {
        return identityDimensions;
    }

    public void setIdentityDimensions(AlertOsbIdentityDimensions identityDimensions) {
        this.identityDimensions = identityDimensions;
    }

    /**
     * String.valueOf on a null Long yields the text "null", not a null reference.
     */
    public String getIdString() {
        return String.valueOf(id);
    }

    /**
     * Unlike getIdString and getMmsiString, returns a real null when imo is absent.
     */
    public String getImoString() {
        return imo != null ? String.valueOf(imo) : null;
    }

    /**
     * A null mmsi gives the text "null", which differs from how getImoString handles a missing
     * value.
     */
    public String getMmsiString() {
        return String.valueOf(mmsi);
    }

    public String getFlagState() {
        return flagState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Long wrappers go through writeValue so that nulls survive the round trip, and each
        // is read back with readValue.
        dest.writeValue(this.id);
        dest.writeValue(this.csdId);
        dest.writeValue(this.mmsi);
        dest.writeValue(this.imo);
        dest.writeValue(this.thetisTypeCode);
        dest.writeString(this.thetisTypeDescription);
        dest.writeString(this.identitySource);
        dest.writeString(this.shipName);
        dest.writeString(this.flagState);
        dest.writeString(this.callSign);
        dest.writeString(this.lastUsage);
        // writeParcelable records the class name before the contents and allows null.
        // readParcelable then returns null for a missing dimensions object.
        dest.writeParcelable(this.identityDimensions, flags);
    }

    /**
     * Order must match writeToParcel: five Longs, then six Strings, then the dimensions.
     */
    protected AlertOsbVessel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.csdId = (Long) in.readValue(Long.class.getClassLoader());
        this.mmsi = (Long) in.readValue(Long.class.getClassLoader());
        this.imo = (Long) in.readValue(Long.class.getClassLoader());
        this.thetisTypeCode = (Long) in.readValue(Long.class.getClassLoader());
        this.thetisTypeDescription = in.readString();
        this.identitySource = in.readString();
        this.shipName = in.readString();
        this.flagState = in.readString();
        this.callSign = in.readString();
        this.lastUsage = in.readString();
        this.identityDimensions = in.readParcelable(AlertOsbIdentityDimensions.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlertOsbVessel> CREATOR = new Parcelable.Creator<AlertOsbVessel>() {
        @Override
        public AlertOsbVessel createFromParcel(Parcel source) {
            return new AlertOsbVessel(source);
        }

        @Override
        public AlertOsbVessel[] newArray(int size) {
            return new AlertOsbVessel[size];
        }
    };
}
