/*
 * Stores and reads vessel track points in the SQLite table trackpoint. A caller builds the object
 * with a Context and calls open() to fetch the shared database from MySQLiteHelper. It can then
 * insert rows singly or in one transaction, read them back by id, by vessel or by timestamp range,
 * or wipe the table. Every read goes through cursorToObject, which maps columns by position, so
 * the allColumns array built in the constructor and that method must list the columns in the same
 * order.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLTrackPointDataSource {

    private static final String MAX_ITEMS = String.valueOf(100);
    /**
     * Null until open() runs; every insert, query and delete below dereferences it, so open() must
     * be called first.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns;

    private Context mContext;

    public SQLTrackPointDataSource(Context context) {
        // The order here is the contract with cursorToObject: index 0 is _id, 1 latitude, and so
        // on up to 8, the marker id. Adding or moving a column means updating both places.
        String[] cols = {
                "_id",
                "trackpoint_latitude",
                "trackpoint_longitude",
                "trackpoint_timestamp",
                "trackpoint_datasource",
                "trackpoint_vessel_id",
                "trackpoint_vessel_name",
                "trackpoint_vessel_flag",
                "trackpoint_marker_id"
        };
        allColumns = cols;
        mContext = context;
    }

    public void open() throws SQLException {
        // Takes the database from MySQLiteHelper's static getter, using the context stored by the
        // constructor.
        database = MySQLiteHelper.getDatabase(mContext);
    }

    public void close() {
    }

    public SQLTrackPoint createTrackPoint(double lat,
                                          double lon,
                                          String timestamp,
                                          String datasource,
                                          Long vesselID,
                                          String vesselName,
                                          String vesselFlagState,
                                          String markerId) {

        ContentValues values = new ContentValues();
        values.put("trackpoint_latitude", lat);
        values.put("trackpoint_longitude", lon);
        values.put("trackpoint_timestamp", timestamp);
        values.put("trackpoint_datasource", datasource);
        values.put("trackpoint_vessel_id", vesselID);
        values.put("trackpoint_vessel_name", vesselName);
        values.put("trackpoint_vessel_flag", vesselFlagState);
        values.put("trackpoint_marker_id", markerId);
        // insert returns the new row id, or -1 when the row is not written. The row is then read
        // back by that id so the returned object carries its generated _id.
        long insertId = database.insert("trackpoint", null, values);
        Cursor cursor = database.query("trackpoint",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        SQLTrackPoint trackPoint = cursorToObject(cursor);
        cursor.close();
        return trackPoint;
    }


    public int createTrackPoints(List<SQLTrackPoint> items) {

        // Null or empty input returns 0 without opening a transaction.
        if (items == null || items.size() == 0) {
            return 0;
        }
        int count = 0;

        // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back. It also avoids a separate commit per
        // row.
        database.beginTransaction();
        try {
        for (SQLTrackPoint item : items) {

            ContentValues values = new ContentValues();
            values.put("trackpoint_latitude", item.getLatitude());
            values.put("trackpoint_longitude", item.getLongitude());
            values.put("trackpoint_timestamp", item.getTimestamp());
            values.put("trackpoint_datasource", item.getDataSource());
            values.put("trackpoint_vessel_id", item.getVesselId());
            values.put("trackpoint_vessel_name", item.getVesselName());
            values.put("trackpoint_vessel_flag", item.getVesselFlagState());
            values.put("trackpoint_marker_id", item.getMarkerId());
            database.insert("trackpoint", null, values);
            // Counts each insert call without looking at its return value, so after a full loop
            // count equals items.size().
            count++;
        }
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }

        return count;
    }

    public void deleteAllTrackPoints() {
        database.delete("trackpoint", null, null);
        // Also removes this table's row from SQLite's sqlite_sequence table, which holds the last
        // AUTOINCREMENT value, so new _id values start over.
        database.delete("sqlite_sequence", "name = 'trackpoint'", null);
    }

    public SQLTrackPoint getTrackPoint(String id) {
        SQLTrackPoint trackPoint = null;
        String where = "_id = ?";
        // The id is bound as a query argument rather than concatenated into the where clause.
        String whereArgs[] = {id};
        Cursor cursor = database.query("trackpoint",
                allColumns, where, whereArgs, null, null, null, null);
        cursor.moveToFirst();
        // When no row matches, trackPoint stays null and that is what the caller gets.
        if (cursor.getCount() > 0) {
            trackPoint = cursorToObject(cursor);
        }
        cursor.close();
        return trackPoint;
    }

    public List<SQLTrackPoint> getAllTrackPoints() {
        List<SQLTrackPoint> trackPoints = new ArrayList<SQLTrackPoint>();

        Cursor cursor = database.query("trackpoint",
                allColumns, null, null, null, null, null, null);

        cursor.moveToFirst();
        // On an empty cursor moveToFirst leaves it past the last row, so the loop body never runs
        // and an empty list is returned.
        while (!cursor.isAfterLast()) {
            SQLTrackPoint trackPoint = cursorToObject(cursor);
            trackPoints.add(trackPoint);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return trackPoints;
    }

    public List<SQLTrackPoint> getTrackPointsByVessel(long vesselID) {

        List<SQLTrackPoint> trackPoints = new ArrayList<SQLTrackPoint>();
        String WHERE_CONDITION = "trackpoint_vessel_id = ?";
        // The vessel id is bound as its decimal text; for example, 42 is passed as "42".
        String[] whereArgs = new String[] {String.valueOf(vesselID)};
        Cursor cursor = database.query("trackpoint",
                allColumns, WHERE_CONDITION, whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLTrackPoint trackPoint = cursorToObject(cursor);
            trackPoints.add(trackPoint);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return trackPoints;
    }

    public List<SQLTrackPoint> getTrackPointsBetweenDates(String startDate, String endDate) {

        List<SQLTrackPoint> trackPoints = new ArrayList<SQLTrackPoint>();
        // BETWEEN includes both ends. With these string arguments it compares text, so the range
        // is chronological only if the timestamps use a fixed-width, most-significant-first
        // format.
        String WHERE_CONDITION = "trackpoint_timestamp BETWEEN ? AND ?";
        String[] whereArgs = new String[] {startDate, endDate};
        // distinct rows, grouped by vessel
        String groupBy = "trackpoint_vessel_id";
        // distinct is true and rows are grouped by vessel id, so one row comes back per vessel.
        // SQLite takes that row's other columns from one of the vessel's matching points, and this
        // query does not fix which one.
        Cursor cursor = database.query(true, "trackpoint",
                allColumns, WHERE_CONDITION, whereArgs, groupBy, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLTrackPoint trackPoint = cursorToObject(cursor);
            trackPoints.add(trackPoint);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return trackPoints;
    }

    private SQLTrackPoint cursorToObject(Cursor cursor) {

        SQLTrackPoint item = new SQLTrackPoint();

        // Indices follow allColumns, from 0 for _id to 8 for the marker id.
        item.setIdDB(cursor.getLong(0));
        item.setLatitude(cursor.getDouble(1));
        item.setLongitude(cursor.getDouble(2));
        item.setTimestamp(cursor.getString(3));
        item.setDataSource(cursor.getString(4));
        item.setVesselId(cursor.getInt(5));
        item.setVesselName(cursor.getString(6));
        item.setVesselFlagState(cursor.getString(7));
        item.setMarkerId(cursor.getString(8));

        return item;
    }
}
