/*
 * Carries one SQLCsn reference in a public field that callers may reassign.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.sql.SQLCsn;

public class CsnOpenAction {

	public SQLCsn csn;

	public CsnOpenAction(SQLCsn csn) {
		this.csn = csn;
	}
}
