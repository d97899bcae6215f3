package eu.europa.emsa.ims;

/**
 * Values shared by the map and the time-lapse popup.
 */
public class Constants {

    /**
     * Hours covered by the time-lapse range bar, one pin per hour (pins 0 to 23).
     */
    public static final int DATE_TIME_RANGE = 24;
}
