/*
 * Declares an empty class with no members, state or behavior.
 */
package eu.europa.emsa.ims.business.manager;

public class ProjectManager {
}
