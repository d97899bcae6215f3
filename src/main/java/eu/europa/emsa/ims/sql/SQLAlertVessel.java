/*
 * Plain holder for one alert_vessel row as SQLAlertVesselDataSource reads it, with the identifying
 * numbers kept as strings exactly as stored.
 */
package eu.europa.emsa.ims.sql;

public class SQLAlertVessel {

    /**
     * The row's _id in alert_vessel; SQLAlertDataSource stores this value in alert.alert_vessel_id
     * and uses it to find the row again.
     */
    private long idDB;
    /**
     * The vessel's own id string, separate from idDB; no lookup in the shown data sources matches
     * on it.
     */
    private String vesselId;
    private String vesselName;
    private String vesselIMO;
    private String vesselMMSI;
    private String vesselFlagState;
    private String vesselCallSign;

    public SQLAlertVessel() {

    }

    /**
     * Sets every field at once, while the setters and the empty constructor serve cursorToObject,
     * which fills a fresh instance column by column.
     */
    public SQLAlertVessel(long idDB, String vesselId, String vesselName, String vesselIMO, String vesselMMSI,
                          String vesselFlagState, String vesselCallSign) {
        this.idDB = idDB;
        this.vesselId = vesselId;
        this.vesselName = vesselName;
        this.vesselIMO = vesselIMO;
        this.vesselMMSI = vesselMMSI;
        this.vesselFlagState = vesselFlagState;
        this.vesselCallSign = vesselCallSign;
    }

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public String getVesselId() {
        return vesselId;
    }

    public void setVesselId(String vesselId) {
        this.vesselId = vesselId;
    }

    public String getVesselName() {
        return vesselName;
    }

    public void setVesselName(String vesselName) {
        this.vesselName = vesselName;
    }

    public String getVesselIMO() {
        return vesselIMO;
    }

    public void setVesselIMO(String vesselIMO) {
        this.vesselIMO = vesselIMO;
    }

    public String getVesselMMSI() {
        return vesselMMSI;
    }

    public void setVesselMMSI(String vesselMMSI) {
        this.vesselMMSI = vesselMMSI;
    }

    public String getVesselFlagState() {
        return vesselFlagState;
    }

    public void setVesselFlagState(String vesselFlagState) {
        this.vesselFlagState = vesselFlagState;
    }

    public String getVesselCallSign() {
        return vesselCallSign;
    }

    public void setVesselCallSign(String vesselCallSign) {
        this.vesselCallSign = vesselCallSign;
    }
}
