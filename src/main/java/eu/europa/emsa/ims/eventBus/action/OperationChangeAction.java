package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.model.application.operations.Operation;

/**
 * Carries the operation now in use. Posted sticky, so late subscribers still get it.
 */
public class OperationChangeAction {

	public final Operation operation;

	public OperationChangeAction(Operation operation) {
		this.operation = operation;
	}
}
