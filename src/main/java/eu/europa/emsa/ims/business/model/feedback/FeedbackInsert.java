package eu.europa.emsa.ims.business.model.feedback;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to a feedback insert: "status" ("success" or "error") and a "message".
 */
public class FeedbackInsert {
    @JsonProperty("status")
    private String status;
    @JsonProperty("message")
    private String message;

    public FeedbackInsert() { }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
