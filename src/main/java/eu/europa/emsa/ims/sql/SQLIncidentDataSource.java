/*
 * Caches Incident objects in the "incident" table: single inserts and updates, a batched insert
 * inside one transaction, deletes, and several filtered queries. Each query is ordered by
 * incident_type_code, limited to MAX_ITEMS rows and turned into Incident objects by
 * cursorToObject, which reads the thirteen columns by position in allColumns order. Two ids
 * coexist: _id is the local row key used by updateIncident and deleteIncident, while the id column
 * holds the value the caller passes as idEmsa and is searched by getIncidentById. open must run
 * first so that database is assigned.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.incident.Incident;

import java.util.ArrayList;
import java.util.List;

public class SQLIncidentDataSource {

	/**
	 * The LIMIT clause is passed as a string, so every list query returns at most 100 rows.
	 */
	private static final String MAX_ITEMS = String.valueOf(100);
	
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Index positions in cursorToObject depend on this order; adding a column means updating both.
	 */
	private String[] allColumns = { "_id", "id", "incident_position", 
									"incident_latitude", "incident_longitude", "incident_category",
									"incident_source", "incident_description", "incident_expire_date", 
									"incident_type_id", "incident_type_code", "incident_time_stamp",
									"incident_cache_time"};
	
	private Context mContext;
	
	public SQLIncidentDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}

	/**
	 * cacheTime is stored as given, whereas createIncidents stamps all rows with the current time
	 * itself.
	 */
	public Incident createIncident(long idEmsa, String position, double latitude, double longitude, String category, String source, String description, 
								  String expireDate, long incidentTypeId, String incidentTypeCode, String timeStamp, long cacheTime) {
		
		ContentValues values = new ContentValues();
		values.put("id", idEmsa);
		values.put("incident_position", position);
		values.put("incident_latitude", latitude);
		values.put("incident_longitude", longitude);
		values.put("incident_category", category);
		values.put("incident_source", source);
		values.put("incident_description", description);
		values.put("incident_expire_date", expireDate);
		values.put("incident_type_id", incidentTypeId);
		values.put("incident_type_code", incidentTypeCode);
		values.put("incident_time_stamp", timeStamp);
		values.put("incident_cache_time", cacheTime);
		
		long insertId = database.insert("incident", null, values);
		
		// Fetches the inserted row by the _id insert returned so the result includes the generated
		// key; a failed insert returns -1, leaves the cursor empty and makes cursorToObject throw.
		Cursor cursor = database.query("incident", allColumns, "_id" + " = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
	    Incident newIncident = cursorToObject(cursor);
	    cursor.close();
		return newIncident;
	}
	
	public int createIncidents(List<Incident> incidents){
		ContentValues values;
		// Read once before the loop, so every incident in the batch gets the same
		// incident_cache_time in milliseconds.
		long currentTime = System.currentTimeMillis();
		
		// Inserts are batched in a single transaction
		if(null != incidents && 0 != incidents.size()) {
			// Null or empty input skips all work. An exception thrown inside reaches
			// endTransaction without setTransactionSuccessful, so the whole batch is rolled back.
			database.beginTransaction();
			try {
			for (Incident incident : incidents) {
				values = new ContentValues();
				values.put("id", incident.getId());
				values.put("incident_position", incident.getPosition());
				values.put("incident_latitude", incident.getLatitude());
				values.put("incident_longitude", incident.getLongitude());
				values.put("incident_category", incident.getCategory());
				values.put("incident_source", incident.getSource());
				values.put("incident_description", incident.getDescription());
				values.put("incident_expire_date", incident.getExpireDate());
				values.put("incident_type_id", incident.getIncidentTypeId());
				values.put("incident_type_code", incident.getIncidentTypeCode());
				values.put("incident_time_stamp", incident.getTimeStamp());
				values.put("incident_cache_time", currentTime);
				
				database.insert("incident", null, values);
			}
			database.setTransactionSuccessful();
			} finally {
			database.endTransaction();
			}
		}
		return 0;
		
	}

	public int updateIncident(String rowIndex, long idEmsa, String position, double latitude, double longitude, String category, String source, String description, 
							  String expireDate, long incidentTypeId, String incidentTypeCode, String timeStamp, long cacheTime) {       
        // Matches the local _id given as a string, not the id column; every column is overwritten,
        // and the return value is the count of rows changed.
        String strFilter = "_id" + "=?";
        ContentValues values = new ContentValues();
        values.put("id", idEmsa);
        values.put("incident_position", position);
		values.put("incident_latitude", latitude);
		values.put("incident_longitude", longitude);
		values.put("incident_category", category);
		values.put("incident_source", source);
		values.put("incident_description", description);
		values.put("incident_expire_date", expireDate);
		values.put("incident_type_id", incidentTypeId);
		values.put("incident_type_code", incidentTypeCode);
		values.put("incident_time_stamp", timeStamp);
		values.put("incident_cache_time", cacheTime);
        return database.update("incident", values, strFilter, new String[] { String.valueOf(rowIndex) });
    }
	
	public void deleteAllIncidents(){
		// Empties the table but leaves any sqlite_sequence entry, so _id numbering continues from
		// its previous value.
		database.delete("incident", null, null);
	}
	
	public int deleteIncident(String idCsn) {       
        // Deletes the rows whose local _id equals the argument and returns how many were removed.
        String strFilter = "_id" + "= ?";
        String[] strFilterArgs = new String[] {idCsn};
        return database.delete("incident", strFilter, strFilterArgs);
    }
	
	public List<Incident> getAllIncidents(long timeStamp) {

		List<Incident> incidents = new ArrayList<Incident>();
		
		// The long is passed as its decimal string, so 1000 becomes "1000", and compared with the
		// stored incident_time_stamp; only rows above it are returned.
		String selection = "incident_time_stamp" + " > ?";
		String[] selectionArgs = {Long.toString(timeStamp)};
		Cursor cursor = database.query("incident", allColumns, selection, selectionArgs,
		        null, null, "incident_type_code", MAX_ITEMS);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Incident incident = cursorToObject(cursor);
			incidents.add(incident);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return incidents;
	}
	
	public List<Incident> getIncidentById(String id) {

		List<Incident> incidents = new ArrayList<Incident>();
		
		// Matches the id column, not _id, so several cached copies of the same incident can come
		// back, sorted by type code.
		String selection = "id" + " = ?";
		String[] selectionArgs = {id};
		Cursor cursor = database.query("incident", allColumns, selection, selectionArgs,
		        null, null, "incident_type_code", MAX_ITEMS);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Incident incident = cursorToObject(cursor);
			incidents.add(incident);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return incidents;
	}
	
	public List<Incident> getSearchIncidents(long timeStamp, String text) {

		List<Incident> incidents = new ArrayList<Incident>();
		
		// AND binds tighter than OR, so this reads (incident_time_stamp > ? AND id = ?) OR
		// incident_description = ?: a row whose description equals text matches whatever its
		// timestamp, while an id match also needs the newer timestamp. Both id and description
		// compare exactly, with no wildcards.
		String selection = "incident_time_stamp" + " > ? AND " + "id" + " = ? OR " + "incident_description" + " = ?";
		String[] selectionArgs = {Long.toString(timeStamp), text, text};
		Cursor cursor = database.query("incident", allColumns, selection, selectionArgs,
		        null, null, "incident_type_code", MAX_ITEMS);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Incident incident = cursorToObject(cursor);
			incidents.add(incident);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return incidents;
	}
	
	public List<Incident> getAllIncidentsByCategoryAndSource(String category, String source) {

		List<Incident> incidents = new ArrayList<Incident>();
		
		// Both values must match exactly; results are sorted by type code and capped at 100 like
		// the other queries.
		String selection = "incident_category" + " = ? AND " + "incident_source" + " = ?";
		String[] selectionArgs = {category, source};
		Cursor cursor = database.query("incident", allColumns, selection, selectionArgs,
		        null, null, "incident_type_code", MAX_ITEMS);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Incident incident = cursorToObject(cursor);
			incidents.add(incident);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return incidents;
	}

	private Incident cursorToObject(Cursor cursor) {
		Incident incident = new Incident();
		incident.setIdDB(cursor.getLong(0));
		// Column 1 is the id column filled from idEmsa on insert; column 0 is the local _id.
		incident.setId(cursor.getLong(1));
		incident.setPosition(cursor.getString(2));
		incident.setLatitude(cursor.getDouble(3));
		incident.setLongitude(cursor.getDouble(4));
		incident.setCategory(cursor.getString(5));
		incident.setSource(cursor.getString(6));
		incident.setDescription(cursor.getString(7));
		incident.setExpireDate(cursor.getString(8));
		incident.setIncidentTypeId(cursor.getLong(9));
		incident.setIncidentTypeCode(cursor.getString(10));
		incident.setTimeStamp(cursor.getString(11));
		// incident_cache_time comes back as the milliseconds stored by createIncident or
		// createIncidents.
		incident.setCacheTime(cursor.getLong(12));
		return incident;
	}
}
