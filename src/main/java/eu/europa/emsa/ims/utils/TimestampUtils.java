package eu.europa.emsa.ims.utils;

import android.content.Context;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper timestamp utils class
 */
public class TimestampUtils {

    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z";
    public static final String DEFAULT_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATETIME_2_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    // timestamp type
    private static final String TIMESTAMP_TYPE = "type";
    private static final String TIMESTAMP_VALUE = "value";
    private static final String TIMESTAMP_SECONDS = "seconds";
    private static final String TIMESTAMP_MINUTES = "minutes";
    private static final String TIMESTAMP_HOURS = "hours";
    private static final String TIMESTAMP_DAYS = "days";

    public static final int TYPE_DATETIME = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TIME = 2;

    /**
     * Gets current date time.
     *
     * @param pattern the pattern
     * @return the current date time
     */
    public static String getCurrentDateTime(String pattern) {
        // Converting to UTC before printing makes the text independent of the device time zone.
        DateTime dt = DateTime.now();
        DateTimeZone dtz = DateTimeZone.UTC;
        dt = dt.withZone(dtz);
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
        return dtf.print(dt);
    }

    /**
     * Gets current date time minus.
     *
     * @param minus the minus
     * @return current date time minus
     */
    public static String getCurrentDateTimeMinus(Long minus) {
        // minus is in milliseconds and must not be null, since it is unboxed; the result is
        // converted to UTC before printing.
        DateTime dt = DateTime.now().withZone(DateTimeZone.UTC);
        DateTimeFormatter dtf = DateTimeFormat.forPattern(DEFAULT_PATTERN);
        return dtf.print(dt.minus(minus));
    }

    /**
     * convert date string to unix time
     *
     * @param dateTimeString the date time string
     * @param pattern        the pattern
     * @return the date time
     */
    public static Long convertDateToMillis(String dateTimeString, String pattern) {
        // withZoneUTC reads text without an offset as UTC, so a value one minute after the epoch
        // parses to 60000; text not matching the pattern throws IllegalArgumentException.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withZoneUTC();
        return formatter.parseDateTime(dateTimeString).getMillis();
    }

    /**
     * Convert unix time to a UTC date string.
     *
     * @param epochMillis the epoch millis
     * @return the date string
     */
    public static String convertDate(Long epochMillis) {
        // Both the Calendar and the SimpleDateFormat are set to UTC, because SimpleDateFormat
        // otherwise formats in the device default zone; the pattern appends a literal Z.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTimeInMillis(epochMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_PATTERN_2);
        sdf.setTimeZone(timeZone);
        return sdf.format(cal.getTime());
    }

    /**
     * convert UTC date string to unix time.
     *
     * @param dateString the date string
     * @return the unix time in millis
     */
    public static Long convertDate(String dateString) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DEFAULT_PATTERN).withZoneUTC();
        return formatter.parseDateTime(dateString).getMillis();
    }

    /**
     * Get DateTime from String.
     *
     * @param dateTimeString the dateTimeString
     * @param pattern        the pattern
     * @return the date time
     */
    public static DateTime getDateTime(String dateTimeString, String pattern) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withZoneUTC();
        return formatter.parseDateTime(dateTimeString);
    }

    /**
     * Gets time stamp.
     *
     * @param context        the context
     * @param unixTime       the unix time
     * @param type           the type
     * @param orignalPattern the originalPattern
     * @return the time stamp
     */
    public static String getTimeStamp(Context context, String unixTime, int type, String orignalPattern) {
        int selectedAgePosition;
        String saved = "";

        // get default timestamp age setting . Age = relative or absolute
        selectedAgePosition = PreferencesHelper.getInstance().getPreferences("default_position_age", 0);
        saved = context.getResources().getStringArray(R.array.settings_vessel_position_age)[selectedAgePosition];
        // The selected entry is matched against fixed English text; any other text falls through
        // to "timestamp not defined".
        if (saved.equals("ABSOLUTE TIMESTAMP")) {

            DateTime dt = getDateTime(unixTime, orignalPattern);
            DateTimeFormatter dtf = DateTimeFormat.forPattern(DATE_PATTERN);
            // An unknown type falls back to the date-only pattern, the same as TYPE_DATE.
            switch (type) {
                case TimestampUtils.TYPE_DATETIME:
                    dtf = DateTimeFormat.forPattern(DATETIME_PATTERN);
                    break;
                case TimestampUtils.TYPE_DATE:
                    dtf = DateTimeFormat.forPattern(DATE_PATTERN);
                    break;
                case TimestampUtils.TYPE_TIME:
                    dtf = DateTimeFormat.forPattern(TIME_PATTERN);
                    break;
                default:
                    dtf = DateTimeFormat.forPattern(DATE_PATTERN);
            }
            return dtf.print(dt) + " UTC";

        } else if (saved.equals("RELATIVE TIMESTAMP")) {
            HashMap timestampMap = calculateRelativeTimestamp(unixTime, orignalPattern);
            // The value and unit are read from the map, e.g. "5 minutes ago"; the unit is always
            // plural, even for 1.
            return timestampMap.get(TIMESTAMP_VALUE) + " " + timestampMap.get(TIMESTAMP_TYPE) + " ago";
        } else {
            return "timestamp not defined";
        }
    }

    /**
     * Calculate relative timestamp.
     *
     * @param timestamp      the timestamp
     * @param orignalPattern the originalPattern
     * @return the map from the timestamp
     */
    private static HashMap<String, String> calculateRelativeTimestamp(String timestamp, String orignalPattern) {

        // A LinkedHashMap keeps type and value in insertion order.
        HashMap<String, String> timestampMap = new LinkedHashMap<>();
        DateTime date = getDateTime(timestamp, orignalPattern);
        DateTime now = DateTime.now();

        // A timestamp in the future gives a negative count and stays in seconds.
        int result = Seconds.secondsBetween(date, now).getSeconds();
        String type = TIMESTAMP_SECONDS;

        // 61 to 3599 s are shown as minutes, 3600 to 172799 s as hours (so up to 47 hours), and
        // from 172800 s as days; 7200 s gives "2 hours".
        if (result > 60 && result < 3600) {
            result = Minutes.minutesBetween(date, now).getMinutes();
            type = TIMESTAMP_MINUTES;
        } else if (result >= 3600 && result < 172800) {
            result = Hours.hoursBetween(date, now).getHours();
            type = TIMESTAMP_HOURS;
        } else if (result >= 172800) {
            result = Days.daysBetween(date, now).getDays();
            type = TIMESTAMP_DAYS;
        }
        timestampMap.put(TIMESTAMP_TYPE, type);
        timestampMap.put(TIMESTAMP_VALUE, String.valueOf(result));

        return timestampMap;
    }

    /**
     * Is between dates boolean.
     *
     * @param positionStringEpoch the positionStringEpoch
     * @param startStringEpoch    the startStringEpoch
     * @param endStringEpoch      the endStringEpoch
     * @return the boolean
     */
    public static boolean isBetweenDates(String positionStringEpoch, String startStringEpoch, String endStringEpoch) {
        // The position uses the quoted-Z pattern, while start and end use the plain datetime
        // pattern; all three are read as UTC.
        Long positionDate = convertDateToMillis(positionStringEpoch, DEFAULT_PATTERN_2);
        Long startDate = convertDateToMillis(startStringEpoch, DATETIME_PATTERN);
        Long endDate = convertDateToMillis(endStringEpoch, DATETIME_PATTERN);
        // Both bounds are exclusive, so a position equal to start or end returns false.
        return startDate < positionDate && positionDate < endDate;
    }
}
