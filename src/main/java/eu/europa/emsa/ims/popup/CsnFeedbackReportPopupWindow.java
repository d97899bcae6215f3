/*
 * Shows a full-screen popup in which the user builds a feedback report for one CSN feature:
 * observation source and method, timestamp, position, a confirmed flag, report type and sub-type,
 * and free text. The working values live in view tags rather than fields. The datetime TextView
 * holds a Joda DateTime in UTC, and the latitude and longitude TextViews hold Doubles, which the
 * submit button reads back. The three-argument newInstance sets the parent view and feature, then
 * shows the window with defaults, then wires the listeners. Both pickers work in two steps, a type
 * and then a method or sub-type, chosen by whether a field is still null. A CsnFeedbackInsertEvent
 * answer either reports an error or returns to the feedback list popup.
 */
package eu.europa.emsa.ims.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.CsnFeedbackObservationAdapter;
import eu.europa.emsa.ims.adapter.CsnFeedbackObservationMethodAdapter;
import eu.europa.emsa.ims.adapter.CsnFeedbackReportSubTypeAdapter;
import eu.europa.emsa.ims.adapter.CsnFeedbackReportTypeAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPoint;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPolygon;
import eu.europa.emsa.ims.business.model.feedback.FeedbackJson;
import eu.europa.emsa.ims.eventBus.event.feedback.CsnFeedbackInsertEvent;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackConfig;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackObservationMethod;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackObservationType;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportSubType;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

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
 * Implements both picker callbacks so the popup can chain them: onDateSet stores the day and opens
 * the time picker, and onTimeSet completes the timestamp.
 */
