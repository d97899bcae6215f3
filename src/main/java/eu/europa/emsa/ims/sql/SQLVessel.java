/*
 * Holds one vessel's state as a plain mutable object. It keeps identifiers, flag, call sign, name,
 * a text timestamp, position, speed and headings, several numeric codes and a cache time, plus
 * three nested objects for identity, enrichment and dimension. It has no behaviour beyond
 * accessors: setters store values unchecked and getters return them as stored, nested references
 * included rather than copies. An object is either made empty and filled through setters, or built
 * with the full constructor, which sets the 23 scalar fields but none of the nested objects.
 */
package eu.europa.emsa.ims.sql;

public class SQLVessel {

    /**
     * idDB and id are two separate values; nothing here derives one from the other or keeps them
     * equal.
     */
    private long idDB;
    private long id;
    private long imo;
    private long mmsi;
    private String flagState;
    private String callSign;
    private String shipName;
    /**
     * Kept as text exactly as supplied; this class does no parsing or format check.
     */
    private String timeStamp;
    private double speed;
    private String src;
    private long navigationalStatus;
    private String validityFlag;
    private double heading;
    /**
     * There is no range check: any double is accepted, including values outside ±90 for latitude
     * and ±180 for longitude.
     */
    private double latitude;
    private double longitude;
    private String origin;
    private String location;
    private long shipType;
    private double trueHeading;
    private double rotation;
    private long positionId;
    private String ir;
    /**
     * A plain long with no unit conversion; whatever the caller sets is returned unchanged.
     */
    private long cacheTime;
    /**
     * These three references start null and are set only through their setters, never by either
     * constructor.
     */
    private SQLVesselIdentity vesselIdentity;
    private SQLVesselEnrichment vesselEnrichment;
    private SQLVesselDimension vesselDimension;


    /**
     * Leaves numbers at 0 and every String and nested object null until setters fill them.
     */
    public SQLVessel(){}

    /**
     * The 23 arguments are positional and many share a type (long, String, double), so swapped
     * arguments still compile. The parameter order matches the field declarations, from idDB to
     * cacheTime.
     */
    public SQLVessel(long idDB, long id, long imo, long mmsi, String flagState, String callSign, String shipName, String timeStamp, double speed, String src, long navigationalStatus, String validityFlag, double heading, double latitude, double longitude, String origin, String location, long shipType, double trueHeading, double rotation, long positionId, String ir, long cacheTime) {
        this.idDB = idDB;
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
        this.validityFlag = validityFlag;
        this.heading = heading;
        this.latitude = latitude;
        this.longitude = longitude;
        this.origin = origin;
        this.location = location;
        this.shipType = shipType;
        this.trueHeading = trueHeading;
        this.rotation = rotation;
        this.positionId = positionId;
        this.ir = ir;
        this.cacheTime = cacheTime;

    }

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getImo() {
        return imo;
    }

    public void setImo(long imo) {
        this.imo = imo;
    }

    public long getMmsi() {
        return mmsi;
    }

    public void setMmsi(long mmsi) {
        this.mmsi = mmsi;
    }

    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getNavigationalStatus() {
        return navigationalStatus;
    }

    public void setNavigationalStatus(long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
    }

    public String getValidityFlag() {
        return validityFlag;
    }

    public void setValidityFlag(String validityFlag) {
        this.validityFlag = validityFlag;
    }

    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getShipType() {
        return shipType;
    }

    public void setShipType(long shipType) {
        this.shipType = shipType;
    }

    public double getTrueHeading() {
        return trueHeading;
    }

    public void setTrueHeading(double trueHeading) {
        this.trueHeading = trueHeading;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getIr() {
        return ir;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Returns the stored reference, so changes made through it are seen by this vessel.
     */
    public SQLVesselIdentity getVesselIdentity() {
        return vesselIdentity;
    }

    public void setVesselIdentity(SQLVesselIdentity vesselIdentity) {
        this.vesselIdentity = vesselIdentity;
    }

    public SQLVesselEnrichment getVesselEnrichment() {
        return vesselEnrichment;
    }

    public void setVesselEnrichment(SQLVesselEnrichment vesselEnrichment) {
        this.vesselEnrichment = vesselEnrichment;
    }

    public SQLVesselDimension getVesselDimension() {
        return vesselDimension;
    }

    public void setVesselDimension(SQLVesselDimension vesselDimension) {
        this.vesselDimension = vesselDimension;
    }

    /**
     * Shows only the ship name. Two vessels with the same name print alike, and a vessel whose
     * name was never set yields null instead of a string.
     */
    @Override
    public String toString() {
        return shipName;
    }
}
