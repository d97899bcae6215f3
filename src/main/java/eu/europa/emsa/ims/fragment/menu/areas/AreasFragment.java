/*
 * Builds the drawer menu of area groups from the stored area types and sends each tap to the
 * matching sub-menu. onCreateView wires up the list and fills it through refreshAreasList, which
 * uses getAreasMenu to turn each visible area type into an AreaOption holding its selection and
 * child state. A tap reads the area type again by its database id, and openArea posts a
 * SwitchDrawerFragmentAction for the matching type and name pair. Between onStart and onStop the
 * fragment receives AreasChangeAction, stores the new selection and reposts it as
 * AreaTypeChangeAction.
 */
package eu.europa.emsa.ims.fragment.menu.areas;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.MenuAreasAdapter;
import eu.europa.emsa.ims.eventBus.action.AreaTypeChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.helper.AreaTypesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.helper.EuHelper;
import eu.europa.emsa.ims.helper.FisheriesHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;
import eu.europa.emsa.ims.sql.SQLAreaType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AreasFragment extends Fragment {

    private static final String TAG = AreasFragment.class.getCanonicalName();

    private Context mContext;

    private ListView mListView;

    public AreasFragment() {
    }

    public static AreasFragment newInstance() {
        AreasFragment fragment = new AreasFragment();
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
        View view = inflater.inflate(R.layout.menu_areas_fragment, container, false);
        // mContext must be set before refreshAreasList runs below, because getAreasMenu and every
        // helper it calls read it.
        mContext = getActivity();
        mListView = (ListView) view.findViewById(R.id.lv_menu_areas);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mListView.setOnItemClickListener(clickOnAdapterListView);
        // The list is built once per view creation; onBusEvent stores state changes but does not
        // rebuild the rows.
        refreshAreasList();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus registration is tied to onStart and onStop, so onBusEvent is only called while the
        // fragment is started.
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    private void refreshAreasList() {
        mListView.setAdapter(getAreasMenu());
    }

    /**
     * Produces one row per area type that passes the menu filter, in the order AreaTypesHelper
     * returns them, with child flags taken from the helper that matches the type and name.
     */
    private ArrayAdapter<AreaOption> getAreasMenu() {
        List<SQLAreaType> areaTypes = AreaTypesHelper.getAreaTypes(mContext);
        List<AreaOption> areas = new ArrayList<>();
        AreaOption areaOption;

        boolean hasChildren;
        boolean isAllSelected;

        for (SQLAreaType areaType : areaTypes) {

            // Types whose alias the "areas_groups" menu setting hides get no row at all, not a
            // disabled one.
            if(!OperationsHelper.isToShowMenu(mContext, "areas_groups", areaType.getAlias())) {
                continue;
            }

            // Both flags are reset on each pass, so a type and name pair that no switch below
            // matches yields a row with no children and not all selected.
            hasChildren = false;
            isAllSelected = false;
            if (areaType.getType().equals("IMSAreaTypeAOIs")) {
                switch (areaType.getName()) {
                    case "aois":
                        // isAllSelected is only asked for when children exist, so an empty group
                        // is never shown as fully selected.
                        hasChildren = AreaTypesHelper.hasChildren(mContext);
                        if (hasChildren) {
                            isAllSelected = AreaTypesHelper.isAllChildrenSelected(mContext);
                        }
                        break;
                }
            } else if (areaType.getType().equals("IMSAreaTypeGroup")) {
                switch (areaType.getName()) {
                    case "fisheries":
                        hasChildren = FisheriesHelper.hasChildren(mContext);
                        if (hasChildren) {
                            isAllSelected = FisheriesHelper.isAllChildrenSelected(mContext);
                        }
                        break;
                    case "eu":
                        hasChildren = EuHelper.hasChildren(mContext);
                        if (hasChildren) {
                            isAllSelected = EuHelper.isAllChildrenSelected(mContext);
                        }
                        break;
                    case "cgd_efca_authorities":
                        hasChildren = CgdHelper.hasChildren(mContext);
                        if (hasChildren) {
                            isAllSelected = CgdHelper.isAllChildrenSelected(mContext);
                        }
                        break;
                }
            }
            // For example, a "fisheries" group whose children are all selected becomes
            // AreaOption(alias, the type's own selected flag, true, true, its database id).
            areaOption = new AreaOption(areaType.getAlias(), areaType.isSelected(), isAllSelected, hasChildren, areaType.getIdDB());
            areas.add(areaOption);
        }

        return new MenuAreasAdapter(getActivity().getApplicationContext(), areas);
    }

    /**
     * Matches the same type and name pairs as getAreasMenu; any other pair posts nothing, so the
     * tap has no effect. The sub-fragments are built with their no-argument constructors, so a
     * CgdFragment opened here has no parent id and shows the top level.
     */
    private void openArea(String type, String areaName) {
        if (type.equals("IMSAreaTypeAOIs")) {
            switch (areaName) {
                case "aois":
                    BusHelper.post(new SwitchDrawerFragmentAction(new MyAreasFragment()));
                    break;
            }
        } else if (type.equals("IMSAreaTypeGroup")) {
            switch (areaName) {
                case "eu":
                    BusHelper.post(new SwitchDrawerFragmentAction(new EuFragment()));
                    break;
                case "fisheries":
                    BusHelper.post(new SwitchDrawerFragmentAction(new FisheriesFragment()));
                    break;
                case "cgd_efca_authorities":
                    BusHelper.post(new SwitchDrawerFragmentAction(new CgdFragment()));
                    break;
            }
        }
    }

    /**
     * The state is stored before AreaTypeChangeAction is posted, so subscribers that read the
     * database see the new value.
     */
    private void changeAreaTypeState(Long areaId, boolean selected) {
        AreaTypesHelper.updateState(mContext, areaId, selected);
        BusHelper.post(new AreaTypeChangeAction(areaId));
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // The row carries only the database id, so the type and name that openArea needs are
            // read again from the stored area type.
            AreaOption areaOption = (AreaOption) mListView.getAdapter().getItem(position);
            Long id_ = areaOption.getDbId();
            SQLAreaType areaType = AreaTypesHelper.getAreaType(mContext, id_);

            openArea(areaType.getType(), areaType.getName());
        }
    };

    /**
     * MAIN delivers the event on the UI thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasChangeAction event) {
        changeAreaTypeState(event.getAreaId(), event.isSelected());
    }

}
