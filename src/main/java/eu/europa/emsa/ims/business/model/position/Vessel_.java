/*
 * Models one vessel position record as delivered in JSON under short keys such as vid, sn, lat and
 * lon. It also carries app-side state: a favourite flag, a cache time, a database id and attached
 * Particulars. Jackson binds the short keys through annotated getters and setters and gathers
 * unknown keys into additionalProperties. Most numeric getters turn a missing value into 0, and
 * the name and timestamp getters turn it into an empty string. Instances travel as Parcelables
 * that carry only the JSON fields, or through Java serialization, where readObject restores the
 * transient map; getIdentifier builds a display label from IMO, MMSI or IR.
 */
package eu.europa.emsa.ims.business.model.position;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import eu.europa.emsa.ims.business.model.particular.Particulars;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops null properties on output. Jackson serializes through the annotated getters,
 * though, so a null number behind a primitive getter is still written as 0 (or -1 for st), and a
 * null sn or ts is written as an empty string.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "vid",      //vessel id
        "imo",
        "mmsi",
        "fs",       //flag state
        "cs",       //call sign
        "sn",       //ship name
        "ts",       //time stamp
        "speed",
        "src",      //source
        "ns",       //navigationstatus
        "vf",       //validity of flag
        "hdg",      //heading
        "lat",      //latitude
        "lon",      //longitude
        "orig",     //origin port iso id
        "loc",      //location of current position
        "st",       //ship type
        "th",       //true heading
        "rot",
        "pid",       //position
        "ir"
})
public class Vessel_ implements Parcelable, Serializable {

    // Local UI state only: JSON ignores it and it is not parcelled, so a parcelled copy reads
    // false. Java serialization keeps it because it is not transient.
    @JsonIgnore
    private boolean isFavorite = false;
    // Transient, so Java serialization skips it. After deserialization readObject sets it to an
    // empty map, because field initializers do not run then. It is not parcelled either.
    @JsonIgnore
    private transient Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("vid")
    private Long id;                    //vessel id
    @JsonProperty("imo")
    private Long imo;
    @JsonProperty("mmsi")
    private Long mmsi;
    @JsonProperty("fs")
    private String flagState;           //flag state
    @JsonProperty("cs")
    private String callSign;            //call sign
    @JsonProperty("sn")
    private String shipName;            //ship name
    @JsonProperty("ts")
    private String timeStamp;           //time stamp
    @JsonProperty("speed")
    private Double speed;
    @JsonProperty("src")
    private String src;                 //source
    @JsonProperty("ns")
    private Long navigationalStatus;    //navigation status
    @JsonProperty("vf")
    private String validityFlag;        //validity of flag
    @JsonProperty("hdg")
    private Double heading;             //heading
    @JsonProperty("lat")
    private Double lat;                 //latitude
    @JsonProperty("lon")
    private Double lon;                 //longitude
    @JsonProperty("orig")
    private String orig;                //origin port iso id
    @JsonProperty("loc")
    private String loc;                 //location of current position
    @JsonProperty("st")
    private Long shipType;              //ship type
    @JsonProperty("th")
    private Double trueHeading;         //true heading
    @JsonProperty("rot")
    private Double rot;
    @JsonProperty("pid")
    private Long positionId;            //position id
    @JsonProperty("ir")
    private String ir;                  //inner reference temporary id

    // cacheTime and idDB are left out of writeToParcel, so a parcelled copy has both null. They
    // are not transient, so Java serialization keeps them.
    private Long cacheTime;

    private Long idDB;

    // Transient and not parcelled, so after either kind of round trip particulars is null and must
    // be set again through setParticulars.
    private transient Particulars particulars;

    /**
     * No args constructor for use in serialization
     *
     */
    public Vessel_() {
    }

    // Only id is set; the other getters return their fallbacks, for example -1 from getShipType
    // and an empty string from getShipName.
    public Vessel_(Long id) {
        this.id = id;
    }

    public Vessel_(Long id, Long imo, Long mmsi, String flagState, String callSign, String shipName){
        this.id = id;
        this.imo = imo;
        this.mmsi = mmsi;
        this.flagState = flagState;
        this.callSign = callSign;
        this.shipName = shipName;
    }

    // Sets every JSON field except validityFlag, loc, rot and ir, which stay null.
    public Vessel_(Long id, Long imo, Long mmsi, String flagState, String callSign, String shipName, String timeStamp, Double speed, String src, Long navigationalStatus, Double heading, Double lat, Double lon, String orig, Long shipType, Double trueHeading, Long positionId) {
        this.id = id;
        this.imo = imo;
        this.mmsi = mmsi;
        this.flagState = flagState;
        this.callSign = callSign;
        this.shipName = shipName;
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.src = src;
        this.navigationalStatus = navigationalStatus;
        this.heading = heading;
        this.lat = lat;
        this.lon = lon;
        this.orig = orig;
        this.shipType = shipType;
        this.trueHeading = trueHeading;
        this.positionId = positionId;
    }

