/*
 * Shows one level of an EU area tree as a selectable list in the drawer menu, reading and writing
 * each area's selected state through EuHelper. onCreateView builds the list, a "SELECT ALL" header
 * and a legend button, all scoped to mParentId. Tapping a leaf flips its state, tapping a parent
 * opens a new instance of this fragment one level down, and the header flips every child at this
 * level. After each change the header and adapter are rebuilt from the stored state, and bus
 * events keep other screens in step.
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
import eu.europa.emsa.ims.eventBus.action.AreasEuChangeAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.EuHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.popup.FisheriesLegendPopupWindow;
import eu.europa.emsa.ims.sql.SQLEu;
import eu.europa.emsa.ims.sql.SQLEuDataSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EuFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARENT_ID = "arg_parent_id";

    private static final String TAG = EuFragment.class.getCanonicalName();

    /**
     * Id of the area whose children are listed. It is null only when the fragment has no
     * arguments, because newInstance always stores it.
     */
    private Long mParentId;
    /**
     * Map view owned by HomeActivity, used only as the view handed to the legend popup.
     */
    private MapView mMapView;
    private ListView mListView;
    private Context mContext;
    /**
     * Wrapper holding the current "SELECT ALL" row and its divider; it is kept so the previous one
     * can be removed before a new one is added.
     */
    private LinearLayout mLinearLayoutHeader;
    private View mView;

    public EuFragment() {
        // Required empty public constructor
    }

    /**
     * parentId is unboxed into the Bundle, so callers pass a non-null id; 0 is the value
     * refreshEuList uses for the top level.
     */
    public static EuFragment newInstance(final Long parentId) {
        EuFragment fragment = new EuFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.menu_eu_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView) mView.findViewById(R.id.lv_menu_eu);

        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Bundle.getLong returns 0 when the key is absent, so with arguments present this is never
        // null.
        mParentId = getArguments() != null ? getArguments().getLong(ARG_PARENT_ID) : null;

        // Requires the host to be HomeActivity; any other host throws ClassCastException here.
        mMapView = ((HomeActivity) getActivity()).getMapView();

        setHeaderTitle();

        mView.findViewById(R.id.iv_fisheries_info).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.iv_fisheries_info).setOnClickListener(legendClickListener);
        refreshLegendButtonState();

        // The header is added before the first setAdapter, so it appears above the list from the
        // start.
        refreshSelectAllToListView();

        mListView.setOnItemClickListener(clickOnAdapterListView);
        refreshEuList();
        return mView;
    }

    private void setHeaderTitle() {
    }

    /**
     * The legend button is enabled only while at least one child of mParentId is selected.
     */
    private void refreshLegendButtonState() {
        boolean hasAnyChildrenSelected = EuHelper.hasChildrenSelected(mContext, mParentId);
        mView.findViewById(R.id.iv_fisheries_info).setEnabled(hasAnyChildrenSelected);
    }

    /**
     * Recomputes the legend button and rebuilds the header from scratch on each call, so its tick
     * icon and click action always match the stored state at that moment.
     */
    private void refreshSelectAllToListView() {
        refreshLegendButtonState();

        // if there's something already, remove it
        if(mLinearLayoutHeader != null) {
            mListView.removeHeaderView(mLinearLayoutHeader);
        }    

        mLinearLayoutHeader = new LinearLayout(mContext);
        final ViewGroup itemContainer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_cell_areas, mListView, false);

        View lineUnderHeaders = new View(mContext);
        // The cast truncates density, so a density of 2.75 gives 2 and the divider is 2 px tall.
        int dp = (int) getResources().getDisplayMetrics().density;
        lineUnderHeaders.setLayoutParams( new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1 * dp) );
        lineUnderHeaders.setBackgroundColor(Color.WHITE);

        // refresh the header every time it's clicked, either adding it or removing it
        boolean allEuChildrenAreSelected;
        // With no parent the header covers the top-level areas; otherwise it covers the children
        // of mParentId.
        if(mParentId == null) {
            allEuChildrenAreSelected = EuHelper.isAllEuSelected(mContext);
        } else {
            SQLEu eu = EuHelper.getEu(mContext, mParentId);
            allEuChildrenAreSelected = EuHelper.isAllChildrenSelected(mContext, eu);
        }
        // Snapshot used by the click listener; it goes stale after a click, which is why the click
        // rebuilds the whole header.
        final boolean isAllSelected = allEuChildrenAreSelected;

        // changing texts
        ((TextView)itemContainer.findViewById(R.id.tv_area_name)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) itemContainer.findViewById(R.id.tv_area_name)).setText("SELECT ALL");
        ((TextView) itemContainer.findViewById(R.id.tv_area_name)).setTypeface(Typeface.DEFAULT_BOLD);

        // hiding few things
        itemContainer.findViewById(R.id.iv_area_goto).setVisibility(View.GONE);


        if(isAllSelected) {
            ((ImageView) itemContainer.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_selected));
        } else {
            ((ImageView) itemContainer.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_unselected));
        }
        // A click selects everything when not all were selected, and clears everything when all
        // were.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isAllSelected) {
                    if (mParentId != null) {
                        EuHelper.updateChildrenState(mContext, false, mParentId);
                    } else {
                        EuHelper.updateParentsState(mContext, false);
                    }
                } else {
                    if (mParentId != null) {
                        EuHelper.updateChildrenState(mContext, true, mParentId);
                    } else {
                        EuHelper.updateParentsState(mContext, true);
                    }
                }
                // Header first, then adapter, so both the header tick and the rows reflect the new
                // state.
                refreshSelectAllToListView();
                refreshEuList();

                // Tells other listeners that the selection under mParentId changed; it may be null
                // at the top level.
                BusHelper.post(new AreasEuChangeAction(mParentId));
            }
        });

        /* ---- have header continuously on top ----- */
        mLinearLayoutHeader.addView(itemContainer);
        mLinearLayoutHeader.addView(lineUnderHeaders);
        mListView.addHeaderView(mLinearLayoutHeader);
    }

    private void refreshEuList() {
        // The top level is queried with parent id 0, matching what changeEuState treats as "no
        // parent".
        mListView.setAdapter(getEuList(mParentId != null ? mParentId : 0L));
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // With a header present, ListView.getAdapter returns the header-aware wrapper, so
            // position counts the header row and still maps to the right AreaOption.
            AreaOption option = (AreaOption) mListView.getAdapter().getItem(position);
            option.getName();
            Long selectedDbId = option.getDbId();

            // if it's a parent
            if(option.itHasChildren()) {

                // Parents open a deeper list instead of toggling; their own selection is changed
                // only through that list's header.
                openEu(selectedDbId);
            } else {
                // reversing the current selection
                EuHelper.updateState(mContext, !option.isSelected(), option.getDbId());
                // After a leaf toggles, the header is rebuilt because the "all selected" result
                // may have changed, then the rows are reloaded.
                refreshSelectAllToListView();
                refreshEuList();
            }
        }
    };

    /**
     * Builds one AreaOption per stored area under parentId, with its alias, own state,
     * all-children state, whether it has children, and its database id; an empty result gives an
     * empty list.
     */
    private ArrayAdapter<AreaOption> getEuList(Long parentId) {
        List<SQLEu> euList = EuHelper.getEusByParentId(mContext, parentId);
        List<AreaOption> menuAreaOptions = new ArrayList<>();
        boolean hasChildren;
        boolean isAllChildrenSelected;
        boolean isThisSelected;
        for(SQLEu eu : euList) {
            hasChildren = EuHelper.hasChildren(mContext, eu);
            isAllChildrenSelected = EuHelper.isAllChildrenSelected(mContext, eu);
            isThisSelected = eu.isSelected();

            menuAreaOptions.add(new AreaOption(eu.getAlias(), isThisSelected, isAllChildrenSelected, hasChildren, eu.getIdDB()));
        }
        // The adapter gets the application context, not the activity.
        return new MenuAreasAdapter(getActivity().getApplicationContext(), menuAreaOptions);
    }

    /**
     * Navigation happens through the bus; the receiver swaps in the new fragment.
     */
    private void openEu(Long parentId) {
        BusHelper.post(new SwitchDrawerFragmentAction(EuFragment.newInstance(parentId)));
    }

    /**
     * Persists the new state, rebuilds the header and announces the change, but leaves the adapter
     * rows as they are.
     */
    private void changeEuState(Long areaId, boolean currentState) {
        SQLEuDataSource dataSource = new SQLEuDataSource(mContext);
        dataSource.open();
        dataSource.updateEu(areaId, currentState);
        dataSource.close();

        // refresh the parent
        Long parentId = EuHelper.getEuParentId(mContext, areaId);
        // A parent id of 0 marks a top-level area, so the area's own id is posted: area 7 under
        // parent 0 posts 7, and area 12 under parent 3 posts 3.
        if(parentId == 0) parentId = areaId;

        refreshSelectAllToListView();

        // now post an AreasEuChangeAction to update the 'select' for the top
        BusHelper.post(new AreasEuChangeAction(parentId));
    }

    private View.OnClickListener legendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The legend is taken from the selected children of mParentId; the popup is built with
            // the map view and is not kept.
            List<FisheryLegend> legend = EuHelper.getSelectedLegend(mContext, mParentId);
            new FisheriesLegendPopupWindow(mContext, mMapView, mParentId, legend);
        }
    };

    /**
     * Registration is paired with onStop, so bus events reach this fragment only while it is
     * started.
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
        // Area changes made elsewhere come in on the main thread and are written and shown through
        // the same path as local ones.
        changeEuState(aca.getAreaId(), aca.isSelected());
    }
}
