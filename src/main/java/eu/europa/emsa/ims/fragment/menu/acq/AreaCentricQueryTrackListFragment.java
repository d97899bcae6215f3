/*
 * Shows the results of an area centric query as four switchable lists (tracks, oil spill features,
 * VDS and alerts), each filled as its result event arrives on the bus while the fragment is
 * resumed. onCreateView binds empty adapters through initList and then picks the first enabled
 * list. Each onBusEvent handler marks its type as loaded in mLoadedList, hides the loading message
 * for that type and appends its results. Track items are kept in trackList, and a copy is passed
 * to MergeFavoritesTask, which flags favorite vessels in the background and then replaces the
 * adapter contents. The enabled flags must be set through the two-argument newInstance before the
 * view is created, because list selection reads them.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.AreaCentricQueryCSNAdapter;
import eu.europa.emsa.ims.adapter.ListViewAlertsAdapter;
import eu.europa.emsa.ims.adapter.ListViewAreaCentricQueryTrackAdapter;
import eu.europa.emsa.ims.adapter.VdsNearbyAdapter;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.AlertLocationAction;
import eu.europa.emsa.ims.eventBus.action.CentricQuerySubmitAction;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.FeaturesClearEnabledAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVdsSelectAction;
import eu.europa.emsa.ims.eventBus.event.ACQCsnEvent;
import eu.europa.emsa.ims.eventBus.event.ACQCsnHighlightEvent;
import eu.europa.emsa.ims.eventBus.event.ACQTrackEvent;
import eu.europa.emsa.ims.eventBus.event.ACQTrackHighlightEvent;
import eu.europa.emsa.ims.eventBus.event.alert.AlertsAcqEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsGetEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.VdsHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;
import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackList;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.utils.ACQUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.FavoriteUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * This fragment is data bound with the available AreaCentricQueryTrackItem. Whenever we receive back
 * the track data from the area centric query webservice call we add the data as item to this list.
 */
