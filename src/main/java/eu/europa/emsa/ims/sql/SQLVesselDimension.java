package eu.europa.emsa.ims.sql;

/**
 * Dimensions part of a vessel row, held by SQLVessel. No member of it is read or written yet.
 */
public class SQLVesselDimension {
}
