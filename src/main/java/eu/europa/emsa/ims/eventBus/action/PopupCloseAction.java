/*
 * Has no fields and an empty constructor; the type alone is the message.
 */
package eu.europa.emsa.ims.eventBus.action;

public class PopupCloseAction {

	public PopupCloseAction() { }
}
