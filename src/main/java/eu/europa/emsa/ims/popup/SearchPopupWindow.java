/*
 * Shows a search popup over the map: the user types text, picks sources with switches, and sees
 * vessels, CSN rows and incidents in one sectioned list. newInstance picks the phone or tablet
 * class, stores the parent view, user position and saved SearchConfig, then runs initialization,
 * which wires the views, sizes and shows the popup, asks the map for its projection and restores
 * earlier results. search() sends the vessel query to the remote smart search and answers it later
 * in onBusEvent(SmartSearchEvent), while the CSN query runs at once against the local database.
 * The three result lists, mSearchConfig and mProjection are shared by all of these steps, and each
 * change is posted back on the bus as a SearchConfigEvent.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Switch;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.ListViewSearchAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.custom.headerListView.HeaderListView;
import eu.europa.emsa.ims.eventBus.action.MyVesselAction;
import eu.europa.emsa.ims.eventBus.action.SearchFilterVesselsAction;
import eu.europa.emsa.ims.eventBus.event.MapProjectionRequestEvent;
import eu.europa.emsa.ims.eventBus.event.MapProjectionSentEvent;
import eu.europa.emsa.ims.eventBus.event.SearchConfigEvent;
import eu.europa.emsa.ims.eventBus.event.SmartSearchEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.SmartSearchHelper;
import eu.europa.emsa.ims.model.application.search.SearchConfig;
import eu.europa.emsa.ims.sql.SQLCsn;
import eu.europa.emsa.ims.sql.SQLCsnDataSource;
import eu.europa.emsa.ims.sql.SQLIncidentDataSource;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.ScreenUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class SearchPopupWindow extends PopupWindowBase {

    /**
     * Tapping the search icon runs the whole search flow, including the minimum length check.
     */
    protected View.OnClickListener listenerSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            search();
        }
    };

    /**
     * Keeps only the rows the user marked with the "isWatch" flag, then posts that reduced set as
     * the new search state and redraws the list with the map filter on.
     */
    protected View.OnClickListener listenerGoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clearLists runs before the adapter is read, so the kept rows go into new empty
            // lists. The outer index follows the order set in setListViewResponse: 0 holds
            // vessels, 1 CSN rows and 2 incidents. Rows at index 1 are never kept, so listCsn is
            // always empty after this.
            clearLists();
            ArrayList arrayList = searchResponseAdapter.getArrayList();
            for(int k=0;k<arrayList.size();k++){
               if(arrayList.get(k) !=null){ for(int i=0;i<((ArrayList)arrayList.get(k)).size();i++){
                   if(k == 0){
                       Vessel vessel = ((Vessel) ((ArrayList)arrayList.get(k)).get(i));
                       // The null check comes first because casting a missing value to boolean
                       // would unbox null and throw a NullPointerException. A row with no flag
                       // counts as not watched.
                       if(vessel.getAdditionalProperties().get("isWatch")!= null && ((boolean) vessel.getAdditionalProperties().get("isWatch"))) {
                           Log.d(TAG, "VesselName: "+vessel.getProperties().getIdentity().getShipName());
                           listVessels.add(vessel);
                       }

                   }else if(k ==1){
                        //CSN
                    }else if(k == 2){
                       Incident incident = ((Incident) ((ArrayList)arrayList.get(k)).get(i));
                       if(incident.getAdditionalProperties().get("isWatch")!= null && ((boolean) incident.getAdditionalProperties().get("isWatch"))) {
                           Log.d(TAG, "Incident: "+incident.getId());
                           listIncident.add(incident);
                       }
                   }

               }
            }

            }
            // The Go state is saved and posted before the list is rebuilt, so listeners get the
            // watched-only lists.
            mSearchConfig.setGo(true);
            BusHelper.post(new SearchConfigEvent(mSearchConfig));
            setListViewResponse(true);
        }
    };

    /**
     * Has three cases. Container hidden: open the advanced form. Container shown with the form
     * open: close it, shrink to initialHeight and bring back any earlier results. Container shown
     * with results (isAdvancedOpen false): swap the results for the form without closing the
     * container.
     */
    protected View.OnClickListener listenerAdvancedSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelativeLayout advancedSearchContainer = (RelativeLayout) mView.findViewById(R.id.advanced_search_container);
            RelativeLayout layInfoBar = (RelativeLayout) mView.findViewById(R.id.lay_info_bar);
            // The info bar is hidden in every case, because it belongs to the results view and not
            // to the form.
            layInfoBar.setVisibility(View.GONE);

            if (advancedSearchContainer.getVisibility() == View.VISIBLE){
                if(isAdvancedOpen){
                    isAdvancedOpen = false;
                    advancedSearchContainer.setVisibility(View.GONE);
                    update(getWidth(), initialHeight);
                    setAdvancedSearchBtnStyle(false);

                    if(listVessels != null){
                        // The list check only guards listVessels. listCsn and listIncident are
                        // read as they are.
                        if (listVessels.size() > 0 || listCsn.size() > 0 ||listIncident.size() > 0){
                            setListViewResponse(true);
                        }
                    }
                }else{
                    listviewResults.setVisibility(View.GONE);
                    svAdvancedSearch.setVisibility(View.VISIBLE);

                    setButtonGoVisibility(false);
                    isAdvancedOpen = true;
                    advancedSearchContainer.setVisibility(View.VISIBLE);
                    update(getWidth(), mMaxDetectedHeight);
                    setAdvancedSearchBtnStyle(true);
                }
            } else {
                listviewResults.setVisibility(View.GONE);
                svAdvancedSearch.setVisibility(View.VISIBLE);

                setButtonGoVisibility(false);
                isAdvancedOpen = true;
                advancedSearchContainer.setVisibility(View.VISIBLE);
                update(getWidth(), mMaxDetectedHeight);
                setAdvancedSearchBtnStyle(true);
            }
        }
    };

    private static final String TAG = "SearchPopupWindow";
    /**
     * Refine window in hours. The value must match a radio id suffix such as radbtn_csn_time_6.
     */
    private static final int DEFAULT_REFINE_TIME = 6;
    /**
     * Joda pattern for the CSN time window bounds, which getStartDateTime and getCurrentDateTime
     * print in UTC.
     */
    private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final int AUTO_SEARCH_DELAY = 700;
    private static final int MIN_CHAR_SEARCH = 2;

    protected View mView;
    protected SearchConfig mSearchConfig;

    protected View mViewParent;
    protected HeaderListView listviewResults;
    protected ScrollView svAdvancedSearch;
    private ListViewSearchAdapter searchResponseAdapter;

    /**
     * Hours back from now used by the CSN, vessel and incident queries and by refineResultsByTime.
     * The listeners here set only 6 or 12.
     */
    private int refineTimeSelection = DEFAULT_REFINE_TIME;
    /**
     * Set by the events radio buttons in the same way refineTimeSelection is set by the CSN ones.
     */
    private int refineTimeSelectionEvents = DEFAULT_REFINE_TIME;

    /**
     * When false, vessel results are cut down to the visible map region by refineResultsByArea.
     * setRefineArea makes it true only for the area "cached".
     */
    private boolean isRefineAreaCached = true;

    /**
     * True while the advanced form, not the results list, fills the container.
     */
    private boolean isAdvancedOpen;
    /**
     * Collapsed height in pixels: the search bar alone.
     */
    protected int initialHeight;
    /**
     * Expanded height in pixels, the smaller of the ideal and the available height, worked out in
     * initialization.
     */
    protected int mMaxDetectedHeight;
    protected LatLng mUserPosition;
    /**
     * Null until a MapProjectionSentEvent arrives in reply to the request posted in
     * initialization. refineResultsByArea reads it without a check.
     */
    private Projection mProjection;
    /**
     * One list per section of the results list, handed to the adapter in this order and saved in
     * SearchConfig.
     */
    protected List<Vessel> listVessels;
    protected List<SQLCsn> listCsn;
    protected List<Incident> listIncident;

    // The handler to perform the delayed search
    private Handler mSearchHandler = new Handler();
    private Runnable mSearchRunnable;

    /**
     * Builds only the base popup. Views are wired and the popup is shown by initialization, so
     * callers go through newInstance.
     */
    public SearchPopupWindow(final Context context) {
        super(context);
    }

    /**
     * The fields are set before initialization because it reads mViewParent to place the popup and
     * mSearchConfig to restore text, switches and results.
     */
    public static SearchPopupWindow newInstance(Context context, View viewParent,
                                                LatLng userPosition,
                                                 SearchConfig searchConfig){
        SearchPopupWindow searchPopupWindow = newInstance(context);
        searchPopupWindow.mViewParent = viewParent;
        searchPopupWindow.mUserPosition = userPosition;
        searchPopupWindow.mSearchConfig = searchConfig;

        searchPopupWindow.initialization();

        return searchPopupWindow;
    }

    /**
     * Tablets get SearchPopupWindow_Tablet and phones get this class. Both go through the same
     * initialization.
     */
    private static SearchPopupWindow newInstance(Context parent) {
        if (IMSApplication.isTablet()) {
            return new SearchPopupWindow_Tablet(parent);
        }

        return new SearchPopupWindow(parent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_search;
    }

    /**
     * Saves the list scroll state into the config and posts it before closing, so the next popup
     * can restore it in setListViewResponse.
     */
    @Override
    public void dismiss() {
        // Save the last state
        if(mSearchConfig != null && listviewResults != null){
            mSearchConfig.setListViewState(listviewResults.getInstanceState());
            BusHelper.post(new SearchConfigEvent(mSearchConfig));
        }
        super.dismiss();
    }

    /**
     * Uses full width and the collapsed height, so initialHeight must already be worked out when
     * this runs.
     */
    protected void initPopupSize(){
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //Initial Height
        setHeight(initialHeight);
    }

    /**
     * Order matters here: views and listeners come first, initialHeight is set before
     * initPopupSize, and showAtLocation comes before the projection request and the restore.
     * Otherwise setListViewResponse would resize a popup that is not yet showing.
     */
    protected void initialization(){
        mView = this.getContentView();

        View container  = mView.findViewById(R.id.main_container);
        ImageView ivSearchGo  = (ImageView) mView.findViewById(R.id.iv_search_go);
        Button btAdvancedSearch  = (Button) mView.findViewById(R.id.bt_advanced_search);
        Button btGo = (Button) mView.findViewById(R.id.btn_go);
        listviewResults = (HeaderListView) mView.findViewById(R.id.listView_search_results);
        svAdvancedSearch  = (ScrollView) mView.findViewById(R.id.sv_advanced_search);

        ivSearchGo.setOnClickListener(listenerSearchClick);
        btAdvancedSearch.setOnClickListener(listenerAdvancedSearchClick);
        btGo.setOnClickListener(listenerGoClick);

        //Initial height in pixels
        initialHeight = (int) ScreenUtils.convertDpToPixel(120.0F, mView.getContext());
        setContentView(mView);
        initPopupSize();
        //Max available height calc on pixels
        int maxIdealHeight = initialHeight + (int)( ScreenUtils.convertDpToPixel(504, mView.getContext()));

        // The available room is the screen space for the popup minus the main container, the
        // window offset and a 30dp margin. If this comes to 1000px against an ideal of 1248px,
        // mMaxDetectedHeight is 1000.
        int maxHeightAvailable = getMaxAvailableHeight(mView) - container.getHeight() - getWindowOffset() - (int) ScreenUtils.convertDpToPixel(30, mView.getContext());
        if(maxIdealHeight>maxHeightAvailable){
            mMaxDetectedHeight = maxHeightAvailable;
        }else{
            mMaxDetectedHeight = maxIdealHeight;
        }

        createListeners();
        String searchedText = null;
        // Restore the search text
        if(mSearchConfig != null){
            searchedText = mSearchConfig.getSearchedText();
        }
        initSearchBox(searchedText);

        //Initial config
        setFocusable( true );
        setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

        // The popup sits 10dp from the start edge, or 314dp when the drawer is open so that it
        // clears the drawer. The cast needs mContext to be a HomeActivity.
        int locationPxX = 0;
        int xDp = 10;
        //this check is to get the correct position of the popup window
        if (((HomeActivity) mContext).isDrawerOpened()) {
            xDp = 314;
        }

        locationPxX = (int) ScreenUtils.convertDpToPixel(xDp, mView.getContext());

        showAtLocation( mViewParent, Gravity.TOP | Gravity.START, locationPxX, getWindowOffset() );
        // Asks the map for its projection. The reply sets mProjection in
        // onBusEvent(MapProjectionSentEvent).
        BusHelper.post(new MapProjectionRequestEvent());

        if (mSearchConfig != null){
            // The config getters must return lists, not null, or the size checks below throw.
            listVessels = mSearchConfig.getSearchedVesselsList();
            listCsn = mSearchConfig.getSearchedCsnList();
            listIncident = mSearchConfig.getSearchedIncidentList();

            if( listVessels.size() > 0 || listCsn.size() > 0 || listIncident.size() > 0){
                // Passes false so that reopening the popup shows the saved results without posting
                // the vessel filter to the map again.
                setListViewResponse(false);
            }

            //Show the last requested switches state
            setIsToSearchVessels(mSearchConfig.isVesselsSwitch());
            setIsToSearchCSN(mSearchConfig.isCsnSwitch());

        }
    }

    /**
     * x is in dp. Null picks the same default as initialization, for example 314dp with the drawer
     * open, which is converted to pixels. Width and height stay as they are.
     */
    public void refreshPopupPosition(Integer x){
        if(x == null){
            int xDp = 10;
            //this check is to get the correct position of the popup window
            if (((HomeActivity) mContext).isDrawerOpened()) {
                xDp = 314;
            }
            x = xDp;
        }
        int locationPxX = (int) ScreenUtils.convertDpToPixel(x, mView.getContext());
        update(locationPxX, getWindowOffset(), getWidth(), getHeight());
    }

    /**
     * A null text leaves the field as the layout defines it.
     */
    protected void initSearchBox(String searchedText){
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        if(searchedText != null){
            etSearch.setText(searchedText);
        }
    }

    /**
     * Ties each CSN and events switch to its refine time section, which expands when checked and
     * collapses when unchecked. Tapping a whole row toggles its switch, which fires the same
     * listener. Each 6h or 12h row and radio button sets its refine time.
     */
    protected void createListeners(){
        final EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);

        Switch switchCSNSearch  = (Switch) mView.findViewById(R.id.all_csn_search_switch);

        switchCSNSearch.setOnCheckedChangeListener(new com.rey.material.widget.Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(com.rey.material.widget.Switch view, boolean checked) {
                if (checked){
                    ExpandableLayout csnRefineTime  = (ExpandableLayout) mView.findViewById(R.id.expandable_csn_refine_time);
                    csnRefineTime.expand();
                }else{
                    ExpandableLayout csnRefineTime  = (ExpandableLayout) mView.findViewById(R.id.expandable_csn_refine_time);
                    csnRefineTime.collapse();
                }
            }
        });

        View layCsnSearch  = mView.findViewById(R.id.lay_search_csn_switch);
        layCsnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Switch switchCSNSearch = (Switch) mView.findViewById(R.id.all_csn_search_switch);
                switchCSNSearch.toggle();
            }
        });

        RelativeLayout csnTimeSix  = (RelativeLayout) mView.findViewById(R.id.lay_csn_refine_time_6);
        csnTimeSix.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                setCsnRefineTime(6);
            }
        });

        RelativeLayout csnTimeTwelve  = (RelativeLayout) mView.findViewById(R.id.lay_csn_refine_time_12);
        csnTimeTwelve.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                setCsnRefineTime(12);
            }
        });

        RadioButton radbtnCsnTimeSix  = (RadioButton)mView.findViewById(R.id.radbtn_csn_time_6);
        radbtnCsnTimeSix.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                setCsnRefineTime(6);
            }
        });
        RadioButton radbtnCsnTimeTwelve  = (RadioButton)mView.findViewById(R.id.radbtn_csn_time_12);
        radbtnCsnTimeTwelve.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                setCsnRefineTime(12);
            }
        });

        Switch switchEventsSearch  = (Switch) mView.findViewById(R.id.all_events_search_switch);
        switchEventsSearch.setOnCheckedChangeListener(new com.rey.material.widget.Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(com.rey.material.widget.Switch view, boolean checked) {
                if (checked){
                    ExpandableLayout csnRefineTime  = (ExpandableLayout) mView.findViewById(R.id.expandable_events_refine_time);
                    csnRefineTime.expand();
                    ScrollView svAdvancedSearch  = (ScrollView) mView.findViewById(R.id.sv_advanced_search);
                    svAdvancedSearch.fullScroll(View.FOCUS_DOWN);
                }else{
                    ExpandableLayout csnRefineTime  = (ExpandableLayout) mView.findViewById(R.id.expandable_events_refine_time);
                    csnRefineTime.collapse();
                }
            }
        });

        View layEventsSearch  = mView.findViewById(R.id.lay_search_events_switch);
        layEventsSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Switch switchEventsSearch = (Switch) mView.findViewById(R.id.all_events_search_switch);
                switchEventsSearch.toggle();
            }
        });

        RelativeLayout EventsTimeSix  = (RelativeLayout) mView.findViewById(R.id.lay_events_refine_time_6);
        EventsTimeSix.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                setEventsRefineTime(6);
            }
        });

        RelativeLayout EventsTimeTwelve  = (RelativeLayout) mView.findViewById(R.id.lay_events_refine_time_12);
        EventsTimeTwelve.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                setEventsRefineTime(12);
            }
        });

        RadioButton radbtnEventsTimeSix  = (RadioButton)mView.findViewById(R.id.radbtn_events_time_6);
        radbtnEventsTimeSix.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                setEventsRefineTime(6);
            }
        });
        RadioButton radbtnEventsTimeTwelve  = (RadioButton)mView.findViewById(R.id.radbtn_events_time_12);
        radbtnEventsTimeTwelve.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View v) {
                setEventsRefineTime(12);
            }
        });

        // clearSearch empties the text and collapses the container first, then the switches and
        // refine times go back to defaults. Unchecking the CSN switch also collapses its section
        // through the listener above.
        Button button = (Button) mView.findViewById(R.id.bt_clear);
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                clearSearch();
                clearRefineAreaSelection(true);
                setDefaultVesselsSearch();
                setDefaultCsnRefineTime(DEFAULT_REFINE_TIME);
                setDefaultEventsRefineTime(DEFAULT_REFINE_TIME);
            }
        });

        ExpandableLayout expLayoutCSNRefineTime =
                (ExpandableLayout) mView.findViewById(R.id.expandable_csn_refine_time);
        expLayoutCSNRefineTime.setOnExpansionUpdateListener(new
            ExpandableLayout.OnExpansionUpdateListener() {
                @Override
                public void onExpansionUpdate(float expansionFraction) {
                    // Scrolls only when the section is fully open (fraction 1), so the newly shown
                    // options end up in view.
                    if (expansionFraction == 1) {
                        svAdvancedSearch.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });

        ExpandableLayout expLayoutEventsRefineTime =
                (ExpandableLayout) mView.findViewById(R.id.expandable_events_refine_time);
        expLayoutEventsRefineTime.setOnExpansionUpdateListener(new
            ExpandableLayout.OnExpansionUpdateListener() {
                @Override
                public void onExpansionUpdate(float expansionFraction) {
                    if (expansionFraction == 1) {
                        svAdvancedSearch.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });


    }

    protected void setDefaultVesselsSearch(){
        Switch vesselsSearch  = (Switch) mView.findViewById(R.id.all_vessels_search_switch);
        vesselsSearch.setChecked(true);
    }

    /**
     * The clear step sets the field back to the default and unchecks both radios, then the chosen
     * radio is checked and the field takes time. For 12, radbtn_csn_time_12 ends up checked and
     * the field is 12.
     */
    protected void setCsnRefineTime(final int time){
        clearCsnRefineTimeSelection();
        selectCsnRefineTime(time);
        refineTimeSelection = time;
    }

    protected void selectCsnRefineTime(final int time){
        // The id is looked up by name, so time must match a radio in the layout. Only 6 and 12 are
        // used here.
        int radbtnId = mView.getContext().getResources().getIdentifier("radbtn_csn_time_" + time,
                "id", mView.getContext().getPackageName());
        RadioButton radbtnCsnTime = (RadioButton)mView.findViewById(radbtnId);
        radbtnCsnTime.setChecked(true);
    }

    /**
     * Also unchecks the CSN switch. The field ends at DEFAULT_REFINE_TIME through
     * clearCsnRefineTimeSelection, which matches the only call shown, since it passes that same
     * default.
     */
    protected void setDefaultCsnRefineTime(final int time) {
        Switch csnRefineTimeSwitch = (Switch) mView.findViewById(R.id.all_csn_search_switch);
        csnRefineTimeSwitch.setChecked(false);
        clearCsnRefineTimeSelection();
        int radbtnId = mView.getContext().getResources().
                getIdentifier("radbtn_csn_time_" + time, "id", mView.getContext().getPackageName());
        RadioButton radbtnCsnTime = (RadioButton) mView.findViewById(radbtnId);
        radbtnCsnTime.setChecked(true);
    }

    /**
     * Both radios are unchecked by hand so that only the one chosen next stays checked.
     */
    protected void clearCsnRefineTimeSelection(){
        refineTimeSelection = DEFAULT_REFINE_TIME;
        RadioButton radbtnTimeSix  = (RadioButton)mView.findViewById(R.id.radbtn_csn_time_6);
        RadioButton radbtnTimeTwelve  = (RadioButton)mView.findViewById(R.id.radbtn_csn_time_12);
        radbtnTimeSix.setChecked(false);
        radbtnTimeTwelve.setChecked(false);
    }

    /**
     * Same steps as setCsnRefineTime, but for the events radios and refineTimeSelectionEvents.
     */
    protected void setEventsRefineTime(final int time){
        clearEventsRefineTimeSelection();
        selectEventsRefineTime(time);
        refineTimeSelectionEvents = time;
    }

    protected void selectEventsRefineTime(final int time){
        // Builds the id as radbtn_events_time_ plus the hour count, for example
        // radbtn_events_time_6.
        int radbtnId = mView.getContext().getResources().getIdentifier("radbtn_events_time_" + time,
                "id", mView.getContext().getPackageName());
        RadioButton radbtnCsnTime = (RadioButton)mView.findViewById(radbtnId);
        radbtnCsnTime.setChecked(true);
    }

    /**
     * Unchecks the events switch, which collapses its section, and leaves only the radio for time
     * checked.
     */
    protected void setDefaultEventsRefineTime(final int time){
        Switch eventsRefineTimeSwitch = (Switch) mView.findViewById(R.id.all_events_search_switch);
        eventsRefineTimeSwitch.setChecked(false);
        clearEventsRefineTimeSelection();
        int radbtnId = mView.getContext().getResources().
                getIdentifier("radbtn_events_time_" + time, "id", mView.getContext().getPackageName());
        RadioButton radbtnCsnTime = (RadioButton) mView.findViewById(radbtnId);
        radbtnCsnTime.setChecked(true);
    }

    protected void clearEventsRefineTimeSelection(){
        refineTimeSelectionEvents = DEFAULT_REFINE_TIME;
        RadioButton radbtnEventsTimeSix  = (RadioButton)mView.findViewById(R.id.radbtn_events_time_6);
        RadioButton radbtnEventsTimeTwelve  = (RadioButton)mView.findViewById(R.id.radbtn_events_time_12);
        radbtnEventsTimeSix.setChecked(false);
        radbtnEventsTimeTwelve.setChecked(false);
    }

    /**
     * area must be non-null. It picks the radio radbtn_<area>_area. Only "cached" keeps all
     * results, and any other value turns on the visible-region filter.
     */
    protected void setRefineArea(final String area){
        clearRefineAreaSelection(false);
        selectRefineArea(area);
        isRefineAreaCached = area.equals("cached");
    }

    protected void selectRefineArea(final String area){
        int radbtnId = mView.getContext().getResources().getIdentifier("radbtn_" + area + "_area", "id", mView.getContext().getPackageName());
        RadioButton radbtnRefineArea = (RadioButton)mView.findViewById(radbtnId);
        radbtnRefineArea.setChecked(true);
    }

    protected void clearRefineAreaSelection(boolean updateData){

    }

    /**
     * Each of these reads the switch live on every call, so results always follow what is on
     * screen at that moment.
     */
    private boolean isToSearchVessels(){
        com.rey.material.widget.Switch vesselsSearch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_vessels_search_switch);
        return vesselsSearch.isChecked();
    }

    protected void setIsToSearchVessels(boolean isToSearchVessels ){
        com.rey.material.widget.Switch vesselsSearch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_vessels_search_switch);
        vesselsSearch.setChecked(isToSearchVessels);
    }

    private boolean isToSearchCSN(){
        com.rey.material.widget.Switch csnSearch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_csn_search_switch);
        return csnSearch.isChecked();
    }
    protected void setIsToSearchCSN(boolean isToSearchCSN ){
        com.rey.material.widget.Switch csnSearch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_csn_search_switch);
        csnSearch.setChecked(isToSearchCSN);
    }

    private boolean isToNearMe(){
        com.rey.material.widget.Switch nearMeSwitch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_nearme_search_switch);
        return nearMeSwitch.isChecked();
    }

    private boolean isToSearchIncidents(){
        com.rey.material.widget.Switch incidentsSwitch  = (com.rey.material.widget.Switch) mView.findViewById(R.id.all_incidents_search_switch);
        return incidentsSwitch.isChecked();
    }

    private String getSearchedString(){
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        return etSearch.getText().toString();
    }

    /**
     * Text under 3 characters only shows a message. Otherwise the vessel request goes out
     * URL-encoded and its answer arrives later through the bus. The CSN query runs at once and
     * draws its own results. Last, the current text, switches and lists are saved in a new
     * SearchConfig and posted.
     */
    private void search(){
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);

       if(etSearch.getText().length() < 3){
            showMessage(mContext.getResources().getString(R.string.search_popup_info_min_chars));
        } else {
           hideKeyboard();

           if(isToSearchVessels()){
               try {
                   BusHelper.post(new ToastEvent(true, null, "Searching..."));
                   // The text is URL-encoded here and decoded again in
                   // onBusEvent(SmartSearchEvent) to match the reply to the current text. The
                   // IOException catch also covers the UnsupportedEncodingException that encode
                   // can throw.
                   ApiManager.getSmartSearch(URLEncoder.encode(etSearch.getText().toString(),"UTF-8"), ApiManager.getUser(), ApiManager.PROJECT_DEFAULT);
               } catch (IOException e) {
                   Log.d(TAG, "***Smart Search error");
                   BusHelper.post(new ToastEvent(false, false,null));
               }
           }

           // Clears old results after the request is sent but before any reply can be handled on
           // the main thread, so the reply's vessels land in a fresh state.
           clearLists();
           if(isToSearchCSN()){
               getDbCSN();
           }

           // Save the current search configuration
            String searchedText = etSearch.getText().toString();
            boolean vesselsSwitch = ((Switch)mView.findViewById(R.id.all_vessels_search_switch)).isChecked();
            boolean csnSwitch = ((Switch)mView.findViewById(R.id.all_csn_search_switch)).isChecked();
            // The config keeps the list objects as they are now. The vessel list is later swapped
            // through setSearchedVesselsList when the smart search answers.
            mSearchConfig = new SearchConfig(searchedText, vesselsSwitch, csnSwitch, true, false, 0, listVessels, listCsn, listIncident);
            BusHelper.post(new SearchConfigEvent(mSearchConfig));
        }
    }

    /**
     * Clears the adapter so only the message shows, then expands the container to the maximum
     * height and hides the Go button and the keyboard.
     */
    private void showMessage(final String message) {
        svAdvancedSearch.setVisibility(View.GONE);
        listviewResults.setVisibility(View.VISIBLE);
        //Clean the list to show a message
        listviewResults.setAdapter(null);

        TextView info = (TextView)mView.findViewById(R.id.tv_info_text);
        RelativeLayout layInfoBar = (RelativeLayout) mView.findViewById(R.id.lay_info_bar);

        info.setText(message);
        layInfoBar.setVisibility(View.VISIBLE);

        RelativeLayout resultsContainer = (RelativeLayout) mView.findViewById(R.id.advanced_search_container);

        resultsContainer.setVisibility(View.VISIBLE);
        update(getWidth(), mMaxDetectedHeight);

        Button bGo = (Button) mView.findViewById(R.id.btn_go);
        bGo.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * The lists go to the adapter in the fixed order vessels, CSN, incidents, and the Go listener
     * relies on that order. A saved scroll state is restored, and with setVesselFIlter the vessel
     * list is posted to the map as a SearchFilterVesselsAction.
     */
    protected void setListViewResponse(boolean setVesselFIlter){
        svAdvancedSearch.setVisibility(View.GONE);
        listviewResults.setVisibility(View.VISIBLE);
        setButtonGoVisibility(true);

        setInfoMessage();
        ArrayList results = new ArrayList<List>(Arrays.asList(listVessels, listCsn, listIncident));

        searchResponseAdapter = new ListViewSearchAdapter(mView.getContext(), results);
        listviewResults.setAdapter(searchResponseAdapter);

        // Restore the list state
        if (mSearchConfig != null && mSearchConfig.getListViewState() != null){
            listviewResults.setInstanceState(mSearchConfig.getListViewState());
        }

        RelativeLayout resultsContainer = (RelativeLayout) mView.findViewById(R.id.advanced_search_container);
        resultsContainer.setVisibility(View.VISIBLE);
        update(getWidth(), mMaxDetectedHeight);
        hideKeyboard();

        if (setVesselFIlter){
            VesselPositions vesselPositions = new VesselPositions();
            vesselPositions.setVesselList(listVessels);
            BusHelper.post(new SearchFilterVesselsAction(vesselPositions));
        }
    }

    /**
     * The first rule that matches wins. "No results" shows only when both the vessel and CSN
     * switches are on and both lists are empty. Next, any section with 100 or more rows shows the
     * maximum message, and later checks override earlier ones: 120 vessels and 150 CSN rows gives
     * "VESSELS". Otherwise the counts are joined, for example the vessel count, a comma, then the
     * CSN count.
     */
    private void setInfoMessage() {
        String infoMsg = "";
        TextView info = (TextView)mView.findViewById(R.id.tv_info_text);
        RelativeLayout layInfoBar = (RelativeLayout) mView.findViewById(R.id.lay_info_bar);

        // A null list counts as zero rows, so the message can be built even before any search.
        int vesselsSize = (listVessels != null)?listVessels.size():0;
        int csnSize = (listCsn != null)?listCsn.size():0;
        int incidentsSize = (listIncident != null)?listIncident.size():0;

        if(isToSearchVessels() && vesselsSize == 0 && isToSearchCSN() && csnSize == 0){
            infoMsg = mContext.getResources().getString(R.string.search_popup_info_no_results);
        }

        //Max results for each search section
        if(infoMsg.equals("")){
            if(incidentsSize >= 100){
                infoMsg = String.format(mContext.getResources().getString(R.string.search_popup_info_max_results), "INCIDENTS");
            }
            if(csnSize >= 100){
                infoMsg = String.format(mContext.getResources().getString(R.string.search_popup_info_max_results),"DETECTIONS");
            }
            if(vesselsSize >= 100){
                infoMsg = String.format(mContext.getResources().getString(R.string.search_popup_info_max_results), "VESSELS");
            }
        }

        //Vessels and CSN results
        if(infoMsg.equals("")){
            if(isToSearchVessels()){
                infoMsg = String.format(mContext.getResources().getString(R.string.search_popup_info_results_vessels), String.valueOf(vesselsSize));
            }

            if(isToSearchCSN()){
                if(!infoMsg.equals("")){
                    infoMsg += ", ";
                }
                infoMsg +=  String.format(mContext.getResources().getString(R.string.search_popup_info_results_csn), String.valueOf(csnSize));
            }
        }

        info.setText(infoMsg);
        layInfoBar.setVisibility(View.VISIBLE);
    }

    private void setButtonGoVisibility(boolean visible){
        Button btn = (Button) mView.findViewById(R.id.btn_go);
        //The GO button is always hidden
        visible = false;
        if(visible){
            btn.setVisibility(View.VISIBLE);
        }else{
        btn.setVisibility(View.GONE);
        }
    }

    /**
     * Text that is empty or "*" returns all vessels in the time window. All digits with at least 3
     * characters searches by MMSI ("123"), and anything else becomes a LIKE name pattern ("12"
     * becomes "%12%"). The results are then cut to vessels near mUserPosition, then by time, then
     * by the visible area unless the area is cached.
     */
    private void getDbNearMe(){
        SQLVesselDataSource vesselDataSource = new SQLVesselDataSource(mView.getContext());
        vesselDataSource.open();

        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);

        if (etSearch.getText() !=null && !etSearch.getText().toString().isEmpty() && !etSearch.getText().toString().equals("*")){
            //search Text
            String searchedText = etSearch.getText().toString();

            //Searched text made of numbers, then search MMSI
            //Min 3 numbers for MMSI search
            if (searchedText.matches("[0-9]+") && searchedText.length() > 2){
                listVessels = vesselDataSource.getVesselsByMMSI(DateUtils.getQueryTime(refineTimeSelection), searchedText);
            } else{
                //Search on Vessels text box - searching by ship name
                searchedText = "%"+searchedText+"%";
                listVessels = vesselDataSource.getVesselsByName(DateUtils.getQueryTime(refineTimeSelection), searchedText);
            }
        }else{
            //Empty text box on Vessels - showing all near vessels
            listVessels = vesselDataSource.getAllVessels(DateUtils.getQueryTime(refineTimeSelection));
        }
        // The data source is closed before the filtering, which works only on the loaded list.
        vesselDataSource.close();

        //Locate the near vessels
        listVessels = NearbyUtils.getNearVessels(mContext, listVessels, mUserPosition);

        if(listVessels.size() > 0){
            //Filter vessels by time
            listVessels = refineResultsByTime(listVessels);

            if(!isRefineAreaCached){
                //Filter  vessels that are being showing on the map
                listVessels = refineResultsByArea(listVessels);
            }

            setListViewResponse(true);
        }else{
            showMessage(mContext.getResources().getString(R.string.search_popup_info_no_results));
        }
    }

    /**
     * Uses one query for any non-empty text other than "*", wrapped as "%text%". The time and area
     * filters and the empty-result message work as in getDbNearMe.
     */
    private void getDbVessels(){
        SQLVesselDataSource vesselDataSource = new SQLVesselDataSource(mView.getContext());
        vesselDataSource.open();

        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);

        if (etSearch.getText() !=null && !etSearch.getText().toString().isEmpty() && !etSearch.getText().toString().equals("*")){
            //Search Text
            String searchedText = "%"+etSearch.getText().toString()+"%";
            listVessels = vesselDataSource.getVesselsByMmsiImoIr(DateUtils.getQueryTime(refineTimeSelection), searchedText);
        } else{
            listVessels = vesselDataSource.getAllVessels(DateUtils.getQueryTime(refineTimeSelection));
        }
        vesselDataSource.close();

        if(listVessels.size() > 0) {
            //Filter vessels by time
            listVessels = refineResultsByTime(listVessels);

            if(!isRefineAreaCached){
                //Filter vessels that are being showing on the map
                listVessels = refineResultsByArea(listVessels);
            }

            setListViewResponse(true);
        }else{
            showMessage(mContext.getResources().getString(R.string.search_popup_info_no_results));
        }
    }

    /**
     * The UTC start of the CSN window: with refineTimeSelection at 6, it is six hours before now.
     */
    private String getStartDateTime(){
        DateTime now = DateTime.now(DateTimeZone.UTC);
        return DateTimeFormat.forPattern(DATETIME_PATTERN).print(now.minusHours(refineTimeSelection));
    }

    private String getCurrentDateTime(){
        DateTime now = DateTime.now(DateTimeZone.UTC);
        return DateTimeFormat.forPattern(DATETIME_PATTERN).print(now);
    }

    /**
     * The window runs from now minus refineTimeSelection hours to now, both as "yyyy-MM-dd
     * HH:mm:ss" in UTC, as csn_table holds them. Empty text gives the pattern "%%", which matches every row.
     */
    private void getDbCSN(){
        //search Text
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        String searchedText = "%"+etSearch.getText().toString()+"%";

        String startDateTime = getStartDateTime();
        String currentDateTime = getCurrentDateTime();

        // Open CSN Incoming DB
        SQLCsnDataSource csnDataSource = new SQLCsnDataSource(mContext);
        csnDataSource.open();

        listCsn = csnDataSource.getSearchCsn(startDateTime, currentDateTime, searchedText);
        csnDataSource.close();

        if(listCsn.size() > 0) {
            // setListViewResponse already sets the info message. The second call redraws the same
            // text.
            setListViewResponse(true);
            setInfoMessage();
        }else {
            showMessage(mContext.getResources().getString(R.string.search_popup_info_no_results));
        }
    }

    /**
     * Loads every incident in the refine time window. The search text is not passed to the query.
     */
    private void getDBIncidents(){
        //search Text
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        String searchedText = "%"+etSearch.getText().toString()+"%";

        SQLIncidentDataSource incidentDataSource = new SQLIncidentDataSource(mView.getContext());
        incidentDataSource.open();

        listIncident = incidentDataSource.getAllIncidents(DateUtils.getQueryTime(refineTimeSelection));
        incidentDataSource.close();

        if(listIncident.size() > 0) {
            setListViewResponse(true);
        }else {
            showMessage(mContext.getResources().getString(R.string.search_popup_info_no_results));
        }
    }

    /**
     * New lists are assigned instead of clearing the old ones, so lists already handed to a
     * SearchConfig or the adapter keep their contents.
     */
    private void clearLists() {
        listVessels = new ArrayList<>();
        listCsn = new ArrayList<>();
        listIncident = new ArrayList<>();
    }

    private void clearSearch() {
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        etSearch.setText("");
        clearResultsView();

    }

    /**
     * Returns to the collapsed bar: hides the results and the container, resets the advanced flag
     * and shrinks to initialHeight.
     */
    private void clearResultsView(){
        listviewResults.setVisibility(View.GONE);
        isAdvancedOpen = false;
        RelativeLayout resultsContainer = (RelativeLayout) mView.findViewById(R.id.advanced_search_container);
        resultsContainer.setVisibility(View.GONE);
        update(getWidth(), initialHeight);
        setAdvancedSearchBtnStyle(false);
    }

    /**
     * Open uses a stroked shape with primary-colour text, and closed uses a filled light shape
     * with white text.
     */
    private void setAdvancedSearchBtnStyle(boolean isOpen){
        Button btAdvancedSearch  = (Button) mView.findViewById(R.id.bt_advanced_search);
        if (isOpen){
            btAdvancedSearch.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_rounded_blue_stroke,null));
            btAdvancedSearch.setTextColor(mContext.getResources().getColor(R.color.primary_emsa));
        }else{
            btAdvancedSearch.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shape_light_blue,null));
            btAdvancedSearch.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * mProjection must be set first, since a null projection would throw. Only vessels whose
     * lat/lon fall inside the current visible bounds are kept.
     */
    private List<Vessel> refineResultsByArea(List<Vessel> vessels){
        List<Vessel> refinedList = new ArrayList<>();
        for (Vessel vessel:vessels) {
            LatLng position = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
            if (mProjection.getVisibleRegion().latLngBounds.contains(position)){
                refinedList.add(vessel);
            }
        }
        return refinedList;
    }

    /**
     * Keeps vessels whose timestamp is strictly after now minus refineTimeSelection hours. A
     * timestamp exactly at the cutoff is dropped. compareTo compares instants, so the zone
     * difference between now and the UTC timestamp does not matter.
     */
    private List<Vessel> refineResultsByTime(List<Vessel> vessels){
        List<Vessel> refinedList = new ArrayList<>();

        DateTime now = new DateTime();
        DateTime timeApi = now.minusHours(refineTimeSelection);

        for (Vessel vessel:vessels) {
            if(new DateTime(vessel.getProperties().getTimestamp(), DateTimeZone.UTC).compareTo(timeApi) > 0){
                refinedList.add(vessel);
            }
        }
        return refinedList;
    }

    /**
     * Uses the search field's window token, so the keyboard is hidden whichever view has focus.
     */
    private void hideKeyboard(){
        EditText etSearch  = (EditText) mView.findViewById(R.id.et_search);
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    // BUS EVENT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapProjectionSentEvent map){
        // Each new projection replaces the old one, so the area filter always uses the latest map
        // view.
        mProjection = map.projection;
    }

    // BUS EVENT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(SmartSearchEvent map){
        // A null event posts a ToastEvent and shows a short "unavailable" toast. Otherwise the
        // reply's search string is URL-decoded and compared with the current text. A reply for
        // older text is ignored, so only the latest query fills the list.
        boolean hasFailed = false;
        if(map == null){
            BusHelper.post(new ToastEvent(false, hasFailed, null));
            Toast.makeText(mContext, "Smart Search is unavailable", Toast.LENGTH_SHORT).show();
        } else{
            // Text shorter than 2 characters posts a ToastEvent, but the matching below still
            // runs.
            if(getSearchedString().length() < 2){
                BusHelper.post(new ToastEvent(false, true, null));
            }

            String stringToCompare = map.getSearchedString();
            // Get the value from the URL
            if (stringToCompare != null){
                try {
                    stringToCompare = URLDecoder.decode(stringToCompare, "UTF-8");
                } catch (UnsupportedEncodingException ignored) { }
            }

            if(getSearchedString().equals(stringToCompare)){
                // Get the features, convert them in vessels and send the to the map
                try {
                        listVessels = SmartSearchHelper.convertSmartSearch(map.getSmartSearch().getResult().getFeaturesList());
                        BusHelper.post(new ToastEvent(false, true, null));
                } catch (Exception e) {
                    BusHelper.post(new ToastEvent(false, hasFailed, null));
                }
                // Update the SearchConfig
                mSearchConfig.setSearchedVesselsList(listVessels);
                setListViewResponse(true);
            }
        }
    }

    // BUS EVENT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MyVesselAction action){
        // On phones a MyVesselAction closes the popup, saving state through dismiss. Tablets keep
        // it open.
        if (IMSApplication.isTablet()) return;

        dismiss();
    }

    /** Utility method to convert hours to milliseconds. */
    private long convertHoursToMillis(int h){
        return h * 60 * 60 * 1000;
    }

}
