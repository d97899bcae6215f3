package eu.europa.emsa.ims.sql;

/**
 * One row of my_area. Here id is the local _id and idDB holds the my_area_id_db column.
 * coordinates is the "lat:lon;" text of the area's outline; parentAreaId is 0 when the column is NULL.
 */
public class SQLMyArea 
{
	private long id;
	private long idDB;
	private String name;
	private String type;
	private String coordinates;
	private long parentAreaId;
	private boolean isSelected;
	
	public SQLMyArea()
	{
		
	}

	public long getId() 
	{
		return id;
	}

	public void setId(long id) 
	{
		this.id = id;
	}

	public long getIdDB() 
	{
		return idDB;
	}

	public void setIdDB(long idDB) 
	{
		this.idDB = idDB;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getType() 
	{
		return type;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getCoordinates() 
	{
		return coordinates;
	}

	public void setCoordinates(String coordinates) 
	{
		this.coordinates = coordinates;
	}

	public long getParentAreaId() 
	{
		return parentAreaId;
	}

	public void setParentAreaId(long parentAreaId) 
	{
		this.parentAreaId = parentAreaId;
	}

	public boolean isSelected() 
	{
		return isSelected;
	}

	/**
	 * Takes the raw column int; any non-zero value means selected.
	 */
	public void setSelected(int isSelected) 
	{
		this.isSelected = (isSelected == 0) ? false : true;
	}
}
