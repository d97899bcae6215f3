/*
 * Declares an empty class that has no state and no behaviour.
 */
package eu.europa.emsa.ims.storage;

public class VesselPositionsStorage {
}
