/*
 * Concrete callback that carries a PositionsRequestManager alongside the inherited response
 * handling: a 401 can trigger a silent login and one re-run of the request.
 */
package eu.europa.emsa.ims.business.rest.callback;

import eu.europa.emsa.ims.manager.PositionsRequestManager;

public class PositionsApiCallback extends IMSApiCallback {

    private PositionsRequestManager posManager;

    public PositionsApiCallback(PositionsRequestManager posManager)
    {
        this.posManager = posManager;
    }

    public PositionsRequestManager getPosManager() {
        return posManager;
    }

    /**
     * A pending silent-login retry reuses this same instance, so it sees the new manager.
     */
    public void setPosManager(PositionsRequestManager posManager) {
        this.posManager = posManager;
    }
}
