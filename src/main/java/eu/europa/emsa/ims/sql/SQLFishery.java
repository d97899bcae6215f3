/*
 * Holds one fishery row in memory: its local database id, parent fishery id, name, alias and
 * selection flag.
 */
package eu.europa.emsa.ims.sql;

public class SQLFishery {
	private long idDB;
	private Long parentFishery;	
	private String name;
	private String alias;
	private boolean isSelected;
	
	public SQLFishery() {}
	
	/**
	 * The parent id comes after alias here, unlike the column order of the fishery table.
	 */
	public SQLFishery(long idDB, String name, String alias, Long parentFishery, boolean isSelected) {
		this.idDB = idDB;
		this.name = name;
		this.alias = alias;
		this.parentFishery = parentFishery;		
		this.isSelected = isSelected;
	}
	
	public long getIdDB() {
		return idDB;
	}
	
	public void setIdDB(long idDB) {
		this.idDB = idDB;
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

	public Long getParentFishery() {
		return parentFishery;
	}

	public void setParentFishery(Long parentFishery) {
		this.parentFishery = parentFishery;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Takes the integer stored in the database; 0 becomes false and any other value true, so the 1
	 * or 0 written by SQLFisheryDataSource converts back to the original flag.
	 */
	public void setSelected(int isSelected) {
		this.isSelected = (isSelected == 0) ? false : true;
	}
}
