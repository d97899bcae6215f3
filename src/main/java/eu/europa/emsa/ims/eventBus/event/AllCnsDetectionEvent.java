package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.detection.Cns;

/**
 * Carries one Cns detection in a final field that is set once, here.
 */
public class AllCnsDetectionEvent {

    public final Cns cnsDetection;

    public AllCnsDetectionEvent(Cns cnsDetection) {
        this.cnsDetection = cnsDetection;
    }
}
