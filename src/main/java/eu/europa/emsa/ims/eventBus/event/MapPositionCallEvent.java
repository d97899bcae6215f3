/*
 * Carries one boolean, isCurrentLocation, in a public final field.
 */
package eu.europa.emsa.ims.eventBus.event;

public class MapPositionCallEvent {
    public final boolean isCurrentLocation;

    public MapPositionCallEvent(boolean isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }
}
