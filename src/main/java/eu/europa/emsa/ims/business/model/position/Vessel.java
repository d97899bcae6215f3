/*
 * Mutable model of one vessel position report. Jackson binds short keys such as vid, ts, lat, lon
 * and hdg to boxed fields, while identity data (imo, mmsi, name, call sign, ship type, ir) is
 * delegated to a nested VesselIdentity under the "identity" key. Most numeric getters unbox null
 * to 0, and ship type to -1, so a missing value looks like a real one; heading is the exception.
 * The with* methods mutate this instance and return it for chaining. The object also travels
 * through an Android Parcel and through Java serialization, and each path carries a different
 * subset of its state.
 */
package eu.europa.emsa.ims.business.model.position;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import eu.europa.emsa.ims.business.model.particular.Particulars;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Vessel implements Parcelable, Serializable {

    /**
     * Java serialization rejects streams written with a different value, so changing it makes
     * previously serialized Vessel objects unreadable.
     */
    private final static long serialVersionUID = 5L;

    /**
     * Not written to the Parcel, so it is null on an object rebuilt from one; Java serialization
     * keeps it.
     */
    private Long cacheTime;

    /**
     * Left out of JSON and of the Parcel; a parcel-rebuilt Vessel gets a fresh empty enrichment
     * from this initializer, while Java serialization carries the existing one because
     * VesselEnrichment is Serializable.
     */
    @JsonIgnore
    private VesselEnrichment vesselEnrichment = new VesselEnrichment();

    public Long getCacheTime() {
        return cacheTime;
    }
    public void setCacheTime(Long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Not parceled, so a Vessel rebuilt from a Parcel has a null idDB.
     */
    private Long idDB;
    public Long getIdDB() {
        return idDB;
    }
    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    public Vessel() {
    }

    /**
     * Initialized here so the delegating identity getters and setters work on any freshly built
     * Vessel; they dereference it without a null check, so it must stay non-null.
     */
    @JsonProperty("identity")
    private VesselIdentity vesselIdentity = new VesselIdentity();

    /**
     * Transient and not parceled, so particulars are lost through both Java serialization and a
     * Parcel and must be set again afterwards.
     */
    private transient Particulars particulars;

    @JsonProperty("vid")
    private Long id;
    @JsonProperty("ts")
    private String timeStamp;
    @JsonProperty("speed")
    private Double speed;
    @JsonProperty("src")
    private String src;
    @JsonProperty("ns")
    private Long navigationalStatus;
    @JsonProperty("vf")
    private String validityFlag;
    @JsonProperty("hdg")
    private Double heading;
    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lon")
    private Double lon;
    @JsonProperty("orig")
    private String orig;
    @JsonProperty("loc")
    private String loc;
    @JsonProperty("th")
    private Double trueHeading;
    @JsonProperty("rot")
    private Double rot;
    @JsonProperty("pid")
    private Long positionId;

    /**
     * Excluded from JSON and not parceled, so favorite state survives only Java serialization; the
     * other paths yield false.
     */
    @JsonIgnore
    private boolean isFavorite;

    public Vessel(Long id) {
        isFavorite = false;
        this.id = id;
    }

    /**
     * Parameter order differs among these overloads, and several adjacent parameters share a type,
     * so a swapped argument compiles silently; check the order at each call.
     */
    public Vessel(Long id, Long imo, Long mmsi, String shipName, String ir, String callSign) {
        this.id = id;
        // The ship type and the identity argument after it are left null here.
        this.vesselIdentity = new VesselIdentity(imo, callSign, mmsi, shipName, null, null, ir);
    }

    public Vessel(Long id, Long imo, Long mmsi, String shipName, String ir, String callSign, String timeStamp,
                  Double speed, String src, Long navigationalStatus, Double heading, Double lat, Double lon,
                  String orig, Long shipType, Double trueHeading, Long positionId) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.src = src;
        this.navigationalStatus = navigationalStatus;
        this.heading = heading;
        this.lat = lat;
        this.lon = lon;
        this.orig = orig;
        this.trueHeading = trueHeading;
        this.positionId = positionId;
        // Fills the identity with the given ship type and an empty string in the slot that the
        // other constructors set to null or to src.
        this.vesselIdentity = new VesselIdentity(imo, callSign, mmsi, shipName, shipType, "", ir);
    }

    /**
     * Here timeStamp comes before callSign, the reverse of the constructor above.
     */
    public Vessel(Long id, Long imo, Long mmsi, String shipName, String ir, String timeStamp, String callSign, String src){
        this.id = id;
        this.timeStamp = timeStamp;
        this.src = src;
        // src is stored on this Vessel and also passed into the identity.
        vesselIdentity = new VesselIdentity(imo, callSign, mmsi, shipName, null, src, ir);
    }

    /**
     * Takes shipName before imo and mmsi, and builds the identity through its five-argument
     * constructor, which has yet another order.
     */
    public Vessel(Long id, String shipName, Long imo, Long mmsi, String ir, String callSign, Double lat, Double lon,
                  String timeStamp) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.timeStamp = timeStamp;
        this.vesselIdentity = new VesselIdentity(callSign, shipName, imo, mmsi, ir);
    }

    /**
     * A missing id reads as 0, like a missing imo or mmsi.
     */
    @JsonProperty("vid")
    public long getId() {
        // Jackson serializes through this primitive getter, so NON_NULL never drops "vid": a null
        // id is written as 0.
        return id != null ? id : 0;
    }

    @JsonProperty("vid")
    public void setId(Long id) {
        this.id = id;
    }

    public Vessel withVid(Long id) {
        // Mutates and returns this same instance rather than a copy; the other with* methods work
        // the same way.
        this.id = id;
        return this;
    }

    public long getImo() {
        // Unboxes the identity's imo; null reads as 0, so a Vessel built with imo null returns 0
        // here.
        return vesselIdentity.getImo() != null ? vesselIdentity.getImo(): 0;
    }

    public void setImo(Long imo) {
        vesselIdentity.setImo(imo);
    }

    public long getMmsi() {
        return vesselIdentity.getMmsi() != null ? vesselIdentity.getMmsi() : 0;
    }

    public void setMmsi(Long mmsi) {
        vesselIdentity.setMmsi(mmsi);
    }
    public String getFlagState() {
        return vesselIdentity.getFlagState();
    }

    public void setFlagState(String flagState) {
        vesselIdentity.setFlagState(flagState);
    }
    public String getCallSign() {
        return vesselIdentity.getCallSign();
    }

    public void setCallSign(String callSign) {
        vesselIdentity.setCallSign(callSign);
    }

    public String getShipName() {
        // A null name reads as "", unlike getCallSign, which passes on whatever the identity
        // returns.
        return vesselIdentity.getShipName() != null ? vesselIdentity.getShipName() : "" ;
    }

    public void setShipName(String shipName) {
        vesselIdentity.setShipName(shipName);
    }

    @JsonProperty("ts")
    public String getTimeStamp() {
        // A null timestamp reads as "", and since Jackson serializes through this getter, "ts" is
        // written as "" rather than omitted.
        if (timeStamp == null) {
            return "";
        }
        return timeStamp;
    }

    @JsonProperty("ts")
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Vessel withTs(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    @JsonProperty("speed")
    public double getSpeed() {
        // The same null-to-0 rule applies to speed, ns, lat, lon, th, rot and pid: because these
        // getters return primitives, a null field serializes as 0.
        return speed != null ? speed : 0;
    }

    @JsonProperty("speed")
    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Vessel withSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    @JsonProperty("src")
    public String getSrc() {
        return src;
    }

    @JsonProperty("src")
    public void setSrc(String src) {
        this.src = src;
    }

    public Vessel withSrc(String src) {
        this.src = src;
        return this;
    }

    @JsonProperty("ns")
    public long getNavigationalStatus() {
        return navigationalStatus != null ? navigationalStatus : 0;
    }

    @JsonProperty("ns")
    public void setNavigationalStatus(Long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
    }

    public Vessel withNs(Long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
        return this;
    }

    @JsonProperty("vf")
    public String getValidityFlag() {
        return validityFlag;
    }

    @JsonProperty("vf")
    public void setValidityFlag(String validityFlag) {
        this.validityFlag = validityFlag;
    }

    public Vessel withVf(String validityFlag) {
        this.validityFlag = validityFlag;
        return this;
    }

    @JsonProperty("hdg")
    public Double getHeading() {
        // Unlike the other numeric getters this returns the boxed value, so a missing heading
        // stays null and NON_NULL omits "hdg".
        return heading != null ? heading : null;
    }

    @JsonProperty("hdg")
    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public Vessel withHdg(Double heading) {
        this.heading = heading;
        return this;
    }

    @JsonProperty("lat")
    public double getLat() {
        return lat != null ? lat : 0;
    }

    @JsonProperty("lat")
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Vessel withLat(Double lat) {
        this.lat = lat;
        return this;
    }

    @JsonProperty("lon")
    public double getLon() {
        return lon != null ? lon : 0;
    }

    @JsonProperty("lon")
    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Vessel withLon(Double lon) {
        this.lon = lon;
        return this;
    }

    @JsonProperty("orig")
    public String getOrig() {
        return orig;
    }

    @JsonProperty("orig")
    public void setOrig(String orig) {
        this.orig = orig;
    }

    public Vessel withOrig(String orig) {
        this.orig = orig;
        return this;
    }

    @JsonProperty("loc")
    public String getLoc() {
        return loc;
    }

    @JsonProperty("loc")
    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Vessel withLoc(String loc) {
        this.loc = loc;
        return this;
    }

    public long getShipType() {
        // A missing ship type reads as -1, not 0, so test for -1 when checking whether it is set.
        return vesselIdentity.getShipType() != null ? vesselIdentity.getShipType() : -1;
    }

    public void setShipType(Long shipType) {
        vesselIdentity.setShipType(shipType);
    }

    @JsonProperty("th")
    public double getTrueHeading() {
        return trueHeading != null ? trueHeading : 0;
    }

    @JsonProperty("th")
    public void setTrueHeading(Double trueHeading) {
        this.trueHeading = trueHeading;
    }

    public Vessel withTh(Double trueHeading) {
        this.trueHeading = trueHeading;
        return this;
    }

    @JsonProperty("rot")
    public double getRot() {
        return rot != null ? rot : 0;
    }

    @JsonProperty("rot")
    public void setRot(Double rot) {
        this.rot = rot;
    }

    public Vessel withRot(Double rot) {
        this.rot = rot;
        return this;
    }

    @JsonProperty("pid")
    public long getPositionId() {
        return positionId != null ? positionId : 0;
    }

    @JsonProperty("pid")
    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Vessel withPid(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    public String getIr() {
        return vesselIdentity.getIr();
    }

    public void setIr(String ir) {
        vesselIdentity.setIr(ir);
    }

    public VesselIdentity getVesselIdentity() {
        return vesselIdentity;
    }

    public void setVesselIdentity(VesselIdentity vesselIdentity) {
        this.vesselIdentity = vesselIdentity;
    }

    public VesselEnrichment getVesselEnrichment() {
        return vesselEnrichment;
    }

    public void setVesselEnrichment(VesselEnrichment vesselEnrichment) {
        this.vesselEnrichment = vesselEnrichment;
    }
    /**
     * Transient and not parceled, so unknown JSON keys survive neither path; after Java
     * deserialization readObject recreates it empty, since field initializers do not run then.
     */
    @JsonIgnore
    private transient Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; entries added through it are written back out by Jackson.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A later put under the same name overwrites the earlier one.
        this.additionalProperties.put(name, value);
    }

    public Vessel withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this reset the map would be null after deserialization, and the any-setter would
        // throw NullPointerException on put.
        additionalProperties = new HashMap<>();
    }

    /**
     * Must read exactly the sequence writeToParcel writes; reordering or adding a field in one
     * method without the other shifts every later value. Fields not read here keep their
     * initializer or default: an empty enrichment and an empty additional-properties map, null
     * cacheTime, idDB and particulars, and isFavorite false.
     */
    private Vessel(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        timeStamp = in.readString();
        speed = (Double) in.readValue(Double.class.getClassLoader());
        src = in.readString();
        navigationalStatus = (Long) in.readValue(Long.class.getClassLoader());
        validityFlag = in.readString();
        heading = (Double) in.readValue(Double.class.getClassLoader());
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        orig = in.readString();
        loc = in.readString();
        trueHeading = (Double) in.readValue(Double.class.getClassLoader());
        rot = (Double) in.readValue(Double.class.getClassLoader());
        positionId = (Long) in.readValue(Long.class.getClassLoader());
        // If writeToParcel wrote a null identity, this reads back null and replaces the default
        // instance created by the field initializer.
        vesselIdentity = in.readParcelable(VesselIdentity.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for boxed numbers so that nulls survive the round trip and read back
        // as null.
        dest.writeValue(id);
        dest.writeString(timeStamp);
        dest.writeValue(speed);
        dest.writeString(src);
        dest.writeValue(navigationalStatus);
        dest.writeString(validityFlag);
        dest.writeValue(heading);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeString(orig);
        dest.writeString(loc);
        dest.writeValue(trueHeading);
        dest.writeValue(rot);
        dest.writeValue(positionId);
        // Must stay last, matching readParcelable at the end of the Parcel constructor.
        dest.writeParcelable(vesselIdentity, flags);
    }

    @SuppressWarnings("unused")
    public static final Creator<Vessel> CREATOR = new Creator<Vessel>() {
        @Override
        public Vessel createFromParcel(Parcel in) {
            return new Vessel(in);
        }

        @Override
        public Vessel[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new Vessel[size];
        }
    };

    public Particulars getParticulars() {
        return particulars;
    }

    public void setParticulars(Particulars particulars) {
        this.particulars = particulars;
    }

    @JsonIgnore
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getIdentifier() {
        // Picks the first usable identifier: IMO, then MMSI, then IR, else "N.a."; a 0 number or
        // an empty IR counts as missing. Example: imo 0 and mmsi 123456789 give "MMSI 123456789".
        if(vesselIdentity.getImo() != null && vesselIdentity.getImo() != 0){
            return "IMO "+vesselIdentity.getImo();
        }else if(vesselIdentity.getMmsi() != null && vesselIdentity.getMmsi() != 0){
            return "MMSI "+vesselIdentity.getMmsi();
        }else if(vesselIdentity.getIr() != null && !vesselIdentity.getIr().isEmpty()){
            return "IR "+vesselIdentity.getIr();
        }else{
            return "N.a.";
        }
    }
}
