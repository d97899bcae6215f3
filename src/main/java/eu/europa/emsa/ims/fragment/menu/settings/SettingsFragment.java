/*
 * Shows the settings menu as a list whose rows come from a string-array resource, below a title
 * header that has a back button. The hosting activity must implement the navigation drawer
 * callbacks: onAttach stores it as the listener and onDetach clears it, so row taps reach the
 * activity only while the fragment is attached. A tapped row's list position is shifted by one to
 * skip the header before it is passed to onSettingSelected.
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
import eu.europa.emsa.ims.adapter.ListViewSettingsAdapter;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;

public class SettingsFragment extends Fragment {
    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;
    private ListView listview;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_settings_fragment, container, false);

        listview = (ListView) rootView.findViewById(R.id.settings_listview);
        // The header is inflated with the list as its parent but not attached, so its layout
        // params fit the ListView. It is added as a header before setAdapter runs.
        View header = inflater.inflate(R.layout.menu_header_title, listview, false);
        TextView fragmentTitle = (TextView) header.findViewById(R.id.emsa_app_version);
        fragmentTitle.setText(getString(R.string.action_settings));
        listview.addHeaderView(header);

        header.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button hands over to the activity's own back handling, so the back
                // stack decides where navigation returns.
                getActivity().onBackPressed();
            }
        });

        listview.setOnItemClickListener(clickOnAdapterListView);
        listview.setAdapter(getListViewAdapter());

        return rootView;
    }


    private ArrayAdapter<String> getListViewAdapter() {
        String[] menuItems_arr = getResources().getStringArray(R.array.settings_arr);
        // The application context, not the activity, is given to the adapter, and each string in
        // the array becomes one row.
        return new ListViewSettingsAdapter(getActivity().getApplicationContext(), menuItems_arr);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks fails here, when the fragment attaches,
            // rather than on the first tap.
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

    private AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the header view
            if (null != mListener && position > 0) {
                // Example: the first settings row is list position 1 and is reported as index 0,
                // which matches its index in the settings string array.
                mListener.onSettingSelected(position - 1);
            }

        }
    };
}
