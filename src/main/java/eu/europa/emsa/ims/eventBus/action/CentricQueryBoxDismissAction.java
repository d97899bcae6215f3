/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package eu.europa.emsa.ims.eventBus.action;

public class CentricQueryBoxDismissAction {
}
