/*
 * Stores detections in the SQLite table "vds" and reads them back, using a database handle
 * obtained from MySQLiteHelper. open() must be called before any other method, because the handle
 * is null until then. createVds turns business Vds objects into ContentValues and inserts or
 * updates them by vds_pk inside one transaction. The read methods map cursor rows to SQLVds
 * through cursorToObject, which reads columns by position in allColumns.
 */
package eu.europa.emsa.ims.sql.vds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.vds.Vds;
import eu.europa.emsa.ims.sql.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLVdsDataSource {
	
	// Database fields
	  private SQLiteDatabase database;
	  /**
	   * The order is significant: cursorToObject reads by index (3 is vds_timestamp, 18 is
	   * vds_pk), and createVds reads index 3 as the stored timestamp. Reordering or inserting a
	   * name shifts every later field.
	   */
	  private String[] allColumns = { "_id", "vds_id_emsa", 
			  			"vds_correlated", "vds_timestamp", "vds_imdate_id",
			  			"vds_mmsi", "vds_imo", "vds_ship_name", "vds_call_sign",
			  			"vds_latitude", "vds_longitude",
			  			"vds_position_source", "vds_position_speed", "vds_position_heading", 
			  			"vds_estimated_length", "vds_estimated_width", "vds_confidence_level",
			  			"vds_requestor", "vds_pk"};
	  private Context mContext;

	  public SQLVdsDataSource(Context context) {
	    mContext = context;
	  }

	  /**
	   * Every query, insert, update and delete in this class uses this handle, so calling them
	   * before open() throws a NullPointerException.
	   */
	  public void open() throws SQLException {
	    database = MySQLiteHelper.getDatabase(mContext);
	  }

	  /**
	   * Does nothing, so the handle stays as MySQLiteHelper left it.
	   */
	  public void close() {
	  }
	  
	  /**
	   * Returns how many items were processed, not how many rows changed. A null or empty list
	   * returns 0 without starting a transaction.
	   */
	  public int createVds(List<Vds> vds) {
		  
		  if (vds == null || vds.size() == 0){
			  return 0;
		  }
		  
		  int nbAdded = 0;
		  // If any item throws, endTransaction runs without setTransactionSuccessful, so every row
		  // written earlier in this call is rolled back.
		  database.beginTransaction();
		  try {
		  
		  for (Vds obj : vds) {
			
			  ContentValues values = new ContentValues();
			  values.put("vds_id_emsa", obj.getId());
			  values.put("vds_correlated", obj.isCorrelated()==true?1:0);
			  // Fields whose values are null are left out of values. On update the existing column
			  // keeps its old value, and on insert the column takes its table default.
			  if (obj.getVdsProperties() != null && obj.getVdsProperties().getVdsTimestamp() != null){
				  values.put("vds_timestamp", obj.getVdsProperties().getVdsTimestamp());
			  }
			  
			  if (obj.getVdsProperties().getImdateId() != null){
				  values.put("vds_imdate_id", obj.getVdsProperties().getImdateId());
			  }
			  
			  if (obj.getVdsProperties().getMmsi() != null){
				  values.put("vds_mmsi", obj.getVdsProperties().getMmsi());
			  }
			  
			  if (obj.getVdsProperties().getImo() != null){
				  values.put("vds_imo", obj.getVdsProperties().getImo());
			  }
			  
			  if (obj.getVdsProperties().getShipName() != null){
				  values.put("vds_ship_name", obj.getVdsProperties().getShipName());
			  }
			  
			  if (obj.getVdsProperties().getCallSign() != null){
				  values.put("vds_call_sign", obj.getVdsProperties().getCallSign());
			  }
			  
			  values.put("vds_latitude", obj.getLatitude());
			  values.put("vds_longitude", obj.getLongitude());
			  
			  if (obj.getVdsProperties() != null && obj.getVdsProperties().getPositionSource() != null){
				  values.put("vds_position_source", obj.getVdsProperties().getPositionSource());
			  }
			  
			  if (obj.getSpeed() != null){
				  values.put("vds_position_speed", obj.getSpeed());
			  }
			  
			  if (obj.getHeading()!= null){
				  values.put("vds_position_heading", obj.getHeading());
			  }
			  
			  values.put("vds_estimated_length", obj.getLength());
			  values.put("vds_estimated_width", obj.getWidth());
			  
			  values.put("vds_confidence_level", obj.getConfidenceLevel());
			  values.put("vds_requestor", obj.getVdsProperties().getVdsRequestor());
			  values.put("vds_pk", obj.getVdsProperties().getPk());
			  
			  // If the registration already exists, if the new registration is after the old one -> update
			  String whereClause = "vds_pk = ?";
			  // The existing row is found with obj.getPK(), while the stored vds_pk column is
			  // written from getVdsProperties().getPk().
			  String[] whereArgs = { obj.getPK() };
			  Cursor c = database.query("vds", allColumns, whereClause, whereArgs, null, null, null, null);
			  c.moveToFirst();
			  SQLVds item = c.getCount()>0 ? cursorToObject(c) : null;				  
			  // Index 3 is vds_timestamp in allColumns.
			  String oldTimestamp = c.getCount()>0 ? c.getString(3) : null;
			  c.close();
			  String newTimestamp = obj.getVdsProperties().getVdsTimestamp();
			  
			  if (item == null){
				  database.insert("vds", null, values);
			  } else if (newTimestamp == null || oldTimestamp == null || oldTimestamp.compareTo(newTimestamp) <= 0) {
				  String where = "vds_pk = ?";
				  database.update("vds", values, where , new String[]{ obj.getPK() });
			  }
			  
			  // Counted even when the stored row was newer and nothing was written.
			  nbAdded ++;
	    }
		  
		  database.setTransactionSuccessful();
		  } finally {
		  database.endTransaction();
		  }
	    
	    return nbAdded;
	  }
	  

	  /**
	   * Returns null when no row matches. If several rows share the key, the first in ship-name
	   * order is returned.
	   */
	  public SQLVds getVdsById(String vdsPK) {
		  String whereClause = "vds_pk = ?";
		  String[] whereArgs = {vdsPK};
		  Cursor cursor = database.query("vds", allColumns, whereClause, whereArgs, null, null, "vds_ship_name", null);
		  cursor.moveToFirst();
		  SQLVds item = cursor.getCount()>0 ? cursorToObject(cursor) : null;
		  cursor.close();
	    return item;
	  }
	  
	  /**
	   * All rows sorted by ship name. On an empty table moveToFirst leaves the cursor after the
	   * last row, so the loop is skipped and an empty list is returned.
	   */
	  public List<SQLVds> getAllVdsList() {
	    List<SQLVds> lst = new ArrayList<SQLVds>();

	    Cursor cursor = database.query("vds", allColumns, null, null, null, null, "vds_ship_name", null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      SQLVds item = cursorToObject(cursor);
	      lst.add(item);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	    return lst;
	  } 
	  
	  public void deleteAllVds(){
		  // A null where clause deletes every row.
		  database.delete("vds", null,null);
	  }

	  private SQLVds cursorToObject(Cursor cursor) {
		  
		  SQLVds object = new SQLVds();
		  object.setIdDB(cursor.getLong(0));
		  object.setId(cursor.getString(1));
		  // Mirrors SQLVds.isCorrelated: only 1 becomes true.
		  object.setCorrelated(cursor.getLong(2)==1?true:false);
		  object.setVdsTimestamp(cursor.getString(3));
		  object.setImdateId(cursor.getString(4));
		  object.setMmsi(cursor.getString(5));
		  object.setImo(cursor.getString(6));
		  object.setShipName(cursor.getString(7));
		  object.setCallSign(cursor.getString(8));
		  object.setLatitude(cursor.getDouble(9));
		  object.setLongitude(cursor.getDouble(10));
		  object.setPositionSource(cursor.getString(11));
		  // The isNull checks keep a missing speed or heading as null instead of a number.
		  object.setPositionSpeed(cursor.isNull(12)?null:cursor.getDouble(12));
		  object.setHeading(cursor.isNull(13)?null:cursor.getDouble(13));
		  object.setEstimatedLength(cursor.getDouble(14));
		  object.setEstimatedWidth(cursor.getDouble(15));
		  object.setConfidenceLevel(cursor.getDouble(16));
		  object.setVdsRequestor(cursor.getString(17));
		  object.setVdsPK(cursor.getString(18));
		  
	    return object;
	  }
}
