package eu.europa.emsa.ims.model.application.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One operation of operations.json, keyed there by its name. An Operation built with the no-arg
 * constructor has every field null and stands for "no selection".
 */
public class Operation {

    @JsonProperty("name")
    private String name;

    @JsonProperty("alias")
    private String alias;

    /**
     * Name of the operation's config file under operations/operation/, without ".json".
     */
    @JsonProperty("config")
    private String config;

    @JsonProperty("project")
    private String project;

    public Operation() {
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getConfig() {
        return config;
    }

    public String getProject() {
        return project;
    }
}
