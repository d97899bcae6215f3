/*
 * Plain mutable holder for one recorded vessel position: its coordinates, time text, data source
 * and the vessel's id, name and flag state. Each field has one getter and one setter, with no
 * checks or conversion.
 */
package eu.europa.emsa.ims.sql;

/**
 * One row of trackpoint. idDB is the table's _id; timestamp is the stored "yyyy-MM-dd HH:mm:ss" text.
 */
public class SQLTrackPoint {

    private long idDB;
    /**
     * Latitude and longitude default to 0.0 when never set, which is a valid position. An unfilled
     * point therefore cannot be told apart by these fields alone.
     */
    private double latitude;
    private double longitude;
    /**
     * The fixed-width year-to-second pattern sorts as plain text in time order.
     */
    private String timestamp;
    private String dataSource;
    /**
     * Held as an int, unlike the long idDB.
     */
    private int vesselId;
    private String vesselName;
    private String vesselFlagState;
    private String markerId;

    public SQLTrackPoint() {

    }

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getVesselId() {
        return vesselId;
    }

    public void setVesselId(int vesselId) {
        this.vesselId = vesselId;
    }

    public String getVesselName() {
        return vesselName;
    }

    public void setVesselName(String vesselName) {
        this.vesselName = vesselName;
    }

    public String getVesselFlagState() {
        return vesselFlagState;
    }

    public void setVesselFlagState(String vesselFlagState) {
        this.vesselFlagState = vesselFlagState;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }
}
