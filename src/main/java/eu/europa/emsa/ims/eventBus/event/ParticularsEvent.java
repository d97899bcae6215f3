/*
 * Carries one Particulars value in a public final field set by the constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.particular.Particulars;

public class ParticularsEvent {

    public final Particulars particulars;

    public ParticularsEvent(Particulars particulars) {
        this.particulars = particulars;
    }
}
