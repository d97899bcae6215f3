/*
 * Writes lists of EventFeature objects into the "event" table inside one transaction and reads
 * them back as SQLEvent objects, either all of them or the first one with a given EMSA id. The
 * database handle comes from open, which must run before any other method. cursorToObject maps
 * columns by position in the order of allColumns.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.event.EventFeature;

import java.util.ArrayList;
import java.util.List;

public class SQLEventDataSource {

	// Database fields
	private SQLiteDatabase database;
	private String[] allColumns = { "_id", "event_id_emsa", "event_name", "event_type",
									"event_description", "event_latitude", "event_longitude"};
	
	private Context mContext;
	
	public SQLEventDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}
	
	public int createEventsList(List<EventFeature> events){
		ContentValues values;
		int i = 0;
		
		// Inserts are batched in a single transaction
		if(null != events && 0 != events.size()) {
			// Null or empty input skips the transaction and returns 0. If any insert throws,
			// endTransaction runs without setTransactionSuccessful, so every row from this call is
			// rolled back and the exception propagates.
			database.beginTransaction();
			try {
			for (EventFeature event : events) {
				values = new ContentValues();
				values.put("event_id_emsa", event.getId());
				values.put("event_name", event.getName());
				values.put("event_type", event.getType());
				values.put("event_description", event.getDescription());
				values.put("event_latitude", event.getLatitude());
				values.put("event_longitude", event.getLongitude());
				
				database.insert("event", null, values);
				// Counts each event handed to insert, so a finished loop returns the list size.
				i++;
			}
			database.setTransactionSuccessful();
			} finally {
			database.endTransaction();
			}
		}
		return i;
	}
	
	public SQLEvent getEvent(String eventIdEmsa){
		SQLEvent item = null;
		Cursor cursor = database.query("event", allColumns, "event_id_emsa" + " = ?", new String[] {eventIdEmsa }, null, null, null, null);
		cursor.moveToFirst();  
        // Only the first matching row is converted; null is returned when no event has this id.
        if (cursor.getCount() > 0)
        	item = cursorToObject(cursor);
		cursor.close();
		return item;
	}
	
	public List<SQLEvent> getAllEvents(){
		List<SQLEvent> items = new ArrayList<SQLEvent>();
		Cursor cursor = database.query("event", allColumns, null, null,
		        null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLEvent item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}	
	
	public void deleteAllEvents(){
		database.delete("event", null, null);
		// Resets the AUTOINCREMENT counter for "event" so new rows get _id values starting from 1.
		database.delete("sqlite_sequence", "name = 'event'", null);
	}
	
	private SQLEvent cursorToObject(Cursor cursor) {
		SQLEvent item = new SQLEvent();
		item.setId(cursor.getLong(0));
		// event_id_emsa is read back as a long, whatever type event.getId() supplied on insert.
		item.setIdEmsa(cursor.getLong(1));
		item.setName(cursor.getString(2));
		item.setType(cursor.getString(3));
		item.setDescription(cursor.getString(4));
		item.setLatitude(cursor.getDouble(5));
		item.setLongitude(cursor.getDouble(6));
		return item;
	}
	
}
