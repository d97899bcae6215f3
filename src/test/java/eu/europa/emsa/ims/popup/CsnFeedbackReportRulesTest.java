/*
 * Checks how the CSN feedback report popup reacts to CsnFeedbackInsertEvent answers posted on the
 * event bus. A real activity hosts the form, which is built for a spill parsed from JSON. Each
 * answer is checked through the latest toast and the latest popup shown. Statuses are posted as
 * pending, error and then success, because success replaces the form.
 */
package eu.europa.emsa.ims.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import eu.europa.emsa.ims.AppTestBase;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.feedback.FeedbackInsert;
import eu.europa.emsa.ims.eventBus.event.feedback.CsnFeedbackInsertEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.JacksonHelper;

/** The CSN report form's answer: "success" and "error" are told with their toasts, any other status is ignored. */
public class CsnFeedbackReportRulesTest extends AppTestBase {

    /**
     * A minimal spill with one closed four-point ring and an empty possibleSources list.
     */
    private static final String SPILL = "{\"id\":\"CSN-001\",\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":"
            + "[[[[-9.62,38.28],[-9.58,38.28],[-9.58,38.32],[-9.62,38.28]]]]},\"properties\":{\"possibleSources\":[]}}";

    @Test
    public void insertAnswerStatuses() throws Exception {
        // Robolectric's setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CsnFeature spill = JacksonHelper.getInstance().getMapper().readValue(SPILL, CsnFeature.class);
        // This form must remain the latest popup until the success answer replaces it.
        PopupWindow form = CsnFeedbackReportPopupWindow.newInstance(activity, parent, spill);

        BusHelper.post(new CsnFeedbackInsertEvent(answer("pending")));
        assertNull("other status: no message", ShadowToast.getTextOfLatestToast());
        // Pending is neither success nor error, so the form stays open and no toast appears.
        assertSame("other status: form stays", form, latestPopup());

        BusHelper.post(new CsnFeedbackInsertEvent(answer("error")));
        assertEquals(activity.getString(R.string.csn_feedback_report_submit_error), ShadowToast.getTextOfLatestToast());
        // An error shows its toast but keeps the same form open.
        assertSame(form, latestPopup());

        BusHelper.post(new CsnFeedbackInsertEvent(answer("success")));
        assertEquals(activity.getString(R.string.csn_feedback_report_submit_success), ShadowToast.getTextOfLatestToast());
        // Success closes the form and opens the feedback list popup in its place.
        assertEquals("back to the list", CsnFeedbackPopupWindow.class, latestPopup().getClass());
    }

    private static FeedbackInsert answer(String status) throws Exception {
        // Only the status varies; the message is fixed.
        return JacksonHelper.getInstance().getMapper().readValue("{\"status\":\"" + status + "\",\"message\":\"m\"}", FeedbackInsert.class);
    }
}
