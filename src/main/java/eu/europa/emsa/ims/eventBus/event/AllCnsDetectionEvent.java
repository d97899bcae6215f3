package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.detection.CnsDetection;

/**
 * Carries one CnsDetection in a final field that is set once, here.
 */
public class AllCnsDetectionEvent {

    public final CnsDetection cnsDetection;

    public AllCnsDetectionEvent(CnsDetection cnsDetection) {
        this.cnsDetection = cnsDetection;
    }
}
