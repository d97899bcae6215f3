package eu.europa.emsa.ims.eventBus.event.vds;

/**
 * Has no fields. Posted once the VDS list has been written to the local database.
 */
public class VdsSavedEvent {


    public VdsSavedEvent() {}
}
