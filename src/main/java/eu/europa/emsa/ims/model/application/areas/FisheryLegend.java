package eu.europa.emsa.ims.model.application.areas;

/**
 * One legend row for a selected area layer: its name, alias and database id.
 */
public class FisheryLegend {

    private String name;
    private String alias;
    private long idDB;

    public FisheryLegend(String name, String alias, long idDB) {
        this.name = name;
        this.alias = alias;
        this.idDB = idDB;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public long getIdDB() {
        return idDB;
    }
}
