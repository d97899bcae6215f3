/*
 * Stores and reads vessel enrichment rows in the vessel_enrichment table through the shared
 * database that MySQLiteHelper supplies. open must be called before any other method, since it is
 * what assigns the database field; close does nothing and leaves the shared connection open.
 * createVesselEnrichment inserts a row and reads it back by its new _id, getVesselEnrichment looks
 * rows up by vessel vid, and both build the result through cursorToObject. The two flags are
 * written as the strings "true" and "false" and parsed back on read.
 */
package eu.europa.emsa.ims.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import eu.europa.emsa.ims.business.model.position.VesselEnrichment;

public class SQLVesselEnrichmentDataSource {
	private SQLiteDatabase database;
	/**
	 * cursorToObject reads by index, so this order fixes the mapping: index 3 is the next-port ETA
	 * through index 7 for the incident flag; reordering the array shifts every mapped value.
	 */
	private String[] allColumns = { 
		"_id",	
		"vessel_enrichment_vessel_db_id",
		"vessel_enrichment_vessel_vid",
		"vessel_enrichment_eta_to_next_port",
		"vessel_enrichment_eta_to_port_of_call",
		"vessel_enrichment_pob_voyage_towards_port_of_call",	
		"vessel_enrichment_hazmat_on_board",	
		"vessel_enrichment_incident_active",
		};
	private Context mContext;

	public SQLVesselEnrichmentDataSource(Context context) {
		mContext = context;
	}

	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase( mContext );
	}

	public void close() {
	}

	public VesselEnrichment createVesselEnrichment(
			Long db_id,
			Long vesselVid,
			String etaToNextPort, 
			String etaToPortOfCall,
			Long pobVoyageTowardsPortOfCall,
			boolean hazmatOnBoard,
			boolean incidentsActive) {
		ContentValues values = new ContentValues();
		values.put("vessel_enrichment_vessel_db_id", db_id);
		values.put("vessel_enrichment_vessel_vid", vesselVid);
		values.put("vessel_enrichment_eta_to_next_port", etaToNextPort);
		values.put("vessel_enrichment_eta_to_port_of_call", etaToPortOfCall);
		values.put("vessel_enrichment_pob_voyage_towards_port_of_call",	pobVoyageTowardsPortOfCall);
		// Booleans are stored as text so the read side can compare against "true"; any other
		// stored value, including null, reads back as false.
		values.put("vessel_enrichment_hazmat_on_board",	hazmatOnBoard?"true":"false");
		values.put("vessel_enrichment_incident_active",	incidentsActive?"true":"false");

		long insertId = database.insert("vessel_enrichment", null, values);
		Cursor cursor = database.query("vessel_enrichment",allColumns, "_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		VesselEnrichment newVesselEnrichment = cursorToObject(cursor);
		cursor.close();

		return newVesselEnrichment;
	}

	public VesselEnrichment getVesselEnrichment(Long vesselVid) {
		String strFilter = "vessel_enrichment_vessel_vid = ?";

		Cursor cursor = database.query(
				"vessel_enrichment",	
				allColumns, 
				strFilter, 
				new String[]{String.valueOf(vesselVid)}, 
				null, 
				null, 
				null
				);

		cursor.moveToFirst();

		// The last matching row wins
		VesselEnrichment vessel = null;
		while (!cursor.isAfterLast()) {
			vessel = cursorToObject(cursor);
			cursor.moveToNext();
		}

		cursor.close();

		// Null when no row carries this vid.
		return vessel;
	}

	public void deleteAll() {
		database.delete("vessel_enrichment", null, null);
		// Removing the table's sqlite_sequence entry resets its AUTOINCREMENT counter, so after a
		// clear the next insert starts _id numbering again from 1.
		database.delete("sqlite_sequence", "name = 'vessel_enrichment'", null );
	}

	/**
	 * Copies only the ETA, person-count and flag columns; the row id and the two vessel keys at
	 * indexes 0 to 2 are not set on the returned object.
	 */
	private VesselEnrichment cursorToObject(Cursor cursor) {
		VesselEnrichment vesselEnrichment = new VesselEnrichment();

		vesselEnrichment.setEtaToNextPort				(cursor.getString(3));
		vesselEnrichment.setEtaToPortOfCall				(cursor.getString(4));
		vesselEnrichment.setPobVoyageTowardsPortOfCall	(cursor.getLong(5));
		vesselEnrichment.setHazmatOnBoard				(cursor.getString(6) == null?false:cursor.getString(6).equals("true"));
		vesselEnrichment.setIncidentsActive				(cursor.getString(7) == null?false:cursor.getString(7).equals("true"));

		return vesselEnrichment;
	}
}
