/*
 * Wraps one CsnACQ in a mutable holder, and the setter can replace the value passed to the
 * constructor.
 */
package eu.europa.emsa.ims.eventBus.event;

import eu.europa.emsa.ims.business.model.acqCSN.CsnACQ;

public class ACQCsnEvent {

    private CsnACQ csnACQ;

    public ACQCsnEvent(CsnACQ csnACQ) {
        this.csnACQ = csnACQ;
    }

    public CsnACQ getCsnACQ() {
        return csnACQ;
    }

    public void setCsnACQ(CsnACQ csnACQ) {
        this.csnACQ = csnACQ;
    }
}
