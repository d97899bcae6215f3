/*
 * Plain mutable holder for one CSN detection. It has a no-argument constructor and one getter and
 * setter per field, with no checks or conversion, so each getter returns exactly what was last
 * set.
 */
package eu.europa.emsa.ims.sql;

/**
 * One row of csn_table. id is the local _id, idEmsa the backend id; timestamp is kept as stored text.
 */
public class SQLCsn {
	private long id;
	private String idEmsa;
	private String serviceId;
	private String timestamp;
	/**
	 * Latitude and longitude default to 0.0 when never set, which is also a valid position. An
	 * unfilled row therefore cannot be told apart by these two fields alone.
	 */
	private double latitude;
	private double longitude;
	private String markerId;
	
	public SQLCsn() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIdEmsa() {
		return idEmsa;
	}

	public void setIdEmsa(String idEmsa) {
		this.idEmsa = idEmsa;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}
}
