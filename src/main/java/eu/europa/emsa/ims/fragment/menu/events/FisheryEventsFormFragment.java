/*
 * Runs a form for reporting a fishery event at a map position: it shows the position both as
 * cardinal labels and as editable numbers, a UTC date and time, a type and method, a name and a
 * description. The type and method come back as a sticky bus message posted by the method list,
 * which this fragment receives when it registers in onResume. Submitting first sends the event,
 * and the event-insert reply on the bus carries the new feature id. That id is used to send the
 * feedback JSON. The feedback reply then shows a toast, closes the menu and moves the map to the
 * reported position.
 */
package eu.europa.emsa.ims.fragment.menu.events;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.rey.material.widget.ProgressView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.business.model.feedback.FeedbackJson;
import eu.europa.emsa.ims.eventBus.action.EventsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.FisheryEventTypeSelectionAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.eventBus.event.EventInsertEvent;
import eu.europa.emsa.ims.eventBus.event.feedback.FisheryFeedbackInsertEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.KeyboardUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class FisheryEventsFormFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = FisheryEventsFormFragment.class.getCanonicalName();

    private View mView;
    private Context mContext;

    /**
     * Position the form opens at; when the fragment is re-created through the empty constructor,
     * onCreateView restores it from the arguments.
     */
    protected LatLng mMapPosition;
    /**
     * UTC calendar that the date picker creates and the time picker then gives an hour and minute;
     * it stays null until a date is picked, and the event-insert handler turns it into the
     * feedback timestamp.
     */
    protected Calendar mDate;
    /**
     * Type and method values from the last FisheryEventTypeSelectionAction; both go into the
     * feedback JSON.
     */
    protected String mType;
    protected String mMethod;

    public FisheryEventsFormFragment(){}

    /**
     * The position is kept in a field and in the arguments bundle, so a fragment re-created by
     * the system through the empty constructor restores it. setDefaultValues dereferences
     * it, so it must be non-null.
     */
    public static FisheryEventsFormFragment newInstance(final LatLng mapPosition){
        FisheryEventsFormFragment fragment = new FisheryEventsFormFragment();
        fragment.mMapPosition = mapPosition;
        Bundle args = new Bundle();
        args.putParcelable("mapPosition", mapPosition);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.eventBusUnregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_fishery_events_fragment, container, false);
        mContext = getActivity();
        // The position is read back from the arguments written by newInstance only when the field
        // is null, as it is after re-creation.
        if(mMapPosition == null && getArguments() != null){
            mMapPosition = getArguments().getParcelable("mapPosition");
        }

        // All three steps need mView, and setDefaultValues also needs the mMapPosition restored
        // just above.
        createHeader();
        createListeners();
        setDefaultValues();

        return mView;
    }

    private void createHeader() {
        ((TextView)mView.findViewById(R.id.emsa_app_version)).setText(getString(R.string.events_fishery_report_title));
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void createListeners() {
        mView.findViewById(R.id.btn_events_position_edit).setOnClickListener(editPositionListener);
        mView.findViewById(R.id.btn_events_position_save).setOnClickListener(savePositionListener);
        mView.findViewById(R.id.lay_events_datetime).setOnClickListener(openDatePickerListener);
        mView.findViewById(R.id.lay_events_type).setOnClickListener(openReportTypeListener);
        mView.findViewById(R.id.btn_events_submit).setOnClickListener(submitEventListener);
    }

    /**
     * Fills both the read-only cardinal labels and the edit fields from mMapPosition; for a
     * position of 43.5, -9.2 the edit fields get "43.5" and "-9.2" through string concatenation.
     * The date label shows the current time with a UTC suffix until the pickers replace it.
     */
    private void setDefaultValues() {
        ((TextView)mView.findViewById(R.id.tv_events_position_latitude)).setText(MapUtils.getLatitudeCardinal(mMapPosition.latitude));
        ((TextView)mView.findViewById(R.id.tv_events_position_longitude)).setText(MapUtils.getLongitudeCardinal(mMapPosition.longitude));
        ((TextView)mView.findViewById(R.id.et_events_position_latitude)).setText(""+mMapPosition.latitude);
        ((TextView)mView.findViewById(R.id.et_events_position_longitude)).setText(""+mMapPosition.longitude);
        ((TextView)mView.findViewById(R.id.tv_events_datetime)).setText(TimestampUtils.getCurrentDateTime("yyyy-MM-dd HH:mm:ss") + " UTC");
    }

    //region Overlay Shows

    View.OnClickListener editPositionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleEditPosition();
        }
    };

    /**
     * Only the cardinal labels are refreshed here; submission and the final map move read the edit
     * fields, so those fields hold the position that is actually reported. Text that won't parse
     * as a double shows a toast and returns before the toggle, so the edit layout stays open.
     */
    View.OnClickListener savePositionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Get modified position
            try {
                ((TextView)mView.findViewById(R.id.tv_events_position_latitude)).setText(MapUtils.getLatitudeCardinal(Double.parseDouble(((EditText)mView.findViewById(R.id.et_events_position_latitude)).getText().toString())));
                ((TextView)mView.findViewById(R.id.tv_events_position_longitude)).setText(MapUtils.getLongitudeCardinal(Double.parseDouble(((EditText)mView.findViewById(R.id.et_events_position_longitude)).getText().toString())));
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, mContext.getString(R.string.events_error_required_fields), Toast.LENGTH_SHORT).show();
                return;
            }
            toggleEditPosition();
            KeyboardUtils.hideKeyboard(mContext, mView.findViewById(R.id.et_events_position_longitude));
        }
    };

    View.OnClickListener openDatePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDatePicker();
        }
    };

    View.OnClickListener openReportTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen type and method do not come back as a return value; they arrive later as
            // a sticky FisheryEventTypeSelectionAction posted by the method list.
            BusHelper.post(new SwitchDrawerFragmentAction(FisheryEventsTypesFragment.newInstance()));
        }
    };

    View.OnClickListener submitEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Check if all attributes are valid
            if(isRequiredFieldsValid()){
                // The loader stays up until the event-insert handler stops it.
                startLoader();
                // Insert Event
                final String latitude = ((EditText)mView.findViewById(R.id.et_events_position_latitude)).getText().toString();
                final String longitude = ((EditText)mView.findViewById(R.id.et_events_position_longitude)).getText().toString();
                final String name = ((EditText)mView.findViewById(R.id.et_events_name)).getText().toString();
                final String description = ((EditText)mView.findViewById(R.id.et_events_description)).getText().toString();
                // No photo is attached, so an empty id is sent.
                final String photoId = "";

                try{
                    // Name and description are URL-encoded as UTF-8 before the call; the reply
                    // comes back on the bus as an EventInsertEvent.
                    ApiManager.putEventFeedback(mContext, "fisheries", latitude, longitude, URLEncoder.encode(name, "utf-8"), URLEncoder.encode(description, "utf-8"), photoId);
                }catch (IOException e){
                }

            }else{
                Toast.makeText(mContext, mContext.getString(R.string.events_error_required_fields), Toast.LENGTH_SHORT).show();
            }

        }
    };



    //endregion

    //region Overlay Damp Actions

    /**
     * Toggles Edition Of Position
     */
    private void toggleEditPosition(){
        // Each call flips both layouts between VISIBLE and GONE independently, so they swap only
        // while exactly one of them is visible.
        RelativeLayout showPosition = (RelativeLayout)mView.findViewById(R.id.lay_events_position_show);
        RelativeLayout editPosition = (RelativeLayout)mView.findViewById(R.id.lay_events_position_edit);
        showPosition.setVisibility(showPosition.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        editPosition.setVisibility(editPosition.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens on today's date; picking a date calls onDateSet, which then opens the time picker, so
     * the time dialog is never opened on its own.
     */
    private void openDatePicker(){
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Date Selection");
    }

    private void openTimePicker(){
        final Calendar calendar = Calendar.getInstance();
        // The true flag selects 24-hour mode, which matches the HH pattern used for the label.
        final TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        tpd.show(getFragmentManager(), "Time Selection");
    }

    //endregion

    //region helper

    private boolean isRequiredFieldsValid(){
        // Returns false at the first empty field. A type/method label still holding its
        // placeholder string means no selection was made.
        if(((EditText)mView.findViewById(R.id.et_events_name)).getText().toString().isEmpty()){
            return false;
        }else if(((EditText)mView.findViewById(R.id.et_events_description)).getText().toString().isEmpty()) {
            return false;
        }else if(((EditText)mView.findViewById(R.id.et_events_position_latitude)).getText().toString().isEmpty()){
            return false;
        }else if(((EditText)mView.findViewById(R.id.et_events_position_longitude)).getText().toString().isEmpty()){
            return false;
        }else if(((TextView)mView.findViewById(R.id.tv_events_type_method)).getText().toString().equals(getString(R.string.events_fishery_report_type_method_value))){
            return false;
        }
        // Parsing the coordinates here makes text like "abc" fail validation instead of throwing
        // later in submission or in the bus handlers.
        try {
            getEventLocation();
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    private LatLng getEventLocation(){
        final String latitude = ((EditText)mView.findViewById(R.id.et_events_position_latitude)).getText().toString();
        final String longitude = ((EditText)mView.findViewById(R.id.et_events_position_longitude)).getText().toString();
        final LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        return position;
    }

    /**
     * Toasts Message
     */
    private void showToastMessage(boolean isSuccess, String message) {
        // The message is logged only on failure; on success callers pass null.
        if(isSuccess){
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_success), Toast.LENGTH_SHORT).show();
        }else{
            Log.d(TAG, "Feedback insert - ERROR "+ message);
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void startLoader(){
        mView.findViewById(R.id.lay_loading).setVisibility(View.VISIBLE);
        ((ProgressView)mView.findViewById(R.id.loading_progress)).start();
    }

    private void stopLoader() {
        mView.findViewById(R.id.lay_loading).setVisibility(View.GONE);
        ((ProgressView)mView.findViewById(R.id.loading_progress)).stop();
    }

    //endregion

    //region Time Picker Listeners


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A new UTC calendar starts at the current instant, so only year, month and day are
        // overwritten here. The picker's month is zero-based, which matches Calendar.MONTH. The
        // picker's defaults were taken in the device's default zone.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mDate = calendar;
        // The hour and minute are set next, in onTimeSet.
        openTimePicker();
    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        // mDate is non-null here because the time picker is only opened from onDateSet. Seconds
        // and milliseconds keep the values they had when the date was picked.
        Calendar calendar = mDate;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        mDate = calendar;


        final String date = sdfDate.format(calendar.getTime());
        ((TextView)mView.findViewById(R.id.tv_events_datetime)).setText(date + " UTC");
    }

    //endregion

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBusEvent(FisheryEventTypeSelectionAction action) {
        // Because the subscription is sticky, a selection posted while this fragment was paused is
        // delivered when onResume registers it again; the label then reads "type / method".
        mType = action.getType();
        mMethod = action.getMethod();
        ((TextView)mView.findViewById(R.id.tv_events_type_method)).setText(action.getType()+" / "+action.getMethod());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventInsertEvent event) {
        // Remove loader
        stopLoader();
        // Determine success of event insert
        final boolean isSuccess = event.getEvent().getStatus().equals("error") ? false : true;
        // A status of "error", a missing result list or an empty one ends the flow here with a
        // toast, and no feedback is sent. The loader was already stopped above in every case.
        if(!isSuccess || event.getEvent().getResultList() == null || event.getEvent().getResultList().isEmpty()){
            Toast.makeText(mContext, mContext.getString(R.string.events_error_feedback_failed), Toast.LENGTH_SHORT).show();
            return;
        }


        // Only the first returned feature is used; its id links the feedback to the event that was
        // just inserted.
        EventFeature feature = event.getEvent().getResultList().get(0);

        // Submit Feedback
        final String type = mType;
        final String method = mMethod;
        // The coordinates are parsed again from the edit fields rather than taken from
        // mMapPosition, so an edited position is the one reported.
        final Double latitude = getEventLocation().latitude;
        final Double longitude = getEventLocation().longitude;
        // Joda's DateTime accepts a Calendar, and a null mDate (no date picked) makes it use the
        // current time. The pattern ends in a literal Z.
        final String time = DateUtils.formatTime(new DateTime(mDate), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        String jsonObject = "";
        try {
            // The feedback is serialized with Jackson's default pretty printer; if serialization
            // fails, jsonObject keeps its empty string and that is what gets sent.
            FeedbackJson feedbackJson = new FeedbackJson(type, method, latitude, longitude, time, false, null, null, null);
            ObjectMapper jsonMapper = new ObjectMapper();
            jsonObject = jsonMapper.writer().withDefaultPrettyPrinter().writeValueAsString(feedbackJson);
        } catch (JsonProcessingException e) {
        }

        try {
            // The reply arrives on the bus as a FisheryFeedbackInsertEvent.
            ApiManager.putFeedback(mContext, "fisheries", String.valueOf(feature.getId()), jsonObject);
        } catch (IOException e) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FisheryFeedbackInsertEvent feedbackEvent) {
        //region Handle Post Response

        if(feedbackEvent != null && feedbackEvent.getFeedbackInsert() != null){
            if(feedbackEvent.getFeedbackInsert().getStatus().equals("error")){
                showToastMessage(false, feedbackEvent.getFeedbackInsert().getMessage());
            }else if(feedbackEvent.getFeedbackInsert().getStatus().equals("success")) {
                Log.d(TAG, "Fishery Feedback insert - SUCCESS");
                showToastMessage(true, null);
            }
        }else{
            Toast.makeText(mContext, mContext.getString(R.string.events_error_feedback_failed), Toast.LENGTH_SHORT).show();
        }

        //endregion

        BusHelper.post(new EventsSwitchAction(States.isEventsEnabled()));
        ((HomeActivity) getActivity()).closeMenu(false);
        // This step and the two lines above run whatever the outcome. The events switch is
        // re-posted with the stored enabled state, the menu closes, and the map moves to the
        // position parsed from the edit fields.
        BusHelper.post(new MapLocationAction(getEventLocation(), null, true));
    }

}
