/*
 * Lists the alerts from the last 24 hours that are stored in the local database. onCreateView asks
 * ApiManager for alerts in the current Timelapse and then fills the list from the database. When
 * an AlertsEvent arrives on the main thread, its alerts are saved through AlertsHelper and the
 * list is rebuilt from the database, so rows always come from storage and not straight from the
 * event. Pulling to refresh repeats the request. Tapping a row hands the matching alert to the
 * host activity, which must implement NavigationDrawerCallbacks. The timelapse and the selected
 * position survive re-creation through the saved-state Bundle.
 */
package eu.europa.emsa.ims.fragment.menu.alerts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.ListViewAlertsAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.alert.AlertOsbVessel;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.event.AlertsEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.AlertsHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.sql.SQLAlert;
import eu.europa.emsa.ims.sql.SQLAlertDataSource;
import eu.europa.emsa.ims.sql.SQLAlertVessel;
import eu.europa.emsa.ims.sql.SQLAlertVesselDataSource;
import eu.europa.emsa.ims.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class AlertsFragment extends Fragment {
    private static final String TAG = "AlertsFragment";

    PreferencesHelper sharedPref = PreferencesHelper.getInstance();
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    /**
     * A row position is also an index into mAlertList, because the adapter is built from that same
     * list.
     */
    AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    };

    private TextView mEmptyTextView;
    /**
     * Rebuilt from scratch on each setListView call; selectItem indexes into it by row position.
     */
    private List<AlertOsb> mAlertList;
    private ListView mListView;
    /**
     * Set in onCreateView. setListView and onBusEvent need it for database access, so they must
     * not run earlier.
     */
    private Context mContext;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String STATE_TIMELAPSE_START = "timelapse_start";
    private static final String STATE_TIMELAPSE_END = "timelapse_end";
    /**
     * newInstance sets this as a plain field, which does not survive re-creation, so onCreate
     * rebuilds it from saved state.
     */
    private Timelapse mTimelapse;
    private RelativeLayout mLoadingView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written on each row tap, stored by onSaveInstanceState and restored in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    public static AlertsFragment newInstance(Timelapse timelapse) {
        AlertsFragment fragment = new AlertsFragment();
        // The timelapse is kept in a field, not in an arguments Bundle, so only
        // onSaveInstanceState preserves it.
        fragment.mTimelapse = timelapse;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the position and, for a fragment the system re-created, the timelapse written
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_POSITION);
            // An instance from newInstance already has a timelapse and keeps it. A re-created one
            // has null here and is rebuilt from the saved start and end with the default pin
            // indexes.
            if (mTimelapse == null) {
                mTimelapse = new Timelapse((DateTime) savedInstanceState.getSerializable(STATE_TIMELAPSE_START),
                        (DateTime) savedInstanceState.getSerializable(STATE_TIMELAPSE_END),
                        Timelapse.START_PIN_INDEX, Timelapse.END_PIN_INDEX);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_alerts_fragment, container, false);
        mContext = getActivity();

        // Set up the SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        // The list is looked up inside the SwipeRefreshLayout, which owns the pull-to-refresh
        // gesture for it.
        mListView = (ListView) mSwipeRefreshLayout.findViewById(R.id.listView_menu_alerts);
        mLoadingView = (RelativeLayout) rootView.findViewById(R.id.alerts_loading);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.textView_alert_empty);
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mListView.setOnItemClickListener(clickOnAdapterListView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlerts(mTimelapse);
            }
        });

        // setListView then shows what the database already holds, and results reported by an
        // AlertsEvent rebuild the list again in onBusEvent.
        getAlerts(mTimelapse);

        setListView();
        return rootView;
    }

    /**
     * The parameter shadows the field of the same name, and both callers pass the field. On
     * IOException the request is logged, the refresh spinner is stopped so it does not spin
     * forever, and a ToastEvent is posted.
     */
    private void getAlerts(Timelapse mTimelapse) {
        try {
            ApiManager.getAlerts(mTimelapse);
        } catch ( IOException e) {
            LogHelper.error(TAG, "Error getting alerts", e);
            mSwipeRefreshLayout.setRefreshing(false);

            BusHelper.post( new ToastEvent(true, false, null));
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the view changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertsEvent event) {
        mLoadingView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Saving comes before setListView, so the rebuild reads the new alerts. Only those whose
        // times fall in the 24-hour window appear.
        AlertsHelper.saveAlertsToDB(mContext, event.alertsWrapper.getAlertList());
        setListView();
    }

    private void setListView() {
        mLoadingView.setVisibility(View.GONE);

        // We get the alerts of the last 24 hours from the DB
        String lastTimeCellAlert = DateUtils.formatTime(DateTime.now().minusHours(24));
        String endTime           = DateUtils.formatTime(DateTime.now());

        SQLAlertDataSource alertdb = new SQLAlertDataSource(mContext);
        // Each data source is opened just before its query and closed right after it, so no
        // connection stays open across the loop.
        alertdb.open();
        List<SQLAlert> sqlAlertList = alertdb.getAlertsBetweenDates(lastTimeCellAlert,
                endTime);
        alertdb.close();

        mAlertList = new ArrayList<>();
        for (SQLAlert sqlAlert : sqlAlertList) {
            AlertOsb alertOsb = new AlertOsb();
            alertOsb.setAlertId(sqlAlert.getAlertId());
            alertOsb.setStartTime(sqlAlert.getStartTime());
            alertOsb.setEndTime(sqlAlert.getEndTime());
            alertOsb.setLatitude(sqlAlert.getLatitude());
            alertOsb.setLongitude(sqlAlert.getLongitude());
            // The stored event type becomes the alert's event code, which the details screen shows
            // as its type.
            alertOsb.setEventCode(sqlAlert.getEventType());

            // One vessel lookup per alert, with its own open and close. An alert without a stored
            // vessel keeps no vessel.
            final SQLAlertVesselDataSource alertVesseldb =
                    new SQLAlertVesselDataSource(mContext);
            alertVesseldb.open();
            // The vessel is looked up by the alert's vessel id turned into a string. A null result
            // leaves the alert without a vessel.
            SQLAlertVessel alertVessel = alertVesseldb.getAlertVessel(String.valueOf(sqlAlert.getAlertVesselId()));
            alertVesseldb.close();

            if (alertVessel != null) {
                AlertOsbVessel alertVesselOSB = new AlertOsbVessel( alertVessel.getVesselId(),
                        alertVessel.getVesselIMO(), alertVessel.getVesselName(), alertVessel.getVesselFlagState(),
                        alertVessel.getVesselMMSI(), alertVessel.getVesselCallSign());

                alertOsb.setAlertOsbVessel( alertVesselOSB );
            }


            mAlertList.add(alertOsb);
        }

        // We set the adapter
        if (mAlertList.size() > 0) {
            mListView.setVisibility( View.VISIBLE);
            ListViewAlertsAdapter listViewAdapter = this.getListViewAdapter(mAlertList);
            mListView.setAdapter(listViewAdapter);
            mListView.invalidate();
        } else {
            mListView.setAdapter(this.getListViewAdapter(mAlertList));
        }

        // The empty message is visible exactly when no alert was found in the window.
        mEmptyTextView.setVisibility( mAlertList.size() != 0 ? View.INVISIBLE : View.VISIBLE );
    }

    private ListViewAlertsAdapter getListViewAdapter(List<AlertOsb> listData) {
        // The adapter gets the application context and not the activity.
        return new ListViewAlertsAdapter(getActivity().getApplicationContext(), listData);
    }

    private void selectItem(int position) {
        mCurrentSelectedPosition = position;

        // While detached, mCallbacks is null, so a tap only records the position.
        if (mCallbacks != null) {
            AlertOsb currentAlert = mAlertList.get(position);
            mCallbacks.onAlertSelected(currentAlert);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks fails here at attach time with a clear
            // message, instead of failing later when a row is tapped.
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        BusHelper.eventBusUnregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        // mTimelapse must be non-null here, so that onCreate can rebuild it from these two values.
        outState.putSerializable(STATE_TIMELAPSE_START, mTimelapse.getStartDateTime());
        outState.putSerializable(STATE_TIMELAPSE_END, mTimelapse.getEndDateTime());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }
}
