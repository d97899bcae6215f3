package eu.europa.emsa.ims.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.ListViewSettingsAdapter;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.helper.OperationsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: a root list of menus, filtered per operation, and a container above it
 * where the chosen sub-menus are stacked through the activity's FragmentManager back stack.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Labels of the root menus. HomeActivity.onNavigationDrawerItemSelected matches them exactly.
     */
    private static final String[] DRAWER_ITEMS = {
            "MY VESSELS",
            "VESSELS NEAR ME",
            "ACQ",
            "ALERTS",
            "REPORT EVENT",
            "AREAS",
            "SETTINGS",
            "USER INFO"
    };

    /**
     * The labels currently shown; a tapped row's index points into this array.
     */
    public String[] mDrawerFilteredItems = new String[0];

    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;

    /**
     * Set at once by openDrawer/closeDrawer; DrawerLayout only reports open when the slide ends.
     */
    private boolean mIsDrawerOpen = false;

    public NavigationDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) view.findViewById(R.id.lv_navigation_drawer);

        View header = inflater.inflate(R.layout.menu_header_title, mDrawerListView, false);
        TextView appVersion = (TextView) header.findViewById(R.id.emsa_app_version);
        appVersion.setText((getString(R.string.app_name) + " " + getAppVersion()).trim());
        mDrawerListView.addHeaderView(header, null, false);

        header.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mDrawerListView.setOnItemClickListener(clickOnAdapterListView);
        refreshMenuList();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigationDrawerCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * @param fragmentId   id of this fragment's view in the activity layout
     * @param drawerLayout the drawer layout holding it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mIsDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mIsDrawerOpen = false;
            }
        });

        // The root list is hidden while a sub-menu is stacked on it.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (mDrawerListView != null && getActivity() != null) {
                    mDrawerListView.setVisibility(getFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        refreshMenuList();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mIsDrawerOpen;
    }

    public void openDrawer() {
        mIsDrawerOpen = true;
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer(boolean animate) {
        mIsDrawerOpen = false;
        mDrawerLayout.closeDrawer(mFragmentContainerView, animate);
    }

    /**
     * Shows the fragment in the drawer, on top of the current one. Back pops it.
     */
    public void switchFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.navigation_drawer_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops every sub-menu, back to the root list.
     */
    public void resetMenuFragments() {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Rebuilds the root list with the menus the selected operation shows.
     */
    public void refreshMenuList() {
        Context context = getActivity();
        if (context == null || mDrawerListView == null) {
            return;
        }

        List<String> items = new ArrayList<>();
        for (String item : DRAWER_ITEMS) {
            if (OperationsHelper.isToShowMenu(context, OperationsHelper.CONFIG_TYPE_MENU, item)) {
                items.add(item);
            }
        }
        mDrawerFilteredItems = items.toArray(new String[items.size()]);

        mDrawerListView.setAdapter(new ListViewSettingsAdapter(context.getApplicationContext(), mDrawerFilteredItems));
    }

    private String getAppVersion() {
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header takes the first positions of the list.
            int itemPosition = position - mDrawerListView.getHeaderViewsCount();
            if (mCallbacks != null && itemPosition >= 0) {
                mCallbacks.onNavigationDrawerItemSelected(itemPosition);
            }
        }
    };

    /**
     * Implemented by the activity holding the drawer. The menu fragments shown in the drawer
     * report their choices through it.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

        void onAlertSelected(AlertOsb alert);

        /**
         * @param position index of the stored query, or -1 for a new one
         */
        void onAreaCentricQuerySelected(int position);

        /**
         * @param position index into settings_arr
         */
        void onSettingSelected(int position);

        void onSettingOptionSelected(String key, int value);

        void onOfflineAreaRequest();

        void onCancelOfflineArea();

        void onMapLayerSelected(int operationType);
    }
}
