/*
 * Holds one vessel record as plain fields, each with a getter and setter. It is filled either
 * through the full constructor or, as the data source's cursor mapping does, through the
 * no-argument constructor followed by the setters.
 */
package eu.europa.emsa.ims.sql;

public class SQLMyVesselSEG 
{
	public SQLMyVesselSEG()
	{
		
	}
	
	/**
	 * Copies each argument into its field. The data source fills idDB from _id and vid from
	 * my_vessel_seg_vid, so callers must not swap the two.
	 */
	public SQLMyVesselSEG(long idDB, long vid, String shipName, String ir,
			long imo, long mmsi, double latitude, double longitude, long timeStamp,
			String flagState, Long groupId) 
	{
		super();
		this.idDB = idDB;
		this.vid = vid;
		this.shipName = shipName;
		this.ir = ir;
		this.imo = imo;
		this.mmsi = mmsi;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeStamp = timeStamp;
		this.flagState = flagState;
		this.groupId = groupId;
	}
	private long idDB;
	private long vid;
	private String shipName;
	private String ir;
	private long imo;
	private long mmsi;
	private double latitude;
	private double longitude;
	private long timeStamp;
	private String flagState;
	
	/**
	 * Boxed, unlike the other numeric fields, so it can hold null; every other number here
	 * defaults to 0.
	 */
	private Long groupId;

	public long getIdDB() 
	{
		return idDB;
	}

	public void setIdDB(long idDB) 
	{
		this.idDB = idDB;
	}

	public long getVid() 
	{
		return vid;
	}

	public void setVid(long vid) 
	{
		this.vid = vid;
	}

	public String getShipName() 
	{
		return shipName;
	}

	public void setShipName(String shipName) 
	{
		this.shipName = shipName;
	}

	public String getIr() 
	{
		return ir;
	}

	public void setIr(String ir) 
	{
		this.ir = ir;
	}

	public long getImo() 
	{
		return imo;
	}

	public void setImo(long imo) 
	{
		this.imo = imo;
	}

	public long getMmsi() 
	{
		return mmsi;
	}

	public void setMmsi(long mmsi) 
	{
		this.mmsi = mmsi;
	}

	public double getLatitude() 
	{
		return latitude;
	}

	public void setLatitude(double latitude) 
	{
		this.latitude = latitude;
	}

	public double getLongitude() 
	{
		return longitude;
	}

	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}

	public long getTimeStamp() 
	{
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) 
	{
		this.timeStamp = timeStamp;
	}

	public String getFlagState() 
	{
		return flagState;
	}

	public void setFlagState(String flagState) 
	{
		this.flagState = flagState;
	}

	public Long getGroupId() 
	{
		return groupId;
	}

	public void setGroupId(Long groupId) 
	{
		this.groupId = groupId;
	}
 
}
