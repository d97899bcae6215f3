/*
 * Stores alert rows in the SQLite table "alert" and reads them back as SQLAlert objects, keeping
 * vessel details in the separate "alert_vessel" table through SQLAlertVesselDataSource. open must
 * be called first, since every query uses the database it fetches. Batch imports go through
 * createAlertsList, which writes an alert_vessel row and then the alert row that points at it by
 * alert_vessel_id; getAlertObject follows that link back to rebuild an AlertOsb. Every read goes
 * through cursorToObject, which relies on the column order in allColumns.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.alert.AlertOsbVessel;
import eu.europa.emsa.ims.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SQLAlertDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Column order is fixed because cursorToObject reads these by position 0 to 8, so adding or
     * moving a name here means changing the indexes there too.
     */
    private String[] allColumns = { "_id",
            "alert_id", "alert_start_time",
            "alert_end_time", "alert_latitude",
            "alert_longitude", "alert_event_type",
            "alert_report", "alert_vessel_id" };
    private Context mContext;

    private static final String MAX_ITEMS = String.valueOf(100);

    public SQLAlertDataSource(Context context) {
        mContext = context;
    }

    public void open() throws SQLException {
        database = MySQLiteHelper.getDatabase(mContext);
    }

    public void close() {
    }

    /**
     * Inserts one alert with no alert_id and returns it re-read by the _id SQLite assigned; report
     * is stored by ContentValues as a boolean and comes back through getInt as 1 or 0.
     */
    public SQLAlert createAlert(String startTime, String endTime, Double latitude, Double longitude,
                                String eventType, boolean report, long vesselId) {
        ContentValues values = new ContentValues();
        values.put("alert_start_time", startTime);
        values.put("alert_end_time", endTime);
        values.put("alert_latitude", latitude);
        values.put("alert_longitude", longitude);
        values.put("alert_event_type", eventType);
        values.put("alert_report", report);
        values.put("alert_vessel_id", vesselId);
        long insertId = database.insert("alert", null,
                values);
        Cursor cursor = database.query("alert",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        SQLAlert newAlert = cursorToObject(cursor);
        cursor.close();
        return newAlert;
    }

    /**
     * Imports a batch inside one transaction: either all inserts on this database are committed,
     * or, if anything throws, endTransaction rolls them back and the exception propagates. The
     * return value counts each alert the loop reached, so a list of 3 gives 3; a null or empty
     * list returns 0 without starting a transaction.
     */
    public int createAlertsList(List<AlertOsb> alertOsbs)
    {
        int nAlerts = 0;
        if ((alertOsbs == null) || (alertOsbs.size()==0))
            return nAlerts;

        database.beginTransaction();
        try {
        SQLAlertVesselDataSource alertVesselDS = new SQLAlertVesselDataSource(mContext);
        alertVesselDS.open();
        for (AlertOsb alert : alertOsbs) {
            AlertOsbVessel alertVessel = alert.getVessel();
            SQLAlertVessel vessel = null;
            // A new alert_vessel row is inserted for each alert that has a vessel, even when two
            // alerts name the same vessel; alerts without one get a NULL alert_vessel_id.
            if (alertVessel != null)
                vessel = alertVesselDS.createAlertVessel(alertVessel.getIdString(), alertVessel.getShipName(),
                    alertVessel.getImoString(), alertVessel.getMmsiString(), alertVessel.getFlagState(),
                    alertVessel.getCallSign());

            // Start and end are turned into DateTime values in the UTC zone before DateUtils
            // formats them into the text kept in the table, which getAlertsBetweenDates later
            // compares.
            DateTime dateTimeStart = new DateTime(alert.getStartTime(), DateTimeZone.UTC);
            String startTime = DateUtils.formatTime(dateTimeStart);
            DateTime dateTimeEnd = new DateTime(alert.getEndTime(), DateTimeZone.UTC);
            String endTime = DateUtils.formatTime(dateTimeEnd);

            ContentValues values = new ContentValues();
            values.put("alert_id", alert.getAlertId());
            values.put("alert_start_time", startTime);
            values.put("alert_end_time", endTime);
            values.put("alert_latitude", alert.getLatitude());
            values.put("alert_longitude", alert.getLongitude());
            values.put("alert_event_type", alert.getEventCode());
            values.put("alert_report", "");
            values.put("alert_vessel_id", vessel!=null ? vessel.getIdDB() : null);
            database.insert("alert", null,
                    values);
            nAlerts++;
        }
        alertVesselDS.close();
        // Must come after the loop and before endTransaction, because without it the finally block
        // discards the whole batch.
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }

        return nAlerts;
    }

    /**
     * Looks up by the alert_id column, not _id; it returns null when no row matches and the first
     * row the cursor yields when several share the id.
     */
    public SQLAlert getAlert(String alertId)
    {
        SQLAlert alert = null;
        String[] sourceArguments = new String[]{alertId};
        Cursor cursor = database.query("alert",
                allColumns, "alert_id = ?", sourceArguments,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            alert = cursorToObject(cursor);
        }
        cursor.close();
        return alert;
    }

    /**
     * Rebuilds an AlertOsb from the stored row and the alert_vessel row named by its
     * alert_vessel_id. The alert row is expected to exist; without a vessel row the vessel is null.
     */
    public AlertOsb getAlertObject(String alertId)
    {
        SQLAlert sqlAlert = null;
        String[] sourceArguments = new String[]{alertId};
        Cursor cursor = database.query("alert",
                allColumns, "alert_id = ?", sourceArguments,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            sqlAlert = cursorToObject(cursor);
        }
        cursor.close();

        // The alert's stored alert_vessel_id is matched against alert_vessel._id, the same key
        // createAlertsList wrote.
        SQLAlertVesselDataSource alertVesselDS = new SQLAlertVesselDataSource(mContext);
        alertVesselDS.open();
        SQLAlertVessel sqlAlertVessel = alertVesselDS.getAlertVessel(String.valueOf(sqlAlert.getAlertVesselId()));
        alertVesselDS.close();

        AlertOsbVessel alertOsbVessel = null;
        // Arguments follow the AlertOsbVessel constructor order: id, IMO, name, flag state, MMSI,
        // call sign.
        if (sqlAlertVessel != null)
            alertOsbVessel = new AlertOsbVessel(sqlAlertVessel.getVesselId(), sqlAlertVessel.getVesselIMO(),
                sqlAlertVessel.getVesselName(), sqlAlertVessel.getVesselFlagState(), sqlAlertVessel.getVesselMMSI(),
                sqlAlertVessel.getVesselCallSign());
        AlertOsb alertOsb = new AlertOsb(sqlAlert.getStartTime(), sqlAlert.getEndTime(), sqlAlert.getLatitude(),
                sqlAlert.getLongitude(), sqlAlert.getEventType(), sqlAlert.getAlertId(), alertOsbVessel);


        return alertOsb;
    }

    /**
     * Returns every row in whatever order SQLite yields, or an empty list for an empty table.
     */
    public List<SQLAlert> getAllAlerts() {
        List<SQLAlert> alerts = new ArrayList<SQLAlert>();

        Cursor cursor = database.query("alert",
                allColumns, null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLAlert alert = cursorToObject(cursor);
            alerts.add(alert);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return alerts;
    }

    /**
     * vesselId is the alert_vessel row _id stored by createAlertsList, not the vessel's own id
     * string.
     */
    public List<SQLAlert> getAlertsByVesselId(long vesselId) {
        List<SQLAlert> alerts = new ArrayList<SQLAlert>();

        String[] sourceArguments = new String[]{String.valueOf(vesselId)};
        Cursor cursor = database.query("alert",
                allColumns, "alert_vessel_id = ?", sourceArguments,
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLAlert alert = cursorToObject(cursor);
            alerts.add(alert);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return alerts;
    }

    /**
     * The bounds are compared as text and BETWEEN includes both ends, so they must use the same
     * format as the stored start times. Rows are grouped by alert_id, so two stored rows with
     * alert_id "A" in range come back as one, and results are ordered by start time with the
     * newest first.
     */
    public List<SQLAlert> getAlertsBetweenDates(String startDate, String endDate)
    {
        List<SQLAlert> alerts = new ArrayList<SQLAlert>();
        String[] sourceArguments = new String[]{startDate, endDate};
        Cursor cursor = database.query(true, "alert",
                allColumns, "alert_start_time BETWEEN ? AND ?", sourceArguments,
                "alert_id",
                null,
                "alert_start_time DESC",
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLAlert alert = cursorToObject(cursor);
            alerts.add(alert);
            cursor.moveToNext();
        }

        cursor.close();
        return alerts;
    }

    /**
     * Clears every alert and removes the table's sqlite_sequence entry, so with AUTOINCREMENT the
     * next _id starts again at 1; alert_vessel rows are left for deleteAllAlertsVessels to clear.
     */
    public void deleteAllAlerts()
    {
        database.delete("alert", null, null);
        database.delete("sqlite_sequence", "name = 'alert'", null);
    }

    /**
     * Reads the current row by column position in allColumns order, so the cursor must already be
     * on a row.
     */
    private SQLAlert cursorToObject(Cursor cursor) {
        SQLAlert alert = new SQLAlert();
        alert.setIdDB(cursor.getLong(0));
        alert.setAlertId(cursor.getString(1));
        alert.setStartTime(cursor.getString(2));
        alert.setEndTime(cursor.getString(3));
        alert.setLatitude(cursor.getDouble(4));
        alert.setLongitude(cursor.getDouble(5));
        alert.setEventType(cursor.getString(6));
        alert.setReport(cursor.getInt(7));
        alert.setAlertVesselId(cursor.getLong(8));
        return alert;
    }
}
