/*
 * Checks that AlertsHelper stores alerts sent as UTC "T…Z" text and that SQLAlertDataSource
 * returns their times as UTC "yyyy-MM-dd HH:mm:ss" text, whatever the default zone. Alerts are
 * built with a fixed event code and position at offsets from a shared now, and are saved in one
 * batch. A later save replaces the stored alerts. The data source is opened before any read, and
 * reads either a time window, newest first, or a single alert, with its vessel joined in for the
 * detail.
 */
package eu.europa.emsa.ims.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.alert.AlertOsbVessel;
import eu.europa.emsa.ims.helper.AlertsHelper;
import eu.europa.emsa.ims.utils.DateUtils;

/** The stored alerts behind the alerts list, its detail and the alerts layer. */
public class SQLAlertDataSourceTest extends AppTestBase {

    /**
     * The format the alert times arrive in: UTC, with a literal T and Z.
     */
    private static final String REPLY_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Milliseconds are cut to zero because the stored text keeps whole seconds, so the expected
     * strings built from now match exactly.
     */
    private final DateTime now = DateTime.now(DateTimeZone.UTC).withMillisOfSecond(0);

    @Test
    public void startAndEndAreStoredInUtcAndTheWindowReadsBackNewestFirst() {
        DateTimeZone deviceZone = DateTimeZone.getDefault();
        // With the default zone at UTC+5, any reading through the local zone would shift the
        // stored times by five hours; the finally block restores the zone even if the save or read
        // throws.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(5));
        List<SQLAlert> window;
        try {
            AlertsHelper.saveAlertsToDB(context, Arrays.asList(
                    alert("OLD", now.minusHours(30), now.minusHours(29), vessel()),
                    alert("DAY", now.minusHours(22), now.minusHours(21), vessel()),
                    alert("EARLY", now.minusHours(5), now.minusHours(4), vessel()),
                    alert("LATE", now.minusMinutes(40), now.minusMinutes(10), null)));

            // the last 24 hours, as the alerts list, the alerts layer and the events layer ask
            SQLAlertDataSource alerts = new SQLAlertDataSource(context);
            alerts.open();
            // DateTime.now() is in the UTC+5 default here, and formatTime prints UTC text, so both
            // ends compare with the stored UTC times: OLD, 30 hours back, falls outside and DAY,
            // 22 hours back, falls inside.
            window = alerts.getAlertsBetweenDates(
                    DateUtils.formatTime(DateTime.now().minusHours(24)), DateUtils.formatTime(DateTime.now()));
        } finally {
            DateTimeZone.setDefault(deviceZone);
        }

        // Newest first: LATE (40 minutes ago), EARLY (5 hours), DAY (22 hours).
        assertEquals(Arrays.asList("LATE", "EARLY", "DAY"), ids(window));
        SQLAlert early = window.get(1);
        // stored() prints the UTC wall time, so equality shows that the five-hour default offset
        // never reached the stored text.
        assertEquals(stored(now.minusHours(5)), early.getStartTime());
        assertEquals(stored(now.minusHours(4)), early.getEndTime());
        // an alert without a vessel has no alert_vessel row
        assertEquals(0, window.get(0).getAlertVesselId());
    }

    @Test
    public void savingAgainReplacesTheAlertsAndTheDetailCarriesItsVessel() {
        // Two separate saves: only SECOND is left, and getAlert returns null for the replaced
        // FIRST.
        AlertsHelper.saveAlertsToDB(context, Arrays.asList(alert("FIRST", now.minusHours(2), now.minusHours(1), vessel())));
        AlertsHelper.saveAlertsToDB(context, Arrays.asList(alert("SECOND", now.minusHours(3), now.minusHours(2), vessel())));

        SQLAlertDataSource alerts = new SQLAlertDataSource(context);
        alerts.open();
        assertEquals(Arrays.asList("SECOND"), ids(alerts.getAllAlerts()));
        assertNull(alerts.getAlert("FIRST"));

        // getAlertObject rebuilds the whole AlertOsb, including its vessel, so the ship name and
        // MMSI come back with it.
        AlertOsb detail = alerts.getAlertObject("SECOND");
        assertEquals(stored(now.minusHours(3)), detail.getStartTime());
        assertEquals(stored(now.minusHours(2)), detail.getEndTime());
        assertEquals("TEJO STAR", detail.getVessel().getShipName());
        assertEquals("263100000", detail.getVessel().getMmsiString());
    }

    /**
     * Builds an alert shaped like the backend reply; with a null vessel the vessel is never set,
     * which leaves the alert with no vessel row.
     */
    private static AlertOsb alert(String id, DateTime start, DateTime end, AlertOsbVessel vessel) {
        AlertOsb alert = new AlertOsb();
        alert.setAlertId(id);
        alert.setEventCode("ENTERED_AREA");
        alert.setStartTime(DateTimeFormat.forPattern(REPLY_PATTERN).print(start));
        alert.setEndTime(DateTimeFormat.forPattern(REPLY_PATTERN).print(end));
        alert.setLatitude(38.66815);
        alert.setLongitude(-9.47625);
        if (vessel != null) {
            alert.setAlertOsbVessel(vessel);
        }
        return alert;
    }

    private static AlertOsbVessel vessel() {
        // The fifth argument, "263100000", is the MMSI the detail test expects back.
        return new AlertOsbVessel("1001", null, "TEJO STAR", "PT", "263100000", "PAK10");
    }

    /**
     * The expected stored text: the instant printed in UTC, with a space instead of T and no Z.
     */
    private static String stored(DateTime utc) {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(utc.withZone(DateTimeZone.UTC));
    }

    /**
     * Keeps the list order, so the assertions also check the order of the query.
     */
    private static List<String> ids(List<SQLAlert> alerts) {
        List<String> ids = new ArrayList<>();
        for (SQLAlert alert : alerts) {
            ids.add(alert.getAlertId());
        }
        return ids;
    }
}
