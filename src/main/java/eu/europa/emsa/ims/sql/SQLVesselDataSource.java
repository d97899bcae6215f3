package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the "vessel" table. open() must be called first: until then database is null
 * and every other method fails. close() releases nothing.
 */
public class SQLVesselDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matters. Every query selects these columns in this order, and cursorToObject reads
	 * them by position, from 0 (_id) to 42 (vessel_cache_time). Adding or moving an entry shifts
	 * those indices.
	 */
	private String[] allColumns = { 
			"_id", 
			"id", 
			"vessel_imo",
			"vessel_mmsi", 
			"vessel_flag_state", 
			"vessel_call_sign", 
			"vessel_ship_name", 
			"vessel_time_stamp", 
			"vessel_speed",
			"vessel_src", 
			"vessel_navigational_status",
			"vessel_validity_flag", 
			"vessel_heading", 
			"vessel_latitude", 
			"vessel_longitude", 
			"vessel_origin",
			"vessel_location",
			"vessel_ship_type",
			"vessel_true_heading",
			"vessel_rotation",
			"vessel_position_id",
			"vessel_ir",
			"vessel_csdid",
			"vessel_imdate_id",
			"vessel_identity_source",
			"vessel_sai",
			"vessel_length_overall",
			"vessel_beam",
			"vessel_a",
			"vessel_b",
			"vessel_c",
			"vessel_d",
			"vessel_hazmat",
			"vessel_active_incidents",
			"vessel_sht",
			"vessel_security_level",
			"vessel_waste_status",
			"vessel_eta_port_of_call",
			"vessel_eta_to_next_port",
			"vessel_pob",
			"vessel_exemptions",
			"vessel_mrs",
			"vessel_cache_time"
			};

	// Maximum number of vessels returned by limited queries.
	private static final String MAX_ITEMS = String.valueOf(100);

	private Context mContext;

	/**
	 * Constructor for the data source class
	 * @param context Current context for DB management
	 */
	public SQLVesselDataSource(Context context) {
		mContext = context;
	}

	/**
	 * Open a connection to the database with helper class
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase( mContext );
	}

	/**
	 * Does nothing; the shared database stays open.
	 */
	public void close() {
	}

	/**
	 * Add new vessel in database
	 * @param id Vessel identification
	 * @param imo Vessel IMO number
	 * @param mmsi Vessel MMSI number
	 * @param flag_state Vessel flag state
	 * @param call_sign Vessel call sign
	 * @param ship_name Vessel ship name
	 * @param time_stamp Date that the message sent
	 * @param speed Speed of vessel
	 * @param src Vessel source
	 * @param navigational_status Status of navigation
	 * @param validity_flag Validation of vessel message
	 * @param heading Heading of vessel
	 * @param latitude Latitude of vessel
	 * @param longitude Longitude of vessel
	 * @param orig Vessel origin
	 * @param location Vessel current location
	 * @param shipType Vessel type
	 * @param trueHeading Heading numeric value in degrees
	 * @param rot Turning rate of vessel
	 * @param positionId Current position Id
	 * @param ir Vessel IR
	 * @param cacheTime Time the vessel was cached
	 * @return The inserted vessel read back from the database
	 */
	public Vessel createVessel( 
			long id, 
			long imo, 
			long mmsi,
			String flag_state, 
			String call_sign,
			String ship_name, 
			String time_stamp,
			double speed, 
			String src, 
			long navigational_status,
			String validity_flag, 
			double heading, 
			double latitude,
			double longitude,
			String orig,
			String location,
			long shipType,
			double trueHeading,
			double rot,
			long positionId,
			String ir,
			long cacheTime
			) {
		
		// Only the columns listed here are written; vessel_csdid through vessel_mrs are not set by
		// this method.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("vessel_imo", imo);
		values.put("vessel_mmsi", mmsi);
		values.put("vessel_flag_state", flag_state);
		values.put("vessel_call_sign", call_sign);
		values.put("vessel_ship_name", ship_name);
		values.put("vessel_time_stamp", time_stamp);
		values.put("vessel_speed", speed);
		values.put("vessel_src", src);
		values.put("vessel_navigational_status", navigational_status);
		values.put("vessel_validity_flag", validity_flag);
		values.put("vessel_heading", heading);
		values.put("vessel_latitude", latitude);
		values.put("vessel_longitude", longitude);
		values.put("vessel_origin", orig);
		values.put("vessel_location", location);
		values.put("vessel_ship_type", shipType);
		values.put("vessel_true_heading", trueHeading);
		values.put("vessel_rotation", rot);
		values.put("vessel_position_id", positionId);
		values.put("vessel_ir", ir);
		values.put("vessel_cache_time", cacheTime);


		// The row is read back by its generated _id, so the returned Vessel holds what was stored,
		// including that _id.
		long insertId = database.insert("vessel", null, values);
		Cursor cursor = database.query("vessel",allColumns, "_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		Vessel newVessel = cursorToObject(cursor);
		cursor.close();
		
		return newVessel;
	}

	/**
	 * Add list of vessels in database
	 * @param vessels List of vessels that will be added
	 * @return Number of vessels added in database
	 */
	public int createVessels( List<Vessel> vessels ) {
		int addedVessels = 0;
		
		// Null or empty input returns 0 before any transaction is started.
		if (vessels == null || vessels.size() == 0) {
			return addedVessels;
		}
		
		// Used for the cache time of the vessels.
		long cacheTime = System.currentTimeMillis();
		
		// Insert/update all vessels in a single transaction.
		database.beginTransaction();
		try {
		for (Vessel vessel : vessels) {
			ContentValues values = new ContentValues();
			values.put("id", vessel.getId());
			values.put("vessel_imo", vessel.getProperties().getIdentity().getImo());
			values.put("vessel_mmsi", vessel.getProperties().getIdentity().getMmsi() );
			values.put("vessel_flag_state", vessel.getProperties().getIdentity().getFlagState() );
			values.put("vessel_call_sign", vessel.getProperties().getIdentity().getCallSign() );
			values.put("vessel_ship_name", vessel.getProperties().getIdentity().getShipName() );
			values.put("vessel_time_stamp", vessel.getProperties().getTimestamp() );
			values.put("vessel_speed", vessel.getProperties().getSpeed() );
			values.put("vessel_src", vessel.getProperties().getSrc() );
			values.put("vessel_navigational_status", vessel.getProperties().getNavigationalStatus() );
			values.put("vessel_validity_flag", vessel.getProperties().getValidityFlag() );
			values.put("vessel_heading", vessel.getProperties().getHeading() );
			values.put("vessel_latitude", vessel.getProperties().getLat() );
			values.put("vessel_longitude", vessel.getProperties().getLon() );
			values.put("vessel_origin", vessel.getProperties().getOrig() );
			// Location is always stored as an empty string here, whatever the vessel holds.
			values.put("vessel_location", "" );
			values.put("vessel_ship_type", vessel.getProperties().getIdentity().getShipType() );
			values.put("vessel_true_heading", vessel.getProperties().getTrueHeading() );
			values.put("vessel_rotation", vessel.getProperties().getRot() );
			values.put("vessel_position_id", vessel.getProperties().getPositionId() );
			values.put("vessel_ir", vessel.getProperties().getIdentity().getIr() );
			values.put("vessel_csdid", vessel.getProperties().getIdentity().getCsdid() );
			values.put("vessel_imdate_id", vessel.getProperties().getIdentity().getImdateId() );
			values.put("vessel_identity_source", vessel.getProperties().getIdentity().getSource() );
			values.put("vessel_length_overall", vessel.getProperties().getIdentity().getLengthOverall());
			values.put("vessel_beam", vessel.getProperties().getIdentity().getBeam());
			values.put("vessel_a", vessel.getProperties().getIdentity().getA());
			values.put("vessel_b", vessel.getProperties().getIdentity().getB());
			values.put("vessel_c", vessel.getProperties().getIdentity().getC());
			values.put("vessel_d", vessel.getProperties().getIdentity().getD());
			// Flags are stored as 1 or 0. cursorToObject turns 1 back into "Y" and any other value
			// into "N".
			values.put("vessel_hazmat", vessel.isHazmatOnBoard() ? 1 : 0);
			values.put("vessel_active_incidents", vessel.isIncidentsActive() ? 1 : 0);
			values.put("vessel_sht", vessel.isSHT());
			values.put("vessel_security_level", vessel.getProperties().getEnrichment().getCurrentSecurityLevel());
			values.put("vessel_waste_status", vessel.getProperties().getEnrichment().getWasteDeliveryStatus());
			values.put("vessel_eta_port_of_call", vessel.getProperties().getEnrichment().getEtaToPortOfCall());
			values.put("vessel_eta_to_next_port", vessel.getProperties().getEnrichment().getEtaToNextPort());
			values.put("vessel_pob", vessel.getProperties().getEnrichment().getPobVoyageTowardsPortOfCall());
			// Every row written in one call gets the same cache time, taken once before the loop.
			values.put("vessel_cache_time", cacheTime);

			// Check if a vessel already exists
			String[] selectionArgs = new String[]{vessel.getProperties().getTimestamp(), String.valueOf(vessel.getId())};
			// Looks for a stored row with the same id whose timestamp is not later than the
			// incoming one. The timestamp is bound as text, so <= compares text. Rows only order
			// by time if all timestamps share one fixed-width, sortable format.
			Cursor cursor = database.query("vessel", allColumns, "vessel_time_stamp <= ? AND id = ?", selectionArgs, null, null, null, null);
			cursor.moveToFirst();
			Vessel newVessel = null;
			if (cursor.getCount() > 0) {
				newVessel = cursorToObject(cursor);
			}
			cursor.close();

			if (newVessel == null) {
				// Insert new vessel, unless a newer row with the same id is already stored
				Cursor existing = database.query("vessel", new String[]{"_id"}, "id = ?", new String[]{selectionArgs[1]}, null, null, null);
				boolean exists = existing.getCount() > 0;
				existing.close();
				if (!exists) {
					database.insert("vessel", null, values);
				}
			}else {
				// Update old vessel
				String strFilter = "id = ?";
				// The update is keyed on id alone, so every row with that id is overwritten, not
				// just the one found above.
				long affected = database.update("vessel", values,  strFilter, new String[]{String.valueOf(vessel.getId())});
				if (affected == 0) {
					// Nothing was updated, so insert the vessel
					database.insert("vessel", null, values);
				}
			}
			// The count includes every vessel in the list, whether it was inserted or updated.
			addedVessels++;
		}
		
		// setTransactionSuccessful must come before endTransaction. Without it, endTransaction
		// rolls back every insert and update made in the loop.
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		}

		return addedVessels;
	}

	/**
	 * Update a vessel in database by given row id; zero or null values are left unchanged
	 * @param row_id
	 * @param id Vessel identification
	 * @param imo Vessel IMO number
	 * @param mmsi Vessel MMSI number
	 * @param flag_state Vessel flag state
	 * @param call_sign Vessel call sign
	 * @param ship_name Vessel ship name
	 * @param time_stamp Date that the message sent
	 * @param speed Speed of vessel 
	 * @param src Vessel source
	 * @param navigational_status Status of navigation
	 * @param validity_flag Validation of vessel message
	 * @param heading Heading of vessel
	 * @param latitude Latitude of vessel
	 * @param longitude Longitude of vessel
	 * @param orig Vessel origin
	 * @param location Vessel current location
	 * @param shipType Vessel type
	 * @param trueHeading Heading numeric value in degrees
	 * @param rot Turning rate of vessel
	 * @param positionId Current position Id
	 * @param ir Vessel IR
	 * @param cacheTime Not used
	 * @return Number of updated rows
	 */
	public int updateVessel(
			String row_id,
			long id,
			long imo,
			long mmsi,
			String flag_state,
			String call_sign,
			String ship_name,
			String time_stamp,
			double speed,
			String src,
			long navigational_status,
			String validity_flag,
			double heading,
			double latitude,
			double longitude,
			String orig,
			String location,
			long shipType,
			double trueHeading,
			double rot,
			long positionId,
			String ir,
			int cacheTime){
		// Zero and null both mean "leave unchanged", so a real value of 0 (latitude 0, speed 0,
		// heading 0) cannot be written through this method. If every argument is zero or null,
		// values stays empty and SQLiteDatabase.update throws IllegalArgumentException.
		String strFilter = "_id = ?";
		ContentValues values = new ContentValues();
		if(id != 0){
			values.put("id", id);
		}
		if(imo != 0){
			values.put("vessel_imo", imo);
		}
		if(mmsi != 0){
			values.put("vessel_mmsi", mmsi);
		}
		if(flag_state != null){
			values.put("vessel_flag_state", flag_state);
		}
		if(call_sign != null){
			values.put("vessel_call_sign", call_sign);
		}
		if(ship_name != null){
			values.put("vessel_ship_name", ship_name);
		}
		if(time_stamp != null){
			values.put("vessel_time_stamp", time_stamp);
		}
		if(speed != 0){
			values.put("vessel_speed", speed);
		}
		if(src != null){
			values.put("vessel_src", src);
		}
		if(navigational_status != 0){
			values.put("vessel_navigational_status", navigational_status);
		}
		if(validity_flag != null){
			values.put("vessel_validity_flag", validity_flag);
		}
		if(heading != 0){
			values.put("vessel_heading", heading);
		}
		if(latitude != 0){
			values.put("vessel_latitude", latitude);
		}
		if(longitude != 0){
			values.put("vessel_longitude", longitude);
		}
		if(orig != null){
			values.put("vessel_origin", orig);
		}
		if(location != null){
			values.put("vessel_location", location);
		}
		if(shipType != 0){
			values.put("vessel_ship_type", shipType);
		}
		if(trueHeading != 0){
			values.put("vessel_true_heading", trueHeading);
		}
		if(rot != 0){
			values.put("vessel_rotation", rot);
		}
		if(positionId != 0){
			values.put("vessel_position_id", positionId);
		}
		if(ir != null){
			values.put("vessel_ir", ir);
		}
		// Matches the row key _id, not the vessel id. A null row_id becomes the text "null" and
		// matches no row.
		return database.update("vessel", values,  strFilter, new String[]{String.valueOf(row_id)});
	}


	/**
	 * Delete all vessels from database
	 */
	public void deleteAllVessels() {
		database.delete("vessel", null, null);
	}

	/**
	 * Delete a given row id
	 * @param row_id
	 * @return Number of deleted rows
	 */
	public int deleteVessel(String row_id) {
		// Deletes by the row key _id, not the vessel id. Returns 0 when no row matches.
		return database.delete("vessel", "_id= ?", new String[]{row_id});
	}

	/**
	 * Get all vessels from database
	 * @param timestamp
	 * @return
	 */
	public List<Vessel> getAllVessels(long timestamp) {
		// Applies the MAX_ITEMS cap of 100 rows.
		return getAllVessels(timestamp, true);
	}
	
	/**
	 * Returns vessels whose stored timestamp is greater than timestamp, sorted by ship name.
	 * timestamp is bound as the stored UTC date text. With limit false, every matching row is returned.
	 */
	public List<Vessel> getAllVessels(long timestamp, boolean limit) {
		List<Vessel> Vessels = new ArrayList<Vessel>();

		String strFilter = "vessel_time_stamp > ?";

		Cursor cursor = database.query(
				"vessel",	allColumns, 
				strFilter, 
				new String[]{ TimestampUtils.convertDate(timestamp) }, 
				null, 
				null, 
				"vessel_ship_name", 
				limit ? MAX_ITEMS : null
				);

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Vessel vessel = cursorToObject(cursor);
			Vessels.add(vessel);
			cursor.moveToNext();
		}
		cursor.close();

		return Vessels;
	}

	/**
	 * Get a list vessels filtered by name
	 * @param timestamp
	 * @param name
	 * @return
	 */
	public List<Vessel> getVesselsByName(long timestamp, String name) {
		List<Vessel> Vessels = new ArrayList<Vessel>();

		// name is used as a LIKE pattern as given, so the caller must add % for partial matches:
		// "%STAR%" finds "NORTH STAR". LIKE ignores case for ASCII letters.
		String strFilter = "vessel_time_stamp" +
				" > ? AND " + "vessel_ship_name" +
				" LIKE ?";

		Cursor cursor = database.query(
				"vessel",	allColumns, 
				strFilter, 
				new String[]{ TimestampUtils.convertDate(timestamp), name }, 
				null, 
				null, 
				"vessel_ship_name", 
				MAX_ITEMS
				);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Vessel vessel = cursorToObject(cursor);
			Vessels.add(vessel);
			cursor.moveToNext();
		}
		cursor.close();

		return Vessels;
	}

	/**
	 * Get list of vessels filtered by MMSI, IMO, IR and name
	 * @param timestamp
	 * @param mmsi_imo_ir
	 * @return
	 */
	public List<Vessel> getVesselsByMmsiImoIr(long timestamp, String mmsi_imo_ir) {
		List<Vessel> Vessels = new ArrayList<Vessel>();

		// One pattern is tried against MMSI, IMO, IR and ship name. Numeric columns are matched as
		// text, so "%123%" also finds an MMSI containing 123. Results are capped at MAX_ITEMS.
		String strFilter = "vessel_time_stamp" + " > ? AND (" + 
				"vessel_mmsi" + " LIKE ? OR " + 
				"vessel_imo" + " LIKE ? OR " + 
				"vessel_ir" + " LIKE ? OR " +
				"vessel_ship_name" + " LIKE ?)"
				;

		Cursor cursor = database.query(
				"vessel",
				allColumns, 
				strFilter, 
				new String[]{
						TimestampUtils.convertDate(timestamp), 
						mmsi_imo_ir,
						mmsi_imo_ir,
						mmsi_imo_ir,
						mmsi_imo_ir
				}, 
				null, 
				null, 
				"vessel_ship_name", 
				MAX_ITEMS
				);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Vessel vessel = cursorToObject(cursor);
			Vessels.add(vessel);
			cursor.moveToNext();
		}
		cursor.close();

		return Vessels;
	}

	/**
	 * Get list of vessel filtered by MMSI
	 * @param timestamp
	 * @param mmsi
	 * @return
	 */
	public List<Vessel> getVesselsByMMSI(long timestamp, String mmsi) {
		List<Vessel> Vessels = new ArrayList<Vessel>();

		// Exact MMSI match, still limited to timestamps after timestamp and capped at MAX_ITEMS.
		String strFilter = "vessel_time_stamp" + " > ? AND " + 
				"vessel_mmsi" + " = ?";

		Cursor cursor = database.query(
				"vessel",
				allColumns, 
				strFilter, 
				new String[]{ TimestampUtils.convertDate(timestamp), mmsi }, 
				null, 
				null, 
				"vessel_ship_name", 
				MAX_ITEMS
				);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Vessel vessel = cursorToObject(cursor);
			Vessels.add(vessel);
			cursor.moveToNext();
		}
		cursor.close();

		return Vessels;
	}

	/**
	 * Get a vessel filtered by the given ID
	 * @param timestamp
	 * @param id
	 * @return
	 */
	public Vessel getVesselByIdIMS(long timestamp, String id) {
		// Matches the vessel id column, not _id. With several matches, the first by ship name is
		// returned; with none, null.
		String strFilter = "vessel_time_stamp" + " > ? AND " + 
				"id" + " = ?";

		Cursor cursor = database.query(
				"vessel",
				allColumns, 
				strFilter, 
				new String[]{ TimestampUtils.convertDate(timestamp), id }, 
				null, 
				null, 
				"vessel_ship_name", 
				null
				);

		cursor.moveToFirst();
		Vessel vessel = null;
		if (cursor.getCount() > 0) {
			vessel = cursorToObject(cursor);
		}
		cursor.close();

		return vessel;
	}
	
	/**
	 * Get list of vessel filtered by origin and flag state
	 * @param origin
	 * @param flagState
	 * @return
	 */
	public List<Vessel> getAllVesselsByOriginAndFlag(String origin, String flagState) {
		List<Vessel> Vessels = new ArrayList<Vessel>();

		// No timestamp filter and no row cap. Neither argument may be null, because binding a null
		// selection argument throws IllegalArgumentException.
		String strFilter = "vessel_origin" + " = ? AND " + "vessel_flag_state" + " = ?";
		
		Cursor cursor = database.query(
				"vessel",
				allColumns, 
				strFilter, 
				new String[]{origin, flagState}, 
				null, 
				null, 
				"vessel_ship_name"
				);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Vessel vessel = cursorToObject(cursor);
			Vessels.add(vessel);
			cursor.moveToNext();
		}
		cursor.close();

		return Vessels;
	}

	/**
	 * Populate the filtered data to object
	 * @param cursor
	 * @return
	 */
	private Vessel cursorToObject(Cursor cursor) {
		// Reads by position, so every index here must match allColumns. A NULL read through
		// getLong or getDouble gives 0.
		Vessel vessel = new Vessel();
		vessel.setIdDB			(cursor.getLong(0));
		// Column 1 fills both the id string (42 becomes "42") and the vid below.
		vessel.setId			(Long.toString(cursor.getLong(1)));
		vessel.getProperties().setVid(cursor.getLong(1));
		vessel.getProperties().getIdentity().setImo(cursor.getLong(2));
		vessel.getProperties().getIdentity().setMmsi(cursor.getLong(3));
		vessel.getProperties().getIdentity().setFlagState(cursor.getString(4));
		vessel.getProperties().getIdentity().setCallSign(cursor.getString(5));
		vessel.getProperties().getIdentity().setShipName(cursor.getString(6));
		// The stored timestamp text goes through TimestampUtils.convertDate before it is set.
		vessel.getProperties().setTimestamp( TimestampUtils.convertDate( cursor.getString(7)));
		vessel.getProperties().setSpeed(cursor.getDouble(8));
		vessel.getProperties().setSrc(cursor.getString(9));
		vessel.getProperties().setNavigationalStatus(cursor.getLong(10));
		vessel.getProperties().setValidityFlag(cursor.getString(11));
		vessel.getProperties().setHeading(cursor.getDouble(12));
		vessel.getProperties().setLat(cursor.getDouble(13));
		vessel.getProperties().setLon(cursor.getDouble(14));
		vessel.getProperties().setOrig(cursor.getString(15));
		vessel.getProperties().getIdentity().setShipType(cursor.getLong(17));
		vessel.getProperties().setTrueHeading(cursor.getDouble(18));
		vessel.getProperties().setRot(cursor.getDouble(19));
		vessel.getProperties().setPositionId(cursor.getLong(20));
		vessel.getProperties().getIdentity().setIr(cursor.getString(21));
		vessel.getProperties().getIdentity().setCsdid(cursor.getLong(22));
		vessel.getProperties().getIdentity().setImdateId(cursor.getLong(23));
		vessel.getProperties().getIdentity().setSource(cursor.getString(24));
		vessel.getProperties().getIdentity().setLengthOverall(cursor.getLong(26));
		vessel.getProperties().getIdentity().setBeam(cursor.getLong(27));
		vessel.getProperties().getIdentity().setA(cursor.getLong(28));
		vessel.getProperties().getIdentity().setB(cursor.getLong(29));
		vessel.getProperties().getIdentity().setC(cursor.getLong(30));
		vessel.getProperties().getIdentity().setD(cursor.getLong(31));
		vessel.getProperties().getEnrichment().setHazmatOnBoardYorN((cursor.getLong(32) == 1)? "Y" : "N");
		vessel.getProperties().getEnrichment().setActiveIncidents(( (cursor.getLong(33) == 1))? "Y" : "N");
		vessel.getProperties().getEnrichment().setCurrentSecurityLevel(cursor.getString(35));
		vessel.getProperties().getEnrichment().setWasteDeliveryStatus(cursor.getString(36));
		vessel.getProperties().getEnrichment().setEtaToPortOfCall(cursor.getString(37));
		vessel.getProperties().getEnrichment().setEtaToNextPort(cursor.getString(38));
		vessel.getProperties().getEnrichment().setPobVoyageTowardsPortOfCall(cursor.getLong(39));
		vessel.setCacheTime(cursor.getLong(42));


		return vessel;
	}
}
