/*
 * Carries one AreaCentricQueryItem in a final field; final fixes the reference, not the item's
 * contents.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;

public class CentricQuerySubmitAction {

    public final AreaCentricQueryItem centricItem;

    public CentricQuerySubmitAction(AreaCentricQueryItem centricItem) {
        this.centricItem = centricItem;
    }
}
