/*
 * Holds one alert row as a mutable bean: the no-arg constructor leaves every field at its Java
 * default, and the setters fill it one field at a time, with no checks between fields.
 */
package eu.europa.emsa.ims.sql;

/**
 * One row of alert. idDB is the table's _id; alertVesselId is the _id of the alert_vessel row.
 * Start and end times are kept as the text stored in the table.
 */
public class SQLAlert {

    private long idDB;
    private String alertId;
    private String startTime;
    private String endTime;
    /**
     * Latitude and longitude are kept as plain doubles with no range check, so any value passed to
     * their setters is stored as given.
     */
    private double latitude;
    private double longitude;
    private String eventType;
    private int report;
    private long alertVesselId;

    /**
     * Every field keeps its default until set: idDB and alertVesselId read 0, latitude and
     * longitude 0.0, report 0, and each String null.
     */
    public SQLAlert() {

    }

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public long getAlertVesselId() {
        return alertVesselId;
    }

    /**
     * Stores only the id; no alert_vessel row is loaded or checked here.
     */
    public void setAlertVesselId(long alertVesselId) {
        this.alertVesselId = alertVesselId;
    }
}