    // Here timeStamp comes before shipName, while the 17-argument constructor takes shipName
    // first. Both are Strings, so swapping them at a call site still compiles.
    public Vessel_(Long id, Long imo, Long mmsi, String flagState, String callSign,
                   String timeStamp, String shipName, String src){
        this.id = id;
        this.imo = imo;
        this.mmsi = mmsi;
        this.flagState = flagState;
        this.callSign = callSign;
        this.timeStamp = timeStamp;
        this.shipName = shipName;
        this.src = src;
    }

    /**
     *
     * @return
     * The id
     */
    @JsonProperty("vid")
    public long getId() {
        // Like the other numeric getters, an unset id reads as 0.
        return id != null ? id : 0;
    }

    /**
     *
     * @param id
     * The vid
     */
    @JsonProperty("vid")
    public void setId(Long id) {
        this.id = id;
    }

    // Each withX method sets the same field as its setter and returns this so calls can be
    // chained, for example new Vessel_().withVid(1L).withLat(2.0).
    public Vessel_ withVid(Long id) {
        this.id = id;
        return this;
    }

    /**
     *
     * @return
     * The imo
     */
    @JsonProperty("imo")
    public long getImo() {
        // A null imo reads as 0, so callers cannot tell an unset IMO from a 0; getIdentifier
        // treats both as missing.
        return imo != null ? imo : 0;
    }

    /**
     *
     * @param imo
     * The imo
     */
    @JsonProperty("imo")
    public void setImo(Long imo) {
        this.imo = imo;
    }

    public Vessel_ withImo(Long imo) {
        this.imo = imo;
        return this;
    }

    /**
     *
     * @return
     * The mmsi
     */
    @JsonProperty("mmsi")
    public long getMmsi() {
        return mmsi != null ? mmsi : 0;
    }

