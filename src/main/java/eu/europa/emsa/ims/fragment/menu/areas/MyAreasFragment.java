/*
 * Lists the user's saved areas from a local SQL table, two levels deep: top-level groups, then the
 * areas inside one chosen group. On a top-level opening before any reply has been stored, it asks
 * ApiManager for the "favourites" preferences; onBusEvent(PreferencesEvent) hands the reply to
 * saveMyAreas, which rebuilds the table and redraws the list. Tapping a group posts a
 * SwitchDrawerFragmentAction carrying a new instance for that group. Tapping a leaf, or the
 * "SELECT ALL" header inside a group, updates selection in the table, redraws the rows and header,
 * and posts an AreasMyAreasChangeAction.
 */
package eu.europa.emsa.ims.fragment.menu.areas;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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

import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.MenuAreasAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.preferences.PreferencesFeature;
import eu.europa.emsa.ims.business.model.preferences.PreferencesFeatureGeometry;
import eu.europa.emsa.ims.business.model.preferences.PreferencesResult;
import eu.europa.emsa.ims.eventBus.action.AreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasMyAreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.eventBus.event.PreferencesEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.MyAreasHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.sql.SQLMyArea;
import eu.europa.emsa.ims.sql.SQLMyAreaDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAreasFragment extends Fragment {
    private static final String TAG = MyAreasFragment.class.getCanonicalName();
    private View mView;
    private ListView mListView;
    private LinearLayout mLinearLayoutHeader;
    private Context mContext;
    private static final String ARG_PARENT_ID = "arg_parent_id";
    /**
     * Preference key set to true only after saveMyAreas stores a non-null reply; a null reply
     * leaves it unset, so the next top-level opening fetches again.
     */
    public static final String KEY_MY_AREAS_UPDATED = "is_my_areas_updated";
    /**
     * Null at top level, otherwise the row id of the group whose children are shown.
     */
    private Long mParentId;

    public MyAreasFragment() {
        // Required empty public constructor
    }

    /**
     * putLong unboxes parentId, so passing null throws here rather than producing a top-level
     * instance.
     */
    public static MyAreasFragment newInstance(Long parentId) {
        MyAreasFragment fragment = new MyAreasFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_my_areas_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView) mView.findViewById(R.id.lv_menu_my_areas);
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // A missing bundle gives null (top level); a bundle without the key would give 0 from
        // getLong, not null.
        mParentId = getArguments() != null ? getArguments().getLong(ARG_PARENT_ID) : null;
        setHeaderTitle();
        mListView.setOnItemClickListener(clickOnAdapterListView);
        if (mParentId == null) {
            // The flag is set once a reply has been saved, so later top-level openings read only
            // the local table.
            Boolean isMyAreasUpdated = PreferencesHelper.getInstance().getPreferences
                    (KEY_MY_AREAS_UPDATED, false);
            if (!isMyAreasUpdated) {
                getMyAreas();
            } else {

                refreshMyAreasList();
                refreshSelectAllToListView();
            }
        } else {
            refreshMyAreasList();
            refreshSelectAllToListView();
        }

        return mView;
    }

    private void setHeaderTitle() {
        String headerTitle = getString(R.string.my_areas_list_title);
        if (mParentId != null) {
            // Inside a group the header shows the group row's own name instead of the list title.
            headerTitle = MyAreasHelper.getMyArea(mContext, mParentId).getName();
        }
        TextView headerTitleView = ((TextView) mView.findViewById(R.id.tv_header_title));
        headerTitleView.setText(headerTitle);
    }

    /**
     * Starts the spinner; it is stopped by refreshMyAreasList or setFragmentMessage once the reply
     * is handled, or below if the request throws.
     */
    private void getMyAreas() {
        // Show loading bar
        ProgressView progressView = ((ProgressView) mView.findViewById(R.id.loading_progress));
        progressView.start();

        try {
            ApiManager.getPreferencesSEG("favourites");
        } catch (IOException e) {
            Log.e(TAG, "Error refreshing MyAreas: " + e.getMessage());
            ((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
        }
    }

    private void refreshMyAreasList() {
        ((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
        mListView.setAdapter(getMyAreasMenu());
    }

    /**
     * Top-level rows are stored with parent id 0, so 0 stands for "no parent" in the query.
     */
    private ArrayAdapter<AreaOption> getMyAreasMenu() {
        List<SQLMyArea> sqlAreas = MyAreasHelper.getMyAreaByParentId(mContext, mParentId != null ?
                mParentId : 0);
        List<AreaOption> menuOptions = new ArrayList<>();
        for (SQLMyArea area : sqlAreas) {
            boolean itHasChildren = MyAreasHelper.hasChildren(mContext, area);
            boolean isAllChildrenSelected = MyAreasHelper.isAllChildrenSelected(mContext, area);
            boolean isSelected = area.isSelected();
            // At top level only groups with children are listed, hiding groups that got no "aoi"
            // features; inside a group every child is listed.
            if (itHasChildren || mParentId != null) {
                menuOptions.add(new AreaOption(area.getName(), isSelected, isAllChildrenSelected,
                        itHasChildren, area.getId()));
            }
        }
        return new MenuAreasAdapter(mContext, menuOptions);
    }

    /**
     * Every call wipes the table first, so each reply fully replaces earlier areas; a null list
     * leaves the table empty, shows "No results found" and skips both the flag and the redraw.
     */
    private void saveMyAreas(List<PreferencesResult> preferencesResultList) {
        SQLMyAreaDataSource dataSource = new SQLMyAreaDataSource(mContext);
        dataSource.open();
        dataSource.deleteAllMyAreas();
        if (preferencesResultList == null) {
            dataSource.close();
            setFragmentMessage();
            return;
        }
        for (PreferencesResult bulkInfoResult : preferencesResultList) {
            // Each result becomes a group row with parent 0, which getMyAreasMenu queries for the
            // top level.
            SQLMyArea sqlArea = dataSource.createMyArea(null, bulkInfoResult.getName(), null, null, 0L, false);
            if (bulkInfoResult.getFeaturesList() != null) {
                for (PreferencesFeature preferencesFeature : bulkInfoResult.getFeaturesList()) {
                    // Only features whose type is "aoi" become child rows; other types are
                    // dropped.
                    if (preferencesFeature.getType() != null && preferencesFeature.getType().equals
                            ("aoi")) {
                        String coordinates = coordinatesFormat(preferencesFeature.getFeatureChild().getGeometry());
                        dataSource.createMyArea(null, preferencesFeature.getName(), preferencesFeature
                                .getType(), coordinates, sqlArea.getId(), false);
                    }
                }
            }
        }
        dataSource.close();
        PreferencesHelper.getInstance().setPreferences(KEY_MY_AREAS_UPDATED, true);
        refreshMyAreasList();
    }

    private void setFragmentMessage() {
        ((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
        ((TextView) mView.findViewById(R.id.tv_my_areas_message)).setText("No results found");
    }

    /**
     * Reads only the first ring (index 0) of the geometry and writes each point as its second
     * value, a colon, its first value and a semicolon. Example: [[10.5, 40.2], [11.0, 41.0]]
     * becomes "40.2:10.5;41.0:11.0;". An empty ring gives an empty string.
     */
    private String coordinatesFormat(PreferencesFeatureGeometry preferencesGeometry) {
        String coordinates = "";
        List<ArrayList<ArrayList<Double>>> fullCoordinates = preferencesGeometry.getArrCoordinates();
        for (ArrayList<Double> coordinate : fullCoordinates.get(0)) {
            coordinates = coordinates.concat(coordinate.get(1) + ":" + coordinate.get(0) + ";");
        }
        return coordinates;
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // After a header is added, getAdapter returns the header-wrapping adapter, so position
            // counts the header and still maps to the right option.
            AreaOption option = (AreaOption) mListView.getAdapter().getItem(position);
            Long currentAreaId = option.getDbId();
            // Rows with children open a nested fragment; childless rows flip their own selection.
            if (option.itHasChildren()) {
                openMyArea(currentAreaId);
            } else {
                changeMyAreaState(option.getDbId(), !option.isSelected());
            }
        }
    };

    private void openMyArea(Long areaId) {
        BusHelper.post(new SwitchDrawerFragmentAction(newInstance(areaId)));
    }

    /**
     * Removes any earlier header first so repeated redraws don't stack headers; the top level gets
     * none. The tick and the click action both use the selection state read while building, so the
     * header must be rebuilt after every change.
     */
    private void refreshSelectAllToListView() {
        if (mLinearLayoutHeader != null) {
            mListView.removeHeaderView(mLinearLayoutHeader);
        }
        if(mParentId == null) {
            return;
        }
        mLinearLayoutHeader = new LinearLayout(mContext);
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout
                .list_cell_areas, mListView, false);
        View separator = new View(mContext);
        // Density is cast to int before use, so 1.5 gives a 1-pixel line and 0.75 gives 0, hiding
        // it.
        int separatorHeight = ((int) getResources().getDisplayMetrics().density) * 1;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView
                .LayoutParams.MATCH_PARENT, separatorHeight);
        separator.setLayoutParams(layoutParams);
        separator.setBackgroundColor(Color.WHITE);

        ((TextView) header.findViewById(R.id.tv_area_name)).setTextColor(getResources().getColor(R
                .color.white));
        ((TextView) header.findViewById(R.id.tv_area_name)).setText("SELECT ALL");
        ((TextView) header.findViewById(R.id.tv_area_name)).setTypeface(Typeface.DEFAULT_BOLD);
        header.findViewById(R.id.iv_area_goto).setVisibility(View.GONE);
        SQLMyArea myArea = MyAreasHelper.getMyArea(mContext, mParentId);
        final boolean isAllChildrenSelected = MyAreasHelper.isAllChildrenSelected(mContext, myArea);
        if(isAllChildrenSelected) {
            ((ImageView) header.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_tick_selected));
        } else {
            ((ImageView) header.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_tick_unselected));
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When every child is already selected a tap clears them all; otherwise it selects
                // them all.
                if(isAllChildrenSelected) {
                    MyAreasHelper.updateChildrenState(mContext, false, mParentId);
                } else {
                    MyAreasHelper.updateChildrenState(mContext, true, mParentId);
                }
                // The header is rebuilt so the captured state and the tick match the new
                // selection.
                refreshSelectAllToListView();
                refreshMyAreasList();
                // Posts the group id so listeners can update that whole group.
                AreasMyAreasChangeAction event = new AreasMyAreasChangeAction(mParentId);
                BusHelper.post(event);
            }
        });


        mLinearLayoutHeader.addView(header);
        mLinearLayoutHeader.addView(separator);
        mListView.addHeaderView(mLinearLayoutHeader);
    }

    /**
     * Writes the new state, then redraws the rows and the header, which both read from the table.
     */
    private void changeMyAreaState(Long areaId, boolean isSelected) {
        MyAreasHelper.updateState(mContext, areaId, isSelected);
        refreshMyAreasList();
        refreshSelectAllToListView();

        // Inside a group the event carries the group id; at top level it carries the tapped area's
        // own id.
        Long id = mParentId != null ? mParentId : areaId;
        AreasMyAreasChangeAction event = new AreasMyAreasChangeAction(id);
        BusHelper.post(event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so a reply that arrives after onStop is not
        // delivered to this fragment.
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    /**
     * Delivered on the main thread because saveMyAreas ends by touching views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PreferencesEvent preferencesEvent) {
        saveMyAreas(preferencesEvent.getPreferencesResultList());
    }

    /**
     * Selection changes posted on the bus take the same path as a row tap, including redraw and a
     * follow-up AreasMyAreasChangeAction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasChangeAction areasChangeAction) {
        changeMyAreaState(areasChangeAction.getAreaId(), areasChangeAction.isSelected());
    }

}
