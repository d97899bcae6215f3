/*
 * Carries a success flag and a path, both public and final.
 */
package eu.europa.emsa.ims.eventBus.event;

public class DeleteVesselMediaEvent {

    public final boolean sucess;
    public final String path;

    public DeleteVesselMediaEvent(boolean sucess, String path) {
        this.sucess = sucess;
        this.path = path;
    }
}
