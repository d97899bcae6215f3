package eu.europa.emsa.ims.utils;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Date utils on Joda DateTime
 */
public class DateUtils {

    /**
     * Default pattern. Alert times are stored with it and compared as text in SQL, so it must stay
     * fixed-width and ordered from year to second.
     */
    public static final String DEFAULT_PATTERN = TimestampUtils.DATETIME_PATTERN;

    /**
     * Prints the date time with the default pattern "yyyy-MM-dd HH:mm:ss", in UTC.
     */
    public static String formatTime(DateTime dateTime) {
        return formatTime(dateTime, DEFAULT_PATTERN);
    }

    /**
     * Prints the date time with the pattern, in UTC whatever the date time's zone, as the stored
     * alert times and the replies' text are UTC. A quoted 'Z' in the pattern is a literal.
     */
    public static String formatTime(DateTime dateTime, String pattern) {
        return DateTimeFormat.forPattern(pattern).withZoneUTC().print(dateTime);
    }

    /**
     * Reads the UTC text with the pattern and prints it with the default pattern, still in UTC.
     */
    public static String formatTime(String dateTime, String pattern) {
        return formatTime(convertToDateTime(dateTime, pattern));
    }

    /**
     * Reads the text with the pattern as UTC, e.g. "2017-01-01 10:00:00" with "yyyy-MM-dd
     * HH:mm:ss" is 10:00 UTC. Text that does not match the pattern throws
     * IllegalArgumentException.
     */
    public static DateTime convertToDateTime(String dateTime, String pattern) {
        return DateTimeFormat.forPattern(pattern).withZoneUTC().parseDateTime(dateTime);
    }

    public static Date convertDateTimeToDate(DateTime dateTime) {
        return dateTime.toDate();
    }

    /**
     * The date time keeps the calendar's instant and zone.
     */
    public static DateTime convertCalendarToDateTime(Calendar calendar) {
        return new DateTime(calendar);
    }

    /**
     * Epoch milliseconds of the instant the given number of hours before now.
     */
    public static long getQueryTime(int hours) {
        return DateTime.now().minusHours(hours).getMillis();
    }

    /**
     * UTC text "yyyy-MM-dd'T'HH:mm:ss'Z'" of the date, as TimestampUtils.convertDate(Long).
     */
    public static String getFormattedDate(Date date) {
        return TimestampUtils.convertDate(date.getTime());
    }
}
