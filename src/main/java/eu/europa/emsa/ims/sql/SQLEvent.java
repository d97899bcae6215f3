/*
 * Mutable holder for one event row. It can be built empty and filled through setters, or built in
 * one step with the seven-argument constructor.
 */
package eu.europa.emsa.ims.sql;

/**
 * One row of event. id is the local _id (null until stored), idEmsa the backend id.
 */
public class SQLEvent {
	/**
	 * Boxed, unlike idEmsa, so it can be null. Unboxing the value of getId into a long throws
	 * NullPointerException while it is null.
	 */
	private Long id;
	private long idEmsa;
	private String name;
	private String type;
	private String description;
	private double latitude;
	private double longitude;
	
	public SQLEvent() {}
	
	/**
	 * Arguments follow the field order, and each is assigned unchanged to its field. Passing null
	 * for id gives an event that is not yet stored.
	 */
	public SQLEvent(Long id, long idEmsa, String name, String type, String description,
			double latitude, double longitude) {
		this.id = id;
		this.idEmsa = idEmsa;
		this.name = name;
		this.type = type;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getIdEmsa() {
		return idEmsa;
	}

	public void setIdEmsa(long idEmsa) {
		this.idEmsa = idEmsa;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
