package eu.europa.emsa.ims.eventBus.event.vds;

import eu.europa.emsa.ims.business.model.vds.VdsResponse;

/**
 * Reply to a VDS request. requestId is the id the request was sent with (0 for area-centric
 * queries), and isAcqRequest tells replies to area-centric queries apart.
 */
public class VdsGetEvent {

    private final VdsResponse vdsResponse;
    private final int requestId;
    private final boolean isAcqRequest;

    public VdsGetEvent(VdsResponse vdsResponse, int requestId, boolean isAcqRequest) {
        this.vdsResponse = vdsResponse;
        this.requestId = requestId;
        this.isAcqRequest = isAcqRequest;
    }

    public VdsResponse getVdsResponse() {
        return vdsResponse;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isAcqRequest() {
        return isAcqRequest;
    }
}
