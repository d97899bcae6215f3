/*
 * Holds one favourite vessel entry as Gson reads it from JSON, binding each short JSON key to a
 * readable field, while the getters and setters pass values straight through. Every field is a
 * boxed number or a String, so a key missing from the JSON leaves null rather than 0, and callers
 * must check before unboxing.
 */
package eu.europa.emsa.ims.special.model;

import com.google.gson.annotations.SerializedName;

public class VesselSpecialFav {

    /**
     * The entry's id is read from the key "VID"; renaming the field is harmless, but changing the
     * annotation value stops it being read.
     */
    @SerializedName("VID")
    private Long id;

    /**
     * Gson reads whole JSON numbers into the Long fields, and a fractional value such as 1.5 under
     * one of these keys makes parsing fail.
     */
    @SerializedName("IMO")
    private Long imo;

    @SerializedName("MMSI")
    private Long mmsi;

    @SerializedName("CS")
    private String callSign;

    @SerializedName("SN")
    private String shipName;

    @SerializedName("PID")
    private Long positionId;

    /**
     * Kept as the raw JSON text, which nothing here parses, so its format and time zone are
     * whatever the sender used.
     */
    @SerializedName("TS")
    private String timeStamp;

    @SerializedName("NS")
    private Long navigationalStatus;

    /**
     * Latitude and longitude are stored exactly as received, with no range check.
     */
    @SerializedName("LAT")
    private Double latitude;

    @SerializedName("LON")
    private Double longitude;

    @SerializedName("SPEED")
    private Double speed;

    @SerializedName("ST")
    private Long shipType;

    @SerializedName("HD")
    private Double heading;

    @SerializedName("TH")
    private Double trueHeading;

    @SerializedName("FS")
    private String flagState;

    /**
     * SRC and ORIG are kept as plain strings, and no meaning is given to them here.
     */
    @SerializedName("SRC")
    private String src;

    @SerializedName("ORIG")
    private String orig;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getImo() {
        return imo;
    }

    public void setImo(Long imo) {
        this.imo = imo;
    }

    public Long getMmsi() {
        return mmsi;
    }

    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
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

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getNavigationalStatus() {
        return navigationalStatus;
    }

    public void setNavigationalStatus(Long navigationalStatus) {
        this.navigationalStatus = navigationalStatus;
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

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Long getShipType() {
        return shipType;
    }

    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public Double getTrueHeading() {
        return trueHeading;
    }

    public void setTrueHeading(Double trueHeading) {
        this.trueHeading = trueHeading;
    }

    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getOrig() {
        return orig;
    }

    public void setOrig(String orig) {
        this.orig = orig;
    }

}
