/*
 * Stores the fishery list in the "fishery" table and converts rows to SQLFishery objects. Rows are
 * created and read back, their selection flag is switched either by local _id or by name, and they
 * can be listed all together or by the parent id kept in the fishery_id column. open must run
 * first to assign the shared database handle; cursorToObject reads columns by position in the
 * order of allColumns.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLFisheryDataSource {

	// Database fields
	private SQLiteDatabase database;
	private String[] allColumns = { "_id", "fishery_id", "fishery_name", "fishery_alias",
									"fishery_selected" };
	
	private Context mContext;
	
	public SQLFisheryDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}

	public SQLFishery createFishery(Long fisheryIdTmp, String fisheryName, String fisheryAlias, boolean selected) {
		ContentValues values = new ContentValues();
		// fishery_id holds the parent reference: cursorToObject passes it to setParentFishery and
		// getFisheriesByParent filters on it.
		values.put("fishery_id", fisheryIdTmp);
		values.put("fishery_name", fisheryName);
		values.put("fishery_alias", fisheryAlias);
		// Stored as 1 or 0 because SQLite lacks a boolean type; SQLFishery.setSelected turns it
		// back into a boolean.
		values.put("fishery_selected", selected ? 1 : 0);
		
		long insertId = database.insert("fishery", null, values);
		
		// Reads back the inserted row by its new _id; if insert failed it returned -1, the query
		// is empty and cursorToObject throws.
		Cursor cursor = database.query("fishery", allColumns, "_id" + " = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
	    SQLFishery newFishery = cursorToObject(cursor);
	    cursor.close();
		return newFishery;
	}
	
	public int updateFishery(Long idFishery, boolean selected) {       
        ContentValues values = new ContentValues();
        // Targets rows by their local _id and returns the number of rows changed, 0 if the id is
        // absent.
        String strFilter = "_id" + "=" + idFishery;
        values.put("fishery_selected", selected ? 1 : 0);
        return database.update("fishery", values, strFilter, null);
    }
	
	public int updateFishery(String fisheryName, boolean selected) {       
        ContentValues values = new ContentValues();
        // Every row with this exact name is updated, so duplicate names all change together; a
        // null name is turned into the text "null" by String.valueOf.
        String strFilter = "fishery_name" + "=?";
        values.put("fishery_selected", selected ? 1 : 0);
        return database.update("fishery", values, strFilter, new String[] { String.valueOf(fisheryName) });
    }
	
	public SQLFishery getFishery(Long idFishery){
		SQLFishery item = null;
		Cursor cursor = database.query("fishery", allColumns, "_id" + " = ?", new String[] { String.valueOf(idFishery) }, null, null, null);
		cursor.moveToFirst();
		// The loop keeps the last matching row; null means no row matched.
		while (!cursor.isAfterLast()) {
			item = cursorToObject(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return item;
	}
	
	public List<SQLFishery> getFisheries(){
		List<SQLFishery> items = new ArrayList<SQLFishery>();
		Cursor cursor = database.query("fishery", allColumns, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFishery item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<SQLFishery> getFisheriesByParent(Long parentFisheryId){
		List<SQLFishery> items = new ArrayList<SQLFishery>();
		// Returns the children of a parent by matching fishery_id, in the table's natural order
		// with no limit.
		Cursor cursor = database.query("fishery", allColumns, "fishery_id" + " = ?", new String[] { String.valueOf(parentFisheryId) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFishery item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public void deleteAllFisheries(){
		database.delete("fishery", null, null);
		// Resets the table's AUTOINCREMENT counter so _id values restart after a full clear.
		database.delete("sqlite_sequence", "name = 'fishery'", null);
	}
	
	private SQLFishery cursorToObject(Cursor cursor) {
		SQLFishery item = new SQLFishery();
		item.setIdDB(cursor.getLong(0));
		item.setParentFishery(cursor.getLong(1));
		item.setName(cursor.getString(2));
		item.setAlias(cursor.getString(3));
		item.setSelected(cursor.getInt(4));
		return item;
	}
	
}
