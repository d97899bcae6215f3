/*
 * Empty class on one line, with only the implicit no-argument constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class TrackIntervalChangeAction {}
