/*
 * Manages saved SEG favourite groups in the "seg_favorite_group" table: groups are created one at
 * a time and read back, fetched by local _id or all at once, and deleted by type or all together.
 * open assigns the shared database handle and must precede every other call. Rows become
 * SQLFavoriteGroupSEG objects through cursorToObject, whose column indexes follow allColumns.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLFavoriteGroupSEGDataSource {

	// Database fields
	private SQLiteDatabase database;
	private String[] allColumns = { "_id", "seg_favorite_group_id_emsa", "seg_favorite_group_name", 
									"seg_favorite_group_type" };

	private Context mContext;

	public SQLFavoriteGroupSEGDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}
	
	public SQLFavoriteGroupSEG createFavoriteGroup(Long idEmsa, String groupName, String groupType){
		ContentValues values = new ContentValues();
		values.put("seg_favorite_group_id_emsa", idEmsa);
		values.put("seg_favorite_group_name", groupName);
		values.put("seg_favorite_group_type", groupType);
		
		long insertId = database.insert("seg_favorite_group", null, values);
		
		// Re-reads the row under the _id returned by insert so the caller gets the stored values
		// with the generated key.
		Cursor cursor = database.query("seg_favorite_group", allColumns, "_id" + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		SQLFavoriteGroupSEG favorite = cursorToObject(cursor);
		cursor.close();
		return favorite;
	}
	
	public SQLFavoriteGroupSEG getFavoriteGroup(Long id){
		SQLFavoriteGroupSEG group = null;
		// The loop keeps the last matching row; null is returned when the id is not found.
		Cursor cursor = database.query("seg_favorite_group", allColumns, "_id" + " = ?", 
									   new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			group = cursorToObject(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return group;
	}
	
	public List<SQLFavoriteGroupSEG> getFavoriteGroups(){
		List<SQLFavoriteGroupSEG> items = new ArrayList<SQLFavoriteGroupSEG>();
		Cursor cursor = database.query("seg_favorite_group", allColumns, null, null,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLFavoriteGroupSEG item = cursorToObject(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}
	
	public void deleteByType(String type){
		// Removes every group whose type equals the argument; the AUTOINCREMENT counter is left as
		// is, unlike in deleteAll.
		database.delete("seg_favorite_group", "seg_favorite_group_type" + " = ?",
				new String[] { type });
	}

	public void deleteAll(){
		database.delete("seg_favorite_group", null, null);
		// Removing this row of sqlite_sequence makes _id numbering restart after the table is
		// emptied.
		database.delete("sqlite_sequence", "name = 'seg_favorite_group'", null);
	}

	private SQLFavoriteGroupSEG cursorToObject(Cursor cursor) {
		SQLFavoriteGroupSEG item = new SQLFavoriteGroupSEG();
		item.setId(cursor.getLong(0));
		item.setName(cursor.getString(2));
		item.setType(cursor.getString(3));
		return item;
	}

}
