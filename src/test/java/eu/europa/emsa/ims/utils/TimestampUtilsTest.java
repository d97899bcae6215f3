/*
 * Checks TimestampUtils.getTimeStamp under both values of "default_position_age": 0 prints the
 * given UTC text back as UTC, and 1 gives the age measured against now. The default zones of both
 * java.util and Joda are set to New York before each test and restored after it, so reading the
 * text in the local zone would change the output.
 */
package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import eu.europa.emsa.ims.helper.PreferencesHelper;

/** Vessel bubble and track tooltip times, by the "position age" setting: absolute UTC text or "n units ago". */
@RunWith(RobolectricTestRunner.class)
public class TimestampUtilsTest {

    /**
     * The format of the track tooltip time text.
     */
    private static final String TOOLTIP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final TimeZone deviceZone = TimeZone.getDefault();
    private final DateTimeZone deviceJodaZone = DateTimeZone.getDefault();

    /** The device is behind UTC, so reading the UTC text in the wrong zone shows. */
    @Before
    public void deviceInNewYork() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Both defaults are set so the zone is the same whichever API reads it.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(deviceJodaZone);
    }

    @Test
    public void absoluteSettingPrintsTheTimeInUtcText() {
        Context context = RuntimeEnvironment.getApplication();
        // 0 selects the absolute text.
        PreferencesHelper.getInstance().setPreferences("default_position_age", 0);
        // Reply text with T and Z comes back as date, time and "UTC"; TYPE_TIME keeps only the
        // time part.
        assertEquals("2026-12-17 13:28:50 UTC",
                TimestampUtils.getTimeStamp(context, "2026-12-17T13:28:50Z", TimestampUtils.TYPE_DATETIME, TimestampUtils.DEFAULT_PATTERN));
        assertEquals("13:28:50 UTC",
                TimestampUtils.getTimeStamp(context, "2026-12-17 13:28:50", TimestampUtils.TYPE_TIME, TOOLTIP_PATTERN));
    }

    @Test
    public void relativeSettingCountsSecondsMinutesHoursOrDaysAgo() {
        Context context = RuntimeEnvironment.getApplication();
        // 1 selects the relative text.
        PreferencesHelper.getInstance().setPreferences("default_position_age", 1);
        assertEquals("30 seconds ago", relative(context, DateTime.now(DateTimeZone.UTC).minusSeconds(30)));
        // Ages are cut down to whole units: 3 minutes 10 seconds shows "3 minutes", 47 hours 30
        // minutes still shows in hours, and 3 days 1 hour shows "3 days".
        assertEquals("3 minutes ago", relative(context, DateTime.now(DateTimeZone.UTC).minusMinutes(3).minusSeconds(10)));
        assertEquals("47 hours ago", relative(context, DateTime.now(DateTimeZone.UTC).minusHours(47).minusMinutes(30)));
        assertEquals("3 days ago", relative(context, DateTime.now(DateTimeZone.UTC).minusDays(3).minusHours(1)));
    }

    private static String relative(Context context, DateTime time) {
        // The time is printed from a UTC DateTime, so the text is UTC wall time, as stored track
        // times are.
        return TimestampUtils.getTimeStamp(context, DateTimeFormat.forPattern(TOOLTIP_PATTERN).print(time), 0, TOOLTIP_PATTERN);
    }
}
