package eu.europa.emsa.ims.model.eventbus.event;

/**
 * Indicates that the IMS API is about to be called
 */
public class OnAPICallEvent {
}
