/*
 * Jackson binding of minimum supported app versions per platform; absent keys leave nulls.
 */
package eu.europa.emsa.ims.business.model.minVersion;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MinVersionResult {

    @JsonProperty("minVersionIOS")
    public Integer minVersionIOS;

    @JsonProperty("minVersionAndroid")
    public Integer minVersionAndroid;

}
