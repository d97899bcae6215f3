/*
 * Keeps the SQLite table "area_type" of named area types, each with an alias, a type, a config
 * file name and a selected flag, and returns rows as SQLAreaType objects. open must run first to
 * fetch the database. Rows are added by createAreaType, their flag is set by updateAreaType, and
 * they are read back by _id, by name or all at once.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLAreaTypeDataSource {

    private SQLiteDatabase database;
    /**
     * Order must match the indexes 0 to 5 used in cursorToObject.
     */
    private String[] allColumns = { "_id",
            "area_type_name", "area_type_alias",
            "area_type_type", "area_type_config_file",
            "area_type_selected"};
    private Context mContext;

    public SQLAreaTypeDataSource(Context context) {
        mContext = context;
    }

    public void open() throws SQLException {
        database = MySQLiteHelper.getDatabase(mContext);
    }

    public void close() {
    }

    /**
     * Returns the inserted row read back by its new _id; selected is stored as a boolean, which
     * reads back through getInt as 1 or 0.
     */
    public SQLAreaType createAreaType(String name, String alias, String type, String file, boolean selected) {
        ContentValues values = new ContentValues();
        values.put("area_type_name", name);
        values.put("area_type_alias", alias);
        values.put("area_type_type", type);
        values.put("area_type_config_file", file);
        values.put("area_type_selected", selected);
        long insertId = database.insert("area_type", null,
                values);
        Cursor cursor = database.query("area_type",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        SQLAreaType newAreaType = cursorToObject(cursor);
        cursor.close();
        return newAreaType;
    }

    /**
     * Writes only the selected flag and returns how many rows changed: 1 for an existing _id and 0
     * when none matches. A null id builds "_id=null", which SQL never treats as true, so that also
     * returns 0.
     */
    public int updateAreaType(Long id, boolean selected) {
        ContentValues args = new ContentValues();
        String where = "_id=" + id;
        args.put("area_type_selected", selected ? 1 : 0);
        return database.update("area_type", args, where, null);
    }

    /**
     * Returns null when no row matches; the loop keeps overwriting, so with several matches the
     * last row wins. A null id becomes the text "null" through String.valueOf.
     */
    public SQLAreaType getAreaType(Long areatype_id)
    {
        SQLAreaType sqlAreaType = null;
        String[] sourceArguments = new String[]{String.valueOf(areatype_id)};
        Cursor cursor = database.query("area_type",
                allColumns, "_id = ?", sourceArguments,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            sqlAreaType = cursorToObject(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return sqlAreaType;
    }

    /**
     * Same pattern as the lookup by _id, but matched on area_type_name; a null name is searched as
     * the text "null".
     */
    public SQLAreaType getAreaType(String name)
    {
        SQLAreaType sqlAreaType = null;
        String[] sourceArguments = new String[]{String.valueOf(name)};
        Cursor cursor = database.query("area_type",
                allColumns, "area_type_name = ?", sourceArguments,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            sqlAreaType = cursorToObject(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return sqlAreaType;
    }

    public  List<SQLAreaType> getAreaTypes()
    {
        List<SQLAreaType> result = new ArrayList<SQLAreaType>();
        Cursor cursor = database.query("area_type",
                allColumns, null,
                null,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLAreaType area = cursorToObject(cursor);
            result.add(area);
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Empties the table and drops its sqlite_sequence entry so that AUTOINCREMENT numbering starts
     * over.
     */
    public void deleteAllAreaType()
    {
        database.delete("area_type", null, null);
        database.delete("sqlite_sequence", "name = 'area_type'", null);
    }

    /**
     * The selected flag comes back as the stored integer, 1 or 0.
     */
    private SQLAreaType cursorToObject(Cursor cursor) {
        SQLAreaType sqlAreaType = new SQLAreaType();
        sqlAreaType.setIdDB(cursor.getLong(0));
        sqlAreaType.setName(cursor.getString(1));
        sqlAreaType.setAlias(cursor.getString(2));
        sqlAreaType.setType(cursor.getString(3));
        sqlAreaType.setConfigFile(cursor.getString(4));
        sqlAreaType.setSelected(cursor.getInt(5));

        return sqlAreaType;
    }
}