    /**
     *
     * @param mmsi
     * The mmsi
     */
    @JsonProperty("mmsi")
    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }

    public Vessel_ withMmsi(Long mmsi) {
        this.mmsi = mmsi;
        return this;
    }

    /**
     *
     * @return
     * The flagState
     */
    @JsonProperty("fs")
    public String getFlagState() {
        return flagState;
    }

    /**
     *
     * @param flagState
     * The fs
     */
    @JsonProperty("fs")
    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public Vessel_ withFs(String flagState) {
        this.flagState = flagState;
        return this;
    }

    /**
     *
     * @return
     * The callSign
     */
    @JsonProperty("cs")
    public String getCallSign() {
        return callSign;
    }

    /**
     *
     * @param callSign
     * The cs
     */
    @JsonProperty("cs")
    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public Vessel_ withCs(String callSign) {
        this.callSign = callSign;
        return this;
    }

    /**
     *
     * @return
     * The shipName
     */
    @JsonProperty("sn")
    public String getShipName() {
        // Never returns null: an unset name reads as an empty string, so callers can use string
        // methods without a null check.
        return shipName == null ? "" : shipName;
    }

    /**
     *
     * @param shipName
     * The sn
     */
    @JsonProperty("sn")
    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public Vessel_ withSn(String shipName) {
        this.shipName = shipName;
        return this;
    }

    /**
     *
     * @return
     * The timeStamp
     */
    @JsonProperty("ts")
    public String getTimeStamp() {
        // Same fallback as getShipName: null becomes an empty string.
        return timeStamp == null ? "" : timeStamp;
    }

    /**
     *
     * @param timeStamp
     * The ts
     */
    @JsonProperty("ts")
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Vessel_ withTs(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     *
     * @return
     * The speed
     */
    @JsonProperty("speed")
    public double getSpeed() {
        return speed != null ? speed : 0;
    }

    /**
     *
     * @param speed
     * The speed
     */
    @JsonProperty("speed")
    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Vessel_ withSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    /**
     *
     * @return
     * The src
     */
    @JsonProperty("src")
    public String getSrc() {
        return src;
    }

    /**
     *
     * @param src
     * The src
     */
    @JsonProperty("src")
    public void setSrc(String src) {
        this.src = src;
    }

    public Vessel_ withSrc(String src) {
        this.src = src;
        return this;
    }

    /**
     *
     * @return
     * The navigationalStatus
     */
    @JsonProperty("ns")
    public long getNavigationalStatus() {
        // A missing navigational status reads as 0, the same as a reported status of 0.
        return navigationalStatus != null ? navigationalStatus : 0;
    }

    /**
     *
     * @param navigationalStatus
     * The ns
     */
    @JsonProperty("ns")
    public void setNavigationalStatus(Long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
    }

    public Vessel_ withNs(Long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
        return this;
    }

    /**
     *
     * @return
     * The validityFlag
     */
    @JsonProperty("vf")
    public String getValidityFlag() {
        return validityFlag;
    }

    /**
     *
     * @param validityFlag
     * The vf
     */
    @JsonProperty("vf")
    public void setValidityFlag(String validityFlag) {
        this.validityFlag = validityFlag;
    }

    public Vessel_ withVf(String validityFlag) {
        this.validityFlag = validityFlag;
        return this;
    }

    /**
     *
     * @return
     * The heading
     */
    @JsonProperty("hdg")
    public Double getHeading() {
        // Unlike the other Double getters, returns the boxed field unchanged, so an unset heading
        // stays null. The conditional has type Double and does not unbox.
        return heading != null ? heading : null;
    }

    /**
     *
     * @param heading
     * The hdg
     */
    @JsonProperty("hdg")
    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public Vessel_ withHdg(Double heading) {
        this.heading = heading;
        return this;
    }

    /**
     *
     * @return
     * The lat
     */
    @JsonProperty("lat")
    public double getLat() {
        // An unset position reads as latitude 0 and longitude 0, the same as a real fix at that
        // point.
        return lat != null ? lat : 0;
    }

    /**
     *
     * @param lat
     * The lat
     */
    @JsonProperty("lat")
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Vessel_ withLat(Double lat) {
        this.lat = lat;
        return this;
    }

    /**
     *
     * @return
     * The lon
     */
    @JsonProperty("lon")
    public double getLon() {
        return lon != null ? lon : 0;
    }

    /**
     *
     * @param lon
     * The lon
     */
    @JsonProperty("lon")
    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Vessel_ withLon(Double lon) {
        this.lon = lon;
        return this;
    }

    /**
     *
     * @return
     * The orig
     */
    @JsonProperty("orig")
    public String getOrig() {
        return orig;
    }

    /**
     *
     * @param orig
     * The orig
     */
    @JsonProperty("orig")
    public void setOrig(String orig) {
        this.orig = orig;
    }

    public Vessel_ withOrig(String orig) {
        this.orig = orig;
        return this;
    }

    /**
     *
     * @return
     * The loc
     */
    @JsonProperty("loc")
    public String getLoc() {
        return loc;
    }

    /**
     *
     * @param loc
     * The loc
     */
    @JsonProperty("loc")
    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Vessel_ withLoc(String loc) {
        this.loc = loc;
        return this;
    }

    /**
     *
     * @return
     * The shipType
     */
    @JsonProperty("st")
    public long getShipType() {
        // Falls back to -1 rather than 0, so an unset ship type can be told apart from a type code
        // of 0.
        return shipType != null ? shipType : -1;
    }

    /**
     *
     * @param shipType
     * The st
     */
    @JsonProperty("st")
    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    public Vessel_ withSt(Long shipType) {
        this.shipType = shipType;
        return this;
    }

    /**
     *
     * @return
     * The trueHeading
     */
    @JsonProperty("th")
    public double getTrueHeading() {
        return trueHeading != null ? trueHeading : 0;
    }

    /**
     *
     * @param trueHeading
     * The th
     */
    @JsonProperty("th")
    public void setTrueHeading(Double trueHeading) {
        this.trueHeading = trueHeading;
    }

    public Vessel_ withTh(Double trueHeading) {
        this.trueHeading = trueHeading;
        return this;
    }

    /**
     *
     * @return
     * The rot
     */
    @JsonProperty("rot")
    public double getRot() {
        return rot != null ? rot : 0;
    }

    /**
     *
     * @param rot
     * The rot
     */
    @JsonProperty("rot")
    public void setRot(Double rot) {
        this.rot = rot;
    }

    public Vessel_ withRot(Double rot) {
        this.rot = rot;
        return this;
    }

    /**
     *
     * @return
     * The positionId
     */
    @JsonProperty("pid")
    public long getPositionId() {
        return positionId != null ? positionId : 0;
    }

    /**
     *
     * @param positionId
     * The pid
     */
    @JsonProperty("pid")
    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Vessel_ withPid(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    /**
     *
     * @return
     * The ir
     */
    @JsonProperty("ir")
    public String getIr() {
        return ir;
    }

    /**
     *
     * @param ir
     * The ir
     */
    @JsonProperty("ir")
    public void setIr(String ir) {
        this.ir = ir;
    }

    public Vessel_ withIr(String ir) {
        this.ir = ir;
        return this;
    }

    public Long getCacheTime() {
        // Returns the boxed value, null when it was never set, unlike the numeric getters for JSON
        // fields.
        return cacheTime;
    }

    public void setCacheTime(Long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public Long getIdDB() {
        return idDB;
    }

    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Jackson writes each entry as its own top-level key. After Java deserialization this is
        // the empty map that readObject installs, because received extra keys are not stored in
        // the stream.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives every JSON key that no annotated property claims; a repeated key replaces the
        // earlier value.
        this.additionalProperties.put(name, value);
    }

    public Vessel_ withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }


    // Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
    // private Parcel constructor.
    public static final Creator<Vessel_> CREATOR = new Creator<Vessel_>() {
        @Override
        public Vessel_ createFromParcel(Parcel in) {
            return new Vessel_(in);
        }

        @Override
        public Vessel_[] newArray(int size) {
            return new Vessel_[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString and boxed numbers through writeValue, and both keep null.
        // The constructor must use the matching read call for each field in this same order, or
        // later fields come back shifted or fail their casts.
        dest.writeValue(this.id);
        dest.writeValue(this.imo);
        dest.writeValue(this.mmsi);
        dest.writeString(this.flagState);
        dest.writeString(this.callSign);
        dest.writeString(this.shipName);
        dest.writeString(this.timeStamp);
        dest.writeValue(this.speed);
        dest.writeString(this.src);
        dest.writeValue(this.navigationalStatus);
        dest.writeString(this.validityFlag);
        dest.writeValue(this.heading);
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);
        dest.writeString(this.orig);
        dest.writeString(this.loc);
        dest.writeValue(this.shipType);
        dest.writeValue(this.trueHeading);
        dest.writeValue(this.rot);
        dest.writeValue(this.positionId);
        dest.writeString(this.ir);
    }

    /**
     * Parcelling part
     */
    private Vessel_(Parcel in) {
        // Mirrors writeToParcel field for field. Because this is an ordinary constructor, the
        // field initializers have already run, so additionalProperties is an empty map and
        // isFavorite is false.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.imo = (Long) in.readValue((Long.class.getClassLoader()));
        this.mmsi = (Long) in.readValue((Long.class.getClassLoader()));
        this.flagState = in.readString();
        this.callSign = in.readString();
        this.shipName = in.readString();
        this.timeStamp = in.readString();
        this.speed = (Double) in.readValue((Double.class.getClassLoader()));
        this.src = in.readString();
        this.navigationalStatus = (Long) in.readValue((Long.class.getClassLoader()));
        this.validityFlag = in.readString();
        this.heading = (Double) in.readValue(Double.class.getClassLoader());
        this.lat = (Double) in.readValue((Double.class.getClassLoader()));
        this.lon = (Double) in.readValue((Double.class.getClassLoader()));
        this.orig = in.readString();
        this.loc = in.readString();
        this.shipType = (Long) in.readValue((Long.class.getClassLoader()));
        this.trueHeading = (Double) in.readValue((Double.class.getClassLoader()));
        this.rot = (Double) in.readValue((Double.class.getClassLoader()));
        this.positionId = (Long) in.readValue((Long.class.getClassLoader()));
        this.ir = in.readString();
    }

    // Stream identifier for Java serialization; changing it makes already-serialized instances
    // fail to read with InvalidClassException.
    private static final long serialVersionUID = 5L;

    // Java serialization calls this private hook by name while deserializing; defaultReadObject
    // first restores every non-transient field.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this the transient map would be null, and setAdditionalProperty or
        // withAdditionalProperty would throw NullPointerException on a deserialized instance.
        this.additionalProperties = new HashMap<String, Object>();
    }

    public Particulars getParticulars() {
        return particulars;
    }

    public void setParticulars(Particulars particulars) {
        this.particulars = particulars;
    }

    // Marked ignored here as well as on the field, so Jackson neither reads nor writes a favorite
    // property.
    @JsonIgnore
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    // Picks a label in the order IMO, then MMSI, then IR, and falls back to "N.a.". A zero number
    // counts as missing, so imo 0 with mmsi 123 gives "MMSI 123", and an empty ir is skipped.
    public String getIdentifier() {
        String result = "N.a.";
        if(imo != null && getImo() != 0) {
            result = "IMO " + getImo();
        }
        else if(mmsi != null && getMmsi() != 0) {
            result = "MMSI " + getMmsi();
        }
        else if(ir != null && !ir.isEmpty()) {
            result = "IR " + getIr();
        }
        return result;
    }

}
