/*
 * Lists the observation methods of one event type and reports the chosen type and method as a
 * sticky bus message. FisheryEventsTypesFragment supplies the type list and the selected index
 * through newInstance. They are kept only in fields and never in the arguments bundle.
 */
package eu.europa.emsa.ims.fragment.menu.events;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.FisheryEventOptionsAdapter;
import eu.europa.emsa.ims.eventBus.action.FisheryEventTypeSelectionAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportSubType;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;

import java.util.ArrayList;
import java.util.List;

public class FisheryEventsMethodsFragment extends Fragment {

    private static final String TAG = FisheryEventsMethodsFragment.class.getCanonicalName();

    private Context mContext;
    private View mView;
    private ListView mListView;
    /**
     * Index into mTypeList of the type whose methods are listed.
     */
    private int mSelectedTypePosition;
    private List<CsnFeedbackReportType> mTypeList = new ArrayList<>();

    public FisheryEventsMethodsFragment(){}

    public static FisheryEventsMethodsFragment newInstance(Context context, final List<CsnFeedbackReportType> typeList, int selectedTypePosition){
        FisheryEventsMethodsFragment fragment = new FisheryEventsMethodsFragment();
        fragment.mContext = context;
        fragment.mTypeList = typeList;
        fragment.mSelectedTypePosition = selectedTypePosition;
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.eventBusUnregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.menu_events_methods_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView)mView.findViewById(R.id.lv_events_fishery_methods);

        createHeader();
        refreshFisheryEventMethods();

        return mView;
    }

    private void createHeader() {
        ((TextView)mView.findViewById(R.id.emsa_app_version)).setText(getString(R.string.events_fishery_report_methods_title));
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void refreshFisheryEventMethods(){
        // Guards an index past the end of the list. After re-creation through the empty
        // constructor the list is empty and the index is 0, so 0 >= 0 returns without setting an
        // adapter.
        if (mSelectedTypePosition >= mTypeList.size()) {
            return;
        }
        mListView.setAdapter(new FisheryEventOptionsAdapter(mContext, mTypeList.get(mSelectedTypePosition).getObservationMethodList(), false));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String type = mTypeList.get(mSelectedTypePosition).getValue();
                // The row position indexes the same method list that was handed to the adapter, so
                // row 2 picks the third method.
                final String method = mTypeList.get(mSelectedTypePosition).getObservationMethodList().get(position).getValue();

                // Sticky posting keeps the selection on the bus, so the form fragment still
                // receives it if it registers only after this post.
                BusHelper.postSticky(new FisheryEventTypeSelectionAction(type, method));
                // The two back presses leave this list and then the type list that opened it.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }
        });
    }

}
