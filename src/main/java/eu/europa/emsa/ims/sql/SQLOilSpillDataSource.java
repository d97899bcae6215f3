/*
 * Saves oil spill detections in the SQLite table oilspill and rebuilds OilSpill objects from its
 * rows. open() must run before anything else, because it is the only place that assigns the
 * database handle. Writes come in three forms: a single insert from loose values, a single insert
 * from an OilSpill, and a batch insert inside one transaction. Both single inserts re-read the new
 * row through cursorToObject. Every list query sorts its rows, caps them at MAX_ITEMS, copies the
 * cursor into a list and closes it.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.detection.Center;
import eu.europa.emsa.ims.business.model.detection.OilSpill;
import eu.europa.emsa.ims.business.model.detection.Point;

import java.util.ArrayList;
import java.util.List;

public class SQLOilSpillDataSource 
{
	//Database 
	private MySQLiteHelper dbHelper; 
	private SQLiteDatabase database; 
	/**
	 * Kept as a String because the limit argument of SQLiteDatabase.query is a String; every list
	 * query returns at most 100 rows.
	 */
	private static final String MAX_ITEMS = String.valueOf(100);
	/**
	 * cursorToObject reads these by position 0 to 24, so this order fixes those indexes. The same
	 * names are the keys that the create and update methods write.
	 */
	private String[] allColumns = { "_id",
									"id",
									"oilspill_event_id",
									"oilspill_name",
									"oilspill_description",
									"oilspill_source",
									"oilspill_reliability_index",
									"oilspill_latitude",
									"oilspill_longitude",
									"oilspill_area",
									"oilspill_width",
									"oilspill_length",
									"oilspill_origin",
									"oilspill_aligned_width_track",
									"oilspill_distance_from_coast",
									"oilspill_meteo_wind_data_type",
									"oilspill_meteo_data_source",
									"oilspill_meteo_wind_intensity",
									"oilspill_meteo_wind_direction",
									"oilspill_sar_wind_data_type",
									"oilspill_sar_wind_data_source",
									"oilspill_sar_wind_intensity",
									"oilspill_sar_wind_direction",
									"oilspill_time_stamp",
									"oilspill_cache_time"};
  
	private Context mContext;
	
	public SQLOilSpillDataSource(Context context)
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

	//Insert

	public OilSpill createOilSpill(
    		String oilspillFeatureId, 
    		String oilspillEventId,
    		String oilspillName, 
    		String oilspillDescription,
    		String oilspillDataSource,
    		double oilspillReliabilityIndex,
    		double centerPointLatitude, 
    		double centerPointLongitude,
    		double oilspillArea,
    		double oilspillWidth,
    		double oilspillLength, 
    		// attributes
    		String oilspillOrigin,
    		int alignedWithTrackNumeric,
    		long distanceFromCoast,
    		//weather forecast near detection
    		String meteoWindDataType,
    		String meteoWindDataSource,
    		double meteoWindWindIntensity,
    		long meteoWindWindDirection,
    		//SAR wind
    		String SARWindDataType,
    		String SARWindDataSource,
    		double SARWindWindIntensity,
    		long SARWindWindDirection,
    		String timeStamp,
    		// extra
    		long cacheTime) 
	{
		// The caller supplies every value, including the cache time, so nothing is derived here. A
		// key that names no column makes the insert fail.
		ContentValues values = new ContentValues();
		// feature:
		values.put("id", oilspillFeatureId);
		values.put("oilspill_event_id", oilspillEventId);
		values.put("oilspill_name", oilspillName);
		values.put("oilspill_description", oilspillDescription);
		values.put("oilspill_source", oilspillDataSource);
		values.put("oilspill_reliability_index", oilspillReliabilityIndex);
		values.put("oilspill_latitude", centerPointLatitude);
		values.put("oilspill_longitude", centerPointLongitude);
		values.put("oilspill_area", oilspillArea);
		values.put("oilspill_width", oilspillWidth);
		values.put("oilspill_length", oilspillLength);
		// attributes
		values.put("oilspill_origin", oilspillOrigin);
		values.put("oilspill_aligned_width_track", alignedWithTrackNumeric);
		values.put("oilspill_distance_from_coast", distanceFromCoast);
		//weather forecast near detection
		values.put("oilspill_meteo_wind_data_type", meteoWindDataType);
		values.put("oilspill_meteo_data_source", meteoWindDataSource);
		values.put("oilspill_meteo_wind_intensity", meteoWindWindIntensity);
		values.put("oilspill_meteo_wind_direction", meteoWindWindDirection);
		//SAR wind
		values.put("oilspill_sar_wind_data_type", SARWindDataType);
		values.put("oilspill_sar_wind_data_source", SARWindDataSource);
		values.put("oilspill_sar_wind_intensity", SARWindWindIntensity);
		values.put("oilspill_sar_wind_direction", SARWindWindDirection);
		values.put("oilspill_time_stamp", timeStamp);
		// extra
		values.put("oilspill_cache_time", cacheTime);
		
		// The row is re-read by the id that insert returned, so the result carries the generated
		// _id. If insert fails it returns -1, nothing matches, and cursorToObject throws on the
		// empty cursor.
		long insertId = database.insert("oilspill", null, values);
		Cursor cursor = database.query("oilspill", allColumns,  "_id = "+ insertId, 
				null,null, null, null);
		cursor.moveToFirst();
		OilSpill newObject = cursorToObject(cursor);
		cursor.close();
		return newObject;
	}
	
	/**
	 * Inserts the given spill's fields as a new row; its idDB and cache time are not used. The
	 * returned object is a new instance built from the stored row.
	 */
	public OilSpill createOilSpill(OilSpill object) 
	{
		// The cache time is always taken from the current clock, not from any value held by the
		// object.
		long currentTime = System.currentTimeMillis();
		
		ContentValues values = new ContentValues();
		// feature:
		values.put("id", object.getGmlId());
		values.put("oilspill_event_id", object.getEventid());
		values.put("oilspill_name", object.getName());
		values.put("oilspill_description", object.getDescription());
		values.put("oilspill_source", object.getDataSource());
		values.put("oilspill_reliability_index", object.getReliabilityIndex());
		// getCenterPoint() must not return null here, or this line throws before anything is
		// inserted.
		values.put("oilspill_latitude", object.getCenterPoint().latitude);
		values.put("oilspill_longitude", object.getCenterPoint().longitude);
		values.put("oilspill_area", object.getArea());
		values.put("oilspill_width", object.getWidth());
		values.put("oilspill_length", object.getLength());
		// attributes
		values.put("oilspill_origin", object.getOrigin());
		values.put("oilspill_aligned_width_track", object.getAlignedWithTrackNumeric());
		values.put("oilspill_distance_from_coast", object.getDistanceFromCoast());
		//weather forecast near detection
		values.put("oilspill_meteo_wind_data_type", object.getMeteoWindDataType());
		values.put("oilspill_meteo_data_source", object.getMeteoWindDataSource());
		values.put("oilspill_meteo_wind_intensity", object.getMeteoWindWindIntensity());
		values.put("oilspill_meteo_wind_direction", object.getMeteoWindWindDirection());
		//SAR wind
		values.put("oilspill_sar_wind_data_type", object.getSARWindDataType());
		values.put("oilspill_sar_wind_data_source", object.getSARWindDataSource());
		values.put("oilspill_sar_wind_intensity", object.getSARWindWindIntensity());
		values.put("oilspill_sar_wind_direction", object.getSARWindWindDirection());
		values.put("oilspill_time_stamp", object.getTimeStamp());
		// extra
		values.put("oilspill_cache_time", currentTime);
		
		long insertId = database.insert("oilspill", null, values);
		Cursor cursor = database.query("oilspill", allColumns,  "_id = "+ insertId, 
				null,null, null, null);
		cursor.moveToFirst();
		OilSpill newObject = cursorToObject(cursor);
		cursor.close();
		return newObject;
	}
	
	/**
	 * Inserts each list element as its own row. Nothing here checks for an existing gml id, so
	 * duplicates are inserted again.
	 */
	public int createOilSpills(List<OilSpill> list) 
	{
		// A null or empty list returns early, without opening a transaction.
		if(list == null || list.size() == 0)
		{
			return 0;
		}
		else
		{
			// The time is read once, so every row of the batch gets the same cache time; for
			// example, three spills saved together all share one millisecond value.
			long currentTime = System.currentTimeMillis();
			
			// The inserts share one transaction. If any step throws, setTransactionSuccessful is
			// skipped and endTransaction in finally rolls back every row of the batch. Grouping
			// the inserts also avoids a separate commit per row.
			database.beginTransaction();
			try
			{
			for(OilSpill object : list)
			{
				ContentValues values = new ContentValues();
				// feature:
				values.put("id", object.getGmlId());
				values.put("oilspill_event_id", object.getEventid());
				values.put("oilspill_name", object.getName());
				values.put("oilspill_description", object.getDescription());
				values.put("oilspill_source", object.getDataSource());
				values.put("oilspill_reliability_index", object.getReliabilityIndex());
				// Each element must have a non-null center point, or the loop throws and the whole
				// batch rolls back.
				values.put("oilspill_latitude", object.getCenterPoint().latitude);
				values.put("oilspill_longitude", object.getCenterPoint().longitude);
				values.put("oilspill_area", object.getArea());
				values.put("oilspill_width", object.getWidth());
				values.put("oilspill_length", object.getLength());
				// attributes
				values.put("oilspill_origin", object.getOrigin());
				values.put("oilspill_aligned_width_track", object.getAlignedWithTrackNumeric());
				values.put("oilspill_distance_from_coast", object.getDistanceFromCoast());
				//weather forecast near detection
				values.put("oilspill_meteo_wind_data_type", object.getMeteoWindDataType());
				values.put("oilspill_meteo_data_source", object.getMeteoWindDataSource());
				values.put("oilspill_meteo_wind_intensity", object.getMeteoWindWindIntensity());
				values.put("oilspill_meteo_wind_direction", object.getMeteoWindWindDirection());
				//SAR wind
				values.put("oilspill_sar_wind_data_type", object.getSARWindDataType());
				values.put("oilspill_sar_wind_data_source", object.getSARWindDataSource());
				values.put("oilspill_sar_wind_intensity", object.getSARWindWindIntensity());
				values.put("oilspill_sar_wind_direction", object.getSARWindWindDirection());
				values.put("oilspill_time_stamp", object.getTimeStamp());
				// extra
				values.put("oilspill_cache_time", currentTime);
			
				// Unlike the single inserts, the new rows are not re-read.
				database.insert("oilspill", null, values);
			}
			
			database.setTransactionSuccessful();
			}
			finally
			{
				database.endTransaction();
			}
		}
		
		return 0;
	}
	
	//update

	public int updateOilSpill(
			 	String idDb, 
			 	String oilspillFeatureId, 
	    		String oilspillEventId,
	    		String oilspillName, 
	    		String oilspillDescription,
	    		String oilspillDataSource,
	    		double oilspillReliabilityIndex,
	    		double centerPointLatitude, 
	    		double centerPointLongitude,
	    		double oilspillArea,
	    		double oilspillWidth,
	    		double oilspillLength, 
	    		// attributes
	    		String oilspillOrigin,
	    		int alignedWithTrackNumeric,
	    		long distanceFromCoast,
	    		//weather forecast near detection
	    		String meteoWindDataType,
	    		String meteoWindDataSource,
	    		double meteoWindWindIntensity,
	    		long meteoWindWindDirection,
	    		//SAR wind
	    		String SARWindDataType,
	    		String SARWindDataSource,
	    		double SARWindWindIntensity,
	    		long SARWindWindDirection,
	    		String timeStamp,
	    		// extra, not stored on update
	    		long cacheTime) 
	{
		// The row is chosen by its _id, bound as a parameter. The id column, which holds the gml
		// id, is overwritten like any other field.
		String strFilter = "_id = ?";
		
		ContentValues args = new ContentValues();
		args.put("id", oilspillFeatureId);
		args.put("oilspill_event_id", oilspillEventId);
		args.put("oilspill_name", oilspillName);
		args.put("oilspill_description", oilspillDescription);
		args.put("oilspill_source", oilspillDataSource);
		args.put("oilspill_reliability_index",oilspillReliabilityIndex);
		args.put("oilspill_latitude",centerPointLatitude);
		args.put("oilspill_longitude",centerPointLongitude);
		args.put("oilspill_area",oilspillArea);
		args.put("oilspill_width",oilspillWidth);
		args.put("oilspill_length",oilspillLength);
		// attributes
		args.put("oilspill_origin",oilspillOrigin);
		args.put("oilspill_aligned_width_track",alignedWithTrackNumeric);
		args.put("oilspill_distance_from_coast",distanceFromCoast);
		//weather forecast near detection
		args.put("oilspill_meteo_wind_data_type",meteoWindDataType);
		args.put("oilspill_meteo_data_source",meteoWindDataSource);
		args.put("oilspill_meteo_wind_intensity",meteoWindWindIntensity);
		args.put("oilspill_meteo_wind_direction",meteoWindWindDirection);
		//SAR wind
		args.put("oilspill_sar_wind_data_type",SARWindDataType);
		args.put("oilspill_sar_wind_data_source",SARWindDataSource);
		args.put("oilspill_sar_wind_intensity",SARWindWindIntensity);
		args.put("oilspill_sar_wind_direction",SARWindWindDirection);
		args.put("oilspill_time_stamp",timeStamp);
		
		// Returns the number of rows changed, which is 0 when no row has that _id.
		return database.update("oilspill", args, strFilter, new String[]{String.valueOf(idDb)});
	}

	//delete
	
	public void deleteAllOilSpills() 
	{
		// Unlike the area and vessel tables, sqlite_sequence is not cleared here, so with
		// AUTOINCREMENT new rows keep numbering after the deleted ones.
		database.delete("oilspill", null, null);
	}
	
	public int deleteOilSpill(String rowId)
	{
		// Returns how many rows were deleted, which is 0 when the id matches nothing.
		return database.delete("oilspill", "_id= ?",new String[]{rowId});
	}
	
	//select
	
	public List<OilSpill> getAllOilSpills(long timeStamp) 
	{
		List<OilSpill> objects = new ArrayList<OilSpill>();
		
		// The comparison is strictly greater than, so a row whose time stamp equals the argument
		// is left out. The long is bound as its decimal text.
		String selection = "oilspill_time_stamp > ?";
		
	    String[] selectionArgs = new String[] {Long.toString(timeStamp)};  
	    
	    String maxItems = String.valueOf(MAX_ITEMS);
		
		// Rows come sorted by name and cut to the first 100.
		Cursor cursor = database.query("oilspill",
				allColumns, selection, selectionArgs, null, null,
		"oilspill_name", maxItems);
		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			OilSpill object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}
	
	public List<OilSpill> getOilSpillsByName(final String name) 
	{
		List<OilSpill> objects = new ArrayList<OilSpill>();
		String maxItems = String.valueOf(MAX_ITEMS);
		
		// The name is a LIKE pattern used as given. Without % it must match the whole name, while
		// for example 'North%' matches every name that starts with North. SQLite's LIKE ignores
		// ASCII case by default.
		Cursor cursor = database.query("oilspill",
				allColumns, "oilspill_name LIKE ?", new String[]{name}, null, null,
		"oilspill_name", maxItems);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			OilSpill object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}
	
	public List<OilSpill> getOilSpillsByEventId(final String eventid) 
	{
		List<OilSpill> objects = new ArrayList<OilSpill>();
		String maxItems = String.valueOf(MAX_ITEMS);
		
		// An exact match on the event id, sorted by name, with at most 100 rows.
		String selection = "oilspill_event_id = ?";
		
	    String[] selectionArgs = new String[] {eventid}; 	    
		
		Cursor cursor = database.query("oilspill",
				allColumns, selection, selectionArgs, null, null,
		"oilspill_name", maxItems);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			OilSpill object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}
	
	public List<OilSpill> getSearchOilSpillsByGmlId(String timeStampFrom, String timeStampTo, final String gmlId) 
	{
		List<OilSpill> objects = new ArrayList<OilSpill>();
		String maxItems = String.valueOf(MAX_ITEMS);
		
		// BETWEEN includes both bounds, so a row stamped exactly timeStampFrom or timeStampTo is
		// returned. The gml id is a LIKE pattern, so callers pass % to match part of it.
		String selection = "oilspill_time_stamp BETWEEN ? AND ?" + " AND " + "id LIKE ?"; 
		
	    String[] selectionArgs = new String[] {timeStampFrom, timeStampTo, gmlId};  
		
		// Sorted by gml id rather than by name, unlike the other searches.
		Cursor cursor = database.query("oilspill",
				allColumns, selection, selectionArgs, null, null,
		"id", maxItems);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			OilSpill object = cursorToObject(cursor);
			objects.add(object);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return objects;
	}

	/**
	 * Reads by position 0 to 24 in allColumns order: _id becomes idDB and the id column becomes
	 * the gml id.
	 */
	private OilSpill cursorToObject(Cursor cursor) 
	{
		OilSpill object = new OilSpill();
		//common
		object.setIdDB(cursor.getLong(0));
		object.setGmlId(cursor.getString(1));
		object.setEventid(cursor.getString(2));
		object.setName(cursor.getString(3));
		object.setDescription(cursor.getString(4));
		object.setDataSource(cursor.getString(5));
		object.setReliabilityIndex(cursor.getDouble(6));
		// Latitude and longitude are read into a Point, which is wrapped in a Center before being
		// set on the spill.
		Point point  = new Point();
		point.setLatitude(cursor.getDouble(7));
		point.setLongitude(cursor.getDouble(8));
		
		Center center = new Center();
		center.setPoint(point);
		
		object.setCenter(center);
		object.setArea(cursor.getDouble(9));
		object.setWidth(cursor.getDouble(10));
		object.setLength(cursor.getDouble(11));
		object.setOrigin(cursor.getString(12));
		object.setAlignedWithTrackNumeric(cursor.getInt(13));
		object.setDistanceFromCoast(cursor.getLong(14));
		//weather forecast near detection
		object.setMeteoWindDataType(cursor.getString(15));
		object.setMeteoWindDataSource(cursor.getString(16));
		object.setMeteoWindWindIntensity(cursor.getDouble(17));
		object.setMeteoWindWindDirection(cursor.getLong(18));
		//SAR wind
		object.setSARWindDataType(cursor.getString(19));
		object.setSARWindDataSource(cursor.getString(20));
		object.setSARWindWindIntensity(cursor.getDouble(21));
		object.setSARWindWindDirection(cursor.getLong(22));
		// Read back as a String, matching the String value that the loose-value create and the
		// update write.
		object.setTimeStamp(cursor.getString(23));
		// extra
		object.setCacheTime(cursor.getLong(24));
			
		return object;
	}
}
