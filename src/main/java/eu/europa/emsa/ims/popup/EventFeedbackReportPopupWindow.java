/*
 * Shows a full-screen popup where the user files feedback on one event: an observation type with
 * an optional method, and a UTC timestamp that defaults to now. The three-argument newInstance
 * sets the parent view and event id, builds and shows the window, and then wires the listeners;
 * the tablet subclass only changes the size. The timestamp is kept as a Joda DateTime in the tag
 * of the datetime TextView. The date and time picker callbacks rewrite that tag, and the submit
 * button reads it back. Submit serializes a FeedbackJson and hands it to ApiManager, and the
 * insert result comes back through onBusEvent.
 */
package eu.europa.emsa.ims.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.FisheryEventOptionsAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.feedback.FeedbackJson;
import eu.europa.emsa.ims.eventBus.event.feedback.FisheryFeedbackInsertEvent;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackConfig;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportSubType;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.DateUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Popup window for submitting a feedback report on an event
 */
public class EventFeedbackReportPopupWindow extends PopupWindowBase implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = EventFeedbackReportPopupWindow.class.getCanonicalName();

    /**
     * Asset file holding the feedback configuration; it is parsed into CsnFeedbackConfig the first
     * time the observation-type row is tapped.
     */
    private static final String JSON_CONFIGS = "feedback_configs.json";

    /**
     * Cached after the first successful asset load, so later taps on the observation-type row
     * reuse it without parsing the JSON again.
     */
    private List<CsnFeedbackReportType> mFeedbackTypeList;
    /**
     * Observation methods of the type picked most recently; the second tap in the list indexes
     * into it.
     */
    private List<CsnFeedbackReportSubType> mFeedbackMethodList;

    /**
     * Protected so the tablet subclass can size the window from the parent's dimensions.
     */
    protected View mViewParent;

    private View mView;
    private String mEventId;

    /**
     * Also tells which step the selection list is in: while null, a tap picks a type; once set, a
     * tap picks a method.
     */
    private String mSourceType;
    private String mSourceMethod;

    /**
     * UTC calendar built by onDateSet and completed by onTimeSet.
     */
    private Calendar mDate;

    /**
     * Fields must be assigned before initialization(), because the tablet setWindowSize and
     * showAtLocation both read mViewParent. createListeners() has to run afterwards, because it
     * looks views up through mView, which initialization() assigns.
     */
    public static EventFeedbackReportPopupWindow newInstance(final Context context, final View VIEW_PARENT, String eventId) {
        EventFeedbackReportPopupWindow eventFeedbackReportPopupWindow = newInstance(context);
        eventFeedbackReportPopupWindow.mViewParent = VIEW_PARENT;
        eventFeedbackReportPopupWindow.mEventId = eventId;
        eventFeedbackReportPopupWindow.initialization();
        eventFeedbackReportPopupWindow.createListeners();
        return eventFeedbackReportPopupWindow;
    }

    public static EventFeedbackReportPopupWindow newInstance(final Context context) {

        // Picks the subclass from the device type; the caller still has to assign the parent and
        // event id.
        return IMSApplication.isTablet() ? new EventFeedbackReportPopupWindow_Tablet(context) : new EventFeedbackReportPopupWindow(context);
    }

    public EventFeedbackReportPopupWindow(final Context context) {
        super(context);
    }

    private void initialization() {
        mView = getContentView();
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fills the timestamp tag before the window is shown, so a submit without opening the
        // pickers still has a DateTime to read.
        setDefaultData();

        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    protected void setWindowSize() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Method to add the listeners for gui interactions
     */
    private void createListeners() {

        mView.findViewById(R.id.btn_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventFeedbackReportPopupWindow.this.dismiss();
            }
        });

        mView.findViewById(R.id.lay_report_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });


        // Each tap restarts the selection: it clears the chosen type and method, resets the label,
        // and swaps the row for the list of types.
        mView.findViewById(R.id.lay_report_observation_type).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (mFeedbackTypeList == null) {
                        final String CSN_JSON = CommonUtils.loadJSONFromAsset(mContext, JSON_CONFIGS);
                        final CsnFeedbackConfig CSN_FEEDBACK_CONFIG = new ObjectMapper().readValue(CSN_JSON, CsnFeedbackConfig.class);
                        mFeedbackTypeList = CSN_FEEDBACK_CONFIG.getEventTypesList();
                    }

                    ((TextView) mView.findViewById(R.id.tv_event_feedback_report_observation_type)).setText(mContext.getString(R.string.csn_feedback_report_observation_type_default));

                    mSourceType = null;
                    mSourceMethod = null;

                    // Swaps the row for the list before the type adapter is set, so the list shows
                    // the types.
                    replaceView(mView.findViewById(R.id.lay_report_observation_type), mView.findViewById(R.id.listView_method_container));
                    ((ListView) mView.findViewById(R.id.listView_method_container)).setAdapter(new FisheryEventOptionsAdapter(mContext, mFeedbackTypeList, true));

                } catch (IOException e) {
                    Log.d(TAG, "Event Feedback - Error creating observation type list: " + e);
                }

                ((ListView) mView.findViewById(R.id.listView_method_container)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (mSourceType == null) {
                            mSourceType = mFeedbackTypeList.get(position).getValue();
                            mFeedbackMethodList = mFeedbackTypeList.get(position).getObservationMethodList();

                            // When a type has methods, the list is refilled with them and stays
                            // open for a second tap. Otherwise the type alone becomes the label
                            // and the list closes. Example: a type with an empty method list ends
                            // with label "TYPE" and a null mSourceMethod.
                            if (!mFeedbackMethodList.isEmpty()) {
                                ((ListView) mView.findViewById(R.id.listView_method_container)).setAdapter(new FisheryEventOptionsAdapter(mContext, mFeedbackMethodList, true));

                            } else {
                                ((TextView) mView.findViewById(R.id.tv_event_feedback_report_observation_type)).setText(mSourceType);
                                replaceView(mView.findViewById(R.id.listView_method_container), mView.findViewById(R.id.lay_report_observation_type));
                            }

                        } else {
                            // The label is shown as "type / method", and the list is swapped back
                            // for the row.
                            mSourceMethod = mFeedbackMethodList.get(position).getValue();
                            ((TextView) mView.findViewById(R.id.tv_event_feedback_report_observation_type)).setText(mSourceType + " / " + mSourceMethod);
                            replaceView(mView.findViewById(R.id.listView_method_container), mView.findViewById(R.id.lay_report_observation_type));
                        }
                    }
                });
            }
        });

        mView.findViewById(R.id.btn_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String SOURCE_TYPE = mSourceType;
                final String OBSERVATION_METHOD = mSourceMethod;

                // The tag holds either the default from setDefaultData or the value from
                // onTimeSet. The pattern writes the 'Z' as a literal letter, not as an offset
                // taken from the DateTime.
                final DateTime REPORT_TIMESTAMP = (DateTime) mView.findViewById(R.id.tv_event_feedback_report_datetime).getTag();
                final String TIMESTAMP = DateUtils.formatTime(REPORT_TIMESTAMP, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                String jsonBody = null;

                try {
                    // Only the type, method and timestamp are filled; the other fields are null or
                    // false.
                    final FeedbackJson FEEDBACK_JSON = new FeedbackJson(SOURCE_TYPE, OBSERVATION_METHOD, null, null, TIMESTAMP, false, null, null, null);
                    jsonBody = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(FEEDBACK_JSON);

                } catch (JsonProcessingException e) {
                    showToastMessage(false, "parsing json creation");
                }

                try {
                    // No success toast is shown here; onBusEvent shows the outcome when a
                    // FisheryFeedbackInsertEvent arrives.
                    ApiManager.putFeedback(mContext, "fisheries", mEventId, jsonBody);

                } catch (Exception e) {
                    showToastMessage(false, "");
                }
            }
        });
    }

    private void setDefaultData() {
        DateTime dateTime = new DateTime();
        // The shown text and the tag both come from this single UTC instant, so the label and the
        // submitted value agree.
        dateTime = DateTime.now().withZone(DateTimeZone.UTC);
        ((TextView) mView.findViewById(R.id.tv_event_feedback_report_datetime)).setText(DateUtils.formatTime(dateTime) + " UTC");

        mView.findViewById(R.id.tv_event_feedback_report_datetime).setTag(dateTime);
    }

    private void openDatePicker() {
        // The picker starts at today in the device's default time zone, while onDateSet reads the
        // chosen date as UTC.
        final Calendar CALENDAR_NOW = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                CALENDAR_NOW.get(Calendar.YEAR),
                CALENDAR_NOW.get(Calendar.MONTH),
                CALENDAR_NOW.get(Calendar.DAY_OF_MONTH)
        );

        // The cast means the context passed to newInstance has to be an Activity.
        datePickerDialog.show(((Activity) mContext).getFragmentManager(), "Date Selection");
    }

    private void openTimePicker() {
        final Calendar CALENDAR_NOW = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                this,
                CALENDAR_NOW.get(Calendar.HOUR_OF_DAY),
                CALENDAR_NOW.get(Calendar.MINUTE),
                true
        );

        timePickerDialog.show(((Activity) mContext).getFragmentManager(), "Time Selection");

    }

    /**
     * The reason is only logged, and only on failure; the user sees one of the two fixed string
     * resources.
     */
    private void showToastMessage(boolean isSuccess, String reason) {
        if (isSuccess) {
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_success), Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "Feedback insert - ERROR " + reason);
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param monthOfYear (January is 0)
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts at the current instant in UTC, so its hour, minute, second and
        // millisecond stay at "now" until onTimeSet overwrites the hour and minute. Setting mDate
        // and then opening the time picker chains the two dialogs.
        final Calendar CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        CALENDAR.set(Calendar.YEAR, year);
        CALENDAR.set(Calendar.MONTH, monthOfYear);
        CALENDAR.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mDate = CALENDAR;
        openTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Relies on onDateSet having set mDate, which holds because the time picker is only opened
        // from there.
        final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Calendar calendar = mDate;
        // Only the hour and minute are replaced, and the picker's second argument is ignored.
        // Example: picking 14:05 on a calendar whose seconds were 37 gives "… 14:05:37 UTC".
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        mDate = calendar;

        ((TextView) mView.findViewById(R.id.tv_event_feedback_report_datetime)).setText(SDF.format(mDate.getTime()) + " UTC");

        // The tag is rebuilt by parsing the formatted string, so the milliseconds are dropped from
        // what submit sends.
        mView.findViewById(R.id.tv_event_feedback_report_datetime).setTag(DateUtils.convertToDateTime(SDF.format(mDate.getTime()), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Subscribe method to handle the result of the feedback insert
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final FisheryFeedbackInsertEvent event) {
        // Only a status exactly equal to "success" counts as success; in that case the popup shows
        // the success toast and closes.
        if (event == null || event.getFeedbackInsert() == null) {
            showToastMessage(false, null);

        } else if (event.getFeedbackInsert().getStatus().equals("success")) {
            Log.d(TAG, "CSN Feedback insert - SUCCESS");
            showToastMessage(true, null);
            dismiss();

        } else {
            showToastMessage(false, null);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_event_feedback_report;
    }
}
