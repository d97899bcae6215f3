package eu.europa.emsa.ims.model.eventbus.event;

/**
 * Indicates that all data and/or network related data has finished loading and the UI can be attached.
 */
public class OnInitializedEvent {
}
