package eu.europa.emsa.ims.business.model.preferencesMobile;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The operation chosen by the user, stored under the "global" preferences as "operationId".
 */
public class PreferencesOperationResult {

    @JsonProperty("operationId")
    private String operationId;

    public PreferencesOperationResult() {
    }

    public PreferencesOperationResult(String operationId) {
        this.operationId = operationId;
    }

    public String getOperationId() {
        return operationId;
    }
}
