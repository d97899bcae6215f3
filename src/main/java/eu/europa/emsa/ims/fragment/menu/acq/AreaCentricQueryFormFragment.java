/*
 * Builds and submits an area-centric query form as an Android fragment: the user picks an area
 * type and a map region, an end time with a look-back interval in hours, a set of service switches
 * and a list of named services. The map region arrives on the event bus or from a saved query, and
 * time choices come from the interval dialog or the date and time pickers, which keep toDate and
 * fromDate in step. On submit, the form state becomes an AreaCentricQueryItem, which is posted on
 * the bus, saved into the stored query list and handed to the bottom drawer. When an index is
 * given, the form is first filled from the stored query at that position, and a later submit
 * replaces that entry.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.rey.material.widget.Switch;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.eventBus.action.CentricQueryBoxAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryBoxDismissAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryRegionAction;
import eu.europa.emsa.ims.eventBus.action.CentricQuerySubmitAction;
import eu.europa.emsa.ims.eventBus.action.FeaturesClearEnabledAction;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;
import eu.europa.emsa.ims.model.application.operations.OperationConfigLayer;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Handles the date and time picker callbacks itself, so openDatePicker and openTimePicker pass
 * this fragment as their listener.
 */
public class AreaCentricQueryFormFragment extends Fragment implements
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ACQFormFragment";

    /**
     * Interval choices in hours, kept as strings so the dialog can find the current value's row
     * with indexOf on the value's decimal form.
     */
    private static final String[] ARR_INTERVALS = {"6", "12", "24"};
    /**
     * Turns an hour count into button and dialog text, for example "6" becomes "6 HOURS".
     */
    private static final String INTERVAL_FORMAT = "%s HOURS";
    /**
     * Adds a zone suffix to the formatted end time shown on the date button.
     */
    private static final String DATE_FORMAT = "%s GMT";

    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;

    protected View mView;
    protected Context mContext;
    private LayoutInflater mInflater;

    private LinearLayout areaTypeContainer;
    private LinearLayout servicesContainer;

    /**
     * Area type of the last row marked by checkBoundingBox or checkVisibleArea; it stays null
     * until a row is clicked or a saved query sets it.
     */
    private AreaCentricQueryItem.SELECT_AREA_TYPE areaTypeSelected;
    /**
     * Query region, set by CentricQueryRegionAction events, by a visible-area click or by
     * initVisibleRegion; submit refuses to proceed while it is null.
     */
    protected VisibleRegion mVisibleRegion;

    /**
     * Stored on the item only when fromDate is null at submit.
     */
    protected AreaCentricQueryItem.TIME_INTERVAL intervalTypeSelected;
    /**
     * Look-back length in hours; initTimeIntervalPickers resets it to 24, and a saved query can
     * override it.
     */
    protected int intervalValueSelected;
    /**
     * Start of the time window, derived from toDate minus intervalValueSelected hours whenever
     * either of them changes.
     */
    protected Calendar fromDate;
    /**
     * End of the time window; onTimeSet changes this Calendar in place rather than replacing it.
     */
    protected Calendar toDate;
    private Button btDateTo;
    private Button btIntervalValue;

    private Button btClear;

    private AlertDialog mIntervalDialog;

    /**
     * Sequence number taken from the stored count plus one; it is written back only when a new
     * query is added.
     */
    protected int mQueryCount;

    /**
     * Stored query list read by loadSavedForm; submit reads the list from storage again rather
     * than using this field.
     */
    private AreaCentricQueryList mList;

    private SimpleDateFormat dateFormatter;

    private SimpleDateFormat timeFormatter;

    /**
     * Shared preference store that receives the current interval under "key_track_interval" each
     * time the interval is set or reloaded.
     */
    PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    // Reference id of the query
    protected String mACQId;

    // Index of the query
    protected int index = -1;

    /**
     * Opens the form in edit mode; an index of 0 or more makes onCreateView load that stored query
     * and makes submit replace it in place.
     */
    public static AreaCentricQueryFormFragment newInstance(int index) {
        AreaCentricQueryFormFragment frag = newInstance();
        frag.index = index;
        return frag;
    }

    /**
     * Returns the tablet subclass when the application reports a tablet, so callers get the right
     * layout behaviour from one factory.
     */
    public static AreaCentricQueryFormFragment newInstance() {
        if (IMSApplication.isTablet()) {
            return new AreaCentricQueryFormFragment_Tablet();
        } else {
            return new AreaCentricQueryFormFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the form in a set order: default widgets first, then the auto name, then any saved
     * query, so saved values overwrite the defaults. initDatePickers must run before loadSavedForm
     * because the loader writes to btDateTo and btClear. Each service switch row is shown only
     * when the operation config marks its layer as enabled.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        final View rootView = inflater.inflate(R.layout.menu_area_centric_query_form_fragment, container, false);
        mView = rootView;
        mContext = getActivity();

        // Draws both area rows with neither marked; loadSavedForm redraws them with the saved
        // choice.
        this.initAreaTypeView(null);
        this.initTimeIntervalPickers();
        this.initDatePickers();
        this.initServices(null);

        // Disable any CloudMapFeatures from any previous track
        BusHelper.post(new FeaturesClearEnabledAction(false));

        /// Set the query name automatically
        this.setQueryName();

        // Load a saved query
        if (index >= 0) {
            // Runs after setQueryName, so the saved name replaces the generated one.
            this.loadSavedForm(index);
        }

        Button btCancel = (Button) rootView.findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(cancelClicked);
        ((Button) rootView.findViewById(R.id.btn_back)).setOnClickListener(cancelClicked);

        Button btSubmit = (Button) rootView.findViewById(R.id.button_vessel_media_save);
        btSubmit.setOnClickListener(submitClicked);

        Switch vesselsSwitch = (Switch) rootView.findViewById(R.id.acq_vessels_switch);
        vesselsSwitch.setOnCheckedChangeListener(onCheckedChangeVessels);
        // Looks up the layer settings by key; the rows for vessels, csn, vds and alerts each
        // depend on their own layer.
        OperationConfigLayer vesselsLayer = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("vessels");
        rootView.findViewById(R.id.lay_acq_vessels_switch).setVisibility((vesselsLayer.isEnabled()) ? View.VISIBLE : View.GONE);

        Switch csnSwitch = (Switch) rootView.findViewById(R.id.acq_csn_switch);
        csnSwitch.setOnCheckedChangeListener(onCheckedChangeCsn);
        OperationConfigLayer csnLayer = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("csn");
        rootView.findViewById(R.id.lay_acq_csn_switch).setVisibility((csnLayer.isEnabled()) ? View.VISIBLE : View.GONE);

        // VDS
        Switch vds_correlated = (Switch) rootView.findViewById(R.id.switch_acq_vds_correlated);
        vds_correlated.setOnCheckedChangeListener(onCheckedVdsCorrelated);
        Switch vds_uncorrelated = (Switch) rootView.findViewById(R.id.switch_acq_vds_uncorrelated);
        vds_uncorrelated.setOnCheckedChangeListener(onCheckedVdsUncorrelated);
        OperationConfigLayer vdsLayer = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("vds");
        rootView.findViewById(R.id.lay_acq_vds_correlated_switch).setVisibility((vdsLayer.isEnabled()) ? View.VISIBLE : View.GONE);
        // One vds layer setting controls both the correlated and the uncorrelated row.
        rootView.findViewById(R.id.lay_acq_vds_uncorrelated_switch).setVisibility((vdsLayer.isEnabled()) ? View.VISIBLE : View.GONE);

        // Alerts
        Switch alertsSwitch = (Switch) rootView.findViewById(R.id.switch_acq_alerts);
        alertsSwitch.setOnCheckedChangeListener(onCheckedAlerts);
        OperationConfigLayer alertsLayer = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("alerts");
        rootView.findViewById(R.id.lay_acq_alerts_switch).setVisibility((alertsLayer.isEnabled()) ? View.VISIBLE : View.GONE);

        return rootView;
    }

    /**
     * Fills the name field with the default prefix string followed by the current local time
     * formatted as day, month, year, an underscore, then hours and minutes. It also sets
     * mQueryCount to the stored count plus one, or to 1 when no count has been stored, for example
     * a stored 4 gives 5.
     */
    private void setQueryName() {
        // Initial query number is 1
        mQueryCount = 1;

        // If query count is available use it
        if (StorageManager.getInstance().isFileInStorage("area_centric_query_list_count")) {
            // The stored object is cast to Integer, so the count must have been saved as an int,
            // which submit does with mQueryCount.
            mQueryCount = (Integer) StorageManager.getInstance().getData("area_centric_query_list_count");
            mQueryCount++;
        }

        // Give a unique name to this query
        String queryName;
        DateTime dt = new DateTime();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("ddMMyyyy_HHmm");
        String time = fmt.print(dt);
        queryName = getResources().getString(R.string.area_centric_query_form_default_name) + time;
        final EditText etName = (EditText) mView.findViewById(R.id.et_name);
        etName.setText(queryName);
    }

    @Override
    public void onPause() {
        // Unregisters before the fragment pauses, so onBusEvent only receives region events while
        // the form is resumed.
        BusHelper.eventBusUnregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers after super.onResume so region events reach onBusEvent while the form is
        // visible.
        BusHelper.eventBusRegister(this);
    }

    // Listener for selecting time interval
    private View.OnClickListener intervalValueClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds each row label from ARR_INTERVALS, so the dialog rows and the array share
            // positions.
            String title = getString(R.string.area_centric_query_form_interval_hours);
            final String[] items = new String[ARR_INTERVALS.length];
            for (int i = 0; i < ARR_INTERVALS.length; i++) {
                items[i] = String.format(INTERVAL_FORMAT, ARR_INTERVALS[i]);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            // The checked row is the one matching the current interval.
            builder.setSingleChoiceItems(items, Arrays.asList(ARR_INTERVALS).indexOf(String.valueOf(intervalValueSelected)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // A pick moves the window start rather than the end: with toDate at 18:00,
                    // picking row 0 sets the interval to 6 and fromDate to 12:00.
                    intervalValueSelected = Integer.parseInt(ARR_INTERVALS[item]);
                    DateTime dt = DateUtils.convertCalendarToDateTime(toDate).minusHours(intervalValueSelected);
                    fromDate = dt.toCalendar(Locale.getDefault());
                    btIntervalValue.setText(String.format(INTERVAL_FORMAT, String.valueOf(intervalValueSelected)));

                    // Store the Track Interval
                    sharedPref.setPreferences("key_track_interval", intervalValueSelected);

                    // The dialog is dismissed through the field because the click listener is
                    // created before mIntervalDialog is assigned.
                    mIntervalDialog.dismiss();
                }
            });

            mIntervalDialog = builder.create();
            mIntervalDialog.show();
        }
    };

    // Listener for Datetime To Selection
    private View.OnClickListener datetimeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDatePicker();
        }
    };

    // Listener for Reset Datetime To Selection
    private View.OnClickListener clearClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets the end time to now, which also resets the interval to 24 hours through
            // initTimeIntervalPickers.
            initDateTo();
            btClear.setVisibility(View.GONE);
        }
    };

    // Listener for Area Type Selection (Bounding Box)
    private View.OnClickListener boundingBoxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the clicked row and clears the mark on row 1, then tells listeners that
            // bounding-box mode is on, along with the current region.
            checkBoundingBox(v);
            // Broadcast
            BusHelper.post(new CentricQueryBoxAction(true, mVisibleRegion));
        }
    };

    // Listener for Area Type Selection (Visible in the map)
    private View.OnClickListener visibleAreaClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Marks the clicked row and clears the mark on row 0 before broadcasting.
            checkVisibleArea(v);
            // Broadcast
            BusHelper.post(new CentricQueryBoxAction(false, mVisibleRegion));
            // The region is read from the map after the broadcast, so the posted event carries the
            // region held before this click and the field then holds the map's current visible
            // region.
            mVisibleRegion = ((HomeActivity) getActivity()).getGoogleMap().getProjection().getVisibleRegion();
        }
    };

    // Listener for submit button
    private View.OnClickListener submitClicked = new View.OnClickListener() {
        // Validates that a region exists and the name is not empty, then requires at least one of
        // the five service switches to be on. It builds an AreaCentricQueryItem from every form
        // field, posts it, saves it into the stored list and forwards it to the bottom drawer. A
        // failed check only shows a toast and leaves all state unchanged.
        @Override
        public void onClick(View v) {
            EditText et_name = (EditText) getView().findViewById(R.id.et_name);
            String queryName;
            if (et_name.getText().equals("")) {
                queryName = "";
            } else {
                queryName = et_name.getText().toString();
            }

            // Check if all required fields are filled
            if (mVisibleRegion != null &&
                    !queryName.equals("")) {


                Switch vesselsSwitch = (Switch) mView.findViewById(R.id.acq_vessels_switch);
                boolean vessels = vesselsSwitch.isChecked();

                Switch csnSwitch = (Switch) mView.findViewById(R.id.acq_csn_switch);
                boolean csn = csnSwitch.isChecked();

                Switch vds_correl_Sw = (Switch) mView.findViewById(R.id.switch_acq_vds_correlated);
                boolean vds_correlated = vds_correl_Sw.isChecked();

                Switch vds_uncorrel_Sw = (Switch) mView.findViewById(R.id.switch_acq_vds_uncorrelated);
                boolean vds_uncorrelated = vds_uncorrel_Sw.isChecked();


                Switch alerts_Sw = (Switch) mView.findViewById(R.id.switch_acq_alerts);
                boolean alerts = alerts_Sw.isChecked();


                // If no service is selected
                if (!vessels && !csn && !vds_correlated && !vds_uncorrelated && !alerts) {
                    Toast.makeText(getActivity(), "Please select a service to query.", Toast.LENGTH_LONG).show();
                } else {

                    AreaCentricQueryItem queryItem = new AreaCentricQueryItem();

                    // General items
                    queryItem.setName(queryName);
                    queryItem.setSelectedAreaType(getSelectedAreaType());

                    // Region of query (set individual components since its not a primitive type)
                    queryItem.setMapAreaRegion(mVisibleRegion);
                    // Each corner is kept as a "latitude,longitude" string; initVisibleRegion
                    // later splits these strings on the comma to rebuild the region.
                    queryItem.setVisibleRegionFarLeft(String.format("%s,%s", mVisibleRegion.farLeft.latitude, mVisibleRegion.farLeft.longitude));
                    queryItem.setVisibleRegionFarRight(String.format("%s,%s", mVisibleRegion.farRight.latitude, mVisibleRegion.farRight.longitude));
                    queryItem.setVisibleRegionNearLeft(String.format("%s,%s", mVisibleRegion.nearLeft.latitude, mVisibleRegion.nearLeft.longitude));
                    queryItem.setVisibleRegionNearRight(String.format("%s,%s", mVisibleRegion.nearRight.latitude, mVisibleRegion.nearRight.longitude));

                    // Date/Time
                    if (fromDate != null) {
                        queryItem.setDateFrom(new Date(fromDate.getTimeInMillis()));
                        queryItem.setDateTo(new Date(toDate.getTimeInMillis()));
                        queryItem.setTimeIntervalValue(intervalValueSelected);
                    } else {
                        queryItem.setTimeIntervalType(intervalTypeSelected);
                        queryItem.setTimeIntervalValue(intervalValueSelected);
                    }

                    queryItem.setVessels(vessels);
                    queryItem.setCsn(csn);

                    // VDS
                    queryItem.setVdsCorrelated(vds_correlated);
                    queryItem.setVdsUncorrelated(vds_uncorrelated);

                    // Alerts
                    queryItem.setAlerts(alerts);

                    // Services List
                    queryItem.setServicesList(getSelectedServices());

                    // ACQ UID
                    // If is a saved query use the same id
                    if (mACQId != null) {
                        queryItem.setId(mACQId);
                    } else {
                        // New queries get an id made of the "AND_" prefix, the name and the
                        // current epoch milliseconds; edits keep mACQId so the saved entry keeps
                        // its identity.
                        String id = "AND_" + queryName + "_" + DateTime.now().getMillis();
                        queryItem.setId(id);
                    }

                    // Broadcast
                    BusHelper.post(new CentricQuerySubmitAction(queryItem));

                    // Add query to list of queries
                    queryItem.setMapAreaRegion(null);  // Do not insert this into the file

                    // Reads the stored list, or starts an empty one when nothing has been saved
                    // yet.
                    AreaCentricQueryList list;
                    if (StorageManager.getInstance().isFileInStorage("area_centric_query_list")) {
                        list = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");
                    } else {
                        list = new AreaCentricQueryList();
                    }

                    // If this is an edit query replace item
                    if (index >= 0) {
                        // Editing removes and reinserts at the same position, so the list order
                        // and size stay the same; index must still be in range for the stored
                        // list.
                        list.removeAreaCentricQueryItem(index);
                        list.addAreaCentricQueryItem(index, queryItem);
                        // Add new item
                    } else {
                        list.addAreaCentricQueryItem(queryItem);
                        // The counter is stored only for new queries, so edits do not consume a
                        // sequence number.
                        StorageManager.getInstance().storeData(mQueryCount, "area_centric_query_list_count");
                    }


                    // Save shared instance
                    StorageManager.getInstance().storeData(list, "area_centric_query_list");

                    // Hide the keyboard
                    hideKeyboard();

                    AppPreferencesHelper.saveCloudACQArea(queryItem);

                    // Runs last because it depends on the item's corner strings, which it parses
                    // back into the region.
                    submitForward(queryItem);
                }
            } else {
                Toast.makeText(getActivity(), "Fields missing", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Closes the navigation menu, opens the track list for this item in the bottom drawer and
     * expands it. It then rebuilds the region from the item's stored corner strings, which also
     * re-broadcasts it and moves the map to it.
     */
    protected void submitForward(AreaCentricQueryItem item) {
        // Close Navigation drawer
        ((HomeActivity) mView.getContext()).closeMenu(false);

        // Show bottom drawer
        ((HomeActivity) mView.getContext()).showBottomDrawer(
                AreaCentricQueryTrackListFragment.newInstance(false, item),
                HomeActivity.DrawerUpTheme.STANDARD);

        // Resize the drawer
        ((HomeActivity) mContext).bottomDrawerExpand();

        initVisibleRegion(item);
    }

    /**
     * Uses the name field's window token; the call assumes the field is still attached to the form
     * view.
     */
    protected void hideKeyboard() {
        EditText et_name = (EditText) mView.findViewById(R.id.et_name);
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
    }

    // Cancellation listener for all the fields
    private View.OnClickListener cancelClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and back both only post a dismiss event; closing the form is left to whoever
            // handles it.
            BusHelper.post(new CentricQueryBoxDismissAction());
        }
    };

    // Listener for switch button states
    private Switch.OnCheckedChangeListener onCheckedChangeVessels = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
            // The vessels switch opens or closes the expandable section under it, and
            // loadSavedForm sets that section directly to match saved data.
            ExpandableLayout layout = (ExpandableLayout) mView.findViewById(R.id.expandable_layout);
            layout.setExpanded(isChecked);
        }
    };
    private Switch.OnCheckedChangeListener onCheckedChangeCsn = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
        }
    };

    private Switch.OnCheckedChangeListener onCheckedVdsCorrelated = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
        }
    };

    private Switch.OnCheckedChangeListener onCheckedVdsUncorrelated = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
        }
    };

    // Listener for Alerts switch button
    private Switch.OnCheckedChangeListener onCheckedAlerts = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean isChecked) {
        }
    };

    // Event bus listeners

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CentricQueryRegionAction event) {
        // Replaces the form's region with the one carried by the event; submit reads this field.
        mVisibleRegion = event.region;
    }

    /**
     * Rebuilds the two area rows from scratch: row 0, labelled with the first area type string,
     * opens bounding-box mode, and row 1 opens visible-area mode. check methods clear the other
     * row by child position, so the rows must stay in this order. A null selection leaves both
     * rows unmarked and areaTypeSelected unchanged.
     */
    private void initAreaTypeView(AreaCentricQueryItem.SELECT_AREA_TYPE selected) {
        areaTypeContainer = (LinearLayout) mView.findViewById(R.id.area_type_container);
        areaTypeContainer.removeAllViews();

        View viewVisiblePanel = mInflater.inflate(R.layout.list_cell_option_area_type, areaTypeContainer, false);
        TextView tvDescription = ((TextView) viewVisiblePanel.findViewById(R.id.tv_description));
        tvDescription.setText(getString(R.string.area_centric_query_form_area_type_1));
        areaTypeContainer.addView(viewVisiblePanel);
        viewVisiblePanel.setOnClickListener(boundingBoxClicked);

        View viewBoundingBox = mInflater.inflate(R.layout.list_cell_option_area_type, areaTypeContainer, false);
        tvDescription = ((TextView) viewBoundingBox.findViewById(R.id.tv_description));
        tvDescription.setText(getString(R.string.area_centric_query_form_area_type_2));
        areaTypeContainer.addView(viewBoundingBox);
        viewBoundingBox.setOnClickListener(visibleAreaClicked);

        // A saved choice marks its row without broadcasting, unlike a click.
        if (selected != null) {
            if (selected == AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX) {
                areaTypeSelected = AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX;
                checkBoundingBox(viewVisiblePanel);
            } else {
                areaTypeSelected = AreaCentricQueryItem.SELECT_AREA_TYPE.VISIBLE_AREA;
                checkVisibleArea(viewBoundingBox);
            }
        }
    }

    /**
     * Parses the four "latitude,longitude" corner strings back into points and builds a
     * VisibleRegion with no bounds object. The region is posted so other listeners share it, and
     * the map is moved to bounds spanning near-left to far-right. A string without a comma, or
     * with a non-numeric part, makes the split or parse throw.
     */
    private void initVisibleRegion(AreaCentricQueryItem aqc) {
        String[] savedValue;
        savedValue = aqc.getVisibleRegionNearLeft().split(",");
        LatLng nl = new LatLng(Double.parseDouble(savedValue[0]), Double.parseDouble(savedValue[1]));
        savedValue = aqc.getVisibleRegionNearRight().split(",");
        LatLng nr = new LatLng(Double.parseDouble(savedValue[0]), Double.parseDouble(savedValue[1]));
        savedValue = aqc.getVisibleRegionFarLeft().split(",");
        LatLng fl = new LatLng(Double.parseDouble(savedValue[0]), Double.parseDouble(savedValue[1]));
        savedValue = aqc.getVisibleRegionFarRight().split(",");
        LatLng fr = new LatLng(Double.parseDouble(savedValue[0]), Double.parseDouble(savedValue[1]));
        mVisibleRegion = new VisibleRegion(nl, nr, fl, fr, null);
        BusHelper.post(new CentricQueryRegionAction(mVisibleRegion));
        GoogleMap map = ((HomeActivity) getActivity()).getGoogleMap();

        // near-left is used as the south-west corner and far-right as the north-east, and
        // LatLngBounds rejects a south-west latitude above the north-east one.
        LatLngBounds bounds = new LatLngBounds(nl, fr);
        MapUtils.goToBounds(getActivity(), map, bounds, null, true, false, true);
    }

    private void initDatePickers() {
        // Both formatters are fixed to the UK locale so digits and separators do not change with
        // the device language.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        timeFormatter = new SimpleDateFormat("HH:mm 'UTC'", Locale.UK);

        btDateTo = (Button) mView.findViewById(R.id.bt_date_to);
        // The tag names this button as the end-time control.
        btDateTo.setTag("to");
        initDateTo();
        btDateTo.setOnClickListener(datetimeClicked);

        btClear = (Button) mView.findViewById(R.id.bt_clear);
        btClear.setOnClickListener(clearClicked);
    }

    /**
     * Sets the end to now and the start to now minus the interval. Because initTimeIntervalPickers
     * runs first, the interval is back to 24 hours, so the start is always 24 hours before the end
     * here.
     */
    private void initDateTo() {
        // Set times and dates
        DateTime dt = DateTime.now();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        String str = fmt.print(dt);
        btDateTo.setText(String.format(DATE_FORMAT, str));
        this.initTimeIntervalPickers();

        // Use Joda Times
        toDate = dt.toCalendar(Locale.getDefault());
        fromDate = dt.minusHours(intervalValueSelected).toCalendar(Locale.getDefault());
    }

    /**
     * Resets the interval to 24 hours and stores that value in the shared preference, so any call
     * to it drops an earlier pick or a loaded value.
     */
    private void initTimeIntervalPickers() {
        btIntervalValue = (Button) mView.findViewById(R.id.bt_time_value);
        intervalValueSelected = 24;
        intervalTypeSelected = AreaCentricQueryItem.TIME_INTERVAL.HOURS;

        sharedPref.setPreferences("key_track_interval", intervalValueSelected);
        btIntervalValue.setText(String.format(INTERVAL_FORMAT, String.valueOf(intervalValueSelected)));
        btIntervalValue.setOnClickListener(intervalValueClicked);
    }

    /**
     * Draws one tick row per service from the string array. With a null or empty list every
     * service starts ticked; otherwise only services whose names equal a list entry are ticked.
     * Each row toggles between "checked" and "unchecked" tags on its tick image, and
     * getSelectedServices reads those tags, not the drawable.
     */
    private void initServices(List<String> list) {
        servicesContainer = (LinearLayout) mView.findViewById(R.id.services_container);
        String[] services = getResources().getStringArray(R.array.area_query_centric_services);
        servicesContainer.removeAllViews();

        for (String service : services) {
            boolean check = true;
            if (list != null && list.size() > 0) {
                check = false;
                for (String name : list) {
                    if (service.equals(name)) {
                        check = true;
                    }
                }
            }

            View viewItem = mInflater.inflate(R.layout.list_cell_option_checkbox, servicesContainer, false);
            TextView tvDescription = ((TextView) viewItem.findViewById(R.id.tv_description));
            tvDescription.setText(service);
            viewItem.setTag(service);

            // Only the drawable is set here; the toggle and getSelectedServices read the tag on
            // the same image.
            int drawable = check ? R.drawable.ic_tick_selected : R.drawable.ic_tick_unselected;
            viewItem.findViewById(R.id.iv_check).setBackgroundResource(drawable);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = "checked";
                    // The tag is the state: a "checked" tick becomes "unchecked", and any other
                    // tag value becomes "checked".
                    if (v.findViewById(R.id.iv_check).getTag().equals(tag)) {
                        v.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.ic_tick_unselected);
                        // After unselect mark it as an unchecked
                        tag = "unchecked";
                        v.findViewById(R.id.iv_check).setTag(tag);

                        // Log this action
                        TextView tvName = (TextView) v.findViewById(R.id.tv_description);
                        Log.d(TAG, "unselect service: " + tvName.getText().toString());

                    } else {
                        v.findViewById(R.id.iv_check).setBackgroundResource(R.drawable.ic_tick_selected);
                        // After select mark it as an checked
                        tag = "checked";
                        v.findViewById(R.id.iv_check).setTag(tag);

                        // Log this action
                        TextView tvName = (TextView) v.findViewById(R.id.tv_description);
                        Log.d(TAG, "select service: " + tvName.getText().toString());
                    }
                }
            });

            servicesContainer.addView(viewItem);
        }
    }

    /**
     * Fills the form from the stored query at the given position, which assumes the stored list
     * exists and holds that index. The area type and region are restored first, then the time
     * window if one was saved, then the interval, the switches and the service ticks.
     */
    private void loadSavedForm(int index) {
        mList = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");

        AreaCentricQueryItem aqc = mList.getAreaCentricQueryList().get(index);

        // Update Id of this query
        mACQId = aqc.getId();

        // Set query name
        final EditText et_name = (EditText) mView.findViewById(R.id.et_name);
        et_name.setText(aqc.getName());

        // Load area type and region
        initAreaTypeView(aqc.getSelectedAreaType());
        initVisibleRegion(aqc);

        // Init all time items (with any filtered data, otherwise leave as default)
        if (aqc.getDateFrom() != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar dateFrom = Calendar.getInstance();
            if (aqc.getDateFrom() != null) {
                dateFrom.setTime(aqc.getDateFrom());
                fromDate = dateFrom;
            }

            Calendar dateTo = Calendar.getInstance();
            if (aqc.getDateTo() != null) {
                // The end time is shown with this formatter's default locale, while DATE_FORMAT
                // adds the zone text.
                btDateTo.setText(String.format(DATE_FORMAT, fmt.format(aqc.getDateTo())));
                dateTo.setTime(aqc.getDateTo());
                toDate = dateTo;
            }

            btDateTo.setEnabled(true);
            btIntervalValue.setEnabled(true);
            btClear.setVisibility(View.VISIBLE);
        }
        // The interval text is built here instead of through INTERVAL_FORMAT; the result reads the
        // same, for example 12 becomes "12 HOURS".
        btIntervalValue.setText(Integer.toString(aqc.getTimeIntervalValue()) + " HOURS");
        // fromDate is not recomputed from this interval, so the loaded window and the loaded
        // interval stay as they were saved.
        intervalValueSelected = aqc.getTimeIntervalValue();

        // Store the Track Interval
        sharedPref.setPreferences("key_track_interval", intervalValueSelected);


        // Services
        Switch vesselsSwitch = (Switch) mView.findViewById(R.id.acq_vessels_switch);
        vesselsSwitch.setChecked(aqc.isVessels());
        ExpandableLayout layout = (ExpandableLayout) mView.findViewById(R.id.expandable_layout);
        // Expands the vessels section directly, since setChecked may not trigger the listener that
        // would do it.
        layout.setExpanded(aqc.isVessels());

        Switch csnSwitch = (Switch) mView.findViewById(R.id.acq_csn_switch);
        csnSwitch.setChecked(aqc.isCsn());

        // VDS
        Switch vds_correlated = (Switch) mView.findViewById(R.id.switch_acq_vds_correlated);
        vds_correlated.setChecked(aqc.isVdsCorrelated());
        Switch vds_uncorrelated = (Switch) mView.findViewById(R.id.switch_acq_vds_uncorrelated);
        vds_uncorrelated.setChecked(aqc.isVdsUncorrelated());

        // Alerts
        Switch alertsSwitch = (Switch) mView.findViewById(R.id.switch_acq_alerts);
        alertsSwitch.setChecked(aqc.isAlerts());


        // initServices
        initServices(aqc.getServicesList());
    }

    protected AreaCentricQueryItem.SELECT_AREA_TYPE getSelectedAreaType() {
        return areaTypeSelected;
    }

    /**
     * Collects the visible labels of rows whose tick tag equals "checked", in container order, so
     * the saved names are the same strings initServices later compares against.
     */
    protected List<String> getSelectedServices() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < servicesContainer.getChildCount(); i++) {
            String tag = "checked";
            boolean isSelected = (servicesContainer.getChildAt(i).findViewById(R.id.iv_check).getTag().equals(tag));
            if (isSelected) {
                TextView tvName = (TextView) servicesContainer.getChildAt(i).findViewById(R.id.tv_description);
                selected.add(tvName.getText().toString());
            }
        }

        return selected;
    }

    /**
     * Opens with today's date; the picked date goes to onDateSet, which then opens the time
     * picker.
     */
    private void openDatePicker() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getFragmentManager(), "Date Selection");
    }

    /**
     * Opens in 24-hour mode at the current hour and minute.
     */
    private void openTimePicker() {
        Calendar cal = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true
        );

        tpd.show(getFragmentManager(), "Time Selection");
    }

    // Listeners
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        // Set the time
        Calendar cal = toDate;
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        toDate = cal;

        // Store the Track Interval
        sharedPref.setPreferences("key_track_interval", intervalValueSelected);

        fromDate = DateUtils.convertCalendarToDateTime(toDate).minusHours(intervalValueSelected).toCalendar(Locale.getDefault());

        // Set the date
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        btDateTo.setText(String.format(DATE_FORMAT, df.format(toDate.getTime())));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Set the date
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        toDate = cal;
        // Keeps the start in step with the new end date before the time is picked.
        fromDate = DateUtils.convertCalendarToDateTime(toDate).minusHours(intervalValueSelected).toCalendar(Locale.getDefault());
        btDateTo.setText(String.format(DATE_FORMAT, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(toDate.getTime())));

        // Chains into the time picker, so picking a date always leads on to picking an hour and
        // minute.
        openTimePicker();
    }

    /**
     * Marks the given row and clears child 1, so it expects row 0, the bounding-box row, as its
     * argument.
     */
    private void checkBoundingBox(View view) {

        // Select the bounding box
        areaTypeSelected = AreaCentricQueryItem.SELECT_AREA_TYPE.BOUNDING_BOX;
        int drawable = R.drawable.ic_radio_on;
        view.findViewById(R.id.iv_check).setBackgroundResource(drawable);

        // Unselect the other option
        int otherDrawable = R.drawable.ic_radio_off;
        areaTypeContainer.getChildAt(1).findViewById(R.id.iv_check).setBackgroundResource(otherDrawable);

    }

    /**
     * Marks the given row and clears child 0, so it expects row 1, the visible-area row, as its
     * argument.
     */
    private void checkVisibleArea(View view) {

        // Select the visible area
        areaTypeSelected = AreaCentricQueryItem.SELECT_AREA_TYPE.VISIBLE_AREA;
        int drawable = R.drawable.ic_radio_on;
        view.findViewById(R.id.iv_check).setBackgroundResource(drawable);

        // Unselect the other option
        int otherDrawable = R.drawable.ic_radio_off;
        areaTypeContainer.getChildAt(0).findViewById(R.id.iv_check).setBackgroundResource(otherDrawable);

    }

    public AreaCentricQueryFormFragment() {
        // Required empty public constructor
    }

    /**
     * Requires the host activity to implement the navigation drawer callbacks; any other activity
     * makes the cast fail with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not hold on to it.
        mListener = null;
    }

}
