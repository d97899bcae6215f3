/*
 * Shows a single-choice settings list whose rows come from a list of names passed in the fragment
 * arguments, rather than from a resource. The row checked on open is the int preference stored
 * under the given key, or the default option when the key is not stored. Tapping a row checks it
 * and hands the key and row position to the host activity. Unlike SettingOptionsFragment, it
 * triggers no cloud save.
 */
package eu.europa.emsa.ims.fragment.menu.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.SettingMapLayersAdapter;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.util.ArrayList;

/**
 * Generic fragment
 * <p/>
 * Shows a list of options from a list of names and marks the one stored in preferences
 */
public class SettingOptionsFromJsonFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ARRAY = "array";
    private static final String ARG_KEY_SHARED_PREFERENCES = "key_shared_preferences";
    private static final String ARG_DEFAULT_OPTION = "default_option";
    private static final String ARG_SCREEN_TITLE = "settings_screen_title";

    private ArrayList<String> mArrSchemesNames;
    private String mKeySharedPreferences;
    private int mDefaultOption;
    private String mTitle = "";
    private View listHeaderTitle;
    private ListView listview;


    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;

    /**
     * The names list goes into the arguments, and a row's position in it is the value reported and
     * stored. For example, the names ["X","Y"] with a stored value of 1 check "Y".
     */
    public static SettingOptionsFromJsonFragment newInstance(ArrayList<String> arrSchemesNames, String keySharedPreferences, int defaultOption, String title) {
        SettingOptionsFromJsonFragment fragment = new SettingOptionsFromJsonFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ARRAY, arrSchemesNames);
        args.putString(ARG_KEY_SHARED_PREFERENCES, keySharedPreferences);
        args.putInt(ARG_DEFAULT_OPTION, defaultOption);
        args.putString(ARG_SCREEN_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingOptionsFromJsonFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, mArrSchemesNames stays null, and getListViewAdapter then fails on
        // size().
        if (args != null) {
            mArrSchemesNames = getArguments().getStringArrayList(ARG_ARRAY);
            mKeySharedPreferences = getArguments().getString(ARG_KEY_SHARED_PREFERENCES);
            mDefaultOption = getArguments().getInt(ARG_DEFAULT_OPTION);
            mTitle = getArguments().getString(ARG_SCREEN_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_options_fragment, container, false);

        listview = (ListView) rootView.findViewById(R.id.setting_options_listview);
        listview.setOnItemClickListener(clickOnAdapterListView);
        listview.setAdapter(getListViewAdapter());

        TextView tv = (TextView) rootView.findViewById(R.id.emsa_app_version);

        tv.setText(mTitle);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    private ArrayAdapter<String> getListViewAdapter() {

        // The array is presized to the list's size, so toArray fills it in place and keeps the
        // list order, which must line up with the stored indices.
        String[] list = new String[mArrSchemesNames.size()];
        list = mArrSchemesNames.toArray(list);

        SettingMapLayersAdapter listAdapter = new SettingMapLayersAdapter(getActivity().getApplicationContext(), list);
        // If nothing is stored under the key, mDefaultOption decides which row is checked.
        listAdapter.setChecked(PreferencesHelper.getInstance().getPreferences(mKeySharedPreferences, mDefaultOption));
        return listAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks, or attaching throws a
            // ClassCastException.
            mListener = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // Item selected from list: mark it and notify the listener
    private final AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // The cast holds because getListViewAdapter is the only place the adapter is set.
            SettingMapLayersAdapter adapter = (SettingMapLayersAdapter) listview.getAdapter();
            if (adapter != null) {
                adapter.setChecked(position);
            }

            if (mListener != null) {
                // Only the key and the index are passed on; whatever saving follows is up to the
                // listener, and nothing is reported once the fragment is detached.
                mListener.onSettingOptionSelected(mKeySharedPreferences, position);
            }
        }
    };

}
