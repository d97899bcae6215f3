/*
 * Wraps one CsnACQ in a mutable holder, the same payload type that ACQCsnEvent carries.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.acqCSN.CsnACQ;

public class CsnEvent {

    private CsnACQ csn;

    public CsnEvent(CsnACQ csn) {
        this.csn = csn;
    }

    public CsnACQ getCsn() {
        return csn;
    }

    public void setCsn(CsnACQ csn) {
        this.csn = csn;
    }
}
