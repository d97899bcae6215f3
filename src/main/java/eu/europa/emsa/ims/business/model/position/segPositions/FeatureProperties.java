package eu.europa.emsa.ims.business.model.position.segPositions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import eu.europa.emsa.ims.utils.TimestampUtils;

import java.io.Serializable;

/**
 * Jackson omits properties whose value is null when writing this object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeatureProperties  implements Serializable{
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    static final long serialVersionUID = 1378964470522928071L;

    /**
     * Constructor.
     * @param vid Vessel IMS identifier
     * @param ts Timestamp. It is expressed as milliseconds since the Epoch
     * @param src Data source
     * @param hdg Vessel heading. Expressed as degree after geographical North
     * @param speed Vessel speed. It is expressed in knots.
     * @param ns Vessel navigational status
     * @param lat Latitude
     * @param lon Longitude
     * @param orig Position flag state
     * @param th True heading
     * @param pid Position Identifier in IMS platform
     * @param identity Vessel identity
     */
    public FeatureProperties(Long vid, Long ts, String src, Double hdg, Double speed, Long ns, Double lat, Double lon,
                             String orig, Double th, Long pid, FeaturePropertiesIdentity identity){
        // Every argument goes through its setter unchanged. Null arguments stay null, and only the
        // getters substitute defaults.
        setVid(vid);
        setTimestamp(ts);
        setSrc(src);
        setHeading(hdg);
        setSpeed(speed);
        setNavigationalStatus(ns);
        setLat(lat);
        setLon(lon);
        setOrig(orig);
        setTrueHeading(th);
        setPositionId(pid);
        setIdentity(identity);
    }

    /**
     * Constructor.
     * @param vid Vessel IMS identifier
     * @param ts Timestamp. It is expressed as milliseconds since the Epoch
     * @param src Data source
     * @param identity Vessel identity
     */
    public FeatureProperties(Long vid, Long ts, String src, FeaturePropertiesIdentity identity){
        // Heading, speed, status, coordinates and the other motion fields stay null. Their getters
        // then return 0 for lat, lon, ns, pid and th, and null for heading.
        setVid(vid);
        setTimestamp(ts);
        setSrc(src);
        setIdentity(identity);
    }

    /**
     * Constructor.
     * @param vid Vessel IMS identifier
     * @param ts Timestamp. It is expressed as milliseconds since the Epoch
     * @param lat Latitude
     * @param lon Longitude
     * @param identity Vessel identity
     */
    public FeatureProperties(Long vid, Long ts, Double lat, Double lon, FeaturePropertiesIdentity identity){
        // Used where only a location is known; source and motion fields stay null.
        setVid(vid);
        setTimestamp(ts);
        setLat(lat);
        setLon(lon);
        setIdentity(identity);
    }

    public FeatureProperties() {
    }

    /**
     * This element is an additional information in GeoJSON and it includes the vessel identity.
     * @return Vessel's identity
     */
    public FeaturePropertiesIdentity getIdentity() {
        // Never returns null. An unset identity is replaced by an empty one that is stored, so
        // this read has a side effect.
        if(identity == null)
            identity = new FeaturePropertiesIdentity();

        return identity;
    }

    public void setIdentity(FeaturePropertiesIdentity identity) {
        this.identity = identity;
    }

    /**
     * Vessel latitude. Minimum value is expressed in degrees (South) (Min -90).
     * Maximum value is expressed in degrees (North) (Max 90).
     * @return Latitude value, 0 if not defined.
     */
    public Double getLat() {
        // An unset latitude reads as 0.0, which cannot be told apart from a real position on the
        // equator. Longitude behaves the same at the prime meridian.
        return (lat!=null) ? lat : 0;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * Vessel longitude. Minimum value is expressed in degrees (West) (Min -180).
     * Maximum value is expressed in degrees (East) (Max 180).
     * @return Longitude value, 0 if not defined.
     */
    public Double getLon() {
        return (lon!=null) ? lon : 0;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * Navigational Status for the vessel as defined by AIS message. This code maps with a specific navigational status,
     * according to the following table:
     * <table border="1">
     * <tr><td>Code</td><td>Navigational Status</td></tr>
     * <tr><td>0</td><td>"Under way using engine"</td></tr>
     * <tr><td>1</td><td>"At anchor"</td></tr>
     * <tr><td>2</td><td>"Not under command"</td></tr>
     * <tr><td>3</td><td>"Restricted maneuverability"</td></tr>
     * <tr><td>4</td><td>"Constrained by draught"</td></tr>
     * <tr><td>5</td><td>"Moored"</td></tr>
     * <tr><td>6</td><td>"Aground"</td></tr>
     * <tr><td>7</td><td>"Engaged in fishing"</td></tr>
     * <tr><td>8</td><td>"Under way sailing"</td></tr>
     * <tr><td>9</td><td>"Reserved for future amendment of Navigational Status for HSC"</td></tr>
     * <tr><td>10</td><td>"Reserved for future amendment of Navigational Status for WIG"</td></tr>
     * <tr><td>11</td><td>"Reserved for future use"</td></tr>
     * <tr><td>12</td><td>"Reserved for future use"</td></tr>
     * <tr><td>13</td><td>"Reserved for future use"</td></tr>
     * <tr><td>14</td><td>"AIS-SART is active"</td></tr>
     * <tr><td>15</td><td>"not defined"</td></tr>
     * </table>
     * @return NavigationalStatus value, 0 if not defined.
     */
    public Long getNavigationalStatus() {
        // An unset status reads as 0, the code for "Under way using engine", not 15 "not defined".
        return (ns!=null) ? ns : 0;
    }

    public void setNavigationalStatus(Long ns) {
        this.ns = ns;
    }

    /**
     * Rate of turn, expressed as deg/sec multiplied by 1,000,000.
     * @return RateOfTurn value, 0 if not defined.
     */
    public Double getRot() {
        return (rot!=null) ? rot : 0;
    }

    public void setRot(Double rot) {
        this.rot = rot;
    }

    /**
     * The date and time of the reported position.
     * @return Timestamp value, null if not defined.
     */
    public String getTimestamp() {
        // The field keeps epoch milliseconds and only this getter formats them. A null timestamp
        // returns null without calling the converter.
        return ts == null ? null : TimestampUtils.convertDate(ts);
    }

    public void setTimestamp(Long timestamp) {
        this.ts = timestamp;
    }

    /**
     * Vessel speed, expressed in knots (nm/h)
     * @return Speed value, 0 if not defined.
     */
    public Double getSpeed() {
        return (speed!=null) ? speed : 0;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    /**
     * Flag marking if the position is considered valid by IMS.
     * @return ValidityFlag value, null if not defined.
     */
    public String getValidityFlag() {
        return vf;
    }

    public void setValidityFlag(String vf){
        this.vf = vf;
    }

    /**
     * Vessel heading, expressed as degree after geographical north [0, 360].
     * @return Heading value, null if not defined.
     */
    public Double getHeading() {
        // Unlike trueHeading, heading has no default: null means not reported, and
        // Vessel.hasHeading relies on that.
        return hdg;
    }

    public void setHeading(Double heading) {
        this.hdg = heading;
    }

    /**
     * Unique identification of the position in IMS.
     * @return Unique position ID, 0 if not defined.
     */
    public Long getPositionId() {
        // An unset position ID reads as 0.
        return (pid!=null) ? pid : 0;
    }

    public void setPositionId(Long pid) {
        this.pid = pid;
    }

    /**
     * Vessel position flag for the last known position state. Possible values can be: S, E, V, L, R, U
     * @return Position flag state, null if not defined.
     */
    public String getOrig() {
        return orig;
    }

    public void setOrig(String orig) {
        this.orig = orig;
    }

    /**
     * Data source. SAT= Satellite ("early production satellite" or long range etc…),
     * TER= "Terrestrial AIS", SEN= "SafeSeaNet internal"
     * @return Source value, null if not defined.
     */
    public String getSrc() {
        return src;
    }

    public void setSrc(String source) {
        this.src = source;
    }

    /**
     * It is the identifier of the vessel within IMS.
     * @return IMS vessel identifier.
     */
    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    /**
     * True heading as received from AIS message. It is not present if not reported by the vessel.
     * @return True heading value, 0 if not defined.
     */
    public Double getTrueHeading() {
        return (th!=null) ? th : 0;
    }

    public void setTrueHeading(Double th) {
        this.th = th;
    }

    /**
     * Additional information related to the Vessel
     * @return Enrichment information, created empty if not defined.
     */
    public FeaturePropertiesEnrichment getEnrichment() {
        // Created on demand and kept, so this getter never returns null and callers' null checks
        // always pass.
        if(enrichment == null){
            enrichment = new FeaturePropertiesEnrichment();
        }
        return enrichment;
    }

    public void setEnrichment(FeaturePropertiesEnrichment enrichment) {
        this.enrichment = enrichment;
    }

    /**
     * The JSON names come from these field annotations. Several setters use other names, such as
     * setTimestamp for ts and setHeading for hdg, so the annotation value is the name that is read
     * and written.
     */
    @JsonProperty(value = "vid")
    private Long vid;

    @JsonProperty(value = "pid")
    private Long pid;

    @JsonProperty(value = "src")
    private String src;

    @JsonProperty(value = "orig")
    private String orig;

    @JsonProperty(value = "hdg")
    private Double hdg;

    /**
     * Milliseconds since the Epoch, as passed to setTimestamp.
     */
    @JsonProperty(value = "ts")
    private Long ts;

    @JsonProperty(value = "vf")
    private String vf;

    @JsonProperty(value = "speed")
    private Double speed;

    @JsonProperty(value = "rot")
    private Double rot;

    @JsonProperty(value = "lon")
    private Double lon;

    @JsonProperty(value = "lat")
    private Double lat;

    @JsonProperty(value = "ns")
    private Long ns;

    @JsonProperty(value = "th")
    private Double th;

    @JsonProperty("enrichment")
    private FeaturePropertiesEnrichment enrichment;

    @JsonProperty("identity")
    private FeaturePropertiesIdentity identity;



}
