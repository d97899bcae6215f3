/*
 * Carries one SQLVds reference in a final field set at construction.
 */
package eu.europa.emsa.ims.eventBus.action;

import eu.europa.emsa.ims.sql.vds.SQLVds;

public class NearbyVdsSelectAction {

	public final SQLVds sqlVds;

	public NearbyVdsSelectAction(SQLVds sqlVds) {
		this.sqlVds = sqlVds;
	}

}
