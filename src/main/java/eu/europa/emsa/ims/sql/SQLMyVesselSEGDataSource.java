/*
 * Stores and reads vessel records in the SQLite table my_vessel_seg and maps each row to an
 * SQLMyVesselSEG. open() must be called first, because it alone assigns the database handle that
 * every other method uses. An insert re-reads the new row so the caller gets the stored values.
 * Each read passes every cursor row through cursorToObject and closes the cursor before returning.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLMyVesselSEGDataSource 
{
	// Database fields
		private SQLiteDatabase database; 

		/**
		 * cursorToObject reads these by position 0 to 10, so this order and those indexes must
		 * change together.
		 */
		private String[] allColumns = { 
										"_id",
										"my_vessel_seg_vid",
										"my_vessel_seg_ship_name",
										"my_vessel_seg_ir",
										"my_vessel_seg_imo",
										"my_vessel_seg_mmsi",
										"my_vessel_seg_latitude",
										"my_vessel_seg_longitude",
										"my_vessel_seg_timestamp",
										"my_vessel_seg_flagstate",
										"my_vessel_seg_group_id",
									  };
		
		private Context mContext;
		
		public SQLMyVesselSEGDataSource(Context context)
		{
			mContext = context;
		}
				
		public void open() throws SQLException 
		{
			database = MySQLiteHelper.getDatabase(mContext);
		}

		public void close() 
		{
		}
	
		//Inserts
	
		public SQLMyVesselSEG createMyVesselSEG(Long vid, String ship_name,
				String ir, Long imo, Long mmsi, Double latitude, Double longitude, 
				Long timeStamp, String flagstate, Long groupId) 
		{
			// The arguments are boxed and may be null; ContentValues then stores SQL NULL for that
			// column.
			ContentValues values = new ContentValues();
			values.put("my_vessel_seg_vid", vid);
			values.put("my_vessel_seg_ship_name", ship_name);
			values.put("my_vessel_seg_ir", ir);
			values.put("my_vessel_seg_imo", imo);
			values.put("my_vessel_seg_mmsi", mmsi);
			values.put("my_vessel_seg_latitude", latitude);
			values.put("my_vessel_seg_longitude", longitude);
			values.put("my_vessel_seg_timestamp", timeStamp);
			values.put("my_vessel_seg_flagstate", flagstate);
			values.put("my_vessel_seg_group_id", groupId);
			
			long insertId = database.insert("my_vessel_seg", null,
					values);
			// Querying by the returned row id gives back the row as stored. A failed insert
			// returns -1, so nothing matches and reading the empty cursor throws.
			Cursor cursor = database.query("my_vessel_seg",
					allColumns, "_id = " + insertId, null,
					null, null, null);
			cursor.moveToFirst();
			SQLMyVesselSEG newObject = cursorToObject(cursor);
			cursor.close();
			return newObject;
		}
		
		public SQLMyVesselSEG getMyVesselSEG(Long vid)
		{
			SQLMyVesselSEG object = null;
			
			String[] selectionArgs = new String[] {String.valueOf(vid)};  
			
			// The argument is matched against _id, not against my_vessel_seg_vid. With no match
			// the method returns null, and with several matches it returns the last one read.
			Cursor cursor = database.query("my_vessel_seg",
					allColumns, "_id = ?", selectionArgs, null, null,
			null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				object = cursorToObject(cursor);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
			return object;
		}
		
		
		
		public List<SQLMyVesselSEG> getVesselsSEGbyGroup(final Long groupId) 
		{
			List<SQLMyVesselSEG> objects = new ArrayList<SQLMyVesselSEG>();
			
			String selection = "my_vessel_seg_group_id = ?";
			
		    // Rows whose group id is NULL never satisfy '=', so this query cannot list vessels
		    // that have no group.
		    String[] selectionArgs = new String[] {String.valueOf(groupId)};  
			
			Cursor cursor = database.query("my_vessel_seg",
					allColumns, selection, selectionArgs, null, null,
			null);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) 
			{
				SQLMyVesselSEG object = cursorToObject(cursor);
				objects.add(object);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
			return objects;
		}
		
		public List<SQLMyVesselSEG> getAllVesselsSEG() 
		{
			List<SQLMyVesselSEG> objects = new ArrayList<SQLMyVesselSEG>();
			
			Cursor cursor = database.query("my_vessel_seg",
					allColumns, null, null, null, null,
			null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				SQLMyVesselSEG object = cursorToObject(cursor);
				objects.add(object);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
			return objects;
		}
		
		public void deleteAll() 
		{
			database.delete("my_vessel_seg", null, null);
			// Clearing the table's sqlite_sequence entry restarts its AUTOINCREMENT numbering at
			// 1.
			database.delete("sqlite_sequence", "name = 'my_vessel_seg'", null);
		}
		

		/**
		 * Reads by position in allColumns order: _id goes into idDB and the vid column goes into
		 * vid.
		 */
		private SQLMyVesselSEG cursorToObject(Cursor cursor) 
		{
			SQLMyVesselSEG object = new SQLMyVesselSEG();
			object.setIdDB(cursor.getLong(0));
			object.setVid(cursor.getLong(1));
			object.setShipName(cursor.getString(2));
			object.setIr(cursor.getString(3));
			object.setImo(cursor.getLong(4));
			object.setMmsi(cursor.getLong(5));
			object.setLatitude(cursor.getDouble(6));
			object.setLongitude(cursor.getDouble(7));
			object.setTimeStamp(cursor.getLong(8));
			object.setFlagState(cursor.getString(9));
			// getLong returns a primitive, so groupId is never null after a read, even though the
			// field allows null.
			object.setGroupId(cursor.getLong(10));

			return object;
		}	
}
