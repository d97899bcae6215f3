/*
 * Shows one level of the fisheries area tree as a selectable drawer list, reading and writing
 * selections through FisheriesHelper. The top level, with no mParentId, shows only the list under
 * a fixed title. A child level adds the fishery's alias as the title, a legend button and a
 * "SELECT ALL" header. Tapping a parent opens a new instance of this fragment for that fishery,
 * and tapping a leaf toggles it. The header, legend button and adapter are then rebuilt from
 * stored state, and bus events keep other screens and this one in step.
 */
package eu.europa.emsa.ims.fragment.menu.areas;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.MenuAreasAdapter;
import eu.europa.emsa.ims.eventBus.action.AreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasFisheriesChangeAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.FisheriesHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.model.application.areas.Fishery;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.popup.FisheriesLegendPopupWindow;
import eu.europa.emsa.ims.sql.SQLFisheryDataSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FisheriesFragment extends Fragment {
    private static final String ARG_PARENT_ID = "arg_parent_id";

    private static final String TAG = FisheriesFragment.class.getCanonicalName();

    /**
     * Fishery whose children are listed; null only when the fragment was created without
     * arguments, which selects the top-level layout.
     */
    private Long mParentId;
    private MapView mMapView;
    private ListView mListView;
    /**
     * Current header wrapper, remembered so it can be removed before a replacement is added.
     */
    private LinearLayout mLinearLayoutHeader;
    private Context mContext;
    private View mView;

    /**
     * parentId is unboxed into the Bundle, so it has to be non-null.
     */
    public static FisheriesFragment newInstance(final Long parentId) {
        FisheriesFragment fragment = new FisheriesFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.menu_fisheries_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView) mView.findViewById(R.id.lv_menu_fisheries);

        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Bundle.getLong gives 0 for a missing key, so any arguments yield a non-null id.
        mParentId = getArguments() != null ? getArguments().getLong(ARG_PARENT_ID) : null;

        // The host has to be HomeActivity; the map view is only passed on to the legend popup.
        mMapView = ((HomeActivity) getActivity()).getMapView();


        String title = getString(R.string.fisheries_list_title);

        // for the fisheries area
        if(mParentId != null) {
            // A child level shows the parent fishery's alias in place of the generic title, and
            // only child levels get the legend button.
            title = FisheriesHelper.getFishery(mContext, mParentId).getAlias();
            mView.findViewById(R.id.iv_fisheries_info).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.iv_fisheries_info).setOnClickListener(legendClickListener);
            refreshLegendButtonState();
        }

        // this is only done at the start
        ((TextView)mView.findViewById(R.id.tv_header_title)).setText(title);

        // The header is added before the first setAdapter so it sits above the rows.
        if(mParentId != null) {
            refreshSelectAllToListView();
        }

        mListView.setOnItemClickListener(clickOnAdapterListView);
        refreshFisheriesList();
        return mView;
    }

    /**
     * The legend button is enabled only when some child of mParentId is selected.
     */
    private void refreshLegendButtonState() {
        boolean hasAnyChildrenSelected = FisheriesHelper.hasChildrenSelected(mContext, mParentId);
        mView.findViewById(R.id.iv_fisheries_info).setEnabled(hasAnyChildrenSelected);
    }

    /**
     * Rebuilds the header from stored state. Unlike EuFragment it does not refresh the legend
     * button, so callers do that separately.
     */
    private void refreshSelectAllToListView() {

        // if there's something already, remove it
        if(mLinearLayoutHeader != null) {
            mListView.removeHeaderView(mLinearLayoutHeader);
        }    

        // The old header is removed before this check, so the top level ends up with none.
        if(mParentId == null) return;

        mLinearLayoutHeader = new LinearLayout(mContext);
        final ViewGroup itemContainer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_cell_areas, mListView, false);

        View lineUnderHeaders = new View(mContext);
        // The cast truncates density, so a density of 1.5 gives a 1 px divider.
        int dp = (int) getResources().getDisplayMetrics().density;
        lineUnderHeaders.setLayoutParams( new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1 * dp) );
        lineUnderHeaders.setBackgroundColor(Color.WHITE);

        // refresh the header every time it's clicked, either adding it or removing it
        Fishery fishery = FisheriesHelper.getFishery(mContext, mParentId);
        boolean allChildrenAreSelected = FisheriesHelper.isAllChildrenSelected(mContext, fishery);
        // Snapshot of the "all selected" state that the click listener reads; each click rebuilds
        // the header, so the next snapshot is fresh.
        final boolean isAllSelected = allChildrenAreSelected;

        // changing texts
        ((TextView)itemContainer.findViewById(R.id.tv_area_name)).setTextColor(getResources().getColor(R.color.white));
        ((TextView)itemContainer.findViewById(R.id.tv_area_name)).setText("SELECT ALL");
        ((TextView)itemContainer.findViewById(R.id.tv_area_name)).setTypeface(Typeface.DEFAULT_BOLD);

        // hiding few things
        itemContainer.findViewById(R.id.iv_area_goto).setVisibility(View.GONE);


        if(isAllSelected) {
            ((ImageView) itemContainer.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_selected));
        } else {
            ((ImageView) itemContainer.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_unselected));
        }
        // Clicking selects all children when not all were selected, and clears them when all were.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAllSelected) {
                    FisheriesHelper.updateChildrenState(mContext, false, mParentId);
                } else {
                    FisheriesHelper.updateChildrenState(mContext, true, mParentId);
                }

                refreshSelectAllToListView();
                refreshFisheriesList();

                // Announces that the children of mParentId changed, so other screens can update.
                BusHelper.post(new AreasFisheriesChangeAction(mParentId));
            }
        });

        /* ---- have header continuously on top ----- */
        mLinearLayoutHeader.addView(itemContainer);
        mLinearLayoutHeader.addView(lineUnderHeaders);
        mListView.addHeaderView(mLinearLayoutHeader);
    }

    private void refreshFisheriesList() {
        // At the top level mParentId is null and is passed through as is; EuFragment maps it to 0
        // instead.
        mListView.setAdapter(getFisheriesMenu(mParentId));
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // When a header exists, ListView.getAdapter returns the header-aware wrapper, so
            // position, which counts the header, still finds the right row.
            AreaOption option = (AreaOption) mListView.getAdapter().getItem(position);
            option.getName();
            Long selectedDbId = option.getDbId();

            // if it's a parent
            if(option.itHasChildren()) {

                // Parents navigate one level down and do not toggle.
                openFishery(selectedDbId);
            } else {
                // reversing the current selection
                FisheriesHelper.updateState(mContext, !option.isSelected(), option.getDbId());
                // The header, then the legend button, then the rows are refreshed, because a
                // single leaf toggle can change the "all selected" state and whether any child is
                // selected.
                refreshSelectAllToListView();
                refreshLegendButtonState();
                refreshFisheriesList();
            }
        }
    };

    /**
     * Maps each fishery under parentId to an AreaOption with alias, own state, all-children state,
     * whether it has children, and database id; it returns an empty adapter when there are none.
     */
    private ArrayAdapter<AreaOption> getFisheriesMenu(Long parentId) {
        List<Fishery> fisheryList = FisheriesHelper.getFisheries(mContext, parentId);
        List<AreaOption> menuAreaOptions = new ArrayList<>();
        boolean hasChildren;
        boolean isAllChildrenSelected;
        boolean isThisSelected;
        for(Fishery fishery : fisheryList) {
            hasChildren = FisheriesHelper.fisheryHasChildren(fishery);
            isAllChildrenSelected = FisheriesHelper.isAllChildrenSelected(mContext, fishery);
            isThisSelected = fishery.isSelected();

            menuAreaOptions.add(new AreaOption(fishery.getAlias(), isThisSelected, isAllChildrenSelected, hasChildren, fishery.getFisheryDbId()));
        }
        return new MenuAreasAdapter(getActivity().getApplicationContext(), menuAreaOptions);
    }

    /**
     * A bus event carries the new fragment to whoever swaps drawer contents.
     */
    private void openFishery(Long parentId) {
        BusHelper.post(new SwitchDrawerFragmentAction(FisheriesFragment.newInstance(parentId)));
    }

    /**
     * Stores the new state, then rebuilds the header and legend button without reloading the rows.
     */
    private void changeFisheryState(Long areaId, boolean currentState) {
        SQLFisheryDataSource dataSource = new SQLFisheryDataSource(mContext);
        dataSource.open();
        dataSource.updateFishery(areaId, currentState);
        dataSource.close();

        // refresh the parent
        Long parentId = FisheriesHelper.getFisheryParentId(mContext, areaId);
        // 0 marks a top-level fishery, so its own id is posted: fishery 5 with parent 0 posts 5,
        // and fishery 9 under 2 posts 2.
        if(parentId == 0) parentId = areaId;

        refreshSelectAllToListView();
        refreshLegendButtonState();

        // now post an AreasFisheriesChangeAction to update the 'select' for the top
        BusHelper.post(new AreasFisheriesChangeAction(parentId));
    }

    private View.OnClickListener legendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The legend is built from the selected children of mParentId and shown through a
            // popup that is not stored.
            List<FisheryLegend> legend = FisheriesHelper.getSelectedFisheryLegend(mContext, mParentId);
            new FisheriesLegendPopupWindow(mContext, mMapView, mParentId, legend);
        }
    };

    /**
     * Paired with onStop, so bus events are handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // register with eventbus
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister with eventbus
        BusHelper.eventBusUnregister(this);
    }

    /*****************
     * EVENT
     *****************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasChangeAction aca) {
        // Selection changes from elsewhere arrive on the main thread and go through the same
        // persist-and-refresh path.
        changeFisheryState(aca.getAreaId(), aca.isSelected());
    }
}
