/*
 * Shows a list of nearby vessels or VDS entries around a map position, with a type switcher, a
 * text filter, a count and a radius label. onCreateView inflates the layout, wires the search box
 * and the type dialog, then loads vessels. The text of the filter-type button is the shared state
 * that every refresh, filter, row tap and bus handler reads to choose the vessel or VDS path.
 * Vessel lists go through a background task that flags favourites before it fills the adapter. Bus
 * events received between onResume and onPause trigger reloads, count updates or radius redraws,
 * and row taps are posted as selection actions.
 */
package eu.europa.emsa.ims.fragment.menu.nearMe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.ListViewNearMeAdapter;
import eu.europa.emsa.ims.adapter.VdsNearbyAdapter;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.MapUnitsChangeAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVdsSelectAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVesselSelectAction;
import eu.europa.emsa.ims.eventBus.event.NearByFilterEvent;
import eu.europa.emsa.ims.eventBus.event.NearMeFilterEvent;
import eu.europa.emsa.ims.eventBus.event.VesselsSavedEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsSavedEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.utils.FavoriteUtils;
import eu.europa.emsa.ims.utils.KeyboardUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VesselsNearMeFragment extends Fragment {

    private final String TAG = VesselsNearMeFragment.class.getSimpleName();

    PreferencesHelper sharedPref = PreferencesHelper.getInstance();
    /*** Near Me list
     */
    private Context mContext;
    private ListView mListView;
    protected View mView;
    private AlertDialog mFilterTypelDialog;

    private ListViewNearMeAdapter adapter;
    private VdsNearbyAdapter mVdsNearbyAdapter;

    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    /**
     * Centre passed to the nearby queries; it stays null when the fragment comes from the
     * no-argument newInstance.
     */
    private LatLng mapPosition;

    /**
     * List item clicked actions
     */
    AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    };

    /**
     * Starts true and turns false once a vessel load returns at least one row; after that
     * VesselsSavedEvent no longer reloads the list, while other triggers still do.
     */
    private boolean isRefreshable = true;


    /**
     * Saved state key
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";


    /**
     * Row index of the last vessel tap, saved in onSaveInstanceState and restored in onCreate; VDS
     * taps leave it unchanged.
     */
    private int mCurrentSelectedPosition = 0;

    /**
     * Select vessel based on the filter type selected
     *
     * @param position
     */
    private void selectItem(int position) {

        // The button label decides which adapter the position indexes into; a label other than
        // exactly "VESSEL" or "VDS" matches no case, and the tap posts nothing.
        switch (getSelectedFilterType()) {
            case "VESSEL":
                mCurrentSelectedPosition = position;
                BusHelper.post(new NearbyVesselSelectAction(adapter.getItem(position)));
                break;
            case "VDS":
                BusHelper.post(new NearbyVdsSelectAction(mVdsNearbyAdapter.getItem(position)));
                break;
        }

    }

    public static VesselsNearMeFragment newInstance(LatLng mapPosition) {
        // Goes through newInstance() so the tablet subclass is still chosen; the position is set
        // on the field only and is not written to the saved state.
        VesselsNearMeFragment fragment = newInstance();
        fragment.mapPosition = mapPosition;
        return fragment;
    }

    public static VesselsNearMeFragment newInstance(){

        // Tablets get VesselsNearMeFragment_Tablet, which adds a titled header and a back button.
        VesselsNearMeFragment fragment = IMSApplication.isTablet() ? new VesselsNearMeFragment_Tablet() : new VesselsNearMeFragment();
        return fragment;
    }

    public VesselsNearMeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only after recreation; a fresh instance keeps position 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so bus events reach this fragment only while
        // it is resumed.
        BusHelper.eventBusUnregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHelper.eventBusRegister(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    // Inflates the near-me list, its header and listeners
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_vessels_near_me_fragment,
                container, false);

        mContext = getActivity();

        mListView = (ListView) mView.findViewById(R.id.lv_vessels_near_me);

        // On phones the context is cast to HomeActivity, which is given the list and header
        // wrapper for its sliding-up panel scrolling.
        if (!IMSApplication.isTablet()){
            ((HomeActivity)mContext).setScrollableViewToSlidingUp(mView.findViewById(R.id.lv_vessels_near_me), ((View)mView.findViewById(R.id.lay_near_me_header_wrapper)));
        }

        setupHeader();


        mListView.setOnItemClickListener(clickOnAdapterListView);
        // Starts empty; MergeFavoritesTask fills it asynchronously after refreshList.
        adapter = new ListViewNearMeAdapter(getActivity().getApplicationContext(), new ArrayList<Vessel>());

        refreshList();
        // refreshList already attaches this adapter when vessel layers are enabled; this line also
        // covers the disabled branch, where the list stays invisible.
        mListView.setAdapter(adapter);

        // Writes the radius label; it returns early on tablets.
        refreshRadiusDistance();

        createListeners();


        return mView;
    }

    private void createListeners() {

        mView.findViewById(R.id.lay_near_filter_type).setOnClickListener(filterByTypeClick);
        mView.findViewById(R.id.btn_near_filter_type).setOnClickListener(filterByTypeClick);
    }

    /***
     * Filter By Type code
     */
    private View.OnClickListener filterByTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String[] items = {getString(R.string.nearby_filter_type_vessels), getString(R.string.nearby_filter_type_vds)};
            // Pre-checks the VDS row only when the label equals the VDS string resource; any other
            // label pre-checks the vessel row.
            int selectedItem = getSelectedFilterType().equals(items[1]) ? 1 : 0;
            CharSequence title = getString(R.string.nearby_filter_type);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
                // The label is changed first so that refreshNearbyList reads the new type;
                // clearing the search then fires the watcher with empty text on the newly loaded
                // adapter.
                public void onClick(DialogInterface dialog, int item) {
                    ((Button) mView.findViewById(R.id.btn_near_filter_type)).setText(items[item]);
                    refreshNearbyList();
                    clearSearchInput();
                    mFilterTypelDialog.dismiss();
                }
            });

            mFilterTypelDialog = builder.create();
            mFilterTypelDialog.show();
        }
    };

    private void refreshNearbyList() {
        // Hides any earlier "enable layers" message and blanks the count; the vessel path refills
        // the count in MergeFavoritesTask, and the VDS path fills it right away.
        setMessageVisibility(false);
        clearListCount();
        switch (getSelectedFilterType()) {
            case "VESSEL":
                refreshList();
                break;
            case "VDS":
                refreshVdsList();
                break;

        }
    }

    private String getSelectedFilterType() {
        // The button label is the only record of the selected type; every switch on the type
        // compares this text.
        return ((Button) mView.findViewById(R.id.btn_near_filter_type)).getText().toString();
    }

    /**
     * Filters the adapter of the selected filter type. The VDS adapter exists only once a VDS list
     * has been loaded, and the vessel adapter only after onCreateView, so both are null-checked.
     */
    private void filterSelectedList(String text) {
        switch (getSelectedFilterType()) {
            case "VESSEL":
                if (adapter != null) {
                    adapter.getFilter().filter(text);
                }
                break;
            case "VDS":
                if (mVdsNearbyAdapter != null) {
                    mVdsNearbyAdapter.getFilter().filter(text);
                }
                break;
        }
    }

    /**
     * Search code
     */
    private View searchLayout;

    /**
     * The tablet subclass extends this method; the clear-icon listener is wired only on phones.
     */
    protected void setupHeader() {
        Log.d(TAG, "Search - setupHeader");
        setupSearch();
        if (!IMSApplication.isTablet()) {

            searchLayout.findViewById(R.id.iv_menu_search_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchInput();
                }
            });
        }


    }

    /**
     * Setting empty text fires the search watcher, which re-filters the current adapter with an
     * empty string.
     */
    private void clearSearchInput() {
        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setText("");

    }

    private void setupSearch() {
        Log.d(TAG, "Search - setupSearch");

        // The search view embedded in the fragment layout; toggleSearchTray later replaces this
        // reference with an inflated tray.
        searchLayout = mView.findViewById(R.id.lay_near_search);
        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("***Text [" + s + "]");

                filterSelectedList(s.toString());
            }
        });

        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed, after the keyboard is hidden; returning false
                // leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(mContext, v);
                    return true;
                }
                return false;
            }
        });
    }


    private boolean isSearchVisible = false;

    /**
     * The tray is inserted as child 1 of lay_menu_near_me and removed by index 1, so that slot
     * must still hold it when the tray is toggled off. Hiding clears the text first so the watcher
     * resets the filter, and searchLayout keeps pointing at the removed tray afterwards.
     */
    protected void toggleSearchTray() {
        if (!isSearchVisible) {
            showSearchTray();

            searchLayout.findViewById(R.id.iv_menu_search_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setText("");
                }
            });

            isSearchVisible = true;

            mView.findViewById(R.id.btn_search).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_rounded_blue));


        } else {
            ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setText("");
            ((LinearLayout) mView.findViewById(R.id.lay_menu_near_me)).removeViewAt(1);
            isSearchVisible = false;
            mView.findViewById(R.id.btn_search).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_rounded_blue_stroke));
        }

    }


    private void showSearchTray() {
        // Inflated without a parent, then added as the second child of the menu layout.
        searchLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.menu_search_layout, null, false);
        ((LinearLayout) mView.findViewById(R.id.lay_menu_near_me)).addView(searchLayout, 1);
        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("***Text [" + s + "]");
                // This tray's watcher filters the adapter of the selected filter type.
                filterSelectedList(s.toString());
            }
        });

        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(mContext, v);
                    return true;
                }
                return false;
            }
        });

    }


    public void refreshList() {
        // With vessel layers disabled, the list is hidden and a message is shown instead; nothing
        // is loaded and the count is left as it was.
        if (States.isAllVesselsEnabled()) {
            mListView.setVisibility(View.VISIBLE);
            // The possibly null mapPosition is passed straight through to NearbyUtils.
            List<Vessel> mvList = NearbyUtils.getNearbyDbVessels(getActivity(), null, mapPosition);

            Log.d(TAG, "*** NEARME list: " + mvList.size());
            // A non-empty result stops later reloads from VesselsSavedEvent.
            if (mvList.size() != 0) {
                isRefreshable = false;
            }

            mListView.setAdapter(adapter);
            // Favourite flags are merged off the main thread; the adapter changes only in
            // onPostExecute.
            new MergeFavoritesTask(adapter).execute(mvList);
        } else {
            mListView.setVisibility(View.INVISIBLE);
            setMessage("Enable Vessels layers.");
        }

    }

    /**
     * A new adapter is built for each load and replaces whatever the list showed; the count shows
     * the full size, for example 7 rows gives "7 VDS", until a NearByFilterEvent reports a
     * filtered figure.
     */
    private void refreshVdsList() {

        mListView.setVisibility(View.VISIBLE);
        List mVdsList = NearbyUtils.getNearbyDbVds(mContext, null, mapPosition);

        Log.d(TAG, "*** VDS list: " + mVdsList.size());

        mVdsNearbyAdapter = new VdsNearbyAdapter(mContext, mVdsList);
        mVdsNearbyAdapter.notifyDataSetChanged();
        mListView.setAdapter(mVdsNearbyAdapter);

        refreshListCount(mVdsList.size(), mVdsList.size(), "VDS");

    }

    private void setMessage(String text) {
        setMessageVisibility(true);
        ((TextView) mView.findViewById(R.id.tv_nearby_message)).setText(text);

    }

    private void setMessageVisibility(boolean flag) {
        // Uses GONE rather than INVISIBLE, so the hidden message takes no space.
        mView.findViewById(R.id.tv_nearby_message).setVisibility(flag == true ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads the current type each time the fragment becomes visible; hiding it does nothing.
        if (!hidden) {
            refreshNearbyList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement NavigationDrawerCallbacks, otherwise attaching fails with
            // this ClassCastException.
            mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void refreshListCount(int total, int count, String vesselsText) {
        // For example, total 12 and count 12 gives "12 VESSELS", and count 5 of 12 gives "5/12
        // VESSELS".
        if (count == total) {
            ((TextView) mView.findViewById(R.id.tv_near_me_total_items)).setText(total + " " + vesselsText);

        } else {
            ((TextView) mView.findViewById(R.id.tv_near_me_total_items)).setText(count + "/" + total + " " +vesselsText);
        }

    }

    private void clearListCount() {
        ((TextView) mView.findViewById(R.id.tv_near_me_total_items)).setText("");
    }

    private void refreshRadiusDistance() {
        if (IMSApplication.isTablet()){
            return;
        }

        double nearbyDistance = NearbyUtils.getNearbyDistance(mContext, false);
        // A unit preference of 0 selects the km string and any other value selects the nm string;
        // the number is formatted with the popup_nearby_distance pattern and the unit is appended.
        String unit = NearbyUtils.getNearbyDistanceUnitPref(mContext) == 0?mContext.getString(R.string.popup_nearby_unit_km):mContext.getString(R.string.popup_nearby_unit_nm);
        String distance = String.format(mContext.getString(R.string.popup_nearby_distance), nearbyDistance) + unit;
        ((TextView) mView.findViewById(R.id.tv_near_me_distance)).setText(distance);

    }

    private class MergeFavoritesTask extends AsyncTask<List<Vessel>, Void, List<Vessel>> {

        /**
         * Shadows the fragment's field, so the result goes into the adapter passed in at creation.
         */
        ListViewNearMeAdapter adapter = null;

        public MergeFavoritesTask(ListViewNearMeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading message is shown on the main thread before the merge and hidden again in
            // onPostExecute.
            mView.findViewById(R.id.tv_loading_message).setVisibility(View.VISIBLE);

        }

        @Override
        protected List<Vessel> doInBackground(List<Vessel>... voids) {

            List<Vessel> mvList = voids[0];
            // Each nearby vessel is compared by id with every favourite, so the cost grows with
            // both list sizes. A null favourites list leaves all flags untouched, and flags are
            // only ever set to true here.
            List<Vessel> faveList = FavoriteUtils.getFavoriteList();
            if (faveList != null) {
                for (Vessel vessel : mvList) {
                    for (Vessel fVessel : faveList) {
                        if (vessel.getId().equals(fVessel.getId())) {
                            vessel.setFavorite(true);
                        }
                    }
                }
            }
            return mvList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Replaces the adapter contents; the count is written only when VDS is not selected, so
         * switching to VDS during the load keeps the VDS count.
         */
        @Override
        protected void onPostExecute(List<Vessel> mvList) {
            adapter.clear();
            adapter.addAll(mvList);
            adapter.notifyDataSetChanged();
            if (!"VDS".equals(getSelectedFilterType())) {
                refreshListCount(mvList.size(), mvList.size(), "VESSELS");
            }

            mView.findViewById(R.id.tv_loading_message).setVisibility(View.GONE);

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearMeFilterEvent action) {
        // Shows the total and filtered vessel counts carried by the event.
        refreshListCount(action.total, action.filteredCount, "VESSELS");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearByFilterEvent action) {
        refreshListCount(action.total, action.filteredCount, "VDS");
    }

    /**
     * Redraws the radius label after a unit change; this has no effect on tablets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapUnitsChangeAction action) {
        refreshRadiusDistance();

    }

    /**
     * Any favourite change reloads the current type, so favourite flags are merged again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FavoriteAction action) {
        refreshNearbyList();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VesselsSavedEvent action) {
        String selectedFilterType = getSelectedFilterType();
        // Reloads only while the vessel type is selected and no vessel load has yet returned rows.
        if (selectedFilterType.equals(getString(R.string.nearby_filter_type_vessels)) && isRefreshable) {
            refreshNearbyList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VdsSavedEvent action) {
        String selectedFilterType = getSelectedFilterType();
        // Reloads on every VDS save while the VDS type is selected.
        if (selectedFilterType.equals(getString(R.string.nearby_filter_type_vds))) {
            refreshNearbyList();
        }
    }
}
