/*
 * Shows one level of a two-level tree of CGD areas kept in the local database and lets the user
 * toggle their selection. With no parent id it lists the top-level entries (stored under parent id
 * 0), each of which opens a new CgdFragment for its children. With a parent id it lists those
 * children, adds a "SELECT ALL" header and toggles a child when tapped. When a level has no stored
 * rows, getCgdList starts the spinner and asks ApiManager for the areas; the reply comes back as a
 * CgdEvent, and SaveCgdTask stores the features under mParentId off the UI thread and then
 * rebuilds the list.
 */
package eu.europa.emsa.ims.fragment.menu.areas;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.MenuAreasAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.cgd.CgdFeature;
import eu.europa.emsa.ims.eventBus.action.AreasCgdChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.eventBus.event.CgdEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.sql.SQLCgd;
import eu.europa.emsa.ims.sql.SQLCgdDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CgdFragment extends Fragment {

    private static final String TAG = CgdFragment.class.getCanonicalName();
    /**
     * Bundle key for the parent id; when no arguments are set, the fragment shows the top level.
     */
    private static final String ARG_PARENT_ID = "arg_parent_id";
    /**
     * Type string sent with every area fetch made by getCgdList.
     */
    private static final String CGD_TYPE_FISHERIES = "FISHERIES";

    private View mView;
    private Context mContext;
    private Long mParentId;

    private MapView mMapView;
    private ListView mListView;
    /**
     * Kept so refreshSelectAllToListView can remove the previous header before adding a new one,
     * leaving at most one.
     */
    private LinearLayout mLinearLayoutHeader;

    public CgdFragment() {
    }

    public static CgdFragment newInstance(Long parentId) {
        CgdFragment fragment = new CgdFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARENT_ID, parentId);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_cgd_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView) mView.findViewById(R.id.lv_menu_cgd);

        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // A fragment created without arguments, as AreasFragment does, keeps mParentId null, which
        // every method below treats as the top level.
        mParentId = getArguments() != null ? getArguments().getLong(ARG_PARENT_ID) : null;

        // The host activity must be a HomeActivity, or this cast throws.
        mMapView = ((HomeActivity) getActivity()).getMapView();

        // The header is built before refreshCgdList sets the first adapter.
        refreshSelectAllToListView();

        mListView.setOnItemClickListener(clickOnAdapterListView);

        refreshCgdList();

        return mView;
    }

    private void refreshSelectAllToListView() {
        // Removing the old header first means each refresh replaces the header instead of stacking
        // another one.
        if(mLinearLayoutHeader != null) {
            mListView.removeHeaderView(mLinearLayoutHeader);
        }
        // The top level gets no "SELECT ALL" header.
        if (mParentId == null) {
            return;
        }
        mLinearLayoutHeader = new LinearLayout(mContext);
        ViewGroup item = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_cell_areas, mListView, false);

        View separatorView = new View(mContext);
        // The cast applies to the density before the multiplication, so a density of 2.75 gives a
        // 2 px line.
        int height = (int) getResources().getDisplayMetrics().density * 1;
        separatorView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        separatorView.setBackgroundColor(Color.WHITE);

        ((TextView) item.findViewById(R.id.tv_area_name)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) item.findViewById(R.id.tv_area_name)).setText("SELECT ALL");
        ((TextView) item.findViewById(R.id.tv_area_name)).setTypeface(Typeface.DEFAULT_BOLD);
        item.findViewById(R.id.iv_area_goto).setVisibility(View.GONE);

        // The state is read once here and captured by the click listener, so a tap acts on what
        // the header showed and then rebuilds it.
        boolean isAllSelected;
        if(mParentId == null) {
            isAllSelected = CgdHelper.isAllCgdSelected(mContext);
        } else {
            SQLCgd sqlCgd = CgdHelper.getCgd(mContext, mParentId);
            isAllSelected = CgdHelper.isAllChildrenSelected(mContext, sqlCgd);
        }
        if (isAllSelected) {
            ((ImageView) item.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_selected));
        } else {
            ((ImageView) item.findViewById(R.id.iv_area_state)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_tick_unselected));
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If all children are selected, a tap clears them all; otherwise it selects all of
                // them, so 2 of 3 selected becomes 3 of 3.
                if(isAllSelected) {
                    if(mParentId != null) {
                        CgdHelper.updateChildrenState(mContext, false, mParentId);
                    } else {
                        CgdHelper.updateParentsState(mContext, false);
                    }
                } else {
                    if(mParentId != null) {
                        CgdHelper.updateChildrenState(mContext, true, mParentId);
                    } else {
                        CgdHelper.updateParentsState(mContext, true);
                    }
                }
                // The header and the rows are rebuilt before the change is announced, so the tick
                // and the row states both show the new values.
                refreshSelectAllToListView();
                refreshCgdList();
                BusHelper.post(new AreasCgdChangeAction(mParentId));
            }
        });
        mLinearLayoutHeader.addView(item);
        mLinearLayoutHeader.addView(separatorView);

        mListView.addHeaderView(mLinearLayoutHeader);
    }

    private void refreshCgdList() {
        // A null parent maps to 0, the parent id under which top-level entries are stored.
        long parentId = mParentId != null ? mParentId : 0;
        ArrayAdapter<AreaOption> adapter = getCgdList(parentId);
        // At a child level an empty adapter is not set, so the current rows stay on screen while
        // the fetch started by getCgdList is pending; at the top level an empty adapter is set.
        if(mParentId != null && adapter.isEmpty()) {
            return;
        }
        mListView.setAdapter(adapter);
    }

    private ArrayAdapter<AreaOption> getCgdList(Long parentId) {

        AreaOption areaOption;
        boolean hasChildren;
        boolean isAllSelected;
        boolean isSelected;

        List<SQLCgd> sqlCgdList = CgdHelper.getCgdsByParentId(mContext, parentId);
        List<AreaOption> areas = new ArrayList<>();

        // No stored rows starts an asynchronous fetch whose reply comes back through
        // onBusEvent(CgdEvent); the empty adapter returned here stands until then. An IOException
        // only stops the spinner.
        if(sqlCgdList.isEmpty()) {
            startLoading();
            // The alias of the parent entry selects which areas are fetched.
            SQLCgd sqlCgd = CgdHelper.getCgd(mContext, mParentId);
            String alias = sqlCgd.getAlias();
            try {
                ApiManager.getCgdAreas(CGD_TYPE_FISHERIES, alias);
            } catch (IOException e) {
                stopLoading();
            }
            return new MenuAreasAdapter(mContext.getApplicationContext(), areas);
        }

        for (SQLCgd sqlCgd : sqlCgdList) {
            hasChildren = false;

            // Only top-level rows are marked as having children, so tapping one opens its level,
            // while tapping a child toggles it.
            if (mParentId == null) {
                hasChildren = true;
            }
            isAllSelected = CgdHelper.isAllChildrenSelected(mContext, sqlCgd);
            isSelected = sqlCgd.isSelected();

            areaOption = new AreaOption(sqlCgd.getAlias(), isSelected, isAllSelected, hasChildren, sqlCgd.getIdDB());
            areas.add(areaOption);
        }
        return new MenuAreasAdapter(mContext.getApplicationContext(), areas);
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // With a header present, ListView returns its wrapping adapter, whose positions count
            // the header, so position picks the right AreaOption.
            AreaOption areaOption = (AreaOption) mListView.getAdapter().getItem(position);
            String alias = areaOption.getName();
            Long id_ = areaOption.getDbId();
            if (areaOption.itHasChildren()) {
                openCgd(id_);
            } else {
                // Flips the tapped row: a selected child becomes unselected and the reverse.
                boolean state = !areaOption.isSelected();
                CgdHelper.updateState(mContext, state, areaOption.getDbId());
                refreshSelectAllToListView();
                refreshCgdList();
            }
        }
    };

    /**
     * Each level opens as a new fragment instance that carries its parent id in the arguments.
     */
    private void openCgd(Long parentId) {
        BusHelper.post(new SwitchDrawerFragmentAction(CgdFragment.newInstance(parentId)));
    }

    /**
     * Writes the new state straight through the data source, which is opened before the update and
     * closed right after.
     */
    private void changeCgdState(Long areaId, boolean selected) {
        SQLCgdDataSource sqlCgdDataSource = new SQLCgdDataSource(mContext);
        sqlCgdDataSource.open();
        sqlCgdDataSource.updateCgd(areaId, selected);
        sqlCgdDataSource.close();

        Long parentId = CgdHelper.getCgdParentId(mContext, areaId);

        // Top-level entries are stored with parent 0, so their own id is used: area 7 with parent
        // 0 posts 7, and child 12 of area 7 also posts 7.
        parentId = parentId == 0 ? areaId : parentId;

        // Only the header tick is rebuilt here; the rows keep their old states until the next
        // refreshCgdList.
        refreshSelectAllToListView();

        BusHelper.post(new AreasCgdChangeAction(parentId));
    }

    private void startLoading() {
        // Both spinner methods look the view up in mView, so they only work after onCreateView has
        // run.
        ProgressView progressView = (ProgressView) mView.findViewById(R.id.loading_progress);
        progressView.start();
    }

    private void stopLoading() {
        ProgressView progressView = (ProgressView) mView.findViewById(R.id.loading_progress);
        progressView.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasChangeAction event) {
        changeCgdState(event.getAreaId(), event.isSelected());
    }

    /**
     * Reply to the fetch started in getCgdList. The features are saved under the current
     * mParentId. A failed fetch only stops the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CgdEvent event) {
        if(event == null || event.getCgdResult() == null) {
            stopLoading();
            return;
        }
        List<CgdFeature> cgdList = event.getCgdResult().getFeaturesList();
        // The task takes mParentId as it is when the reply arrives, which decides where the
        // features are stored.
        new SaveCgdTask(mContext, cgdList, mParentId).execute();
    }

    /**
     * Saves the fetched features off the UI thread; onPostExecute runs on the UI thread and, since
     * this is an inner class, updates the fragment's own spinner and list.
     */
    private class SaveCgdTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private List<CgdFeature> featuresList;
        private Long parentId;

        public SaveCgdTask(Context context, List<CgdFeature> featuresList, Long parentId) {
            this.context = context;
            this.featuresList = featuresList;
            this.parentId = parentId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CgdHelper.saveCgdToDB(context, featuresList, parentId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stopLoading();
            // A null parent maps to 0, as in refreshCgdList.
            Long parentId_ = 0L;
            if(mParentId != null) {
                parentId_ = mParentId;
            }
            // With no features nothing was stored, and getCgdList would only ask again.
            if(!featuresList.isEmpty()) {
                mListView.setAdapter(getCgdList(parentId_));
            }
        }
    }

}
