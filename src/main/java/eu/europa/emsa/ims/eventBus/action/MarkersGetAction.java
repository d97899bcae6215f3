/*
 * Has no fields and its constructor does nothing, so only the type matters.
 */
package eu.europa.emsa.ims.eventBus.action;

public class MarkersGetAction {
    public MarkersGetAction(){}
}
