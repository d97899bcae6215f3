/*
 * Keeps the SQLite table "cgd_areas", where each row holds a name, an alias, a coordinates string,
 * a selected flag and a cgd_id that cursorToObject exposes as the parent id. Rows are created with
 * createCgd, their flag is set with updateCgd, and they are read back by _id, by parent or all
 * together; open must run first.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLCgdDataSource {

    private SQLiteDatabase database;
    /**
     * Order must match the indexes 0 to 5 in cursorToObject.
     */
    private String[] allColumns = { "_id",
            "cgd_id", "cgd_name",
            "cgd_alias", "cgd_coordinates", "cgd_selected"};
    private Context mContext;

    public SQLCgdDataSource(Context context) {
        mContext = context;
    }

    public void open() throws SQLException {
        database = MySQLiteHelper.getDatabase(mContext);
    }

    public void close() {
    }

    /**
     * cgdId is written to cgd_id, the column getCgdByParent filters on, so it records the parent
     * rather than the row's own key. selected is stored as 1 or 0, and the row is returned read
     * back by its new _id.
     */
    public SQLCgd createCgd(Long cgdId, String cgdName, String cgdAlias, String cgdCoords, boolean selected) {
        ContentValues values = new ContentValues();
        values.put("cgd_id", cgdId);
        values.put("cgd_name", cgdName);
        values.put("cgd_alias", cgdAlias);
        values.put("cgd_coordinates", cgdCoords);
        values.put("cgd_selected", selected?1:0);
        long insertId = database.insert("cgd_areas", null,
                values);
        Cursor cursor = database.query("cgd_areas",
                allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        SQLCgd newSQLCgd = cursorToObject(cursor);
        cursor.close();
        return newSQLCgd;
    }


    /**
     * Changes only cgd_selected and returns the number of rows updated, which is 0 when no row has
     * that _id or when id is null and the clause reads "_id=null".
     */
    public int updateCgd(Long id, boolean selected) {
        ContentValues args = new ContentValues();
        String where = "_id=" + id;

        args.put("cgd_selected", selected?1:0);

        return database.update("cgd_areas", args, where, null);
    }

    /**
     * Looks up by _id, not cgd_id; returns null when absent, and the last row is kept if several
     * match.
     */
    public SQLCgd getCgd(Long cgd_id)
    {
        SQLCgd sqlCgd = null;
        String[] sourceArguments = new String[]{String.valueOf(cgd_id)};
        Cursor cursor = database.query("cgd_areas",
                allColumns, "_id = ?", sourceArguments,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            sqlCgd = cursorToObject(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return sqlCgd;
    }

    public  List<SQLCgd> getCgds()
    {
        List<SQLCgd> result = new ArrayList<SQLCgd>();
        Cursor cursor = database.query("cgd_areas",
                allColumns, null,
                null,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLCgd area = cursorToObject(cursor);
            result.add(area);
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Collects every row whose cgd_id equals parent, such as all rows stored with createCgd(7L,
     * ...) for parent 7. Rows with a NULL cgd_id never match, since "= ?" is not true for NULL.
     */
    public  List<SQLCgd> getCgdByParent(Long parent)
    {
        List<SQLCgd> result = new ArrayList<SQLCgd>();
        String[] sourceArguments = new String[]{String.valueOf(parent)};
        Cursor cursor = database.query("cgd_areas",
                allColumns, "cgd_id = ?", sourceArguments,
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SQLCgd area = cursorToObject(cursor);
            result.add(area);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Also removes the sqlite_sequence entry so that _id numbering restarts under AUTOINCREMENT.
     */
    public void deleteAllCgd()
    {
        database.delete("cgd_areas", null, null);
        database.delete("sqlite_sequence", "name = 'cgd_areas'", null);
    }

    /**
     * The cgd_id column becomes parentId, and cgd_selected comes back as the stored 1 or 0.
     */
    private SQLCgd cursorToObject(Cursor cursor) {
        SQLCgd cgd = new SQLCgd();
        cgd.setIdDB(cursor.getLong(0));
        cgd.setParentId(cursor.getLong(1));
        cgd.setName(cursor.getString(2));
        cgd.setAlias(cursor.getString(3));
        cgd.setCoordinates(cursor.getString(4));
        cgd.setSelected(cursor.getInt(5));
        return cgd;
    }
}
