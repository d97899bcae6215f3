/*
 * Loads event types from a bundled JSON asset and shows them in a list; picking one opens
 * FisheryEventsMethodsFragment with that type's methods. The whole parsed list and the clicked
 * index are handed on, so the method screen indexes the same list this screen shows.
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

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.FisheryEventOptionsAdapter;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackConfig;
import eu.europa.emsa.ims.model.application.csn_feedback.CsnFeedbackReportType;
import eu.europa.emsa.ims.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FisheryEventsTypesFragment extends Fragment {

    private static final String TAG = FisheryEventsFormFragment.class.getCanonicalName();
    /**
     * Asset file parsed into CsnFeedbackConfig on every onCreateView.
     */
    private static final String JSON_CONFIGS = "feedback_configs.json";

    private Context mContext;
    private View mView;
    private ListView mListView;

    private List<CsnFeedbackReportType> mTypeList = new ArrayList<>();

    public FisheryEventsTypesFragment(){}

    public static FisheryEventsTypesFragment newInstance(){
        FisheryEventsTypesFragment fragment = new FisheryEventsTypesFragment();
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
        mView = inflater.inflate(R.layout.menu_events_types_fragment, container, false);
        mContext = getActivity();
        mListView = (ListView)mView.findViewById(R.id.lv_events_fishery_types);

        createHeader();
        refreshFisheryEventTypes();

        return mView;
    }

    private void createHeader() {
        ((TextView)mView.findViewById(R.id.emsa_app_version)).setText(getString(R.string.events_fishery_report_types_title));
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void refreshFisheryEventTypes(){
        // If the asset can't be read or parsed, Jackson's exceptions are IOExceptions and are
        // caught with nothing done. mTypeList then stays empty and no adapter is set, so the list
        // shows nothing.
        try {
            final String json = CommonUtils.loadJSONFromAsset(mContext, JSON_CONFIGS);
            final CsnFeedbackConfig instance = new ObjectMapper().readValue(json, CsnFeedbackConfig.class);
            mTypeList = instance.getEventTypesList();


            mListView.setAdapter(new FisheryEventOptionsAdapter(mContext, mTypeList, false));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final int selectedTypePosition = position;
                    // The list and position are passed in fields, not arguments, so the method
                    // screen reads this same list; clicking the third row passes position 2.
                    BusHelper.post(new SwitchDrawerFragmentAction(FisheryEventsMethodsFragment.newInstance(mContext, mTypeList, selectedTypePosition)));
                }
            });

        } catch (IOException e) {
        }
    }
}
