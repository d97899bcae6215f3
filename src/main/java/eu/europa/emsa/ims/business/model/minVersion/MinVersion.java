/*
 * Jackson binding of a response pairing a status string with minimum-version results.
 */
package eu.europa.emsa.ims.business.model.minVersion;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MinVersion{

    @JsonProperty("status")
    public String status;

    @JsonProperty("result")
    public MinVersionResult minVersionResult;

}
