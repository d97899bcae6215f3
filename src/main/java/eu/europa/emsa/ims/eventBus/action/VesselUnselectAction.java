/*
 * Has no fields and an empty constructor, so only the type is informative.
 */
package eu.europa.emsa.ims.eventBus.action;

public class VesselUnselectAction {

	public VesselUnselectAction() {}

}
