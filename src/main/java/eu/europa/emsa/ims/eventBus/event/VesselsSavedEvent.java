/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package eu.europa.emsa.ims.eventBus.event;

public class VesselsSavedEvent {


    public VesselsSavedEvent() {}
}
