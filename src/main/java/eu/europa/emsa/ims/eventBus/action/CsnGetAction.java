package eu.europa.emsa.ims.eventBus.action;

/**
 * Marker type with no fields; every instance is interchangeable.
 */
public class CsnGetAction {
        //nothing to pass on

    public CsnGetAction(){}
}
