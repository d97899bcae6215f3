package eu.europa.emsa.ims.business.model.feedback;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response envelope of the feedback list call: "status" and the feedback entries under "result".
 */
public class Feedback {
    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private List<FeedbackWrapper> feedbackList = new ArrayList<>();

    public Feedback() { }

    public String getStatus() {
        return status;
    }

    public List<FeedbackWrapper> getFeedbackList() {
        return feedbackList;
    }
}
