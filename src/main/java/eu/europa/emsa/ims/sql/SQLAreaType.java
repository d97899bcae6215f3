package eu.europa.emsa.ims.sql;

/**
 * One row of area_type. idDB is the local _id; configFile names the asset the group was loaded from.
 */
public class SQLAreaType {
	private long idDB;
	private String name;
	private String alias;
	private String type;
	private String configFile;
	private boolean isSelected;
	
	public SQLAreaType() {}
	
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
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
