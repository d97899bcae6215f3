/*
 * Plain holder for one vessel detection row of the local "vds" table, with no logic beyond the
 * stored fields. The data source builds one per row through the no-argument constructor and the
 * setters, in the table's column order. Each of the two argument constructors fills a different
 * subset of fields and leaves the rest null. The correlated flag is kept as an int but read and
 * written as a boolean.
 */
package eu.europa.emsa.ims.sql.vds;

public class SQLVds {

	/**
	 * Row id from the table's "_id" column. Neither argument constructor sets it, so it is null
	 * until setIdDB is called.
	 */
	private Long idDB;
	private String id;
	/**
	 * Key the data source matches on ("vds_pk") when it chooses between inserting a new row and
	 * updating an existing one.
	 */
	private String vdsPK;

	// Proprietes
	private String vdsTimestamp;
	private Double latitude;
	private Double longitude;
	/**
	 * Stored as 0 or 1 through setCorrelated. isCorrelated treats only 1 as true.
	 */
	private int correlated;
	private Double estimatedLength;
	private Double estimatedWidth; 
	private Double confidenceLevel;
	private String vdsRequestor;
	private String imdateId;
	private String mmsi;
	private String imo;
	private String shipName;
	private String callSign;
	private String positionSource;
	private Double positionSpeed;
	private Double heading;


	public SQLVds(){
	}
	
	/**
	 * Fills the identity, position, motion and size fields. confidenceLevel, vdsRequestor and idDB
	 * stay null.
	 */
	public SQLVds(String id, String vdsPK, String vdsTimestamp, String imdateId, String mmsi, String imo, String shipName, String callSign, Double latitude, Double longitude, int correlated, String positionSource, Double positionSpeed, Double estimatedLength, Double estimatedWidth, Double heading) {
		super();
		this.id = id;
		this.vdsPK = vdsPK;
		this.vdsTimestamp = vdsTimestamp;
		this.imdateId = imdateId;
		this.mmsi = mmsi;
		this.imo = imo;
		this.shipName = shipName;
		this.callSign = callSign;
		this.latitude = latitude;
		this.longitude = longitude;
		this.correlated=correlated;
		this.positionSource=positionSource;
		this.positionSpeed=positionSpeed;
		this.estimatedLength=estimatedLength;
		this.estimatedWidth=estimatedWidth;
		this.heading=heading;
	}
	
	/**
	 * Fills the position, size, confidence and requestor fields. imdateId, mmsi, imo, shipName,
	 * callSign, positionSource, positionSpeed, heading and idDB stay null.
	 */
	public SQLVds(String id, String vdsPK, String vdsTimestamp, Double latitude, Double longitude, int correlated, Double estimatedLength, Double estimatedWidth, Double confidenceLevel, String vdsRequestor){
		super();
		this.id = id;
		this.vdsPK = vdsPK;
		this.vdsTimestamp=vdsTimestamp;
		this.latitude = latitude;
		this.longitude = longitude;
		this.correlated=correlated;
		this.estimatedLength = estimatedLength;
		this.estimatedWidth = estimatedWidth; 
		this.confidenceLevel = confidenceLevel;
		this.vdsRequestor = vdsRequestor;
	}
	
	
	
	
	////////////////// Getters and Setters ///////////////////////
	
	public Long getIdDB() {
		return idDB;
	}
	public void setIdDB(Long idDB) {
		this.idDB = idDB;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVdsTimestamp() {
		return vdsTimestamp;
	}
	public void setVdsTimestamp(String vdsTimestamp) {
		this.vdsTimestamp = vdsTimestamp;
	}
	public String getImdateId() {
		return imdateId;
	}
	public void setImdateId(String imdateId) {
		this.imdateId = imdateId;
	}
	public String getMmsi() {
		return mmsi;
	}
	public void setMmsi(String mmsi) {
		this.mmsi = mmsi;
	}
	public String getImo() {
		return imo;
	}
	public void setImo(String imo) {
		this.imo = imo;
	}
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	public String getCallSign() {
		return callSign;
	}
	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public boolean isCorrelated() {
		// Only a stored 1 yields true; 0 or any other value, such as 2, yields false.
		return correlated==1?true:false;
	}
	public void setCorrelated(boolean correlated) {
		this.correlated=correlated==true?1:0;
	}
	public String getPositionSource() {
		return positionSource;
	}
	public void setPositionSource(String positionSource) {
		this.positionSource = positionSource;
	}
	public Double getPositionSpeed() {
		return positionSpeed;
	}
	public void setPositionSpeed(Double positionSpeed) {
		this.positionSpeed = positionSpeed;
	}
	public Double getEstimatedLength() {
		return estimatedLength;
	}
	public void setEstimatedLength(Double estimatedLength) {
		this.estimatedLength = estimatedLength;
	}
	public Double getEstimatedWidth() {
		return estimatedWidth;
	}
	public void setEstimatedWidth(Double estimatedWidth) {
		this.estimatedWidth = estimatedWidth;
	}
	public Double getHeading() {
		return heading;
	}
	public void setHeading(Double heading) {
		this.heading = heading;
	}
	public Double getConfidenceLevel() {
		return confidenceLevel;
	}
	public void setConfidenceLevel(Double confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}
	public String getVdsRequestor() {
		return vdsRequestor;
	}
	public void setVdsRequestor(String vdsRequestor) {
		this.vdsRequestor = vdsRequestor;
	}
	public String getVdsPK() {
		return vdsPK;
	}
	public void setVdsPK(String vdsPK) {
		this.vdsPK = vdsPK;
	}

}
