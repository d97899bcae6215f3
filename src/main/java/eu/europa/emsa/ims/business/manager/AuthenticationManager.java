/*
 * Empty class with no fields or methods, so it holds no state.
 */
package eu.europa.emsa.ims.business.manager;

public class AuthenticationManager {
}
