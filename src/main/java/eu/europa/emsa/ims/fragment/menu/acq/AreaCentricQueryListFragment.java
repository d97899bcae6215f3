/*
 * Shows the saved area-centric queries in a list, with a header holding the title and a back
 * button, and a footer holding an add button. The entries are read from StorageManager under the
 * key "area_centric_query_list" when the view is built, and read again whenever the fragment is
 * shown after being hidden. Add and edit clicks are passed to the host activity through its
 * NavigationDrawerCallbacks, which onAttach requires it to implement. A delete removes the entry
 * from storage, rebuilds the adapter and deletes the matching cloud area.
 */
package eu.europa.emsa.ims.fragment.menu.acq;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.ListViewAreaCentricQueryAdapter;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;

/**
 * Fragment which holds list of area centric queries.
 */

public class AreaCentricQueryListFragment extends Fragment implements ListViewAreaCentricQueryAdapter.OnCentricItemClickListener {


    /**
     * Set in onAttach and cleared in onDetach, so it can only be used while the fragment is
     * attached.
     */
    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;

    private View.OnClickListener createNewItemClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes -1 in place of a position, which tells the add button apart from edit clicks,
            // since those pass the item's position.
            mListener.onAreaCentricQuerySelected(-1);
        }
    };

    private ListViewAreaCentricQueryAdapter adapter;
    private ListView listview;


    public AreaCentricQueryListFragment() {
        // Required empty public constructor
    }

    public static AreaCentricQueryListFragment newInstance() {
        return new AreaCentricQueryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.menu_area_centric_query_list_fragment, container, false);

        listview = (ListView) v.findViewById(R.id.listView_menu_alerts);

        // Inflated against the list with attachToRoot false, so the ListView supplies the layout
        // params and adds the view through addHeaderView.
        View header = inflater.inflate(R.layout.menu_header_title, listview, false);
        // The header's version text view is reused here to show the list title.
        TextView mTextView = (TextView) header.findViewById(R.id.emsa_app_version);
        mTextView.setText(getString(R.string.area_centric_query_list_title));
        listview.addHeaderView(header);

        header.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        View footer = inflater.inflate(R.layout.list_footer_area_centric_query, listview, false);
        footer.findViewById(R.id.bt_add).setOnClickListener(createNewItemClicked);
        listview.addFooterView(footer);


        // The stored list is copied into an array sized to its length. If nothing has been stored
        // yet, the adapter starts with an empty array.
        if (StorageManager.getInstance().isFileInStorage("area_centric_query_list")) {
            AreaCentricQueryList areaCentricQueryList = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");
            adapter = new ListViewAreaCentricQueryAdapter(getActivity().getApplicationContext(), areaCentricQueryList.getAreaCentricQueryList().toArray(new AreaCentricQueryItem[areaCentricQueryList.getAreaCentricQueryList().size()]), this);
            listview.setAdapter(adapter);
        } else {
            // Nothing stored yet: start with an empty list
            adapter = new ListViewAreaCentricQueryAdapter(getActivity().getApplicationContext(), new AreaCentricQueryItem[]{}, this);
            listview.setAdapter(adapter);

        }
        return v;
    }

    /**
     * Reloads the adapter in place by clearing it and adding the stored entries in order. If no
     * file is stored, the adapter keeps whatever it showed before.
     */
    private void refreshList() {
        if (StorageManager.getInstance().isFileInStorage("area_centric_query_list")) {
            AreaCentricQueryList areaCentricQueryList = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");

            adapter.clear();
            adapter.addAll(areaCentricQueryList.getAreaCentricQueryList().toArray(new AreaCentricQueryItem[areaCentricQueryList.getAreaCentricQueryList().size()]));
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads only when the fragment becomes visible, because the stored list may have changed
        // while it was hidden.
        if (!hidden) {
            refreshList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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


    @Override
    public void onCentricEditClick(int pos) {
        mListener.onAreaCentricQuerySelected(pos);
    }

    @Override
    public void onCentricDeleteClick(int pos) {

        // The list is read again from storage, and pos indexes into that list.
        AreaCentricQueryList queryList = (AreaCentricQueryList) StorageManager.getInstance().getData("area_centric_query_list");

        // The item is captured before it is removed, so its cloud area can still be deleted
        // afterwards.
        AreaCentricQueryItem area_item = queryList.getAreaCentricQueryList().get(pos);

        queryList.removeAreaCentricQueryItem(pos);

        // The shortened list is saved first, so storage matches the view that is rebuilt below.
        StorageManager.getInstance().storeData(queryList, "area_centric_query_list");

        // Unlike refreshList, this builds and sets a new adapter from the updated list instead of
        // clearing the existing one.
        adapter = new ListViewAreaCentricQueryAdapter(getActivity().getApplicationContext(), queryList.getAreaCentricQueryList().toArray(new AreaCentricQueryItem[queryList.getAreaCentricQueryList().size()]), this);
        listview.setAdapter(adapter);

        // The cloud-side delete runs last, after the local list has been saved and the view
        // updated.
        AppPreferencesHelper.deleteCloudACQArea(area_item);
    }
}
