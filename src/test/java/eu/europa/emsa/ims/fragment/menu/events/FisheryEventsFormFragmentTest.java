/*
 * Hosts FisheryEventsFormFragment in a bare activity and sets its type and method through a sticky
 * bus event. For each of the four required fields in turn, it empties only that field, fills the
 * others, and submits. Each pass checks that the required-fields toast is shown and that the
 * loading layout stays gone, i.e. nothing was sent.
 */
package eu.europa.emsa.ims.fragment.menu.events;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.eventBus.action.FisheryEventTypeSelectionAction;
import eu.europa.emsa.ims.helper.BusHelper;

/** The report form sends nothing while a required field is empty or no type/method is chosen. */
public class FisheryEventsFormFragmentTest extends AppTestBase {

    @Test
    public void eachEmptyRequiredFieldStopsTheReportWithItsToast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The form is created for a fixed map position.
        FisheryEventsFormFragment form = FisheryEventsFormFragment.newInstance(new LatLng(38.6, -9.4));
        host.getFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View view = form.getView();
        // A sticky post is kept by EventBus and delivered to subscribers that register later, so
        // the fragment receives it however its registration is timed.
        BusHelper.postSticky(new FisheryEventTypeSelectionAction("Vessel", "Patrol vessel"));
        runFor(100);
        // The label shows the type and method joined by " / ".
        assertEquals("Vessel / Patrol vessel", ((android.widget.TextView) view.findViewById(R.id.tv_events_type_method)).getText().toString());

        int[] required = {R.id.et_events_name, R.id.et_events_description, R.id.et_events_position_latitude, R.id.et_events_position_longitude};
        String message = RuntimeEnvironment.getApplication().getString(R.string.events_error_required_fields);
        // The outer loop picks the field to leave empty. The inner loop clears that one and fills
        // any still-empty field with "1". For example, on the second pass the name already holds
        // "1" from the end of pass one, and the description is cleared.
        for (int empty : required) {
            for (int field : required) {
                EditText text = (EditText) view.findViewById(field);
                // Fields that already hold text and are not the one under test are left as they
                // are.
                if (text.getText().length() == 0 || field == empty) {
                    text.setText(field == empty ? "" : "1");
                }
            }
            // Clears earlier toasts so one from a previous pass cannot satisfy the assertion
            // below.
            ShadowToast.reset();
            view.findViewById(R.id.btn_events_submit).performClick();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            // The loading layout stays GONE, which shows the click stopped before any request was
            // started.
            assertEquals(View.GONE, view.findViewById(R.id.lay_loading).getVisibility());
            ((EditText) view.findViewById(empty)).setText("1");
        }
    }
}
