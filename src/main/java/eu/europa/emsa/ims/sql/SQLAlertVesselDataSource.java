/*
 * Writes and reads rows of the SQLite table "alert_vessel" as SQLAlertVessel objects, and open
 * must be called before any other method. SQLAlertDataSource uses it to add a vessel row for each
 * imported alert and to look one up again by _id.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLAlertVesselDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Positions here match the indexes 0 to 6 in cursorToObject.
     */
    private String[] allColumns = { "_id",
            "vessel_id", "vessel_name",
            "vessel_imo", "vessel_mmsi",
            "vessel_FS", "vessel_CS"
    };
    private Context mContext;

    private static final String MAX_ITEMS = String.valueOf(100);

    public SQLAlertVesselDataSource(Context context) {
        mContext = context;
    }

    public void open() throws SQLException {
        database = MySQLiteHelper.getDatabase(mContext);
    }

    public void close() {
    }

    /**
     * Inserts a row and re-reads it by the new _id, so the returned object carries the key callers
     * store as alert_vessel_id. No lookup is done first, so the same vessel can end up in several
     * rows.
     */
    public SQLAlertVessel createAlertVessel(String vesselId, String vesselName, String vesselImo,
                                            String vesselMmsi, String vesselFs, String vesselCs) {
        ContentValues values = new ContentValues();
        values.put("vessel_id", vesselId);
        values.put("vessel_name", vesselName);
        values.put("vessel_imo", vesselImo);
        values.put("vessel_mmsi", vesselMmsi);
        values.put("vessel_FS", vesselFs);
        values.put("vessel_CS", vesselCs);
        long insertId = database.insert("alert_vessel", null,
                values);
        Cursor cursor = database.query("alert_vessel",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        SQLAlertVessel newAlert = cursorToObject(cursor);
        cursor.close();
        return newAlert;
    }

    /**
     * idVessel is the row _id as text, as String.valueOf(12) gives "12"; returns null when no row
     * has it.
     */
    public SQLAlertVessel getAlertVessel(String idVessel)
    {
        SQLAlertVessel alertVessel = null;
        String[] sourceArguments = new String[]{idVessel};
        Cursor cursor = database.query("alert_vessel",
                allColumns, "_id = ?", sourceArguments,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.getCount()>0)
        {
            alertVessel = cursorToObject(cursor);
        }
        cursor.close();
        return alertVessel;
    }

    /**
     * Also clears this table's sqlite_sequence entry, so with AUTOINCREMENT the next _id restarts
     * at 1.
     */
    public void deleteAllAlertsVessels()
    {
        database.delete("alert_vessel", null, null);
        database.delete("sqlite_sequence", "name = 'alert_vessel'", null);
    }


    /**
     * Fills a fresh object from the current row by position, so the cursor must already be on a
     * row.
     */
    private SQLAlertVessel cursorToObject(Cursor cursor) {
        SQLAlertVessel alert = new SQLAlertVessel();
        alert.setIdDB(cursor.getLong(0));
        alert.setVesselId(cursor.getString(1));
        alert.setVesselName(cursor.getString(2));
        alert.setVesselIMO(cursor.getString(3));
        alert.setVesselMMSI(cursor.getString(4));
        alert.setVesselFlagState(cursor.getString(5));
        alert.setVesselCallSign(cursor.getString(6));

        return alert;
    }
}