public class AreaCentricQueryTrackListFragment extends Fragment implements
        ListViewAreaCentricQueryTrackAdapter.OnCentricItemClickListener {

    private static final String TAG = "ACQTrackListFragment";

    /**
     * These labels serve three purposes: they are the filter dialog's item texts, where array
     * position 0..3 matches mSelectedFilter; they are the keys kept in mLoadedList; and they are
     * the cases in selectList's switch.
     */
    private static final String TYPE_TRACKS = "Tracks";
    private static final String TYPE_CSN = "Oil Spills";
    private static final String TYPE_VDS = "VDS";
    private static final String TYPE_ALERTS = "Alerts";

    /**
     * Root view inflated in onCreateView; the tablet subclass adds its header into it, so it must
     * exist before addHeader runs.
     */
    protected View mView;
    protected ListView listview;
    private ListView listviewCSN;
    private ListView listviewVds;
    private ListView mListviewAlerts;

    /**
     * Chooses between the refresh button and the new query button, and sets the header layout;
     * only the two-argument newInstance sets it.
     */
    protected boolean isMyVessels;
    /**
     * Enabled flags copied from the submitted query item; a list whose type is disabled stays
     * hidden even when it is chosen in the filter.
     */
    private boolean isVesselsEnabled;
    private boolean isCSNsEnabled;
    private boolean isVDSCorrelatedEnabled;
    private boolean isVDSUncorrelatedEnabled;
    private boolean isAlertsEnabled;

    private ListViewAreaCentricQueryTrackAdapter adapter;
    private AreaCentricQueryCSNAdapter adapterCSN;
    private VdsNearbyAdapter adapterVDS;
    private ListViewAlertsAdapter adapterAlert;

    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;
    private Context mContext;
    private List<SQLVds> mListVds;

    /**
     * Source list of track items received so far; initList replaces it. onACQTrack_Click indexes
     * into it with adapter positions, so the adapter must hold the items in the same order.
     */
    private AreaCentricQueryTrackList trackList = new AreaCentricQueryTrackList();


    /**
     * Radio index preselected in the filter dialog, 0 for Tracks through 3 for Alerts; selectList
     * keeps it in step with mSelectedList.
     */
    private int mSelectedFilter = 0;
    private String mSelectedList = TYPE_TRACKS;
    /**
     * Types whose result event has arrived; only contains() is used, so duplicates are harmless.
     * Only the refresh button clears it.
     */
    private List<String> mLoadedList = new ArrayList<>();

    /**
     * Kept in a field so the choice callback can dismiss the dialog it belongs to.
     */
    private AlertDialog mFilterDialog;
    /**
     * ON CLICK LISTENERS
     */
    private View.OnClickListener clickBackButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };
    private View.OnClickListener openFilterDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order must match the indices used for mSelectedFilter in selectList.
            final String[] items = {TYPE_TRACKS, TYPE_CSN, TYPE_VDS, TYPE_ALERTS};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Filter By Type");
            builder.setSingleChoiceItems(items, mSelectedFilter,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            mSelectedFilter = item;
                            // selectList also writes mSelectedFilter from the type, so both paths
                            // leave the same value.
                            selectList(items[item]);
                            mFilterDialog.dismiss();
                        }
                    });
            mFilterDialog = builder.create();
            mFilterDialog.show();
        }
    };

    private View.OnClickListener createNewItemClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onAreaCentricQuerySelected(-1);
        }
    };

    private View.OnClickListener onClickNewQuery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newQuery();
        }
    };

    private View.OnClickListener onClickRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the loaded markers first makes the loading message show again for each list
            // until its new event arrives; initList then discards earlier results by binding empty
            // adapters.
            mLoadedList.clear();
            initList();
            // The window covers the last 48 hours in UTC; for example, a refresh at 12:00 UTC
            // queries from 12:00 two days earlier up to now.
            DateTime start = DateTime.now().withZone(DateTimeZone.UTC).minusHours(48);
            DateTime end = DateTime.now().withZone(DateTimeZone.UTC);
            AreaCentricQueryItem item = new AreaCentricQueryItem();
            item.setDateFrom(DateUtils.convertDateTimeToDate(start));
            item.setDateTo(DateUtils.convertDateTimeToDate(end));
            item.setServicesList(ACQUtils.getTrackServices());
            // The cast expects StorageManager to hold a FavoriteList under this key; any other
            // stored type throws ClassCastException.
            item.setVesselList(((FavoriteList) StorageManager.getInstance()
                    .getData("favorite_vessels_list")).getFavoriteList());
            // Results come back asynchronously as the ACQTrackEvent, ACQCsnEvent, VdsGetEvent and
            // AlertsAcqEvent handlers below.
            BusHelper.post(new CentricQuerySubmitAction(item));
        }
    };

    /**
     * The flags must be copied here, before onCreateView, because initList calls
     * setSelectedFilterType, which reads them to pick the visible list.
     */
    public static AreaCentricQueryTrackListFragment newInstance(boolean isMyVessels, AreaCentricQueryItem aqcItem) {
        AreaCentricQueryTrackListFragment fragment = newInstance();
        fragment.isMyVessels = isMyVessels;
        fragment.isVesselsEnabled = aqcItem.isVessels();
        fragment.isCSNsEnabled = aqcItem.isCsn();
        fragment.isVDSCorrelatedEnabled = aqcItem.isVdsCorrelated();
        fragment.isVDSUncorrelatedEnabled = aqcItem.isVdsUncorrelated();
        fragment.isAlertsEnabled = aqcItem.isAlerts();
        return fragment;
    }

    /**
     * On tablets it returns the subclass. This form leaves every enabled flag false, so
     * setSelectedFilterType selects no list.
     */
    public static AreaCentricQueryTrackListFragment newInstance() {
        AreaCentricQueryTrackListFragment fragment;
        if (IMSApplication.isTablet() == true) {
            fragment = new AreaCentricQueryTrackListFragment_Tablet();
        } else {
            fragment = new AreaCentricQueryTrackListFragment();
        }
        return fragment;
    }

    @Override
    public void onPause() {
        // Unregistering on pause means results posted while the fragment is paused never reach
        // these handlers; onResume registers again.
        BusHelper.eventBusUnregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_area_centric_query_track_list_fragment, container, false);
        // mContext is the host activity and is later cast to HomeActivity, so the host must be a
        // HomeActivity.
        this.mContext = getActivity();
        listview = (ListView) mView.findViewById(R.id.listView_tracks);
        listviewCSN = (ListView) mView.findViewById(R.id.listView_csn);
        listviewVds = (ListView) mView.findViewById(R.id.listView_vds);
        mListviewAlerts = (ListView) mView.findViewById(R.id.listView_alerts);

        ((HomeActivity) mContext).setScrollableViewToSlidingUp(mView.findViewById(R.id
                .lay_acq_list_container), mView.findViewById(R.id.lay_acq_list_header_wrapper));

        // addHeader runs after the list views are found; the tablet override inflates into
        // listview's layout params, so the order matters.
        addHeader(inflater);

        // initList ends in selectList, which uses mView and all four list views, so it must follow
        // the findViewById calls above.
        initList();
        createListeners();

        listview.requestDisallowInterceptTouchEvent(false);

        // My Vessels mode can only re-run its fixed favorites query, while the other mode can only
        // start a new query.
        if (isMyVessels == true) {
            mView.findViewById(R.id.btn_refresh).setOnClickListener(onClickRefresh);
            mView.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.btn_new_query).setOnClickListener(onClickNewQuery);
            mView.findViewById(R.id.btn_new_query).setVisibility(View.VISIBLE);
        }

        return mView;
    }

    protected void addHeader(LayoutInflater inflater) {
        // The phone layout uses the view's own title and back button; My Vessels mode hides the
        // type filter, since that query only requests track services.
        if (isMyVessels == true) {
            ((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string
                    .area_centric_query_tracks_title_myvessels_));
            mView.findViewById(R.id.lay_acq_list_filter).setVisibility(View.GONE);
            mView.findViewById(R.id.iv_back_button).setVisibility(View.VISIBLE);
        } else {
            ((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string
                    .area_centric_query_tracks_title_default));
            mView.findViewById(R.id.lay_acq_list_filter).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.iv_back_button).setVisibility(View.GONE);
        }
    }

    private void createListeners() {
        // Both the filter row and its label button open the same type dialog.
        mView.findViewById(R.id.lay_acq_filter_type).setOnClickListener(openFilterDialog);
        mView.findViewById(R.id.bt_time_value).setOnClickListener(openFilterDialog);

        // On tablets the back button comes from the header that
        // AreaCentricQueryTrackListFragment_Tablet adds, so this view gets no listener.
        if (!IMSApplication.isTablet()) {
            mView.findViewById(R.id.iv_back_button).setOnClickListener(clickBackButton);
        }

        listviewCSN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CsnFeature csn = adapterCSN.getItem(position);
                // Only the feature id is posted, so the map side must resolve the id back to the
                // shape.
                BusHelper.post(new ACQCsnHighlightEvent(csn.getId()));
            }
        });

        listviewVds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                BusHelper.post(new NearbyVdsSelectAction(mListVds.get(index)));
            }
        });

        mListviewAlerts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                AlertOsb alert = adapterAlert.getItem(index);
                BusHelper.post(new AlertLocationAction(alert));
            }
        });
    }

    /**
     * Discards all previous results and binds a fresh, empty adapter to each of the four lists,
     * then reselects the default list from the enabled flags.
     */
    private void initList() {
        trackList = new AreaCentricQueryTrackList();

        // init listview
        AreaCentricQueryTrackList eList = new AreaCentricQueryTrackList();
        // The adapter starts on its own empty list rather than on trackList; its contents are
        // later replaced wholesale by MergeFavoritesTask.
        adapter = new ListViewAreaCentricQueryTrackAdapter(getActivity().getApplicationContext(), eList
                .getAreaCentricQueryTrackList(), this);
        listview.setAdapter(adapter);

        // init listview CSN
        List<CsnFeature> listCSN = new ArrayList<>();
        adapterCSN = new AreaCentricQueryCSNAdapter(getActivity().getApplicationContext(), listCSN);
        listviewCSN.setAdapter(adapterCSN);

        // init listview VDS Nearby
        mListVds = new ArrayList<>();
        adapterVDS = new VdsNearbyAdapter(mContext, mListVds);
        listviewVds.setAdapter(adapterVDS);

        List<AlertOsb> listAlerts = new ArrayList<>();
        adapterAlert = new ListViewAlertsAdapter(mContext, listAlerts, true);
        mListviewAlerts.setAdapter(adapterAlert);

        setSelectedFilterType();
    }

    /**
     * Passes a copy of trackList so the background thread iterates a snapshot while new items are
     * added on the main thread; the item objects themselves are shared.
     */
    private void refreshList() {
        new MergeFavoritesTask(adapter).execute(
                new ArrayList<AreaCentricQueryTrackItem>(trackList.getAreaCentricQueryTrackList()));
    }

    /**
     * This method check which options were selected by the user in the AreaCentricQueryFragment and shows
     * the available list, otherwise it select the first available one.
     */
    private void setSelectedFilterType() {
        // The priority is Tracks, then VDS, then oil spills, then alerts. If no type is enabled
        // nothing is selected, and mSelectedList keeps its old value, which starts as Tracks.
        if (isVesselsEnabled) {
            selectList(TYPE_TRACKS);
        } else if (isVDSCorrelatedEnabled || isVDSUncorrelatedEnabled) {
            selectList(TYPE_VDS);
        } else if (isCSNsEnabled) {
            selectList(TYPE_CSN);
        } else if (isAlertsEnabled) {
            selectList(TYPE_ALERTS);
        }
    }

    /**
     * Select the list to show.
     *
     * @param type the type of the list. Possible values {@link TYPE_TRACKS, TYPE_CSN, TYPE_VDS, TYPE_ALERTS}
     */
    private void selectList(String type) {
        mSelectedList = type;

        ((Button) mView.findViewById(R.id.bt_time_value)).setText(mSelectedList);

        // All four lists are hidden first, so that at most one is shown afterwards.
        listview.setVisibility(View.GONE);
        listviewCSN.setVisibility(View.GONE);
        listviewVds.setVisibility(View.GONE);
        mListviewAlerts.setVisibility(View.GONE);

        // An unknown type leaves the value at -1, so no case matches and every list stays hidden.
        int selectMode = -1;
        switch (type) {
            case TYPE_TRACKS:
                selectMode = 0;
                break;
            case TYPE_CSN:
                selectMode = 1;
                break;
            case TYPE_VDS:
                selectMode = 2;
                break;
            case TYPE_ALERTS:
                selectMode = 3;
                break;
        }

        switch (selectMode) {
            case 0:
                mSelectedFilter = 0;
                if (isVesselsEnabled) {
                    listview.setVisibility(View.VISIBLE);
                    // The emptiness flag is not used by setInfoMessage; only whether the type has
                    // loaded decides what is shown.
                    setInfoMessage(adapter.getCount() == 0, type);
                } else {
                    // For a disabled type, both the info message and the loading message are
                    // hidden, and the list area stays empty.
                    hideMessages(TYPE_TRACKS);
                }
                break;
            case 1:
                mSelectedFilter = 1;
                if (isCSNsEnabled) {
                    listviewCSN.setVisibility(View.VISIBLE);
                    setInfoMessage(adapterCSN.getCount() == 0, type);
                } else {
                    hideMessages(TYPE_CSN);
                }
                break;
            case 2:
                mSelectedFilter = 2;
                if (isVDSCorrelatedEnabled || isVDSUncorrelatedEnabled) {
                    listviewVds.setVisibility(View.VISIBLE);
                    setInfoMessage(adapterVDS.getCount() == 0, type);
                } else {
                    hideMessages(TYPE_VDS);
                }
                break;
            case 3:
                mSelectedFilter = 3;
                if (isAlertsEnabled) {
                    mListviewAlerts.setVisibility(View.VISIBLE);
                    setInfoMessage(adapterAlert.getCount() == 0, type);
                } else {
                    hideMessages(TYPE_ALERTS);
                }
                break;
        }
    }

    /**
     * Hides the loading and information message when is no more needed.
     *
     * @param type the identifiers of the list
     */
    private void hideMessages(String type) {
        // The info and loading views are shared by all four lists.
        mView.findViewById(R.id.tv_info_message).setVisibility(View.GONE);
        setLoadMessage(false, type);
    }

    /**
     * Shows a "Loading Message" to the user if the webservice call for the selected list is still working.
     *
     * @param visible whether the list has no items (currently not used)
     * @param type    the identifiers of the list
     */
    private void setInfoMessage(boolean visible, String type) {
        Log.d(TAG, "selectedList: " + mSelectedList);
        // From selectList this always holds, because mSelectedList was just set. From the event
        // handlers it stops messages for a background list from touching the visible one.
        if (mSelectedList.equals(type)) {
            // For example, with Tracks selected and no ACQTrackEvent received yet the loading
            // message shows; once TYPE_TRACKS is in mLoadedList it hides.
            setLoadMessage(!isTypeLoaded(type), mSelectedList);
        }
    }

    /**
     * Show a Loading message to the user.
     *
     * @param visible if the loading message is visible
     * @param type    the identifiers of the list
     */
    private void setLoadMessage(boolean visible, String type) {
        // The message view is shared, so only the currently shown type may change it.
        if (mSelectedList.equals(type)) {
            mView.findViewById(R.id.tv_loading_message).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true if the current selected list is already loaded
     *
     * @param type the identifiers of the list
     * @return true if the loading for the list finish
     */
    private boolean isTypeLoaded(String type) {
        return mLoadedList.contains(type);
    }


    /**
     * add a AreaCentricQueryTrackItem to the trackList with data received from the webservice call.
     *
     * @param item the AreaCentricQueryTrackItem to add
     */
    private void addTrackItem(AreaCentricQueryTrackItem item) {
        // Each event appends one item, and the whole list is merged again and the adapter
        // refilled, so the work per event grows with the number of tracks.
        trackList.addAreaCentricQueryTrackItem(item);
        new MergeFavoritesTask(adapter).execute(
                new ArrayList<AreaCentricQueryTrackItem>(trackList.getAreaCentricQueryTrackList()));

        listview.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-merging when the fragment is shown again picks up favorite changes made while it
            // was hidden.
            refreshList();
        }
    }

    protected void newQuery() {
        // The false flag is passed on to whatever handles FeaturesClearEnabledAction before the
        // bottom drawer is closed and the menu opened.
        BusHelper.post(new FeaturesClearEnabledAction(false));
        ((HomeActivity) mContext).hideBottomDrawer();
        ((HomeActivity) mContext).openMenu();
    }

    /**
     * Asynchronously merge the favorite objects with the list inside of the application
     */
    private class MergeFavoritesTask extends
            AsyncTask<List<AreaCentricQueryTrackItem>, Void, List<AreaCentricQueryTrackItem>> {

        /**
         * The adapter is captured at construction; if initList replaces the field while the task
         * runs, the results go into the old adapter.
         */
        ListViewAreaCentricQueryTrackAdapter adapter = null;

        public MergeFavoritesTask(ListViewAreaCentricQueryTrackAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AreaCentricQueryTrackItem> doInBackground(List<AreaCentricQueryTrackItem>... params) {
            // Only the first argument is read; callers always pass a single list.
            List<AreaCentricQueryTrackItem> aqcItems = params[0];

            // Favorites are read once per run and then compared against every item.
            List<Vessel> favoriteList = FavoriteUtils.getFavoriteList();

            for (AreaCentricQueryTrackItem item : aqcItems) {
                if (item == null) {
                    continue;
                }

                // The flag is reset before matching, so a vessel removed from favorites loses the
                // flag on the next merge.
                item.getVessel().setFavorite(false);

                if (favoriteList != null) {
                    for (Vessel vessel : favoriteList) {
                        // Items match by vessel id with equals, so a null id on a track vessel
                        // throws here.
                        if (item.getVessel().getId().equals(vessel.getId())) {
                            item.getVessel().setFavorite(true);
                        }
                    }
                }
            }

            return aqcItems;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<AreaCentricQueryTrackItem> items) {
            // This runs on the main thread and replaces the adapter's contents instead of
            // appending to them, which keeps it in the same order as trackList.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails with a ClassCastException carrying the message below.
            mListener = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the fragment does not keep the detached activity.
        mListener = null;
    }

    // ##########################
    // ########  EVENTS  ########
    // ##########################

    @Override
    public void onACQTrack_Click(int index) {

        // The adapter position is used directly as a trackList index; this relies on
        // MergeFavoritesTask having filled the adapter from trackList in the same order.
        AreaCentricQueryTrackItem item = trackList.getAreaCentricQueryTrackList().get(index);
        // Clearing every flag before setting one keeps exactly one track highlighted.
        for (AreaCentricQueryTrackItem trackItem : trackList.getAreaCentricQueryTrackList()) {
            trackItem.setIsHighlighted(false);
        }

        trackList.getAreaCentricQueryTrackList().get(index).setIsHighlighted(true);

        adapter.notifyDataSetChanged();
        // Post the event to highlight the selected track
        BusHelper.post(new ACQTrackHighlightEvent(item));

        // On phones the menu is closed so the highlighted track is visible on the map.
        if (!IMSApplication.isTablet()) {
            ((HomeActivity) getActivity()).closeMenu(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ACQTrackEvent event) {
        // The type is marked loaded before the message calls, so setInfoMessage below hides the
        // loading message when Tracks is the shown list.
        mLoadedList.add(TYPE_TRACKS);
        setLoadMessage(false, TYPE_TRACKS);
        // A null item still marks tracks as loaded, but adds nothing to the list.
        if (event.trackItem == null) {
            setInfoMessage(true, TYPE_TRACKS);
            return;
        } else {
            setInfoMessage(false, TYPE_TRACKS);
        }

        addTrackItem(event.trackItem);
        if (!IMSApplication.isTablet()) {
            ((HomeActivity) getActivity()).closeMenu(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ACQCsnEvent event) {
        mLoadedList.add(TYPE_CSN);
        setLoadMessage(false, TYPE_CSN);

        // Any exception while reading the result chain leaves this empty list, so an oil spill
        // response without features counts as loaded with nothing added.
        List<CsnFeature> csnList = new ArrayList<>();
        try {
            csnList = event.getCsnACQ().getResult().getFeaturesList();
        } catch (Exception ex) {
        }

        // Because CSN is already marked loaded, this call only hides the loading message if oil
        // spills are the shown list.
        if (csnList.size() == 0) {
            setInfoMessage(true, TYPE_CSN);
        }

        // Results are appended, so repeated events accumulate until initList rebuilds the
        // adapters.
        adapterCSN.addAll(csnList);
        adapterCSN.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VdsGetEvent event) {
        Log.d(TAG, "WS CALL: VdsGetEvent");
        // The error is only logged; VDS is still marked loaded below, so the loading message
        // disappears either way.
        if (event.getVdsResponse() == null) {
            Log.e(TAG, "Error receiving vds results");
        }
        mLoadedList.add(TYPE_VDS);
        // The info message is hidden whichever list is currently shown.
        mView.findViewById(R.id.tv_info_message).setVisibility(View.GONE);

        setLoadMessage(false, TYPE_VDS);

        // getResult() is assumed non-null once a response exists; only the response and the VDS
        // list are checked for null.
        if (event.getVdsResponse() != null && event.getVdsResponse().getResult().getVdsList() != null) {
            List<SQLVds> listVds = VdsHelper.convertVdsToSQL(event.getVdsResponse().getResult().getVdsList());
            adapterVDS.addAll(listVds);
            adapterVDS.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FavoriteAction event) {
        // A favorite change re-runs the merge, so the star flags follow without a new query.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertsAcqEvent event) {
        mLoadedList.add(TYPE_ALERTS);
        setLoadMessage(false, TYPE_ALERTS);

        // A null alert list marks alerts as loaded but adds nothing.
        if (event.alertsList != null) {
            List<AlertOsb> listAlerts = event.alertsList;
            adapterAlert.addAll(listAlerts);
            adapterAlert.notifyDataSetChanged();
        }
    }
}
