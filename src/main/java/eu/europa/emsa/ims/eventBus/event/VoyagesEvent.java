/*
 * Carries one VoyagesWrapper in a public final field assigned by the constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.voyage.VoyagesWrapper;

public class VoyagesEvent {

    public final VoyagesWrapper voyagesWrapper;

    public VoyagesEvent(VoyagesWrapper voyagesWrapper) {
        this.voyagesWrapper = voyagesWrapper;
    }
}
