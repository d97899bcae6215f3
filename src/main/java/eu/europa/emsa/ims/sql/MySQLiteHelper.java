/*
 * Defines the on-device SQLite schema for the app's cached vessel, incident, oil spill, alert,
 * area and detection data, and hands out one shared writable handle to it. Table and column names
 * are public constants, so other code can build queries and ContentValues with the same strings
 * the create statements use. getDatabase lazily builds a single helper from the application
 * context and opens the database once. On a fresh install that first open runs onCreate; after
 * DATABASE_VERSION has been raised it runs onUpgrade, which reruns the same create statements.
 */
package eu.europa.emsa.ims.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper compares the version stored in the database file with DATABASE_VERSION when
 * getWritableDatabase is called. It runs onCreate when the file is new and onUpgrade when the
 * stored version is lower.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    // sqlite database
    private static final String DATABASE_NAME = "emsa.db";
    /**
     * Raising this to 15 makes an install that is already at 14 call onUpgrade(db, 14, 15) on its
     * next open. Setting it below the stored version makes SQLiteOpenHelper call onDowngrade,
     * whose default implementation throws, so the value may only go up.
     */
    private static final int DATABASE_VERSION = 14;

    // Client SQLite Database
    public static final String TABLE_VESSEL = "vessel";
    /**
     * Every table in this class keys its rows on a column named "_id", declared integer primary
     * key autoincrement. Android's CursorAdapter requires that exact column name. With
     * autoincrement, SQLite never reuses the id of a deleted row, because it records the highest
     * id handed out in its sqlite_sequence table.
     */
    public static final String VESSEL_COLUMN_ID = "_id";
    /**
     * A second identifier kept beside the local "_id" key. It is declared integer in the vessel
     * and incident tables but text in the oilspill table, so the same column name "id" has a
     * different affinity depending on the table.
     */
    public static final String VESSEL_COLUMN_ID_IMS = "id";
    /**
     * IMO and MMSI are integer here, but text in the alert_vessel, my_vessel_seg and vds tables.
     * Matching values read from those tables may therefore come back as strings rather than
     * numbers.
     */
    public static final String VESSEL_COLUMN_IMO = "vessel_imo";
    public static final String VESSEL_COLUMN_MMSI = "vessel_mmsi";
    public static final String VESSEL_COLUMN_FLAG_STATE = "vessel_flag_state";
    public static final String VESSEL_COLUMN_CALL_SIGN = "vessel_call_sign";
    public static final String VESSEL_COLUMN_SHIP_NAME = "vessel_ship_name";
    /**
     * Stored as text, so ORDER BY and range comparisons on this column compare strings character
     * by character. They give chronological order only when every value uses the same fixed-width
     * format.
     */
    public static final String VESSEL_COLUMN_TIME_STAMP = "vessel_time_stamp";
    /**
     * Speed, heading, latitude, longitude, true heading and rotation are declared real, so SQLite
     * stores numbers written to them as floating point. For example, an integer 12 comes back as
     * 12.0.
     */
    public static final String VESSEL_COLUMN_SPEED = "vessel_speed";
    public static final String VESSEL_COLUMN_SRC = "vessel_src";
    public static final String VESSEL_COLUMN_NAVIGATIONAL_STATUS = "vessel_navigational_status";
    /**
     * The validity flag is text here, while other flags such as navigational status are integer,
     * so the two are written and compared as different kinds of value.
     */
    public static final String VESSEL_COLUMN_VALIDITY_FLAG = "vessel_validity_flag";
    public static final String VESSEL_COLUMN_HEADING = "vessel_heading";
    public static final String VESSEL_COLUMN_LATITUDE = "vessel_latitude";
    public static final String VESSEL_COLUMN_LONGITUDE = "vessel_longitude";
    public static final String VESSEL_COLUMN_ORIGIN = "vessel_origin";
    public static final String VESSEL_COLUMN_LOCATION = "vessel_location";
    public static final String VESSEL_COLUMN_SHIP_TYPE= "vessel_ship_type";
    public static final String VESSEL_COLUMN_TRUE_HEADING = "vessel_true_heading";
    public static final String VESSEL_COLUMN_ROTATION = "vessel_rotation";
    public static final String VESSEL_COLUMN_POSITION_ID = "vessel_position_id";
    public static final String VESSEL_COLUMN_IR = "vessel_ir";
    public static final String VESSEL_COLUMN_IDENTITY_CSDID = "vessel_csdid";
    public static final String VESSEL_COLUMN_IDENTITY_IMDATE_ID = "vessel_imdate_id";
    public static final String VESSEL_COLUMN_IDENTITY_SOURCE = "vessel_identity_source";
    public static final String VESSEL_COLUMN_IDENTITY_SAI = "vessel_sai";
    public static final String VESSEL_COLUMN_DIMENSION_LENGTH_OVERALL = "vessel_length_overall";
    public static final String VESSEL_COLUMN_DIMENSION_BEAM = "vessel_beam";
    public static final String VESSEL_COLUMN_DIMENSION_A = "vessel_a";
    public static final String VESSEL_COLUMN_DIMENSION_B = "vessel_b";
    public static final String VESSEL_COLUMN_DIMENSION_C = "vessel_c";
    public static final String VESSEL_COLUMN_DIMENSION_D = "vessel_d";
    /**
     * Hazmat is integer in this table but text in vessel_enrichment's hazmat column, so copying a
     * value between the two tables changes its storage type.
     */
    public static final String VESSEL_COLUMN_ENRICHMENT_HAZMAT = "vessel_hazmat";
    public static final String VESSEL_COLUMN_ENRICHMENT_ACTIVE_INCIDENTS = "vessel_active_incidents";
    public static final String VESSEL_COLUMN_ENRICHMENT_SHT = "vessel_sht";
    public static final String VESSEL_COLUMN_ENRICHMENT_SECURITY_LEVEL = "vessel_security_level";
    public static final String VESSEL_COLUMN_ENRICHMENT_WASTE_STATUS = "vessel_waste_status";
    public static final String VESSEL_COLUMN_ENRICHMENT_ETA_PORT_OF_CALL = "vessel_eta_port_of_call";
    public static final String VESSEL_COLUMN_ENRICHMENT_ETA_TO_NEXT_PORT = "vessel_eta_to_next_port";
    public static final String VESSEL_COLUMN_ENRICHMENT_POB = "vessel_pob";
    public static final String VESSEL_COLUMN_ENRICHMENT_EXEMPTIONS = "vessel_exemptions";
    public static final String VESSEL_COLUMN_ENRICHMENT_MRS = "vessel_mrs";
    /**
     * "numeric" gives NUMERIC affinity: a text value that looks like a number is stored as a
     * number. For example, inserting the string "1500" stores the integer 1500, and a long
     * millisecond value stays an integer.
     */
    public static final String VESSEL_COLUMN_CACHE_TIME = "vessel_cache_time";

    // Vessel table
    private static final String VESSEL_CREATE_TABLE = "create table if not exists " + TABLE_VESSEL + "("
            + VESSEL_COLUMN_ID + " integer primary key autoincrement, "
            + VESSEL_COLUMN_ID_IMS + " integer,"
            + VESSEL_COLUMN_IMO + " integer,"
            + VESSEL_COLUMN_MMSI + " integer,"
            + VESSEL_COLUMN_FLAG_STATE + " text,"
            + VESSEL_COLUMN_CALL_SIGN + " text,"
            + VESSEL_COLUMN_SHIP_NAME + " text,"
            + VESSEL_COLUMN_TIME_STAMP + " text,"
            + VESSEL_COLUMN_SPEED + " real,"
            + VESSEL_COLUMN_SRC + " text,"
            + VESSEL_COLUMN_NAVIGATIONAL_STATUS + " integer,"
            + VESSEL_COLUMN_VALIDITY_FLAG + " text,"
            + VESSEL_COLUMN_HEADING + " real,"
            + VESSEL_COLUMN_LATITUDE + " real,"
            + VESSEL_COLUMN_LONGITUDE + " real,"
            + VESSEL_COLUMN_ORIGIN + " text,"
            + VESSEL_COLUMN_LOCATION + " text,"
            + VESSEL_COLUMN_SHIP_TYPE + " integer,"
            + VESSEL_COLUMN_TRUE_HEADING + " real,"
            + VESSEL_COLUMN_ROTATION + " real,"
            + VESSEL_COLUMN_POSITION_ID + " integer,"
            + VESSEL_COLUMN_IR + " text,"
            + VESSEL_COLUMN_IDENTITY_CSDID + " integer,"
            + VESSEL_COLUMN_IDENTITY_IMDATE_ID + " integer,"
            + VESSEL_COLUMN_IDENTITY_SOURCE + " text,"
            + VESSEL_COLUMN_IDENTITY_SAI + " text,"
            + VESSEL_COLUMN_DIMENSION_LENGTH_OVERALL + " integer,"
            + VESSEL_COLUMN_DIMENSION_BEAM + " integer,"
            + VESSEL_COLUMN_DIMENSION_A + " integer,"
            + VESSEL_COLUMN_DIMENSION_B + " integer,"
            + VESSEL_COLUMN_DIMENSION_C + " integer,"
            + VESSEL_COLUMN_DIMENSION_D + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_HAZMAT + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_ACTIVE_INCIDENTS + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_SHT + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_SECURITY_LEVEL + " text,"
            + VESSEL_COLUMN_ENRICHMENT_WASTE_STATUS + " text,"
            + VESSEL_COLUMN_ENRICHMENT_ETA_PORT_OF_CALL + " text,"
            + VESSEL_COLUMN_ENRICHMENT_ETA_TO_NEXT_PORT + " text,"
            + VESSEL_COLUMN_ENRICHMENT_POB + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_EXEMPTIONS + " integer,"
            + VESSEL_COLUMN_ENRICHMENT_MRS + " integer,"
            + VESSEL_COLUMN_CACHE_TIME + " numeric"
            + ");";

    /**
     * The incident table repeats the vessel table's pattern: a local "_id" key, an integer "id"
     * column, real latitude and longitude, text timestamps and a numeric cache time. It keeps a
     * text position column as well as the two real coordinate columns, so the same location can be
     * present in both forms.
     */
    public static final String TABLE_INCIDENT = "incident";
    public static final String INCIDENT_COLUMN_ID = "_id";
    public static final String INCIDENT_COLUMN_ID_IMS = "id";
    public static final String INCIDENT_COLUMN_POSITION = "incident_position";
    public static final String INCIDENT_COLUMN_LATITUDE = "incident_latitude";
    public static final String INCIDENT_COLUMN_LONGITUDE = "incident_longitude";
    public static final String INCIDENT_COLUMN_CATEGORY = "incident_category";
    public static final String INCIDENT_COLUMN_SOURCE = "incident_source";
    public static final String INCIDENT_COLUMN_DESCRIPTION = "incident_description";
    /**
     * The expire date is text, so comparing it with another date in SQL compares strings, not time
     * values.
     */
    public static final String INCIDENT_COLUMN_EXPIRE_DATE = "incident_expire_date";
    public static final String INCIDENT_COLUMN_TYPE_ID = "incident_type_id";
    public static final String INCIDENT_COLUMN_TYPE_CODE = "incident_type_code";
    public static final String INCIDENT_COLUMN_TIME_STAMP = "incident_time_stamp";
    public static final String INCIDENT_COLUMN_CACHE_TIME = "incident_cache_time";

    // Incident table
    private static final String INCIDENT_CREATE_TABLE = "create table if not exists " + TABLE_INCIDENT + "("
            + INCIDENT_COLUMN_ID + " integer primary key autoincrement, "
            + INCIDENT_COLUMN_ID_IMS + " integer,"
            + INCIDENT_COLUMN_POSITION + " text,"
            + INCIDENT_COLUMN_LATITUDE + " real,"
            + INCIDENT_COLUMN_LONGITUDE + " real,"
            + INCIDENT_COLUMN_CATEGORY + " text,"
            + INCIDENT_COLUMN_SOURCE + " text,"
            + INCIDENT_COLUMN_DESCRIPTION + " text,"
            + INCIDENT_COLUMN_EXPIRE_DATE + " text,"
            + INCIDENT_COLUMN_TYPE_ID + " integer,"
            + INCIDENT_COLUMN_TYPE_CODE + " text,"
            + INCIDENT_COLUMN_TIME_STAMP + " text,"
            + INCIDENT_COLUMN_CACHE_TIME + " numeric"
            + ");";

    /**
     * In this table "id" and the event id are both text. A numeric id written here is converted to
     * a string, so "007" stays "007" instead of becoming 7.
     */
    public static final String TABLE_OILSPILL = "oilspill";
    public static final String OILSPILL_COLUMN_ID = "_id";
    public static final String OILSPILL_COLUMN_ID_IMS = "id";
    public static final String OILSPILL_COLUMN_EVENT_ID = "oilspill_event_id";
    public static final String OILSPILL_COLUMN_NAME = "oilspill_name";
    public static final String OILSPILL_COLUMN_DESCRIPTION = "oilspill_description";
    public static final String OILSPILL_COLUMN_SOURCE = "oilspill_source";
    /**
     * The reliability index, area, width, length and both wind intensities are real columns, so
     * they hold floating point values. The two wind directions and the distance from coast are
     * integer.
     */
    public static final String OILSPILL_COLUMN_RELIABILITY_INDEX = "oilspill_reliability_index";
    public static final String OILSPILL_COLUMN_LATITUDE = "oilspill_latitude";
    public static final String OILSPILL_COLUMN_LONGITUDE = "oilspill_longitude";
    public static final String OILSPILL_COLUMN_AREA = "oilspill_area";
    public static final String OILSPILL_COLUMN_WIDTH = "oilspill_width";
    public static final String OILSPILL_COLUMN_LENGTH = "oilspill_length";
    public static final String OILSPILL_COLUMN_ORIGIN = "oilspill_origin";
    /**
     * Declared numeric, so a value written as "1" or "1.0" is stored as the integer 1, while text
     * that does not look like a number is kept as text.
     */
    public static final String OILSPILL_COLUMN_ALIGNED_WIDTH_TRACK = "oilspill_aligned_width_track";
    public static final String OILSPILL_COLUMN_DISTANCE_FROM_COAST = "oilspill_distance_from_coast";
    public static final String OILSPILL_COLUMN_METEO_WIND_TYPE = "oilspill_meteo_wind_data_type";
    public static final String OILSPILL_COLUMN_METEO_WIND_SOURCE = "oilspill_meteo_data_source";
    public static final String OILSPILL_COLUMN_METEO_WIND_INTENSITY = "oilspill_meteo_wind_intensity";
    public static final String OILSPILL_COLUMN_METEO_WIND_DIRECTION = "oilspill_meteo_wind_direction";
    public static final String OILSPILL_COLUMN_SAR_WIND_TYPE = "oilspill_sar_wind_data_type";
    public static final String OILSPILL_COLUMN_SAR_WIND_SOURCE = "oilspill_sar_wind_data_source";
    public static final String OILSPILL_COLUMN_SAR_WIND_INTENSITY = "oilspill_sar_wind_intensity";
    public static final String OILSPILL_COLUMN_SAR_WIND_DIRECTION = "oilspill_sar_wind_direction";
    /**
     * As in the other tables, the timestamp is text and the cache time is numeric.
     */
    public static final String OILSPILL_COLUMN_TIME_STAMP = "oilspill_time_stamp";
    public static final String OILSPILL_COLUMN_CACHE_TIME = "oilspill_cache_time";
    public static final String OILSPILL_COLUMN_EXTENSION = "oilspill_extension";
    public static final String OILSPILL_COLUMN_IMAGE_ID = "oilspill_image_identifier";
    public static final String OILSPILL_COLUMN_AUXILIARY_DATA_REF = "oilspill_auxiliary_data_ref";
    public static final String OILSPILL_COLUMN_BOUNDED_BY = "oilspill_bounded_by";
    public static final String OILSPILL_COLUMN_CENTER = "oilspill_center";

    // Oilspill table
    private static final String OILSPILL_CREATE_TABLE = "create table if not exists " + TABLE_OILSPILL + "("
            + OILSPILL_COLUMN_ID + " integer primary key autoincrement, "
            + OILSPILL_COLUMN_ID_IMS + " text,"
            + OILSPILL_COLUMN_EVENT_ID + " text,"
            + OILSPILL_COLUMN_NAME + " text,"
            + OILSPILL_COLUMN_DESCRIPTION + " text,"
            + OILSPILL_COLUMN_SOURCE + " text,"
            + OILSPILL_COLUMN_RELIABILITY_INDEX + " real,"
            + OILSPILL_COLUMN_LATITUDE + " real,"
            + OILSPILL_COLUMN_LONGITUDE + " real,"
            + OILSPILL_COLUMN_AREA + " real,"
            + OILSPILL_COLUMN_WIDTH + " real,"
            + OILSPILL_COLUMN_LENGTH + " real,"
            + OILSPILL_COLUMN_ORIGIN + " text,"
            + OILSPILL_COLUMN_ALIGNED_WIDTH_TRACK + " numeric,"
            + OILSPILL_COLUMN_DISTANCE_FROM_COAST + " integer,"
            + OILSPILL_COLUMN_METEO_WIND_TYPE + " text,"
            + OILSPILL_COLUMN_METEO_WIND_SOURCE + " text,"
            + OILSPILL_COLUMN_METEO_WIND_INTENSITY + " real,"
            + OILSPILL_COLUMN_METEO_WIND_DIRECTION + " integer,"
            + OILSPILL_COLUMN_SAR_WIND_TYPE + " text,"
            + OILSPILL_COLUMN_SAR_WIND_SOURCE + " text,"
            + OILSPILL_COLUMN_SAR_WIND_INTENSITY + " real,"
            + OILSPILL_COLUMN_SAR_WIND_DIRECTION + " integer,"
            + OILSPILL_COLUMN_TIME_STAMP + " text,"
            + OILSPILL_COLUMN_CACHE_TIME + " numeric"
            + ");";

    /**
     * Trackpoint columns use the type name "double". SQLite gives REAL affinity to any declared
     * type containing "DOUB", so these columns behave exactly like the "real" columns elsewhere.
     * The table has no "id" column, only the local "_id".
     */
    public static final String TABLE_TRACKPOINT = "trackpoint";
    public static final String TRACKPOINT_COLUMN_ID = "_id";
    public static final String TRACKPOINT_COLUMN_LATITUDE = "trackpoint_latitude";
    public static final String TRACKPOINT_COLUMN_LONGITUDE = "trackpoint_longitude";
    public static final String TRACKPOINT_COLUMN_TIMESTAMP = "trackpoint_timestamp";
    public static final String TRACKPOINT_COLUMN_DATASOURCE = "trackpoint_datasource";
    /**
     * The vessel id is integer, the same affinity as the vessel table's "id" column, so equality
     * tests between the two compare numbers with numbers.
     */
    public static final String TRACKPOINT_COLUMN_VESSEL_ID = "trackpoint_vessel_id";
    public static final String TRACKPOINT_COLUMN_VESSEL_NAME = "trackpoint_vessel_name";
    public static final String TRACKPOINT_COLUMN_VESSEL_FLAG = "trackpoint_vessel_flag";
    /**
     * The marker id is text, so it can hold any string identifier without conversion.
     */
    public static final String TRACKPOINT_COLUMN_MARKER_ID = "trackpoint_marker_id";

    // Trackpoint table
    private static final String TRACKPOINT_CREATE_TABLE = "create table if not exists " + TABLE_TRACKPOINT + "("
            + TRACKPOINT_COLUMN_ID + " integer primary key autoincrement, "
            + TRACKPOINT_COLUMN_LATITUDE + " double,"
            + TRACKPOINT_COLUMN_LONGITUDE + " double,"
            + TRACKPOINT_COLUMN_TIMESTAMP + " text,"
            + TRACKPOINT_COLUMN_DATASOURCE + " text,"
            + TRACKPOINT_COLUMN_VESSEL_ID + " integer,"
            + TRACKPOINT_COLUMN_VESSEL_NAME + " text,"
            + TRACKPOINT_COLUMN_VESSEL_FLAG + " text,"
            + TRACKPOINT_COLUMN_MARKER_ID + " text"
            + ");";

    /**
     * The alert table's own alert id is text, while the vessel id it holds is integer. The report
     * column is integer.
     */
    public static final String TABLE_ALERT = "alert";
    public static final String ALERT_COLUMN_ID = "_id";
    public static final String ALERT_COLUMN_ALERT_ID = "alert_id";
    /**
     * Start and end times are text, so any time window filter on them relies on string ordering of
     * the stored format.
     */
    public static final String ALERT_COLUMN_START_TIME = "alert_start_time";
    public static final String ALERT_COLUMN_END_TIME = "alert_end_time";
    public static final String ALERT_COLUMN_LATITUDE = "alert_latitude";
    public static final String ALERT_COLUMN_LONGITUDE = "alert_longitude";
    public static final String ALERT_COLUMN_EVENT_TYPE = "alert_event_type";
    public static final String ALERT_COLUMN_REPORT = "alert_report";
    public static final String ALERT_COLUMN_ALERT_VESSEL_ID = "alert_vessel_id";

    // Alert table
    private static final String ALERT_CREATE_TABLE = "create table if not exists " + TABLE_ALERT + "("
            + ALERT_COLUMN_ID + " integer primary key autoincrement, "
            + ALERT_COLUMN_ALERT_ID + " text,"
            + ALERT_COLUMN_START_TIME + " text,"
            + ALERT_COLUMN_END_TIME + " text,"
            + ALERT_COLUMN_LATITUDE + " double,"
            + ALERT_COLUMN_LONGITUDE + " double,"
            + ALERT_COLUMN_EVENT_TYPE + " text,"
            + ALERT_COLUMN_REPORT + " integer,"
            + ALERT_COLUMN_ALERT_VESSEL_ID + " integer"
            + ");";

    /**
     * Every column except "_id" is text, including IMO and MMSI, which are integer in the vessel
     * table. The column names "vessel_imo" and "vessel_mmsi" are the same strings as in the vessel
     * table, so a join between the two must qualify them with the table name.
     */
    public static final String TABLE_ALERT_VESSEL = "alert_vessel";
    public static final String ALERT_VESSEL_COLUMN_ID = "_id";
    /**
     * "vessel_id" is text here, while alert's "alert_vessel_id" is integer. SQLite may convert one
     * side before comparing them, depending on the affinity of each operand.
     */
    public static final String ALERT_VESSEL_COLUMN_VESSEL_ID = "vessel_id";
    public static final String ALERT_VESSEL_COLUMN_NAME = "vessel_name";
    public static final String ALERT_VESSEL_COLUMN_IMO = "vessel_imo";
    public static final String ALERT_VESSEL_COLUMN_MMSI = "vessel_mmsi";
    /**
     * SQLite treats column names without regard to case, so "vessel_FS" and "vessel_fs" name the
     * same column in a query.
     */
    public static final String ALERT_VESSEL_COLUMN_FS = "vessel_FS";
    public static final String ALERT_VESSEL_COLUMN_CS = "vessel_CS";

    // Alert vessel table
    private static final String ALERT_VESSEL_CREATE_TABLE = "create table if not exists " + TABLE_ALERT_VESSEL + "("
            + ALERT_VESSEL_COLUMN_ID + " integer primary key autoincrement, "
            + ALERT_VESSEL_COLUMN_VESSEL_ID + " text,"
            + ALERT_VESSEL_COLUMN_NAME + " text,"
            + ALERT_VESSEL_COLUMN_IMO + " text,"
            + ALERT_VESSEL_COLUMN_MMSI + " text,"
            + ALERT_VESSEL_COLUMN_FS + " text,"
            + ALERT_VESSEL_COLUMN_CS + " text"
            + ");";

    /**
     * The fishery, eu_areas and cgd_areas tables share one shape: an integer id of their own, a
     * name, an alias and an integer selected column. SQLite has no boolean type, so a selection
     * flag is kept as an integer.
     */
    public static final String TABLE_FISHERY = "fishery";
    public static final String FISHERY_COLUMN_ID = "_id";
    public static final String FISHERY_COLUMN_FISHERY_ID = "fishery_id";
    public static final String FISHERY_COLUMN_NAME = "fishery_name";
    public static final String FISHERY_COLUMN_ALIAS = "fishery_alias";
    public static final String FISHERY_COLUMN_SELECTED = "fishery_selected";

    // Fishery table
    private static final String FISHERY_CREATE_TABLE = "create table if not exists " + TABLE_FISHERY + "("
            + FISHERY_COLUMN_ID + " integer primary key autoincrement, "
            + FISHERY_COLUMN_FISHERY_ID + " integer,"
            + FISHERY_COLUMN_NAME + " text,"
            + FISHERY_COLUMN_ALIAS + " text,"
            + FISHERY_COLUMN_SELECTED + " integer"
            + ");";

    public static final String TABLE_EU = "eu_areas";
    public static final String EU_COLUMN_ID = "_id";
    /**
     * The constant is called PARENT_ID, but the column it names is "eu_id". Code that reads it
     * must use the constant, not a column name guessed from the constant's name.
     */
    public static final String EU_COLUMN_PARENT_ID = "eu_id";
    public static final String EU_COLUMN_NAME = "eu_name";
    public static final String EU_COLUMN_ALIAS = "eu_alias";
    public static final String EU_COLUMN_SELECTED = "eu_selected";

    // EU Fisheries areas table
    private static final String EU_CREATE_TABLE = "create table if not exists " + TABLE_EU + "("
            + EU_COLUMN_ID + " integer primary key autoincrement, "
            + EU_COLUMN_PARENT_ID + " integer,"
            + EU_COLUMN_NAME + " text,"
            + EU_COLUMN_ALIAS + " text,"
            + EU_COLUMN_SELECTED + " integer"
            + ");";

    public static final String TABLE_CGD = "cgd_areas";
    public static final String CGD_COLUMN_ID = "_id";
    /**
     * As with EU, the constant is called PARENT_ID but names the column "cgd_id".
     */
    public static final String CGD_COLUMN_PARENT_ID = "cgd_id";
    public static final String CGD_COLUMN_NAME = "cgd_name";
    public static final String CGD_COLUMN_ALIAS = "cgd_alias";
    /**
     * Area coordinates are kept as one text value per row, not as numeric columns, so SQL cannot
     * filter rows on them numerically.
     */
    public static final String CGD_COLUMN_COORDINATES = "cgd_coordinates";
    public static final String CGD_COLUMN_SELECTED = "cgd_selected";

    // CGD areas table
    private static final String CGD_CREATE_TABLE = "create table if not exists " + TABLE_CGD + "("
            + CGD_COLUMN_ID + " integer primary key autoincrement, "
            + CGD_COLUMN_PARENT_ID + " integer,"
            + CGD_COLUMN_NAME + " text,"
            + CGD_COLUMN_ALIAS + " text,"
            + CGD_COLUMN_COORDINATES + " text,"
            + CGD_COLUMN_SELECTED + " integer"
            + ");";

    /**
     * my_area holds an integer id of its own, a type and coordinates as text, an integer parent
     * area id and an integer selected column.
     */
    public static final String TABLE_MY_AREA = "my_area";
    public static final String MY_AREA_COLUMN_ID = "_id";
    public static final String MY_AREA_COLUMN_ID_DB = "my_area_id_db";
    public static final String MY_AREA_COLUMN_NAME = "my_area_name";
    public static final String MY_AREA_COLUMN_TYPE = "my_area_type";
    public static final String MY_AREA_COLUMN_COORDINATES = "my_area_coordinates";
    public static final String MY_AREA_COLUMN_PARENT_AREA_ID = "my_area_parent_id";
    public static final String MY_AREA_COLUMN_SELECTED = "my_area_selected";

    // My areas table
    private static final String MY_AREA_CREATE_TABLE = "create table if not exists " + TABLE_MY_AREA + "("
            + MY_AREA_COLUMN_ID + " integer primary key autoincrement, "
            + MY_AREA_COLUMN_ID_DB + " integer,"
            + MY_AREA_COLUMN_NAME + " text,"
            + MY_AREA_COLUMN_TYPE + " text,"
            + MY_AREA_COLUMN_COORDINATES + " text,"
            + MY_AREA_COLUMN_PARENT_AREA_ID + " integer,"
            + MY_AREA_COLUMN_SELECTED + " integer"
            + ");";

    /**
     * The area_type table has no integer identifier besides "_id". Its name, alias, type and
     * config file are all text.
     */
    public static final String TABLE_AREA_TYPE = "area_type";
    public static final String AREA_TYPE_COLUMN_ID = "_id";
    public static final String AREA_TYPE_COLUMN_NAME = "area_type_name";
    public static final String AREA_TYPE_COLUMN_ALIAS = "area_type_alias";
    public static final String AREA_TYPE_COLUMN_TYPE = "area_type_type";
    public static final String AREA_TYPE_COLUMN_CONFIG_FILE = "area_type_config_file";
    public static final String AREA_TYPE_COLUMN_SELECTED = "area_type_selected";

    // Area types table
    private static final String AREA_TYPE_CREATE_TABLE = "create table if not exists " + TABLE_AREA_TYPE + "("
            + AREA_TYPE_COLUMN_ID + " integer primary key autoincrement, "
            + AREA_TYPE_COLUMN_NAME + " text,"
            + AREA_TYPE_COLUMN_ALIAS + " text,"
            + AREA_TYPE_COLUMN_TYPE + " text,"
            + AREA_TYPE_COLUMN_CONFIG_FILE + " text,"
            + AREA_TYPE_COLUMN_SELECTED + " integer"
            + ");";

    /**
     * Unlike most other tables, this table's timestamp is integer, so it sorts and compares
     * numerically. Its IMO, MMSI and IR values are text, and latitude and longitude use "double",
     * which gives REAL affinity.
     */
    public static final String TABLE_MY_VESSEL_SEG = "my_vessel_seg";
    public static final String MY_VESSEL_SEG_COLUMN_ID = "_id";
    public static final String MY_VESSEL_SEG_COLUMN_VID = "my_vessel_seg_vid";
    public static final String MY_VESSEL_SEG_COLUMN_SHIPNAME = "my_vessel_seg_ship_name";
    public static final String MY_VESSEL_SEG_COLUMN_IR = "my_vessel_seg_ir";
    public static final String MY_VESSEL_SEG_COLUMN_IMO = "my_vessel_seg_imo";
    public static final String MY_VESSEL_SEG_COLUMN_MMSI = "my_vessel_seg_mmsi";
    public static final String MY_VESSEL_SEG_COLUMN_LATITUDE = "my_vessel_seg_latitude";
    public static final String MY_VESSEL_SEG_COLUMN_LONGITUDE = "my_vessel_seg_longitude";
    public static final String MY_VESSEL_SEG_COLUMN_TIMESTAMP = "my_vessel_seg_timestamp";
    public static final String MY_VESSEL_SEG_COLUMN_FLAGSTATE = "my_vessel_seg_flagstate";
    /**
     * The group id is integer, the same affinity as seg_favorite_group's
     * "seg_favorite_group_id_emsa", so numeric equality between the two needs no conversion.
     */
    public static final String MY_VESSEL_SEG_COLUMN_GROUP_ID = "my_vessel_seg_group_id";

    // My vessel segmentation table
    private static final String MY_VESSEL_SEG_CREATE_TABLE = "create table if not exists " + TABLE_MY_VESSEL_SEG + "("
            + MY_VESSEL_SEG_COLUMN_ID + " integer primary key autoincrement, "
            + MY_VESSEL_SEG_COLUMN_VID + " integer,"
            + MY_VESSEL_SEG_COLUMN_SHIPNAME + " text,"
            + MY_VESSEL_SEG_COLUMN_IR + " text,"
            + MY_VESSEL_SEG_COLUMN_IMO + " text,"
            + MY_VESSEL_SEG_COLUMN_MMSI + " text,"
            + MY_VESSEL_SEG_COLUMN_LATITUDE + " double,"
            + MY_VESSEL_SEG_COLUMN_LONGITUDE + " double,"
            + MY_VESSEL_SEG_COLUMN_TIMESTAMP + " integer,"
            + MY_VESSEL_SEG_COLUMN_FLAGSTATE + " text,"
            + MY_VESSEL_SEG_COLUMN_GROUP_ID + " integer"
            + ");";

    /**
     * Each favorite group row keeps an integer id, a name and a type as text, next to the local
     * "_id".
     */
    public static final String TABLE_SEG_FAVORITE_GROUP = "seg_favorite_group";
    public static final String SEG_FAVORITE_GROUP_COLUMN_ID = "_id";
    public static final String SEG_FAVORITE_GROUP_COLUMN_ID_EMSA = "seg_favorite_group_id_emsa";
    public static final String SEG_FAVORITE_GROUP_COLUMN_NAME = "seg_favorite_group_name";
    public static final String SEG_FAVORITE_GROUP_COLUMN_TYPE = "seg_favorite_group_type";

    // Favorite group segmentation table
    private static final String SEG_FAVORITE_GROUP_CREATE_TABLE = "create table if not exists " + TABLE_SEG_FAVORITE_GROUP + "("
            + SEG_FAVORITE_GROUP_COLUMN_ID + " integer primary key autoincrement, "
            + SEG_FAVORITE_GROUP_COLUMN_ID_EMSA + " integer,"
            + SEG_FAVORITE_GROUP_COLUMN_NAME + " text,"
            + SEG_FAVORITE_GROUP_COLUMN_TYPE + " text"
            + ");";

    /**
     * Enrichment rows hold two integer vessel identifiers, the local db id and the vid. The ETAs,
     * hazmat and active incidents are text here, whereas the vessel table's enrichment hazmat and
     * active incident columns are integer.
     */
    public static final String TABLE_VESSEL_ENRICHMENT = "vessel_enrichment";
    public static final String VESSEL_ENRICHMENT_COLUMN_ID = "_id";
    public static final String VESSEL_ENRICHMENT_COLUMN_VESSEL_DB_ID = "vessel_enrichment_vessel_db_id";
    public static final String VESSEL_ENRICHMENT_COLUMN_VESSEL_VID = "vessel_enrichment_vessel_vid";
    public static final String VESSEL_ENRICHMENT_COLUMN_ETA_TO_NEXT_PORT = "vessel_enrichment_eta_to_next_port";
    public static final String VESSEL_ENRICHMENT_COLUMN_ETA_TO_PORT_OF_CALL = "vessel_enrichment_eta_to_port_of_call";
    /**
     * Persons on board for the voyage is stored as an integer.
     */
    public static final String VESSEL_ENRICHMENT_COLUMN_POB_VOYAGE_TOWARDS_PORT_OF_CALL = "vessel_enrichment_pob_voyage_towards_port_of_call";
    public static final String VESSEL_ENRICHMENT_COLUMN_HAZMAT_ON_BOARD = "vessel_enrichment_hazmat_on_board";
    public static final String VESSEL_ENRICHMENT_COLUMN_INCIDENTS_ACTIVE = "vessel_enrichment_incident_active";

    // Vessel Enrichment table
    private static final String VESSEL_ENRICHMENT_CREATE_TABLE = "create table if not exists " + TABLE_VESSEL_ENRICHMENT + "("
            + VESSEL_ENRICHMENT_COLUMN_ID + " integer primary key autoincrement, "
            + VESSEL_ENRICHMENT_COLUMN_VESSEL_DB_ID + " integer,"
            + VESSEL_ENRICHMENT_COLUMN_VESSEL_VID + " integer,"
            + VESSEL_ENRICHMENT_COLUMN_ETA_TO_NEXT_PORT + " text,"
            + VESSEL_ENRICHMENT_COLUMN_ETA_TO_PORT_OF_CALL + " text,"
            + VESSEL_ENRICHMENT_COLUMN_POB_VOYAGE_TOWARDS_PORT_OF_CALL + " integer,"
            + VESSEL_ENRICHMENT_COLUMN_HAZMAT_ON_BOARD + " text,"
            + VESSEL_ENRICHMENT_COLUMN_INCIDENTS_ACTIVE + " text"
            + ");";

    /**
     * In the create statement, description comes before latitude and longitude, which is a
     * different order from these constants. A "select *" cursor returns columns in
     * create-statement order, so read them by name, for example with getColumnIndex, not by fixed
     * position.
     */
    public static final String TABLE_EVENT = "event";
    public static final String EVENT_COLUMN_ID = "_id";
    public static final String EVENT_COLUMN_ID_EMSA = "event_id_emsa";
    public static final String EVENT_COLUMN_NAME = "event_name";
    public static final String EVENT_COLUMN_TYPE = "event_type";
    public static final String EVENT_COLUMN_LATITUDE = "event_latitude";
    public static final String EVENT_COLUMN_LONGITUDE = "event_longitude";
    public static final String EVENT_COLUMN_DESCRIPTION = "event_description";

    // Event table
    private static final String EVENT_CREATE_TABLE = "create table if not exists " + TABLE_EVENT + "("
            + EVENT_COLUMN_ID + " integer primary key autoincrement, "
            + EVENT_COLUMN_ID_EMSA + " integer,"
            + EVENT_COLUMN_NAME + " text,"
            + EVENT_COLUMN_TYPE + " text,"
            + EVENT_COLUMN_DESCRIPTION + " text,"
            + EVENT_COLUMN_LATITUDE + " real,"
            + EVENT_COLUMN_LONGITUDE + " real"
            + ");";

    /**
     * The table name is "csn_table", not "csn". Its own id is text, its service id is integer and
     * its marker id is text.
     */
    public static final String TABLE_CSN = "csn_table";
    public static final String CSN_COLUMN_ID = "_id";
    public static final String CSN_COLUMN_ID_EMSA = "csn_id_emsa";
    public static final String CSN_COLUMN_SERVICE_ID = "csn_service_id";
    /**
     * The timestamp is text, so ordering depends on the stored string format.
     */
    public static final String CSN_COLUMN_TIMESTAMP = "csn_timestamp";
    public static final String CSN_COLUMN_LATITUDE = "csn_latitude";
    public static final String CSN_COLUMN_LONGITUDE = "csn_longitude";
    public static final String CSN_COLUMN_MARKER_ID = "csn_marker_id";

    // CSN table
    private static final String CSN_CREATE_TABLE = "create table if not exists " + TABLE_CSN + "("
            + CSN_COLUMN_ID + " integer primary key autoincrement, "
            + CSN_COLUMN_ID_EMSA + " text,"
            + CSN_COLUMN_SERVICE_ID + " integer,"
            + CSN_COLUMN_TIMESTAMP + " text,"
            + CSN_COLUMN_LATITUDE + " real,"
            + CSN_COLUMN_LONGITUDE + " real,"
            + CSN_COLUMN_MARKER_ID + " text"
            + ");";

    /**
     * Here the names are the other way round from the other tables: VDS_COLUMN_ID_DB is the local
     * "_id" key, and VDS_COLUMN_ID names "vds_id_emsa". Code written for other tables that reaches
     * for a *_COLUMN_ID constant to get "_id" would pick up the wrong column in this table.
     */
    public static final String TABLE_VDS = "vds";
    public static final String VDS_COLUMN_ID_DB = "_id";
    public static final String VDS_COLUMN_ID = "vds_id_emsa";
    /**
     * "correlated" is an integer column; SQLite has no boolean type.
     */
    public static final String VDS_COLUMN_CORRELATED = "vds_correlated";
    public static final String VDS_COLUMN_TIMESTAMP = "vds_timestamp";
    /**
     * The imdate id is text here but integer in the vessel table's "vessel_imdate_id".
     */
    public static final String VDS_COLUMN_IMDATE_ID = "vds_imdate_id";
    public static final String VDS_COLUMN_MMSI = "vds_mmsi";
    public static final String VDS_COLUMN_IMO = "vds_imo";
    public static final String VDS_COLUMN_SHIP_NAME = "vds_ship_name";
    public static final String VDS_COLUMN_CALL_SIGN = "vds_call_sign";
    public static final String VDS_COLUMN_LATITUDE = "vds_latitude";
    public static final String VDS_COLUMN_LONGITUDE = "vds_longitude";
    public static final String VDS_COLUMN_POSITION_SOURCE = "vds_position_source";
    /**
     * Speed, heading, estimated length and width, and confidence level use "double", which SQLite
     * maps to REAL affinity.
     */
    public static final String VDS_COLUMN_POSITION_SPEED = "vds_position_speed";
    public static final String VDS_COLUMN_POSITION_HEADING = "vds_position_heading";
    public static final String VDS_COLUMN_ESTIMATED_LENGTH = "vds_estimated_length";
    public static final String VDS_COLUMN_ESTIMATED_WIDTH = "vds_estimated_width";
    public static final String VDS_COLUMN_CONFIDENCE_LEVEL = "vds_confidence_level";
    public static final String VDS_COLUMN_REQUESTOR = "vds_requestor";
    /**
     * The pk column is text.
     */
    public static final String VDS_COLUMN_PK = "vds_pk";

    // VDS table
    private static final String VDS_CREATE_TABLE = "create table if not exists " + TABLE_VDS + "("
            + VDS_COLUMN_ID_DB + " integer primary key autoincrement, "
            + VDS_COLUMN_ID + " text,"
            + VDS_COLUMN_CORRELATED + " integer,"
            + VDS_COLUMN_TIMESTAMP + " text,"
            + VDS_COLUMN_IMDATE_ID + " text,"
            + VDS_COLUMN_MMSI + " text,"
            + VDS_COLUMN_IMO + " text,"
            + VDS_COLUMN_SHIP_NAME + " text,"
            + VDS_COLUMN_CALL_SIGN + " text,"
            + VDS_COLUMN_LATITUDE + " real,"
            + VDS_COLUMN_LONGITUDE + " real,"
            + VDS_COLUMN_POSITION_SOURCE + " text,"
            + VDS_COLUMN_POSITION_SPEED + " double,"
            + VDS_COLUMN_POSITION_HEADING + " double,"
            + VDS_COLUMN_ESTIMATED_LENGTH + " double,"
            + VDS_COLUMN_ESTIMATED_WIDTH + " double,"
            + VDS_COLUMN_CONFIDENCE_LEVEL + " double,"
            + VDS_COLUMN_REQUESTOR + " text,"
            + VDS_COLUMN_PK + " text"
            + ");";

    /**
     * The single open handle shared by every caller of getDatabase. It is set only inside
     * getDatabase, in the same branch that creates mInstance.
     */
    private static SQLiteDatabase database;
    /**
     * Each constructor call overwrites this static field. When the helper is built through
     * getDatabase, it holds the application context, which lives as long as the process.
     */
    private static Context mContext;
    /**
     * The null check on this field decides whether getDatabase builds the helper. Once it is
     * non-null, getDatabase never builds another.
     */
    private static MySQLiteHelper mInstance;

    /**
     * Passing a null CursorFactory selects the default cursor. Constructing the helper does not
     * open or create the file; SQLiteOpenHelper does that only when a database is first requested.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        MySQLiteHelper.mContext = context;
    }

    // get the only one instance
    public static SQLiteDatabase getDatabase(Context context) {
        // Only the first call builds and opens anything. Later calls ignore their context argument
        // and return the handle opened for the first caller, so two activities calling this share
        // one connection.
        if (mInstance == null) {
            // The application context is used so that the static fields never hold on to an
            // Activity or other short-lived context.
            mInstance = new MySQLiteHelper(context.getApplicationContext());
            // Opening here is what triggers onCreate or onUpgrade, so the first caller pays for
            // any table creation. If this call throws, mInstance is already assigned, so later
            // calls skip this block and return the database field as it stands.
            database = mInstance.getWritableDatabase();
        }
        // The returned handle is the same object on every call after the first successful open.
        return database;
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no stored version, and it runs inside a
     * transaction. If any statement throws, no table from this run is kept and the version is not
     * recorded. The tables have no foreign keys between them, so the order of these statements
     * does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every create string uses "if not exists", which is what lets onUpgrade call this same
        // method on a database that already has some of these tables.
        database.execSQL(VESSEL_CREATE_TABLE);
        database.execSQL(INCIDENT_CREATE_TABLE);
        database.execSQL(OILSPILL_CREATE_TABLE);
        database.execSQL(TRACKPOINT_CREATE_TABLE);
        database.execSQL(ALERT_CREATE_TABLE);
        database.execSQL(ALERT_VESSEL_CREATE_TABLE);
        database.execSQL(FISHERY_CREATE_TABLE);
        database.execSQL(EU_CREATE_TABLE);
        database.execSQL(CGD_CREATE_TABLE);
        database.execSQL(MY_AREA_CREATE_TABLE);
        database.execSQL(AREA_TYPE_CREATE_TABLE);
        database.execSQL(MY_VESSEL_SEG_CREATE_TABLE);
        database.execSQL(SEG_FAVORITE_GROUP_CREATE_TABLE);
        database.execSQL(VESSEL_ENRICHMENT_CREATE_TABLE);
        database.execSQL(EVENT_CREATE_TABLE);
        database.execSQL(CSN_CREATE_TABLE);
        database.execSQL(VDS_CREATE_TABLE);
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION, for example when an install
     * at 13 opens with 14, inside a transaction managed by SQLiteOpenHelper. The version numbers
     * are only logged; the same statements run for every upgrade path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at warning level, with the class name as the tag.
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Rerunning the create statements adds only the tables that are absent. Tables already
        // present keep their columns and rows, because nothing here drops or empties a table. A
        // column added to an existing table's create string therefore never reaches a database
        // that already has that table.
        onCreate(db);
    }
}
