/*
 * Carries one JSON value, "multimediafileurl", exposed in Java through getPath and setPath; the
 * @JsonProperty annotations keep the JSON name even though the accessor names differ.
 */
package eu.europa.emsa.ims.business.model.incident;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Fields {

    @JsonProperty("multimediafileurl")
    private String multimediafileurl;

    /**
     * 
     * @return
     *     The multimediafileurl
     */
    @JsonProperty("multimediafileurl")
    public String getPath() {
        return multimediafileurl;
    }

    /**
     * 
     * @param multimediafileurl
     *     The multimediafileurl
     */
    @JsonProperty("multimediafileurl")
    public void setPath(String multimediafileurl) {
        this.multimediafileurl = multimediafileurl;
    }

}
