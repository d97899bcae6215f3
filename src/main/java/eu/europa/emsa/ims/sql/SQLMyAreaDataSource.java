/*
 * Stores and reads area records in the SQLite table my_area and turns each row into an SQLMyArea.
 * open() must run before any other method, because it is the only place that assigns the database
 * handle; a query made earlier throws a NullPointerException. Each read runs a query, passes every
 * cursor row through cursorToObject and closes the cursor before returning.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLMyAreaDataSource 
{
	// Database fields
	private SQLiteDatabase database; 
	/**
	 * The order of these names fixes the column indexes that cursorToObject reads, so adding or
	 * reordering a column means changing those indexes too.
	 */
	private String[] allColumns = { "_id","my_area_id_db","my_area_name",
			"my_area_type","my_area_coordinates","my_area_parent_id",
			"my_area_selected"};
	
	private Context mContext;
	
	public SQLMyAreaDataSource(Context context)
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
	
	public SQLMyArea createMyArea(Long iddb, String name,String type,
			   String coords,Long parentId, boolean selected)
	{	
		ContentValues values = new ContentValues();
		values.put("my_area_id_db", iddb);
		values.put("my_area_name", name);
		values.put("my_area_type", type);
		values.put("my_area_coordinates", coords);
		values.put("my_area_parent_id", parentId);
		// The flag is stored as 1 or 0 and read back as an int in cursorToObject.
		values.put("my_area_selected", (selected ? 1 : 0));
		long insertId = database.insert("my_area", null,
				values);
		// The row is re-read by the id that insert returned, so the result carries the generated
		// _id. If insert fails it returns -1, no row matches, and reading the empty cursor throws.
		Cursor cursor = database.query("my_area",
				allColumns, "_id = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		SQLMyArea newMyArea = cursorToObject(cursor);
		cursor.close();
		return newMyArea;
	}

	//Updates
	
	public int updateMyArea(Long idDb,boolean selected)
	{
		// Only the selected flag changes. The result is the number of rows updated, which is 0
		// when no row has that _id.
		String strFilter = "_id=" + idDb;
		ContentValues args = new ContentValues();
		args.put("my_area_selected", (selected?1:0));
		return database.update("my_area", args, strFilter, null);
	}

	public SQLMyArea getMyArea(Long id)
	{
		SQLMyArea object = null;
		
		String[] selectionArgs = new String[] {String.valueOf(id)};
					     
		Cursor cursor = database.query("my_area",
				allColumns, "_id = ?", selectionArgs, null, null,
		null);
		cursor.moveToFirst();
		// With no match the loop never runs and null is returned. If several rows matched, the
		// last one read would win.
		while (!cursor.isAfterLast())
		{
			object = cursorToObject(cursor);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return object;
	}
	
	public List<SQLMyArea> getMyAreas() 
	{
		List<SQLMyArea> objects = new ArrayList<SQLMyArea>();
		Cursor cursor = database.query("my_area",
				allColumns, null, null, null, null, null,null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			SQLMyArea object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}

	public List<SQLMyArea> getMyAreasByParent(Long parentId) 
	{
		List<SQLMyArea> objects = new ArrayList<SQLMyArea>();
		
		String[] selectionArgs = new String[] {String.valueOf(parentId)};
	     
		Cursor cursor = database.query("my_area",
				allColumns, "my_area_parent_id = ?", selectionArgs, null, null,
		null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			SQLMyArea object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}

	public void deleteAllMyAreas() 
	{
		database.delete("my_area", null, null);
		// Removing the table's entry in sqlite_sequence resets its AUTOINCREMENT counter, so the
		// next insert starts again at _id 1.
		database.delete("sqlite_sequence", "name = 'my_area'", null);
	}
	
	/**
	 * Reads by position 0 to 6 in allColumns order, with _id going into id and my_area_id_db going
	 * into idDB.
	 */
	private SQLMyArea cursorToObject(Cursor cursor) 
	{
		SQLMyArea object = new SQLMyArea();
		object.setId(cursor.getLong(0));
		object.setIdDB(cursor.getLong(1));
		object.setName(cursor.getString(2));
		object.setType(cursor.getString(3));
		object.setCoordinates(cursor.getString(4));
		object.setParentAreaId(cursor.getLong(5));
		object.setSelected(cursor.getInt(6));
		return object;
	}
	
}
