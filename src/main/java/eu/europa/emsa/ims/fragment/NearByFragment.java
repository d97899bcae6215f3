/*
 * Shows a list of items near a given vessel, either other vessels or VDS records, inside a sliding
 * panel of the home screen. The type on show is kept only as the label of the filter button: every
 * switch reads that label, and setting it reloads the list through refreshNearbyList. When the
 * vessels layer is enabled, vessel lists are loaded, stripped of the vessel itself and marked with
 * favourites on a background task before a new adapter is built; VDS lists are loaded and shown
 * directly. A search field filters the current adapter as text changes, and event-bus handlers,
 * registered only while the fragment is resumed, reload, recount or redraw the header when data,
 * favourites or units change.
 */
package eu.europa.emsa.ims.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.ListViewNearbyAdapter;
import eu.europa.emsa.ims.adapter.VdsNearbyAdapter;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.MapUnitsChangeAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVdsSelectAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVesselSelectAction;
import eu.europa.emsa.ims.eventBus.event.NearByFilterEvent;
import eu.europa.emsa.ims.eventBus.event.VesselsSavedEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsSavedEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.utils.FavoriteUtils;
import eu.europa.emsa.ims.utils.KeyboardUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends Fragment {

    private static final String TAG = NearByFragment.class.getCanonicalName();
    private static final String ARG_VESSEL = "vessel";
    private Context mContext;
    private Vessel mVessel;
    /**
     * Both lists start empty, so header code that reads their sizes works before the first load
     * finishes.
     */
    private List<Incident> mListIncident;
    private List<CsnFeature> mListOilSpill;
    private List<Vessel> mListVessels = new ArrayList<>();
    private List<SQLVds> mListVds = new ArrayList<>();
    private View mView;
    private ListView mVesselsListView;
    private View searchLayout;
    private ListViewNearbyAdapter mNearbyAdapter;
    private VdsNearbyAdapter mVdsNearbyAdapter;

    /**
     * Kept in a field so the single-choice listener inside the dialog can dismiss the dialog that
     * owns it.
     */
    private AlertDialog mFilterTypelDialog;

    public NearByFragment() {
        // Required empty public constructor
    }

    /**
     * The vessel is kept in the arguments, so a fragment the system re-creates has it too;
     * onCreateView reads it there and takes mContext from the hosting HomeActivity, so the
     * context given here is not kept.
     */
    public static NearByFragment newInstance(Context context, Vessel vessel) {
        NearByFragment nearByFragment = newInstance();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VESSEL, vessel);
        nearByFragment.setArguments(args);

        return nearByFragment;
    }

    public static NearByFragment newInstance() {
        return IMSApplication.isTablet() ? new NearByFragment() : new NearByFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so bus events reach this fragment only while
        // it is resumed; events posted while it is paused are not handled here.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layId = R.layout.popup_window_vessel_nearby_list;
        mView = inflater.inflate(layId, container, false);
        mContext = getActivity();
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance(Context, Vessel); the plain newInstance() sets no arguments.
        mVessel = (Vessel) getArguments().getSerializable(ARG_VESSEL);

        ((HomeActivity) mContext).setScrollableViewToSlidingUp(mView.findViewById(R.id.listView_nearby_container),
                mView.findViewById(R.id.lay_nearby_header_wrapper));
        // Order matters: initialization sets the filter type, which loads the list right away, and
        // it needs mVesselsListView and mView, which are set just before.
        initialization();
        createListeners();
        setupHeader();

        return mView;
    }

    private void initialization() {
        mVesselsListView = (ListView) mView.findViewById(R.id.listView_nearby_container);

        try {
            // Any failure along this call chain, such as a missing properties or identity object,
            // is only logged, and the title keeps its layout default.
            setTitle(mVessel.getProperties().getIdentity().getShipName());
        }catch (Exception e) {
            Log.d(TAG, "Error setting title");
        }

        // A vessel with a database id opens on the vessels list, any other on the VDS list;
        // setSelectedFilterType also starts the first load.
        if (mVessel.getIdDB() != null) {
            setSelectedFilterType(getString(R.string.nearby_filter_type_vessels));
        }else {
            setSelectedFilterType(getString(R.string.nearby_filter_type_vds));
        }

    }

    private void createListeners() {

        // Search clear click listener
        mView.findViewById(R.id.iv_menu_search_clear).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clearSearchInput();
            }
        });

        mView.findViewById(R.id.lay_nearby_filter_type).setOnClickListener(filterByTypeClick);
        mView.findViewById(R.id.btn_nearby_filter_type).setOnClickListener(filterByTypeClick);

        mVesselsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the current adapter's list as shown (after any search filter).
                switch (getSelectedFilterType()) {
                    case "VESSEL":
                        // The adapter item at this position is posted as the selection, and the
                        // same position is marked as selected so the row can be highlighted.
                        BusHelper.post(new NearbyVesselSelectAction(mNearbyAdapter.getItem(position)));
                        mNearbyAdapter.setSelectedPosition(position);
                        break;
                    case "VDS":
                        BusHelper.post(new NearbyVdsSelectAction(mVdsNearbyAdapter.getItem(position)));
                        mVdsNearbyAdapter.setSelectedPosition(position);
                        break;
                }


            }
        });
    }

    private void refreshNearbyList() {
        // A label that matches neither case loads nothing and leaves the list as it was.
        switch (getSelectedFilterType()) {
            case "VESSEL":
                getNearbyVessels();
                break;
            case "VDS":
                getNearbyVds();
                break;
        }

    }

    private void getNearbyVessels() {
        if(States.isAllVesselsEnabled()) {
            // removing self
            mListVessels = removeSelfFromList(NearbyUtils.getNearbyDbVessels(mContext, mVessel, null));
            // The favourite flags are set on the same Vessel objects that mListVessels holds, so
            // the list built in onPostExecute shows them.
            new MergeFavoritesTask().execute(mListVessels);
        }else{
            // With the layer off, the list is hidden and the header shows zero found with the
            // current radius.
            mVesselsListView.setVisibility(View.INVISIBLE);
            setMessage("Enable Vessels layer");
            setInfoText(0, NearbyUtils.getNearbyDistance(mContext, false));
        }
    }

    private void getNearbyVds() {
        // Unlike vessels, the VDS list is shown straight away, with no background step and no
        // self-removal.
        mListVds = NearbyUtils.getNearbyDbVds(mContext, mVessel, null);
        setListViewNearby();
    }

    private List<Vessel> removeSelfFromList(List<Vessel> vesselList) {
        List<Vessel> listCopy = new ArrayList<>();
        for(Vessel vessel : vesselList) {
            // Matching is by getId, so a vessel's id must not be null; the input list is left as
            // it was, and a new list is returned.
            if (!vessel.getId().equals(mVessel.getId())) {
                listCopy.add(vessel);
            }
        }
        return listCopy;
    }

    private class MergeFavoritesTask extends AsyncTask<List<Vessel>, Void, List<Vessel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected List<Vessel> doInBackground(List<Vessel>... posts) {

            // Only the first argument is used; favourites are compared to each vessel by id, so
            // the work grows with vessels times favourites.
            List<Vessel> vessels = posts[0];
            List<Vessel> favourites = FavoriteUtils.getFavoriteList();
            // With no favourites list the vessels are returned unchanged, and the list is still
            // shown.
            if (favourites == null) {
                return vessels;
            }

            for (Vessel vessel : vessels) {
                for (Vessel favorite : favourites) {
                    // The flag is only ever set to true here, never cleared, so a vessel that
                    // stops being a favourite is not unmarked by this task.
                    if (vessel.getId().equals(favorite.getId()))
                        vessel.setFavorite(true);
                }
            }

            return vessels;
        }


        @Override
        protected void onPostExecute(List<Vessel> vessels) {
            // Runs on the main thread after the merge and rebuilds the adapter from mListVessels
            // rather than from the returned list.
            setListViewNearby();
        }
    }

    private void refreshListViewNearby() {
        // Only redraws rows of the vessels adapter, so changed favourite flags show without
        // reloading; before any vessels load there is nothing to redraw.
        if (mNearbyAdapter != null) {
            mNearbyAdapter.notifyDataSetChanged();
        }
    }

    private void setMessage(String message) {
        setMessageVisibility(true);
        TextView tvNearbyMsg = (TextView) mView.findViewById(R.id.tv_nearby_message);
        tvNearbyMsg.setText(message);
    }

    private void setMessageVisibility(boolean visibility) {
        mView.findViewById(R.id.tv_nearby_message).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setTitle(String title) {
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    private void setInfoText(int totalObjects, double distance) {
        TextView tvFound = (TextView) mView.findViewById(R.id.tv_info_found);
        TextView tvRadius = (TextView) mView.findViewById(R.id.tv_info_radius);

        String distanceUnits;
        // Unit preference 0 means kilometres and any other value nautical miles; the unit text is
        // appended after the formatted radius.
        if (NearbyUtils.getNearbyDistanceUnitPref(mContext) == 0) {
            distanceUnits = mContext.getString(R.string.popup_nearby_unit_km);
        } else {
            distanceUnits = mContext.getString(R.string.popup_nearby_unit_nm);
        }
        tvRadius.setText(String.format(mContext.getString(R.string.popup_nearby_distance), distance) + distanceUnits);

        // A label that matches neither case leaves the found text empty.
        String totalString = "";
        switch (getSelectedFilterType()) {
            case "VESSEL":
                totalString =  String.format(mContext.getString(R.string.popup_nearby_found), totalObjects);
                break;
            case "VDS":
                totalString =  String.format(mContext.getString(R.string.popup_nearby_found_vds), totalObjects);
                break;
        }
        tvFound.setText(totalString);

    }

    private void refreshListCount(int totalObjects, int filteredCount) {
        TextView tvFound = (TextView) mView.findViewById(R.id.tv_info_found);

        switch (getSelectedFilterType()) {
            case "VESSEL":
                // For example, 12 of 40 vessels matching the search gives "12/40 VESSELS", while
                // 40 of 40 gives just "40 VESSELS".
                tvFound.setText(
                        (filteredCount == totalObjects) ?
                                totalObjects + " VESSELS" :
                                filteredCount + "/" + totalObjects + " VESSELS");
                break;
            case "VDS":
                tvFound.setText(
                        (filteredCount == totalObjects) ?
                                totalObjects + " VDS" :
                                filteredCount + "/" + totalObjects + " VDS");
                break;
        }

    }

    private void setListViewNearby() {

        // Each call builds a new adapter over the current list, so a selected row and a search
        // filter applied to the old adapter are not carried over.
        mView.findViewById(R.id.incidents_loading).setVisibility(View.GONE);
        mVesselsListView.setVisibility(View.VISIBLE);

        switch (getSelectedFilterType()) {
            case "VESSEL":
                mNearbyAdapter = new ListViewNearbyAdapter(mContext, mListVessels);
                mVesselsListView.setAdapter(mNearbyAdapter);
                setInfoText(mListVessels.size(), NearbyUtils.getNearbyDistance(mContext, false));
                setMessageVisibility(false);
                break;
            case "VDS":
                mVdsNearbyAdapter = new VdsNearbyAdapter(mContext, mListVds);
                mVesselsListView.setAdapter(mVdsNearbyAdapter);
                setInfoText(mListVds.size(), NearbyUtils.getNearbyDistance(mContext, false));
                setMessageVisibility(false);
                break;
        }

    }

    private String getSelectedFilterType() {
        // The button label is the only place the chosen type is stored, so it must hold exactly
        // the text the switches test for.
        return ((Button) mView.findViewById(R.id.btn_nearby_filter_type)).getText().toString();
    }

    private void setSelectedFilterType(String type) {
        ((Button) mView.findViewById(R.id.btn_nearby_filter_type)).setText(type);
        // Changing the type always triggers a reload, even when the same type is chosen again.
        refreshNearbyList();
    }


    protected void setupHeader(){
        // setupSearch assigns searchLayout, which the phone branch below needs, so it must run
        // first.
        setupSearch();

        // only for Phones
        if (!IMSApplication.isTablet()) {
            searchLayout.findViewById(R.id.iv_menu_search_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchInput();
                }
            });
        }
    }

    private void clearSearchInput() {
        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setText("");
    }

    private View.OnClickListener filterByTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String items[] = new String[] {
                    getString(R.string.nearby_filter_type_vessels),
                    getString(R.string.nearby_filter_type_vds)
            };

            String title = getString(R.string.nearby_filter_type);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(title);
            // The dialog opens with the VDS entry checked when that is the current label, and the
            // vessels entry in every other case.
            dialogBuilder.setSingleChoiceItems(items, getSelectedFilterType().equals(items[1]) ? 1 : 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Clearing first makes the text watcher reset the old adapter's filter and its
                    // totals line before the new type is loaded.
                    clearSearchInput();
                    setSelectedFilterType(items[item]);
                    mFilterTypelDialog.dismiss();
                }
            });

            mFilterTypelDialog = dialogBuilder.create();
            mFilterTypelDialog.show();

        }
    };


    private void setupSearch() {
        searchLayout = mView.findViewById(R.id.lay_nearby_search);

        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("***Text [" + s + "]");
                switch (getSelectedFilterType()) {
                    case "VESSEL":
                        // Empty text also restores the totals line before the adapter filter is
                        // reset.
                        if (s.toString().isEmpty()) {
                            setInfoText(mListVessels.size(), NearbyUtils.getNearbyDistance(mContext, false));
                        }
                        // Text typed before any adapter exists is not applied to a list built
                        // later.
                        if (mNearbyAdapter != null) {
                            mNearbyAdapter.getFilter().filter(s.toString());
                        }
                        break;
                    case "VDS":
                        if (s.toString().isEmpty()) {
                            setInfoText(mListVds.size(), NearbyUtils.getNearbyDistance(mContext, false));
                        }
                        if (mVdsNearbyAdapter != null) {
                            mVdsNearbyAdapter.getFilter().filter(s.toString());
                        }
                        break;
                }

            }
        });

        ((EditText) searchLayout.findViewById(R.id.et_menu_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard and consumes the event, since
                // filtering already happens on each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(mContext, v);
                    return true;
                }
                return false;
            }
        });
    }
    /********************************************
    *
    * Listeners
    *
    ********************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FavoriteAction action) {
        // Favourite changes only redraw the rows; the list itself is not reloaded.
        refreshListViewNearby();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapUnitsChangeAction action) {
        // A unit change keeps the counts and rewrites the radius line in the new unit, using the
        // VDS count only when that label is shown.
        setInfoText("VDS".equals(getSelectedFilterType()) ? mListVds.size() : mListVessels.size(),
                NearbyUtils.getNearbyDistance(mContext, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearByFilterEvent event) {
        // Uses the totals carried in the event to show either the full count or the filtered part
        // of it.
        refreshListCount(event.total, event.filteredCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VesselsSavedEvent event) {
        // Reloads only when vessels are on show; a save while the VDS list is open is ignored
        // here.
        if (getSelectedFilterType().equals(getString(R.string.nearby_filter_type_vessels))) {
            getNearbyVessels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VdsSavedEvent event) {
        // Reloads only while the VDS list is on show, in the same way as for vessels.
        if (getSelectedFilterType().equals(getString(R.string.nearby_filter_type_vds))) {
            getNearbyVds();
        }
    }
}
