/*
 * Checks the range bar listener of TimeLapsePopupWindow on a popup whose range is pinned to the 24
 * hours before a fixed noon. The listener is called directly with pin indices, and the resulting
 * Timelapse is read from the popup. TimelapseChangeAction events are collected from the event bus.
 * Snapping and hour conversion can be read right after a move. Posting waits on the main looper,
 * so the delay can be stepped in milliseconds.
 */
package eu.europa.emsa.ims.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.action.TimelapseChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;

/** The timelapse range bar: pins near an end snap to it, hours count back from now, and only the last move is posted. */
public class TimeLapseSnappingTest extends AppTestBase {

    /**
     * A fixed now keeps the expected times independent of the clock.
     */
    private static final DateTime NOW = new DateTime(2026, 12, 17, 12, 0, DateTimeZone.UTC);

    /**
     * The timelapse of each TimelapseChangeAction received, in order.
     */
    private final List<Timelapse> posted = new ArrayList<>();
    private TimeLapsePopupWindow popup;
    private RangeBar.OnRangeBarChangeListener bar;

    @Before
    public void popupAtNoon() throws Exception {
        popup = new TimeLapsePopupWindow(RuntimeEnvironment.getApplication());
        View view = popup.getContentView();
        Field mView = TimeLapsePopupWindow.class.getDeclaredField("mView");
        mView.setAccessible(true);
        // mView is given the content view so the later lookup of the right-hand text view finds
        // the popup's own widget.
        mView.set(popup, view);
        popup.minDateTimeNow = NOW.minusHours(24);
        // Sets the range directly, so left index 0 is 24 h before NOW and right index 23 is NOW.
        popup.maxDateTimeNow = NOW;
        // The listener the popup hands the range bar; the tests call it directly instead of
        // dragging.
        bar = popup.onDateTimeRangeBarChange();
        // Registers this test so onEvent receives what the popup posts.
        BusHelper.eventBusRegister(this);
    }

    @Subscribe
    public void onEvent(TimelapseChangeAction action) {
        posted.add(action.timelapse);
    }

    @Test
    public void pinsWithinThreeHoursOfAnEndSnapToIt() {
        move(2, 21);
        // Pin 2 is within three of 0 and pin 21 within three of 23, so both snap to the ends: 24 h
        // back, and NOW.
        assertPins(0, 23, NOW.minusHours(24), NOW);

        move(3, 20);
        // At exactly three from an end nothing snaps: left 3 gives 24 - 3 = 21 h back, and right
        // 20 gives 23 - 20 = 3 h back.
        assertPins(3, 20, NOW.minusHours(21), NOW.minusHours(3));
        // The right label shows the end time, three hours before noon, in UTC.
        assertEquals("2026-12-17 09:00:00 UTC",
                ((TextView) field("mView", View.class).findViewById(R.id.timelapse_right_textview)).getText().toString());
    }

    @Test
    public void onlyTheLastMoveWithin600MsIsPosted() {
        move(6, 12);
        move(8, 14);
        // The second move replaces the first; 599 ms after them nothing has been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertEquals(0, posted.size());
        // One more millisecond reaches 600 ms, and exactly one event goes out carrying the last
        // move's pins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, posted.size());
        assertEquals(8, posted.get(0).getStartPinIndex());
        assertEquals(14, posted.get(0).getEndPinIndex());
    }

    private void move(int left, int right) {
        // The bar argument is null, and the labels are the indices as text.
        bar.onRangeChangeListener(null, left, right, "" + left, "" + right);
    }

    private void assertPins(int left, int right, DateTime start, DateTime end) {
        Timelapse timelapse = popup.mTimelapse;
        assertEquals(left, timelapse.getStartPinIndex());
        assertEquals(right, timelapse.getEndPinIndex());
        // Compared as millis so the zone of either DateTime does not matter.
        assertEquals(start.getMillis(), new DateTime(timelapse.getStartDateTime()).getMillis());
        assertEquals(end.getMillis(), new DateTime(timelapse.getEndDateTime()).getMillis());
    }

    private <T> T field(String name, Class<T> type) {
        try {
            Field field = TimeLapsePopupWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            return type.cast(field.get(popup));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
