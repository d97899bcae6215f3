package eu.europa.emsa.ims.model.eventbus.event;

/**
 * Indicates that the IMS API call is finished
 */
public class OnAPICallFinishedEvent {
}
