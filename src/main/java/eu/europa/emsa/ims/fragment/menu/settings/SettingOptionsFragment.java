/*
 * Shows a single-choice settings list built from a string-array resource named in the fragment
 * arguments. The row checked on open is the int preference stored under the given key, or the
 * default option when the key is not stored. Tapping a row checks it, hands the key and row
 * position to the host activity, and then calls AppPreferencesHelper.saveCloudSettings. The stored
 * value is the row's index in the array, not its text.
 */
package eu.europa.emsa.ims.fragment.menu.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;

/**
 * Generic fragment
 * <p/>
 * Shows a list of options from an array resource and marks the one stored in preferences
 */
public class SettingOptionsFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ARRAY_RESOURCE = "array_resource";
    private static final String ARG_KEY_SHARED_PREFERENCES = "key_shared_preferences";
    private static final String ARG_DEFAULT_OPTION = "default_option";
    private static final String ARG_SCREEN_TITLE = "settings_screen_title";

    private int mArrayResource;
    private String mKeySharedPreferences;
    private int mDefaultOption;
    private String mTitle = "";
    private Context mContext;
    private View listHeaderTitle;
    private ListView listview;


    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;

    /**
     * Use this factory rather than the empty constructor. Without the arguments, mArrayResource
     * stays 0, which is not a valid resource id, so getListViewAdapter cannot load the array.
     */
    public static SettingOptionsFragment newInstance(int arrayResource, String keySharedPreferences, int defaultOption, String title) {
        SettingOptionsFragment fragment = new SettingOptionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ARRAY_RESOURCE, arrayResource);
        args.putString(ARG_KEY_SHARED_PREFERENCES, keySharedPreferences);
        args.putInt(ARG_DEFAULT_OPTION, defaultOption);
        args.putString(ARG_SCREEN_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingOptionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mArrayResource = getArguments().getInt(ARG_ARRAY_RESOURCE);
            mKeySharedPreferences = getArguments().getString(ARG_KEY_SHARED_PREFERENCES);
            mDefaultOption = getArguments().getInt(ARG_DEFAULT_OPTION);
            mTitle = getArguments().getString(ARG_SCREEN_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_options_fragment, container, false);

        listview = (ListView) rootView.findViewById(R.id.setting_options_listview);
        // The activity is kept so the click handler can pass it to saveCloudSettings.
        mContext = getActivity();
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

    /**
     * The stored preference is a row index. With the array ["A","B","C"] and a stored value of 2,
     * row "C" is checked; if nothing is stored under the key, mDefaultOption is used instead.
     */
    private ArrayAdapter<String> getListViewAdapter() {

        String[] list = this.getResources().getStringArray(mArrayResource);

        SettingMapLayersAdapter listAdapter = new SettingMapLayersAdapter(getActivity().getApplicationContext(), list);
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

    // Item selected from list: mark it, notify the listener and save the settings
    private final AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // The cast holds because getListViewAdapter is the only place the adapter is set.
            SettingMapLayersAdapter adapter = (SettingMapLayersAdapter) listview.getAdapter();
            if (adapter != null) {
                adapter.setChecked(position);
            }

            if (mListener != null) {
                // The listener gets the key and the row index; this fragment doesn't write that
                // preference itself.
                mListener.onSettingOptionSelected(mKeySharedPreferences, position);
            }

            // Runs after the listener has been notified, and runs even when mListener is null.
            AppPreferencesHelper.saveCloudSettings(mContext);
        }
    };

}
