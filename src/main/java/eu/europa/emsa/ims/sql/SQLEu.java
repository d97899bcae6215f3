package eu.europa.emsa.ims.sql;

/**
 * idDB is the local _id; parentId holds the eu_id column value (0 when the column is NULL).
 */
public class SQLEu {
	private long idDB;
	private Long parentId;
	private String name;
	private String alias;
	private boolean isSelected;
	
	public SQLEu() {}
	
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
