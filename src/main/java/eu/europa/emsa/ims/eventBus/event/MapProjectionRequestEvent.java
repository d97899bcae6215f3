/*
 * An empty class with no fields, so an instance carries only its type.
 */
package eu.europa.emsa.ims.eventBus.event;

public class MapProjectionRequestEvent {}
