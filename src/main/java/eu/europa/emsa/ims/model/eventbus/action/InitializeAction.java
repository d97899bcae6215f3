package eu.europa.emsa.ims.model.eventbus.action;

/**
 * Simple event which is used to start all data/network related operations.
 * Subscribe on this event in case you need to perform some intialization.
 */
public class InitializeAction {
}
