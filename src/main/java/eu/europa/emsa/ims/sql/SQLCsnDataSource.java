/*
 * Stores and reads CSN records in the "csn_table" SQLite table through a shared database handle
 * that open obtains from MySQLiteHelper, so open must run before any other method. Each insert or
 * query turns rows into SQLCsn objects through cursorToObject, which reads columns by position in
 * the order of allColumns. Both list queries sort by csn_id_emsa and return at most MAX_ITEMS
 * rows.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLCsnDataSource {

	/**
	 * Passed as the LIMIT argument of query, which takes it as a string, so "100" caps each list
	 * at 100 rows.
	 */
	private static final String MAX_ITEMS = String.valueOf(100);
	
	// Database fields
	private SQLiteDatabase database;
	/**
	 * cursorToObject reads columns by index, so this order must match the indexes used there.
	 */
	private String[] allColumns = { "_id", "csn_id_emsa", "csn_service_id",
									"csn_timestamp", "csn_latitude", "csn_longitude", "csn_marker_id"  };
	
	private Context mContext;

	public SQLCsnDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}
	
	public SQLCsn createCsn(String idEmsa, String serviceId, String timestamp, double latitude, double longitude, String markerId){
		ContentValues values = new ContentValues();
		
		values.put("csn_id_emsa", idEmsa);
		values.put("csn_service_id", serviceId);
		// Every 'T' becomes a space, so an ISO-style timestamp with a 'T' separator is stored with
		// a space instead; timestamp must not be null or replace throws.
		values.put("csn_timestamp", timestamp.replace("T", " "));
		values.put("csn_latitude", latitude);
		values.put("csn_longitude", longitude);
		values.put("csn_marker_id", markerId);
				
		long insertId = database.insert("csn_table", null, values);
		
		// Reads the row back by the id that insert returned, so the result carries the generated
		// _id; if insert fails it returns -1, no row matches, and reading the empty cursor throws.
		Cursor cursor = database.query("csn_table", allColumns, "_id" + " = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
	    SQLCsn newSQLCsn = cursorToObject(cursor);
	    cursor.close();
		return newSQLCsn;
	}
	
	public List<SQLCsn> getAllCsnTop100(){
		List<SQLCsn> items = new ArrayList<SQLCsn>();
		Cursor cursor = database.query("csn_table", allColumns, null, null,
		        null, null, "csn_id_emsa", MAX_ITEMS);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLCsn item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<SQLCsn> getSearchCsn(String startDate, String endDate, String areaId){
		List<SQLCsn> items = new ArrayList<SQLCsn>();		
		
		// BETWEEN is inclusive and compares the stored values, and LIKE lets the caller pass
		// wildcards in areaId, for example "12%" to match any csn_id_emsa starting with 12.
		Cursor cursor = database.query("csn_table", allColumns, "csn_timestamp" + " BETWEEN ? AND ? AND " + "csn_id_emsa" + " LIKE ?",
		        new String[] { startDate, endDate, areaId }, null, null, "csn_id_emsa", MAX_ITEMS);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLCsn item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public void deleteAllCsn(){
		database.delete("csn_table", null, null);
		// Removing this table's sqlite_sequence row resets an AUTOINCREMENT counter, so new _id
		// values start again from 1.
		database.delete("sqlite_sequence", "name = 'csn_table'", null);
	}
	
	private SQLCsn cursorToObject(Cursor cursor) {
		SQLCsn item = new SQLCsn();
		item.setId(cursor.getLong(0));
		item.setIdEmsa(cursor.getString(1));
		item.setServiceId(cursor.getString(2));
		item.setTimestamp(cursor.getString(3));
		item.setLatitude(cursor.getDouble(4));
		item.setLongitude(cursor.getDouble(5));
		item.setMarkerId(cursor.getString(6));
		return item;
	}
	
}
