/*
 * Holds one vessel's identity and particulars as a plain data object. Jackson fills it from JSON
 * using the keys in the field annotations. It can be passed between Android components as a
 * Parcelable or stored by Java serialization. Fields are set through the setters or through one of
 * two partial constructors, and anything not passed stays null, or false for the two flags.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back strictly in sequence.
 */
package eu.europa.emsa.ims.business.model.position;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class VesselIdentity implements Parcelable, Serializable {

    @JsonProperty("imo")
    private Long imo;
    @JsonProperty("ir")
    private String ir;
    @JsonProperty("imdateId")
    private Long imdateId;
    @JsonProperty("shipName")
    private String shipName;
    @JsonProperty("sai")
    private String sai;
    @JsonProperty("mmsi")
    private Long mmsi;
    @JsonProperty("flagState")
    private String flagState;
    /**
     * The JSON key is "banned". As a primitive it stays false when the key is absent, and the
     * accessors setBanned and isBanned follow the boolean naming rather than the field name.
     */
    @JsonProperty("banned")
    private boolean isBanned;
    @JsonProperty("shipType")
    private Long shipType;
    /**
     * Bound to the JSON key "source" rather than to the field name.
     */
    @JsonProperty("source")
    private String sourceIdentity;
    @JsonProperty("callSign")
    private String callSign;
    @JsonProperty("beam")
    private Long beam;
    @JsonProperty("lengthOverall")
    private Long lengthOverall;
    @JsonProperty("singleHull")
    private boolean isSingleHull;
    @JsonProperty("incident")
    private String incident;

    /**
     * Lets Jackson create an empty instance and then fill the annotated fields one by one.
     */
    public VesselIdentity(){

    }

    /**
     * Sets only these five identity fields; every other field stays null, or false for the two
     * booleans.
     */
    public VesselIdentity(String shipName, String ir, Long imo, Long mmsi, String flagState) {
        this.shipName = shipName;
        this.ir = ir;
        this.imo = imo;
        this.mmsi = mmsi;
        this.flagState = flagState;
    }

    /**
     * Sets a different subset from the other constructor: ir, sai, imdateId, beam, lengthOverall
     * and incident stay null, and both booleans stay false.
     */
    public VesselIdentity(Long imo, String shipName, Long mmsi, String flagState, Long shipType,
                          String sourceIdentity, String callSign){
        this.imo = imo;
        this.shipName = shipName;
        this.mmsi = mmsi;
        this.flagState = flagState;
        this.shipType = shipType;
        this.sourceIdentity = sourceIdentity;
        this.callSign = callSign;
    }

    public Long getImo() {
        return imo;
    }

    public void setImo(Long imo) {
        this.imo = imo;
    }

    public String getIr() {
        return ir;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public Long getImdateId() {
        return imdateId;
    }

    public void setImdateId(Long imdateId) {
        this.imdateId = imdateId;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getSai() {
        return sai;
    }

    public void setSai(String sai) {
        this.sai = sai;
    }

    public Long getMmsi() {
        return mmsi;
    }

    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }

    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public Long getShipType() {
        return shipType;
    }

    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    public String getSourceIdentity() {
        return sourceIdentity;
    }

    public void setSourceIdentity(String sourceIdentity) {
        this.sourceIdentity = sourceIdentity;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public Long getBeam() {
        return beam;
    }

    public void setBeam(Long beam) {
        this.beam = beam;
    }

    public Long getLengthOverall() {
        return lengthOverall;
    }

    public void setLengthOverall(Long lengthOverall) {
        this.lengthOverall = lengthOverall;
    }

    public boolean isSingleHull() {
        return isSingleHull;
    }

    public void setSingleHull(boolean singleHull) {
        isSingleHull = singleHull;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * instances fail to read back with InvalidClassException.
     */
    static final long serialVersionUID = -7716897447630188240L;

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel hands the Parcel
     * to the private constructor below.
     */
    public static final Creator<VesselIdentity> CREATOR = new Creator<VesselIdentity>() {
        @Override
        public VesselIdentity createFromParcel(Parcel in) {
            return new VesselIdentity(in);
        }

        @Override
        public VesselIdentity[] newArray(int size) {
            return new VesselIdentity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type, so null Longs and Strings come back as null,
        // and the two booleans are boxed and written as Boolean. Moving one of these lines without
        // moving its read in the constructor shifts every later field.
        dest.writeValue(this.imo);
        dest.writeValue(this.ir);
        dest.writeValue(this.imdateId);
        dest.writeValue(this.shipName);
        dest.writeValue(this.sai);
        dest.writeValue(this.mmsi);
        dest.writeValue(this.flagState);
        dest.writeValue(this.isBanned);
        dest.writeValue(this.shipType);
        dest.writeValue(this.sourceIdentity);
        dest.writeValue(this.callSign);
        dest.writeValue(this.beam);
        dest.writeValue(this.lengthOverall);
        dest.writeValue(this.isSingleHull);
        dest.writeValue(this.incident);
    }

    /**
     * Parcelling part
     */
    private VesselIdentity(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote; readValue returns Object, which is
        // why every value is cast.
        this.imo = (Long)in.readValue((Long.class.getClassLoader()));
        this.ir = (String)in.readValue((String.class.getClassLoader()));
        this.imdateId = (Long) in.readValue((Long.class.getClassLoader()));
        this.shipName = (String) in.readValue((String.class.getClassLoader()));
        this.sai = (String) in.readValue((String.class.getClassLoader()));
        this.mmsi = (Long) in.readValue((Long.class.getClassLoader()));
        this.flagState = (String) in.readValue((String.class.getClassLoader()));
        // The cast and unboxing succeed because writeToParcel always writes a Boolean for
        // isBanned, never null; isSingleHull below relies on the same.
        this.isBanned = (Boolean) in.readValue((Boolean.class.getClassLoader()));
        this.shipType = (Long) in.readValue((Long.class.getClassLoader()));
        this.sourceIdentity = (String) in.readValue((String.class.getClassLoader()));
        this.callSign = (String) in.readValue((String.class.getClassLoader()));
        this.beam = (Long) in.readValue((Long.class.getClassLoader()));
        this.lengthOverall = (Long) in.readValue((Long.class.getClassLoader()));
        this.isSingleHull = (Boolean) in.readValue((Boolean.class.getClassLoader()));
        this.incident = (String) in.readValue((String.class.getClassLoader()));
    }

}
