package eu.europa.emsa.ims.sql;

/**
 * idDB is the local _id; parentId holds the cgd_id column value (0 when the column is NULL).
 * coordinates is the "lat:lon;" text of the area's outline.
 */
public class SQLCgd {
	private long idDB;
	private Long parentId;
	private String name;
	private String alias;
	private String coordinates;
	private boolean isSelected;
	
	public SQLCgd() {}
	
	public long getIdDB() {
		return idDB;
	}
	
	public void setIdDB(long idDB) {
		this.idDB = idDB;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Takes the raw column int; any non-zero value means selected.
	 */
	public void setSelected(int isSelected) {
		this.isSelected = (isSelected == 0) ? false : true;
	}
}
