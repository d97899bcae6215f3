/*
 * Keeps EU area rows in the "eu_areas" table: createEu inserts one and reads it back, updateEu
 * switches its selection flag, and the getters return one row, all rows or the rows under a given
 * parent. The eu_id column holds the value that cursorToObject hands to setParentId, so it links a
 * row to its parent, while _id is the local key used by getEu and updateEu. open must be called
 * first to assign the shared database handle.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLEuDataSource {

	// Database fields
	private SQLiteDatabase database;
	private String[] allColumns = { "_id", "eu_id", "eu_name", "eu_alias",
									"eu_selected" };
	
	private Context mContext;
	
	public SQLEuDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}

	public SQLEu createEu(Long idEu, String euName, String euAlias, boolean selected) {
		ContentValues values = new ContentValues();
		values.put("eu_id", idEu);
		values.put("eu_name", euName);
		values.put("eu_alias", euAlias);
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with getInt.
		values.put("eu_selected", selected ? 1 : 0);
		
		long insertId = database.insert("eu_areas", null, values);
		
		Cursor cursor = database.query("eu_areas", allColumns, "_id" + " = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
	    SQLEu newEu = cursorToObject(cursor);
	    cursor.close();
		return newEu;
	}
	
	public int updateEu(Long idEu, boolean selected) {       
        ContentValues values = new ContentValues();
        // Filters on the local _id, not on eu_id; the return value is the number of rows changed,
        // 0 when no row has that _id.
        String strFilter = "_id" + "=" + idEu;
        values.put("eu_selected", selected ? 1 : 0);
        return database.update("eu_areas", values, strFilter, null);
    }
	
	public SQLEu getEu(Long idEu){
		SQLEu item = null;
		// The loop keeps the last matching row, so one object comes back; null is returned when no
		// row matches.
		Cursor cursor = database.query("eu_areas", allColumns, "_id" + " = ?", new String[] { String.valueOf(idEu) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			item = cursorToObject(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return item;
	}
	
	public List<SQLEu> getEus(){
		List<SQLEu> items = new ArrayList<SQLEu>();
		Cursor cursor = database.query("eu_areas", allColumns, null, null,
		        null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLEu item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public List<SQLEu> getEuByParent(Long parentEuId){
		List<SQLEu> items = new ArrayList<SQLEu>();
		// Selects the children of a parent by comparing eu_id, the column createEu fills from
		// idEu.
		Cursor cursor = database.query("eu_areas", allColumns, "eu_id" + " = ?", new String[] { String.valueOf(parentEuId) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLEu item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public void deleteAllEu(){
		database.delete("eu_areas", null, null);
		// Resets this table's AUTOINCREMENT counter so _id numbering restarts after a full clear.
		database.delete("sqlite_sequence", "name = 'eu_areas'", null);
	}
	
	private SQLEu cursorToObject(Cursor cursor) {
		SQLEu item = new SQLEu();
		item.setIdDB(cursor.getLong(0));
		// Column 1 is eu_id, which createEu filled from idEu and which is exposed here as the
		// parent id.
		item.setParentId(cursor.getLong(1));
		item.setName(cursor.getString(2));
		item.setAlias(cursor.getString(3));
		item.setSelected(cursor.getInt(4));
		return item;
	}
	
}
