/*
 * Wraps one CgdResult in a mutable holder; the constructor sets it, and the setter can replace it
 * later.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.cgd.CgdResult;

public class CgdEvent {

    private CgdResult cgdResult;

    public CgdEvent(CgdResult cgdResult) {
        this.cgdResult = cgdResult;
    }

    public CgdResult getCgdResult() {
        return cgdResult;
    }

    public void setCgdResult(CgdResult cgdResult) {
        this.cgdResult = cgdResult;
    }
}
