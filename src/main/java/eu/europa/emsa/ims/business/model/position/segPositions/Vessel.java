/*
 * Models one vessel as a GeoJSON feature: an id, type, geometry and a FeatureProperties object
 * that carries the position report, a FeaturePropertiesIdentity and a FeaturePropertiesEnrichment.
 * The constructors turn the vessel identifier into the feature id and build the nested properties,
 * each filling a different set of fields. The helper methods read through getProperties(), which
 * creates an empty object when none is set, and through FeatureProperties.getIdentity() and
 * getEnrichment(), which do the same. Texts for missing enrichment values come from Android string
 * resources through a Context. For Java serialization, readObject rebuilds the transient map of
 * extra JSON keys.
 */
package eu.europa.emsa.ims.business.model.position.segPositions;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.particular.Particulars;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * GeoJSON is a format that represents geographic data structures, in this case: vessel data.
 * Currently it contains information about the position and heading of the ship,
 * as well as other technical details, currently from AIS messages.
 * Note that the geometric coordinates contained in the Geometry object must be expressed in
 * decimal degrees in the World Geodetic System (WGS84) [WGS84] coordinate reference system.
 * The values are expressed in degrees.
 * The longitude and latitude parts of the coordinates are embedded in the geometry object of this class
 * The time of measurement and type of vessel report
 * are embedded in the properties of this class:
 * identity, flagState, heading, speed, rot, ts, vf, src,
 * lon, lat, th, ETAToNextPort, etc.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Vessel implements Serializable {

    /**
     * Changing this value makes Vessel objects serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    static final long serialVersionUID = 5L;

    /**
     * Jackson uses this constructor, since no other constructor is marked as a creator.
     */
    public Vessel(){

    }

    // Minimum Vessel Object from information in Vessel List
    public Vessel(Long vid, Long imo, Long mmsi, String flagState, String callSign, Long ts, String shipName, Long shipType, String src){

        // vid must not be null, because unboxing a null Long for Long.toString throws a
        // NullPointerException; geometry and type stay null and are left out of the JSON under
        // NON_NULL.
        setId(Long.toString(vid));
        // Only vid, ts and src are set, so position getters such as getLat and getSpeed return 0
        // for this vessel.
        setProperties(new FeatureProperties(vid,ts,src,new FeaturePropertiesIdentity(imo,mmsi,shipName,shipType,callSign,flagState)));
    }

    // Position object from information in list of positions
    public Vessel(Long vid, Long imo, Long mmsi, String flagState, String callSign, Long ts, String shipName, Long shipType, String src,
                  Double speed, Long navigationalStatus, Double heading, Double lat, Double lon, String orig, Double trueHeading, Long positionId){

        setId(Long.toString(vid));
        // The identity has no ir, so getIdentifier can only fall back on IMO or MMSI.
        setProperties(new FeatureProperties(vid,ts,src,heading,speed,navigationalStatus,lat,lon,orig,trueHeading,positionId,new FeaturePropertiesIdentity(imo,mmsi,shipName,shipType,callSign,flagState)));

    }

    public Vessel(Long vid, String ir, Long imo, Long mmsi, String flagState, String shipName, Double lat, Double lon, Long ts){
        setId(Long.toString(vid));
        // No src, ship type or call sign is set, so getShipType on this identity returns -1.
        setProperties(new FeatureProperties(vid,ts,lat,lon,new FeaturePropertiesIdentity(ir,imo,mmsi,shipName,flagState)));
    }

    public Vessel(Long vid, String ir, Long imo, Long mmsi, String flagState, String shipName, Long shipType, String callSign, Double lat, Double lon, Long ts) {
        setId(Long.toString(vid));
        setProperties(new FeatureProperties(vid,ts,lat,lon,new FeaturePropertiesIdentity(ir,imo,mmsi,shipName,shipType,callSign,flagState)));
    }

    /**
     * Unique identifier of the feature.
     * @return id Unique identification
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Type of the feature.
     * @return type Type of the feature, like vessel.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Geographic information of a feature.
     * This element is an arrays to allow constructing more complex types like "MultiPoint".
     * @return geometry value
     */
    public FeatureGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(FeatureGeometry geometry) {
        this.geometry = geometry;
    }

    /**
     * This element is an additional information in GeoJSON that includes all the vessel information.
     * @return Vessel's information
     */
    public FeatureProperties getProperties() {
        // Calling any getter on a Vessel without properties attaches an empty FeatureProperties,
        // which is then non-null and is written to JSON.
        if(properties == null){
            properties = new FeatureProperties();
        }
        return properties;
    }

    public void setProperties(FeatureProperties properties) {
        this.properties = properties;
    }

    /**
     * Additional vessel information
     */
    private transient Particulars particulars;

    /**
     * particulars is transient, so it is null after Java deserialization until it is set again.
     */
    public Particulars getParticulars() {
        return particulars;
    }

    public void setParticulars(Particulars particulars) {
        this.particulars = particulars;
    }

    /**
     * Without an annotation this field still reaches JSON as "cacheTime" through its public getter
     * and setter.
     */
    private Long cacheTime;

    public Long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(Long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getIdentifier(){
        String identity;
        // getImo and getMmsi return 0 instead of null, so the 0 test is what detects a missing
        // value; with IMO unset, MMSI 247000000 and any ir, the result is "MMSI 247000000",
        // because IMO is tried first, then MMSI, then a non-empty ir.
        if(getProperties().getIdentity().getImo()!=null && getProperties().getIdentity().getImo()!=0)
            identity = "IMO "+getProperties().getIdentity().getImo();
        else if(getProperties().getIdentity().getMmsi()!=null && getProperties().getIdentity().getMmsi()!=0){
            identity = "MMSI "+getProperties().getIdentity().getMmsi();
        } else if(getProperties().getIdentity().getIr()!=null && !getProperties().getIdentity().getIr().isEmpty()){
            identity = "IR "+getProperties().getIdentity().getIr();
        } else{
            identity = "N.a.";
        }
        return identity;
    }

    /**
     * getLat and getLon return 0 when unset, so a vessel without a position maps to LatLng(0, 0)
     * rather than failing.
     */
    public LatLng getPosition(){
        return new LatLng(this.getProperties().getLat(), this.getProperties().getLon());
    }

    public boolean hasHeading(){
        // getHeading returns the raw value, unlike getTrueHeading which returns 0 when unset, so
        // this can tell "no heading" from a heading of 0.
        return (getProperties().getHeading() != null);
    }

    public boolean isHazmatOnBoard(){
        // getEnrichment creates an empty enrichment when none is set, so this check also attaches
        // one to the properties.
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getHazmatOnBoardYorN()!=null
                && !getProperties().getEnrichment().getHazmatOnBoardYorN().isEmpty()){

            // Only the exact string "Y" counts; "y", "N" or any other value gives false.
            return getProperties().getEnrichment().getHazmatOnBoardYorN().equals("Y");
        }
        else{
            return false;
        }

    }

    public String getHazmatOnBoard(Context context) {
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getHazmatOnBoardYorN()!=null
                && !getProperties().getEnrichment().getHazmatOnBoardYorN().isEmpty()){
            // "YES" and "NO" are fixed strings and any value other than "Y" gives "NO"; only the
            // missing case uses a localized resource.
            return getProperties().getEnrichment().getHazmatOnBoardYorN().equals("Y") ? "YES" : "NO";
        } else {
            return context.getString(R.string.not_available);
        }
    }

    public String getSecurityLevel(Context context){
        if (getProperties() != null
                && getProperties().getEnrichment() != null
                && getProperties().getEnrichment().getCurrentSecurityLevel() != null
                && !getProperties().getEnrichment().getCurrentSecurityLevel().isEmpty()) {
            // The stored text is returned unchanged, with no mapping of codes.
            return getProperties().getEnrichment().getCurrentSecurityLevel();
        } else {
            return context.getString(R.string.not_available);
        }
    }

    public String getWasteStatus(Context context){
        if (getProperties() != null
                && getProperties().getEnrichment() != null
                && getProperties().getEnrichment().getWasteDeliveryStatus() != null
                && !getProperties().getEnrichment().getWasteDeliveryStatus().isEmpty()) {
            return getProperties().getEnrichment().getWasteDeliveryStatus();
        } else {
            return context.getString(R.string.not_available);
        }
    }

    public boolean isIncidentsActive(){
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getActiveIncidents()!=null
                && !getProperties().getEnrichment().getActiveIncidents().isEmpty())
            return getProperties().getEnrichment().getActiveIncidents().equals("Y");
        else
            return false;
    }

    public String getIncidentsActive(Context context){
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getActiveIncidents()!=null
                && !getProperties().getEnrichment().getActiveIncidents().isEmpty())
            return getProperties().getEnrichment().getActiveIncidents().equals("Y") ? "YES" : "NO";
        else
            return context.getString(R.string.not_available);
    }

    public boolean isMRS(){
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getMrs()!=null
                && !getProperties().getEnrichment().getMrs().isEmpty())

            return getProperties().getEnrichment().getMrs().equals("Y");
        else
            return false;
    }
    public boolean isExemptions(){
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().getExemptions()!=null
                && !getProperties().getEnrichment().getExemptions().isEmpty())

            return getProperties().getEnrichment().getExemptions().equals("Y");
        else
            return false;
    }

    public boolean isSHT(){
        if(getProperties()!=null
                && getProperties().getEnrichment()!=null
                && getProperties().getEnrichment().isSht()!=null){

            return getProperties().getEnrichment().isSht();
        }
        else{
            return false;
        }

    }

    public Long getIdDB() {
        return idDB;
    }

    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    /**
     * Reaches JSON as "idDB" through its public getter and setter.
     */
    private Long idDB;

    /**
     * Kept out of JSON, but Java serialization still writes it because it is not transient.
     */
    @JsonIgnore
    private boolean isFavorite = false;

    /**
     * JSON keys that no property matches end up here and are written back at the top level of the
     * feature by the any-getter; being transient, Java serialization skips the map.
     */
    @JsonIgnore
    private transient Map<String, Object> additionalProperties = new HashMap<String, Object>();


    @JsonIgnore
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }


    @JsonAnyGetter
    public Map<String,Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    /**
     * During Java deserialization field initializers of this class do not run, so
     * additionalProperties would stay null and setAdditionalProperty would throw; a new empty map
     * is created after the other fields are restored.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        additionalProperties = new HashMap<String, Object>();
    }

    @JsonProperty(value = "id")
    private String id;

    @JsonProperty(value = "type")
    private String type;

    @JsonProperty(value = "geometry")
    private FeatureGeometry geometry;

    /**
     * Null when the parsed JSON has no "properties"; getProperties then creates an empty one.
     */
    @JsonProperty(value = "properties")
    private FeatureProperties properties;

}
