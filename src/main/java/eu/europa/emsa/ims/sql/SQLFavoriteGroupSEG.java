/*
 * Holder for one favourite group. It has getters for every field and setters for all fields except
 * idEmsa, which only the five-argument constructor can set.
 */
package eu.europa.emsa.ims.sql;

/**
 * One row of seg_favorite_group. childrenCount has no column: callers fill it with the number of
 * vessels in the group.
 */
public class SQLFavoriteGroupSEG 
{
	private long id;
	/**
	 * Boxed, so it can be null. It stays null after the no-argument constructor, because no setter
	 * can change it afterwards.
	 */
	private Long idEmsa;
	private String name;
	private String type;
	/**
	 * Reads 0 until a caller counts the group's vessels.
	 */
	private int childrenCount;
	
	public SQLFavoriteGroupSEG()
	{
		
	}
	
	public SQLFavoriteGroupSEG(long id, Long idEmsa, String name, String type, int childrenCount) 
	{
		this.id = id;
		this.idEmsa = idEmsa;
		this.name = name;
		this.type = type;
		this.childrenCount = childrenCount;
	}

	public long getId() 
	{
		return id;
	}

	public void setId(long id) 
	{
		this.id = id;
	}

	public Long getIdEmsa() 
	{
		return idEmsa;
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

	public int getChildrenCount() 
	{
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) 
	{
		this.childrenCount = childrenCount;
	}
}
