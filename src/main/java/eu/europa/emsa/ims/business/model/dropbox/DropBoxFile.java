/*
 * Binds a file's path from the JSON key "path_display"; no other keys are mapped.
 */
package eu.europa.emsa.ims.business.model.dropbox;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DropBoxFile {

    private String path;

    @JsonProperty("path_display")
    public String getPath() {
        return path;
    }

    @JsonProperty("path_display")
    public void setPath(String path) {
        this.path = path;
    }
}
