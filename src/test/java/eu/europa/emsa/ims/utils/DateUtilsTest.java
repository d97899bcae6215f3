package eu.europa.emsa.ims.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;

/**
 * The date rules the jobs rest on: alert and track times are stored and compared as
 * "yyyy-MM-dd HH:mm:ss" text, replies carry UTC text, and the searches ask for the last hours.
 * The device here is in a zone five hours ahead of UTC, so a slip of zone shows.
 */
public class DateUtilsTest {

    private final DateTimeZone deviceZone = DateTimeZone.getDefault();

    @Before
    public void deviceAheadOfUtc() {
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(5));
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(deviceZone);
    }

    @Test
    public void formatsPrintAndReadReplyTextInUtcWhateverTheDeviceZone() {
        DateTime utc = new DateTime(2026, 3, 1, 7, 5, 9, DateTimeZone.UTC);
        assertEquals("2026-03-01 07:05:09", DateUtils.formatTime(utc));
        assertEquals("2026-03-01 07:05:09", DateUtils.formatTime(utc.withZone(DateTimeZone.getDefault())));
        assertEquals("2026-03-01T07:05:09Z", DateUtils.formatTime(utc, "yyyy-MM-dd'T'HH:mm:ss'Z'"));

        DateTime read = DateUtils.convertToDateTime("2026-03-01T07:05:09Z", "yyyy-MM-dd'T'HH:mm:ss'Z'");
        assertEquals(utc.getMillis(), read.getMillis());
        assertEquals("2026-03-01 07:05:09", DateUtils.formatTime("2026-03-01T07:05:09Z", "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        assertEquals("2026-03-01T07:05:09Z", DateUtils.getFormattedDate(new Date(utc.getMillis())));
    }

    @Test
    public void queryTimeIsThatManyHoursBeforeNow() {
        long before = System.currentTimeMillis();
        long queryTime = DateUtils.getQueryTime(6);
        long after = System.currentTimeMillis();
        long sixHours = 6 * 3600000L;
        assertTrue(queryTime >= before - sixHours && queryTime <= after - sixHours);
    }
}