public class CsnFeedbackReportPopupWindow extends PopupWindowBase implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = CsnFeedbackReportPopupWindow.class.getCanonicalName();

    /**
     * Asset parsed by Jackson into CsnFeedbackConfig, which supplies the observation types and
     * both the confirmed and unconfirmed report type lists.
     */
    private static final String CONFIG_FILE = "feedback_configs.json";

    /**
     * Anchor for showAtLocation, and handed on to the feedback list popup when the user goes back.
     */
    protected View mViewParent;
    private View mView;
    private CsnFeature mCsnFeature;
    /**
     * While null, the next tap in the observation list picks a type; once set, the next tap picks
     * a method from mCsnFeedbackObservationMethodList.
     */
    private String mSourceType;
    private String mSourceMethod;
    /**
     * Loaded from the asset on the first click only and reused afterwards; if the read fails it
     * stays null and the next click tries again.
     */
    private List<CsnFeedbackObservationType> mCsnFeedbackObservationTypeList;
    private List<CsnFeedbackObservationMethod> mCsnFeedbackObservationMethodList;
    /**
     * UTC calendar holding the picked day between onDateSet and onTimeSet.
     */
    private Calendar mDate;
    private List<CsnFeedbackReportType> mCsnFeedbackReportTypeList;
    private List<CsnFeedbackReportSubType> mCsnFeedbackReportSubTypeList;
    /**
     * Same two-step rule as mSourceType: while null, a tap in the report type list picks the type,
     * otherwise it picks a sub-type.
     */
    private String reportType;
    private String reportSubType;

    /**
     * The order matters: the feature and parent must be set before initialization, because
     * setDefaultData reads the feature geometry and showAtLocation needs the parent.
     * createListeners must come after, because it looks views up in mView, which initialization
     * assigns.
     */
    public static CsnFeedbackReportPopupWindow newInstance(Context context, View parentView, CsnFeature csnFeature) {
        CsnFeedbackReportPopupWindow instance = newInstance(context);

        instance.mViewParent = parentView;
        instance.mCsnFeature = csnFeature;
        instance.initialization();
        instance.createListeners();

        return instance;
    }

    /**
     * Picks the tablet subclass when IMSApplication.isTablet() is true. This overload only
     * constructs the instance; it sets no feature, builds no view wiring and shows nothing.
     */
    public static CsnFeedbackReportPopupWindow newInstance(Context context) {
        CsnFeedbackReportPopupWindow instance;
        if(IMSApplication.isTablet()){
            instance = new CsnFeedbackReportPopupWindow_Tablet(context);
        } else {
            instance = new CsnFeedbackReportPopupWindow(context);
        }
        return instance;
    }

    public CsnFeedbackReportPopupWindow(Context context) {
        super(context);
    }

    /**
     * Open a previous popup window
     * with the csn feedback types
     */
    private void openCsnFeedbackList() {
        // The list popup is created first and this one is dismissed 600 ms later, by a Handler
        // bound to the looper of the calling thread.
        CsnFeedbackPopupWindow.newInstance(mContext, mViewParent, mCsnFeature);
        /* dismiss this popup after a short delay */
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 600);
    }

    /**
     * Each listener looks its views up by id when it fires, so mView must already be set. Several
     * listeners also re-register the list item listeners on each click.
     */
    private void createListeners() {

        // on back button click
        mView.findViewById(R.id.btn_csn_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCsnFeedbackList();
            }
        });

        // report datetime on click
        mView.findViewById(R.id.lay_report_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        // select report observation type on click
        mView.findViewById(R.id.lay_report_observation_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // load the list of csn feedback observation types
                try {
                    // Observation types are cached after the first successful load, unlike report
                    // types, which are reloaded on every click.
                    if (mCsnFeedbackObservationTypeList == null) {
                        String strJson = CommonUtils.loadJSONFromAsset(mContext, CONFIG_FILE);
                        ObjectMapper mapper = new ObjectMapper();
                        CsnFeedbackConfig csnFeedbackConfig = mapper.readValue(strJson, CsnFeedbackConfig.class);
                        mCsnFeedbackObservationTypeList = csnFeedbackConfig.getObservationTypeList();
                    }

                    // update the textView to show the default string
                    ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_observation_type)).setText(mContext.getString(R.string.csn_feedback_report_observation_type_default));
                    // Clearing both choices makes the next list tap count as the type step again,
                    // even if a full type and method were picked before.
                    mSourceType = null;
                    mSourceMethod = null;

                    // create and fill the list view with the observation types
                    ListView listView = (ListView) mView.findViewById(R.id.listView_method_container);
                    // The list is refilled with the top-level types each time the field is opened,
                    // replacing any method adapter left from a previous selection.
                    CsnFeedbackObservationAdapter csnFeedbackObservationAdapter = new CsnFeedbackObservationAdapter(mContext, mCsnFeedbackObservationTypeList);
                    listView.setAdapter(csnFeedbackObservationAdapter);
                } catch (IOException e) {
                    Log.d(TAG, "CSN Feedback - Error creating observation type list: " + e);
                }

                // click listener on the list view
                ((ListView) mView.findViewById(R.id.listView_method_container)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The branch depends on mSourceType alone, so the same ListView serves
                        // both steps, and a position is read against whichever list the adapter
                        // currently shows.
                        if(mSourceType == null) { // first time
                            // retrieve the observation type
                            mSourceType = mCsnFeedbackObservationTypeList.get(position).getValue();
                            //retrieve the method list of the selected observation type
                            mCsnFeedbackObservationMethodList = mCsnFeedbackObservationTypeList.get(position).getObservationMethodList();
                            // check if there are options, then show to the list view
                            if(!mCsnFeedbackObservationMethodList.isEmpty()) {
                                // Swapping the adapter keeps the list visible for the second tap,
                                // so the user picks a method without reopening the field.
                                CsnFeedbackObservationMethodAdapter csnFeedbackObservationAdapter = new CsnFeedbackObservationMethodAdapter(mContext, mCsnFeedbackObservationMethodList);
                                ((ListView) mView.findViewById(R.id.listView_method_container)).setAdapter(csnFeedbackObservationAdapter);
                            } else { // no options
                                // update the textView to show the chosen config
                                ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_observation_type)).setText(mSourceType);
                                // hide the list and show again the textview
                                replaceView(mView.findViewById(R.id.listView_method_container), mView.findViewById(R.id.lay_report_observation_type));
                            }
                        } else { // second time
                            // retrieve the method type
                            mSourceMethod = mCsnFeedbackObservationMethodList.get(position).getValue();
                            // update the textView to show the chosen config
                            ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_observation_type)).setText(mSourceType + " / " + mSourceMethod);
                            // hide the list and show again the textview
                            replaceView(mView.findViewById(R.id.listView_method_container), mView.findViewById(R.id.lay_report_observation_type));
                        }
                    }
                });

                // replace text with list
                replaceView(mView.findViewById(R.id.lay_report_observation_type), mView.findViewById(R.id.listView_method_container));
            }
        });

        // edit report position button listeners
        mView.findViewById(R.id.btn_report_position_edit).setOnClickListener(positionButtonEdit_click);

        // switch report confirmed button action
        ((Switch)mView.findViewById(R.id.switch_csn_report_confirmed_observation)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Confirmed and unconfirmed reports use different type lists, so toggling closes the
            // report type list and clears any earlier choice that came from the other list.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((TextView)mView.findViewById(R.id.tv_csn_feedback_report_confirmed_observation)).setText((isChecked) ? mContext.getString(R.string.csn_feedback_report_confirmed_observation_checked) : mContext.getString(R.string.csn_feedback_report_confirmed_observation_unchecked));
                // switch list for report type
                replaceView(mView.findViewById(R.id.listView_report_type_container), mView.findViewById(R.id.lay_report_type));
                // restore report type back to default
                resetReportType();
            }
        });

        // select report type on click
        mView.findViewById(R.id.lay_report_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // load the list of csn feedback report types
                try {
                    // The config is read again on each click because the list to show depends on
                    // the switch state at that moment.
                    String strJson = CommonUtils.loadJSONFromAsset(mContext, CONFIG_FILE);
                    ObjectMapper mapper = new ObjectMapper();
                    CsnFeedbackConfig csnFeedbackConfig = mapper.readValue(strJson, CsnFeedbackConfig.class);
                    // When checked, getReportTypesList is used; when unchecked,
                    // getReportUnconfirmedTypesList.
                    if(((Switch)mView.findViewById(R.id.switch_csn_report_confirmed_observation)).isChecked()) {
                        mCsnFeedbackReportTypeList = csnFeedbackConfig.getReportTypesList();
                    } else {
                        mCsnFeedbackReportTypeList = csnFeedbackConfig.getReportUnconfirmedTypesList();
                    }

                    // update the textView to show the default string
                    resetReportType();

                    // create and fill the list view with the report types
                    ListView listView = (ListView) mView.findViewById(R.id.listView_report_type_container);
                    // The adapter is rebuilt from the freshly chosen list, so a sub-type adapter
                    // left from an earlier pick is discarded.
                    CsnFeedbackReportTypeAdapter csnFeedbackReportTypeAdapter = new CsnFeedbackReportTypeAdapter(mContext, mCsnFeedbackReportTypeList);
                    listView.setAdapter(csnFeedbackReportTypeAdapter);
                } catch (IOException e) {
                    Log.d(TAG, "CSN Feedback - Error creating report type list: " + e);
                }

                // click listener on the list view
                ((ListView) mView.findViewById(R.id.listView_report_type_container)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Works like the observation picker. The sub-types come from the chosen
                        // report type entry's getObservationMethodList, and an empty list closes
                        // the picker with reportSubType left null.
                        if(reportType == null) { // first time
                            // retrieve the report type
                            reportType = mCsnFeedbackReportTypeList.get(position).getValue();
                            //retrieve the sub type list of the selected report type
                            mCsnFeedbackReportSubTypeList = mCsnFeedbackReportTypeList.get(position).getObservationMethodList();
                            // check if there are options, then show the list view again
                            if(!mCsnFeedbackReportSubTypeList.isEmpty()) {
                                // Replaces the type adapter with the sub-types, so the next tap in
                                // the same ListView takes the else branch and sets reportSubType.
                                CsnFeedbackReportSubTypeAdapter csnFeedbackReportTypeAdapter = new CsnFeedbackReportSubTypeAdapter(mContext, mCsnFeedbackReportSubTypeList);
                                ((ListView) mView.findViewById(R.id.listView_report_type_container)).setAdapter(csnFeedbackReportTypeAdapter);
                            } else { // no options
                                // update the textView to show the chosen config
                                ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_type)).setText(reportType);
                                // hide the list and show again the textview
                                replaceView(mView.findViewById(R.id.listView_report_type_container), mView.findViewById(R.id.lay_report_type));
                            }
                        } else { // second time
                            // retrieve the report sub type
                            reportSubType = mCsnFeedbackReportSubTypeList.get(position).getValue();
                            // update the textView to show the chosen config
                            ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_type)).setText(reportType + " / " + reportSubType);
                            // hide the list and show again the textview
                            replaceView(mView.findViewById(R.id.listView_report_type_container), mView.findViewById(R.id.lay_report_type));
                        }
                    }
                });

                // replace text with list
                replaceView(mView.findViewById(R.id.lay_report_type), mView.findViewById(R.id.listView_report_type_container));
            }
        });

        // submit button
        mView.findViewById(R.id.btn_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are taken as they stand at click time, so a type or method that was never
                // chosen is passed as null.
                String feedbackSourceType = mSourceType;
                String feedbackSourceMethod = mSourceMethod;
                // The tag holds a Double set by setDefaultData or positionEdit; it is turned into
                // a string and parsed back into a Double here.
                Double latitude = Double.parseDouble(mView.findViewById(R.id.tv_csn_feedback_report_position_latitude).getTag().toString()); //in decimal degrees
                Double longitude = Double.parseDouble(mView.findViewById(R.id.tv_csn_feedback_report_position_longitude).getTag().toString()); //in decimal degrees
                // The tag is the DateTime from setDefaultData or onTimeSet. The pattern writes
                // milliseconds and a literal Z suffix, for example the form
                // yyyy-MM-ddTHH:mm:ss.SSSZ.
                String acquisitionDatetimeUTC = DateUtils.formatTime((DateTime) mView.findViewById(R.id.tv_csn_feedback_report_datetime).getTag(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); //in ISO8601
                boolean confirmedObservation = ((Switch)mView.findViewById(R.id.switch_csn_report_confirmed_observation)).isChecked();
                // Qualified with the outer instance because the local variables of the same names
                // shadow the fields.
                String reportType = CsnFeedbackReportPopupWindow.this.reportType;
                String reportSubType = CsnFeedbackReportPopupWindow.this.reportSubType;
                String additionalInformation = ((EditText) mView.findViewById(R.id.et_report_additional_info_text)).getText().toString();

                String jsonInString = null;
                try {
                    // Constructor arguments are positional, so their order must match
                    // FeedbackJson's constructor: source type, method, latitude, longitude, time,
                    // confirmed flag, report type, sub-type, text.
                    FeedbackJson feedbackJson = new FeedbackJson(feedbackSourceType, feedbackSourceMethod, latitude, longitude, acquisitionDatetimeUTC, confirmedObservation, reportType, reportSubType, additionalInformation);
                    ObjectMapper Obj = new ObjectMapper();
                    jsonInString = Obj.writer().withDefaultPrettyPrinter().writeValueAsString(feedbackJson);
                } catch (JsonProcessingException e) {
                    showToastMessage(false, "parsing json creation"); // ERROR!
                }
                try {
                    // The feature id identifies the report target, and "Oilspill" is passed as a
                    // fixed type string. An exception thrown by this call shows the generic error
                    // toast with an empty log detail.
                    ApiManager.putFeedback(mContext, "Oilspill", mCsnFeature.getId(), jsonInString);
                } catch (Exception e) {
                    showToastMessage(false, "");
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        // Layout resource for the popup content, supplied to PopupWindowBase.
        return R.layout.popup_window_csn_feedback_report;
    }

    /**
     * Set up the content and show the popup
     */
    private void initialization() {
        // Stored in mView because every later lookup, in this class and in the listeners, goes
        // through it.
        mView = getContentView();

        /**
         * Here we make our content main view
         */
        setContentView(mView);

        // Overridable hook; this version makes the window fill its parent in both dimensions.
        setWindowSize();

        // Focusable so the EditText fields in the popup can receive keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fills the timestamp and position tags that the submit button and the position editor
        // read.
        setDefaultData();

        // Centred over the parent's window with no offset.
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Protected so a subclass can choose another window size.
     */
    protected void setWindowSize(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clearing both fields makes the next tap in the report type list count as the type step.
     */
    private  void resetReportType() {
        ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_type)).setText(mContext.getString(R.string.csn_feedback_report_type_default));
        reportType = null;
        reportSubType = null;
    }

    /**
     * Switch between adjust position (true) or normal mode (false)
     * @param isActive true to show the edit form, false to apply the edited position
     */
    private void positionEdit(boolean isActive) {
        // Edit mode copies the tag values into the fields; apply mode parses the fields and
        // updates both the cardinal text and the Double tag. Empty or non-numeric text leaves
        // the form in edit mode.
        if(isActive){
            ((EditText) mView.findViewById(R.id.et_report_position_edit_latitude)).setText(String.valueOf(mView.findViewById(R.id.tv_csn_feedback_report_position_latitude).getTag()));
            ((EditText) mView.findViewById(R.id.et_report_position_edit_longitude)).setText(String.valueOf(mView.findViewById(R.id.tv_csn_feedback_report_position_longitude).getTag()));
        } else {
            Double latitude;
            Double longitude;
            // Both values are parsed before any view changes, so one bad field leaves both
            // displayed values as they were. Example: latitude "45.5" with longitude "abc" returns
            // here, and the form stays open with the OK button.
            try {
                latitude = Double.parseDouble(((EditText) mView.findViewById(R.id.et_report_position_edit_latitude)).getText().toString());
                longitude = Double.parseDouble(((EditText) mView.findViewById(R.id.et_report_position_edit_longitude)).getText().toString());
            } catch (NumberFormatException e) {
                Log.d(TAG, "CSN Feedback - invalid position: " + e);
                return;
            }
            ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_position_latitude)).setText(MapUtils.getLatitudeCardinal(latitude));
            // The Double tag is what submit parses and what the next edit copies into the field,
            // so text and tag must be updated together.
            mView.findViewById(R.id.tv_csn_feedback_report_position_latitude).setTag(latitude);
            ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_position_longitude)).setText(MapUtils.getLongitudeCardinal(longitude));
            mView.findViewById(R.id.tv_csn_feedback_report_position_longitude).setTag(longitude);
        }

        /* Switch between freeze display and button and the edit basic form */
        mView.findViewById(R.id.lay_report_position_edit).setVisibility((isActive)? View.VISIBLE : View.GONE);
        // The read-only position row and the edit form are shown alternately, never both.
        mView.findViewById(R.id.lay_report_position).setVisibility((isActive)? View.GONE : View.VISIBLE);

        /* Change button text and listener ("OK" ---> "Edit") */
        ((Button) mView.findViewById(R.id.btn_report_position_edit)).setText((isActive)? mContext.getString(R.string.csn_feedback_report_position_ok) : mContext.getString(R.string.csn_feedback_report_position_edit));
        // Swapping listeners turns the same button into a toggle: Edit opens the form, and OK
        // applies it and restores the Edit listener.
        mView.findViewById(R.id.btn_report_position_edit).setOnClickListener((isActive)? positionButtonOK_click : positionButtonEdit_click);
    }

    /**
     * States the default starter value for the data in the feedback
     */
    private void setDefaultData() {
        /* Datetime */
        DateTime now = new DateTime();
        // now() is static, so the instance made above plays no part; the result is the current
        // instant in UTC.
        DateTime utc = now.now().withZone(DateTimeZone.UTC);
        ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_datetime)).setText(DateUtils.formatTime(utc) + " UTC");
        // The tag keeps the DateTime itself, so submit need not parse the displayed text.
        mView.findViewById(R.id.tv_csn_feedback_report_datetime).setTag(utc);

        /* Location */
        Double latitude = ((CsnFeatureGeometryPoint) ((CsnFeatureGeometryPolygon)mCsnFeature.getGeometry().getConvertedMultiPolygon().get(0)).getListLineRings().get(0)).getLatitude();
        // Uses the first point of the first ring of the first polygon in the converted
        // multipolygon, so the geometry must hold at least one polygon with at least one point.
        Double longitude = ((CsnFeatureGeometryPoint) ((CsnFeatureGeometryPolygon)mCsnFeature.getGeometry().getConvertedMultiPolygon().get(0)).getListLineRings().get(0)).getLongitude();
        String latitudeCardinal = MapUtils.getLatitudeCardinal(latitude);
        String longitudeCardinal = MapUtils.getLongitudeCardinal(longitude);
        ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_position_latitude)).setText(latitudeCardinal);
        // Tags hold the raw decimal degrees, while the text shows the cardinal form from MapUtils.
        mView.findViewById(R.id.tv_csn_feedback_report_position_latitude).setTag(latitude);
        ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_position_longitude)).setText(longitudeCardinal);
        mView.findViewById(R.id.tv_csn_feedback_report_position_longitude).setTag(longitude);
    }

    /**
     * Attached at start and again by positionEdit(false); opens the edit form.
     */
    View.OnClickListener positionButtonEdit_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            positionEdit(true);
        }
    };

    /**
     * Attached by positionEdit(true) while the form is open; applies the typed values.
     */
    View.OnClickListener positionButtonOK_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            positionEdit(false);
        }
    };

    /**
     * Custom date picker to pick the date
     */
    private void openDatePicker() {
        // The picker starts at the device's current date in its default zone, not at the timestamp
        // already on the report.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(CsnFeedbackReportPopupWindow.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // mContext must be an Activity, because the dialog is shown through its fragment manager.
        datePickerDialog.show(((Activity)mContext).getFragmentManager(), "Date Selection");
    }

    /**
     * Custom time picker to pick the time
     */
    private void openTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        // The last argument selects 24-hour mode, which matches the HH field in the displayed
        // timestamp.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(CsnFeedbackReportPopupWindow.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show(((Activity) mContext).getFragmentManager(), "Time Selection");
    }

    /**
     * On success only a toast appears; on failure the detail is logged and the user sees a generic
     * error toast.
     */
    private void showToastMessage(boolean success, String error) {
        if(success) {
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_success), Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "Feedback insert - ERROR " + error);
            Toast.makeText(mContext, mContext.getString(R.string.csn_feedback_report_submit_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // A new UTC calendar starts at the current instant, so the hour, minute, second and
        // millisecond of now remain until onTimeSet overwrites the hour and minute.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        // Kept for onTimeSet, which completes this same calendar object.
        mDate = date;
        // Opening the time picker from here makes date and time a single two-dialog step.
        openTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
        // Formatting in UTC matches the calendar's zone, so the chosen hour appears unchanged.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Depends on onDateSet having run first, since mDate is filled only there; the second
        // argument is ignored. Example: if the time picker opens at 10:15:42 and 08:30 is picked,
        // the text reads 08:30:42 UTC, because the seconds come from when the date was set.
        Calendar calendar = mDate;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        mDate = calendar;
        ((TextView) mView.findViewById(R.id.tv_csn_feedback_report_datetime)).setText(dateFormatter.format(calendar.getTime()) + " UTC");
        // The tag is rebuilt by formatting the calendar and parsing that string again. The pattern
        // has no milliseconds, so they are dropped before submit writes .SSS.
        mView.findViewById(R.id.tv_csn_feedback_report_datetime).setTag(DateUtils.convertToDateTime(dateFormatter.format(calendar.getTime()),"yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Delivered on the main thread, so the toasts and the popup switch run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnFeedbackInsertEvent csnFeedbackInsertEvent) {
        // A reply that exists is checked for "error" and then for "success"; any other status
        // leads to no action.
        if(csnFeedbackInsertEvent != null && csnFeedbackInsertEvent.getCsnFeedbackInsert() != null) {
            if(csnFeedbackInsertEvent.getCsnFeedbackInsert().getStatus().equals("error")) {
                showToastMessage(false, csnFeedbackInsertEvent.getCsnFeedbackInsert().getMessage());
            } else if(csnFeedbackInsertEvent.getCsnFeedbackInsert().getStatus().equals("success")) {
                Log.d(TAG, "CSN Feedback insert - SUCCESS");
                showToastMessage(true, null);
                // After success the popup returns to the feedback list and dismisses itself after
                // the delay.
                openCsnFeedbackList();
            }
        } else {
            // A null event, or one without a reply (the request failed), is a failed insert.
            showToastMessage(false, null);
        }
    }
}
