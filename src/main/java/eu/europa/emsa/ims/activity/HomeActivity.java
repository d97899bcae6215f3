/*
 * Runs the main screen. It holds a map fragment in R.id.container that can be swapped, a
 * navigation drawer that shows menu and settings fragments, a sliding bottom panel used on phones,
 * and image buttons that open the search, layers, time-lapse and track-player popups. onCreate
 * fixes the orientation, inflates the layout and runs initialization, which builds the map from
 * the stored map type and loads several configurations into the database. Drawer callbacks,
 * settings choices and EventBus subscribers all act through mMapFragment and
 * mNavigationDrawerFragment, so both must be set before any of them runs. A changed setting is
 * written through PreferencesHelper and then broadcast with BusHelper so other components can
 * apply it. Every map change goes through initMap, which also stores the chosen type.
 */
package eu.europa.emsa.ims.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.ActivityBase;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.custom.IMSDrawerLayout;
import eu.europa.emsa.ims.eventBus.action.AlertLocationAction;
import eu.europa.emsa.ims.eventBus.action.ClustersColorSchemeChangeAction;
import eu.europa.emsa.ims.eventBus.action.CnsQueryChangeAction;
import eu.europa.emsa.ims.eventBus.action.IncidentGalleryAction;
import eu.europa.emsa.ims.eventBus.action.IncidentPhotoAction;
import eu.europa.emsa.ims.eventBus.action.IncidentVideoAction;
import eu.europa.emsa.ims.eventBus.action.MapUnitsChangeAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVdsSelectAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVesselSelectAction;
import eu.europa.emsa.ims.eventBus.action.OperationChangeAction;
import eu.europa.emsa.ims.eventBus.action.PopupCloseAction;
import eu.europa.emsa.ims.eventBus.action.PositionAgeChangeAction;
import eu.europa.emsa.ims.eventBus.action.SearchFilterVesselsAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.eventBus.action.TimelapseChangeAction;
import eu.europa.emsa.ims.eventBus.action.VesselGalleryAction;
import eu.europa.emsa.ims.eventBus.action.VesselPhotoAction;
import eu.europa.emsa.ims.eventBus.action.VesselVideoAction;
import eu.europa.emsa.ims.eventBus.event.ACQCsnHighlightEvent;
import eu.europa.emsa.ims.eventBus.event.MenuEvent;
import eu.europa.emsa.ims.eventBus.event.NetworkConnectivityEvent;
import eu.europa.emsa.ims.eventBus.event.OfflineAreaProgressEvent;
import eu.europa.emsa.ims.eventBus.event.SearchConfigEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.eventBus.event.progress.MainLoaderEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.fragment.map.BingMapFragment;
import eu.europa.emsa.ims.fragment.map.CMapFragment;
import eu.europa.emsa.ims.fragment.map.GoogleMapFragment;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryFormFragment;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryListFragment;
import eu.europa.emsa.ims.fragment.menu.acq.AreaCentricQueryTrackListFragment;
import eu.europa.emsa.ims.fragment.menu.alerts.AlertDetailsFragment;
import eu.europa.emsa.ims.fragment.menu.alerts.AlertsFragment;
import eu.europa.emsa.ims.fragment.menu.areas.AreasFragment;
import eu.europa.emsa.ims.fragment.menu.events.FisheryEventsFormFragment;
import eu.europa.emsa.ims.fragment.menu.myVessels.MyVesselsGroupsFragment;
import eu.europa.emsa.ims.fragment.menu.nearMe.VesselsNearMeFragment;
import eu.europa.emsa.ims.fragment.menu.settings.SettingOfflineArea;
import eu.europa.emsa.ims.fragment.menu.settings.SettingOptionsFragment;
import eu.europa.emsa.ims.fragment.menu.settings.SettingOptionsFromJsonFragment;
import eu.europa.emsa.ims.fragment.menu.settings.SettingsFragment;
import eu.europa.emsa.ims.fragment.menu.userInfo.UserInfoFragment;
import eu.europa.emsa.ims.helper.AreaTypesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.helper.DialogHelper;
import eu.europa.emsa.ims.helper.EuHelper;
import eu.europa.emsa.ims.helper.FisheriesHelper;
import eu.europa.emsa.ims.helper.HexagonClusterColorsHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryList;
import eu.europa.emsa.ims.model.application.cluster_hexagon.ColorScheme;
import eu.europa.emsa.ims.model.application.search.SearchConfig;
import eu.europa.emsa.ims.popup.LayersPopupWindow;
import eu.europa.emsa.ims.popup.SearchPopupWindow;
import eu.europa.emsa.ims.popup.TimeLapsePopupWindow;
import eu.europa.emsa.ims.popup.TrackPlayPopupWindow;
import eu.europa.emsa.ims.special.SpecialFavoritesHelper;
import eu.europa.emsa.ims.utils.FeatureUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends ActivityBase
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /*
     * Variables
     */
    private static final String TAG = "HomeActiviy";
    /**
     * onRequestPermissionsResult matches on this code and on no other, so a result under any other
     * code falls through the switch and nothing happens.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 100;
    // General
    public static final int INCIDENT_REQUEST_TAKE_PHOTO = 1436;
    public static final int INCIDENT_REQUEST_VIDEO_CAPTURE = 1437;
    public static final int INCIDENT_REQUEST_GALLERY = 1438;

    /**
     * onActivityResult forwards each of these vessel codes to the matching Vessel*Action, and each
     * incident code above to the matching Incident*Action. A value must equal the code used when
     * the capture or gallery activity was started. A result under any other code posts no bus
     * action.
     */
    private static final int VESSEL_REQUEST_TAKE_PHOTO = 1336;
    private static final int VESSEL_REQUEST_VIDEO_CAPTURE = 1337;
    public static final int VESSEL_REQUEST_GALLERY = 1338;
    /**
     * Mirrors the stored "default_type_of_map". setCurrentMapType writes both, so
     * onSettingOptionSelected, onMapLayerSelected and onOfflineAreaRequest read this field and do
     * not read preferences.
     */
    private int currentMapType; // Proxy to get/set the current map type setting

    // Back Pressed
    private static long back_pressed;

    //Shared Preferences
    PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    // Field
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * The map fragment now in R.id.container. initMap reassigns it on every map switch, so code
     * should read it when it is needed and not keep an older reference. It is null until the first
     * initMap call made by initialization.
     */
    private MapFragmentBase mMapFragment;
    private CharSequence mTitle;

    // Menu buttons
    private ImageView btnMenuDrawer;
    private ImageView btnMenuSearch;
    private ImageView btnMenuTimelapse;
    private ImageView btnMenuLayers, btnMenuTrackPlayer;

    //Popups
    LayersPopupWindow layersPopupWindow;
    /**
     * The last popup opened by toggleSearch or by the search menu item. It is kept only so
     * refreshSearchPosition can move it.
     */
    private SearchPopupWindow searchPopupWindow;
    /**
     * Non-null while a track-player popup exists, whether it is shown or hidden. The dismiss
     * listener installed by toggleTrackPlayer sets it back to null.
     */
    public TrackPlayPopupWindow trackPlayerPopupWindow;

    /**
     * Search state received through SearchConfigEvent and passed to each new SearchPopupWindow. It
     * is null until such an event arrives, and again after clearSearchConfig.
     */
    private SearchConfig mSearchConfig;

    /**
     * States used by changeSearchButtonState and changeTimeSliderButtonState. DISABLED removes the
     * click listener and dims the button to half opacity. ENABLED restores the normal drawable,
     * the listener and full opacity. ACTIVE keeps the listener at full opacity.
     */
    public enum ButtonState {
        ENABLED,
        DISABLED,
        ACTIVE
    }

    /**
     * Empty callback, so attaching a drawer section changes nothing in this activity.
     */
    public void onSectionAttached(int number) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // R.bool.portrait_only locks the orientation for each resource set: true locks portrait
        // and false locks landscape. In neither case does the screen follow the device sensor.
        setRequestedOrientation(getResources().getBoolean(R.bool.portrait_only)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The layout must be inflated before initialization, because every findViewById call there
        // reads views from activity_home.
        setContentView(R.layout.activity_home);

        initialization();
    }

    /**
     * Receives the user's answer to a runtime permission request. When the first result for the
     * location code is granted, the current map fragment starts location updates. A denial leaves
     * the map unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: REQUEST GRANTED!!");
                    mMapFragment.requestLocationUpdate();
                }
                return;
            }
        }
    }

    /*
        Private Functions
     */
    private void initNavigationDrawer(){
        // Navigation Drawer init
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        IMSDrawerLayout drawerLayout = (IMSDrawerLayout) findViewById(R.id.drawer_layout);
        // setUp receives the drawer fragment's container id and the IMSDrawerLayout.
        // isDrawerOpened, openMenu, closeMenu and every switchFragment call rely on the fragment
        // having been found and set up here.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                drawerLayout);
    }
    /**
     * Initialize the activity UI
     */
    private void initialization() {
        // The drawer is set up first, so mNavigationDrawerFragment is non-null before any later
        // step or callback reaches it.
        initNavigationDrawer();

        // Stores the activity title so restoreActionBar can show it again later.
        mTitle = getTitle();

        //Map View initialization
        initMap(getUserTypeOfMap());

        // On phones the bottom panel starts hidden. Tablets skip this step, and most of the
        // bottom-drawer helpers below make the same tablet check.
        if (!IMSApplication.isTablet()) {
            try {
                SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            } catch (Exception ex) {
                // The layout may have no sliding layout
            }
        }

        // The support action bar is hidden, and the image buttons found below take over its
        // controls.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //Custom menu buttons
        btnMenuDrawer = (ImageView) findViewById(R.id.btn_menu_drawer);
        btnMenuLayers = (ImageView) findViewById(R.id.btn_menu_layers);
        btnMenuTimelapse = (ImageView) findViewById(R.id.btn_menu_timelapse);
        btnMenuTrackPlayer = (ImageView) findViewById(R.id.btn_menu_trackplayer);
        btnMenuSearch = (ImageView) findViewById(R.id.btn_menu_search);

        // Listeners are attached only after all five buttons have been looked up, since
        // setClickListeners calls setOnClickListener on each one.
        setClickListeners();

        //load special favorites.
        loadSpecialFavorites();
        // These four loaders are called directly from the main thread, each passing the base
        // context to its helper to save data to the database. Special favorites, by contrast, load
        // on a background AsyncTask.
        loadAreaTypesConfigs();
        loadFisheriesConfigs();
        loadEUConfigs();
        loadCgdConfigs();

        //Check if user enable vessel or alerts
        refreshLayersButtonState();

        //Clear Configurations
        clearConfigs();
    }

    /**
     * Resets the "is_my_areas_updated" flag to false each time the activity is created.
     */
    private void clearConfigs() {
        PreferencesHelper.getInstance().setPreferences("is_my_areas_updated", false);
    }

    /**
     * Refreshes the layers button drawable depending on the active filters
     */
    public void refreshLayersButtonState() {
        // Becomes true as soon as any layer setting differs from its default, and each later check
        // runs only while it is still false. Example: all vessels enabled, no group, type, source
        // or voyage filter, CSN detection on and alerts off. CSN detection gives !true = false,
        // then alerts give !false = true, so the active layers drawable is shown.
        boolean enabled = false;
        if(States.isAllVesselsEnabled()) {
            enabled = FeatureUtils.isGroupOfVesselsFiltered();
            if(!enabled){
                enabled = FeatureUtils.isTypeFiltered();
            }
            if(!enabled){
                enabled = FeatureUtils.isSourceFiltered();
            }
            if(!enabled){
                enabled = FeatureUtils.isVoyageInformationFiltered();
            }
        }else {
            //If disabled we have a filtering
            enabled = !States.isAllVesselsEnabled();
        }

        if(!enabled){
          //If we don't have any filtering until now we check the CSN detection
          enabled = !States.isCsnDetectionEnabled();
        }
        if(!enabled){
            enabled = !States.isAlertsEnabled();
        }

        if (enabled) {
            btnMenuLayers.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_menu_layers_active));
        } else {
            btnMenuLayers.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_menu_layers));
        }

        // The open layers popup, if there is one, refreshes its vessel options, but only while all
        // vessels are enabled.
        if(layersPopupWindow != null && States.isAllVesselsEnabled()){
            layersPopupWindow.refreshVesselsOptions();
        }
    }

    /**
     * Load special favorites from files to the database (after parsing the JSON).
     */
    private void loadSpecialFavorites() {
        // An AsyncTask reads and parses "favorites/luxvessels" off the main thread. onPreExecute
        // and onPostExecute only log, so nothing on screen waits for the load to finish.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                Log.d("HomeActivity", "Loading Special Favorites");
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                SpecialFavoritesHelper.loadSpecialFavorites(getBaseContext(), "favorites/luxvessels");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.d("HomeActivity", "Special Favorites Loaded");
                super.onPostExecute(aVoid);

            }
        }.execute();
    }

    private void loadAreaTypesConfigs() {
        AreaTypesHelper.saveAreasToDB(getBaseContext());
    }

    private void loadFisheriesConfigs() {
        FisheriesHelper.saveFisheriesToDB(getBaseContext());
    }

    private void loadEUConfigs() {
        EuHelper.saveEuToDB(getBaseContext());
    }

    private void loadCgdConfigs() {
        CgdHelper.saveCgdToDB(getBaseContext());
    }

    /**
     * Sets the click listeners of the menu buttons
     */
    private void setClickListeners() {

        //If drawer is open we close, if it's closed we open
        btnMenuDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        //Opens/Closes the Layers popup
        btnMenuLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the layers popup is sent to Crashlytics and does
                // not reach the activity. The other buttons' handlers have no such guard.
                try {
                    toggleLayers();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        });

        //Opens/Closes the Timelapse popup
        btnMenuTimelapse.setOnClickListener(timeSliderClick);
        //Opens/Closes the Track Player popup
        btnMenuTrackPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTrackPlayer();
            }
        });
        //Opens/Closes the Search popup
        btnMenuSearch.setOnClickListener(searchClick);
    }

    /**
     * Checks whether the drawer is opened
     *
     * @return boolean value true if the drawer is opened.
     */
    public boolean isDrawerOpened() {
        // Delegates to the drawer fragment, so it is valid only after initNavigationDrawer has
        // run.
        return mNavigationDrawerFragment.isDrawerOpen();
    }

    /**
     * Close the menu
     *
     * @param animate true if the menu should be animated
     */
    public void closeMenu(boolean animate) {
        // A non-forced close, which does nothing when the drawer is already closed.
        closeMenu(animate, false);
    }

    /**
     * Close the menu
     *
     * @param animate true if the menu should be animated
     * @param force   true if should be closed even if it is closed
     */
    public void closeMenu(boolean animate, boolean force) {
        // force runs the close and resets the button drawable even when isDrawerOpen reports
        // closed, which brings the button back in step with the drawer. After closing, an existing
        // track-player popup refreshes its position for the new drawer state.
        if (mNavigationDrawerFragment.isDrawerOpen() || force) {
            mNavigationDrawerFragment.closeDrawer(animate);
            setDrawerButtonDrawable(false);
            if (trackPlayerPopupWindow != null) {
                trackPlayerPopupWindow.refreshPosition();
            }
        }
    }

    /**
     * Open the menu
     */
    public void openMenu() {
        // Opening is skipped when the drawer is already open, but the track-player handling below
        // runs in both cases.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.openDrawer();
            setDrawerButtonDrawable(true);
        }
        // Tablets keep the track-player popup and only refresh its position. Phones dismiss it and
        // post MenuEvent(true), so subscribers learn that the menu opened.
        if(IMSApplication.isTablet()) {
            if (trackPlayerPopupWindow != null) {
                trackPlayerPopupWindow.refreshPosition();
            }
        }else{
            dismissTrackPlayer();
            BusHelper.post(new MenuEvent(true));
        }
    }

    /**
     * Change the drawer button drawable.
     *
     * @param returnArrow
     */
    public void setDrawerButtonDrawable(boolean returnArrow) {
        // true sets the open-drawer drawable and false the closed one. The drawable is set as the
        // button's background, not as its image.
        btnMenuDrawer.setBackground(ResourcesCompat.getDrawable(getResources(), returnArrow ? R.drawable.btn_menu_drawer_open : R.drawable.btn_menu_drawer, null));
    }

    /**
     * Toggle menu open/close
     */
    private void toggleMenu() {
        // Taps on btnMenuDrawer end here: an open drawer closes with animation, and a closed
        // drawer opens.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            closeMenu(true);
        } else {
            openMenu();
        }
    }

    /**
     * Return the menu with for calculating animations
     *
     * @return integer value the drawer width
     */
    public int getMenuWidth() {
        // Width of the drawer fragment's view. View.getWidth returns 0 until the view has been
        // laid out.
        return mNavigationDrawerFragment.getView().getWidth();
    }

    /**
     * Return the map view from the internal fragment
     *
     * @return MapView
     */
    public MapView getMapView() {
        // Reads from the current map fragment, so after initMap swaps fragments this returns the
        // new fragment's view.
        return mMapFragment.getMapView();
    }

    /**
     * Return the google map from the internal fragment
     *
     * @return GoogleMap
     */
    public GoogleMap getGoogleMap() {
        return mMapFragment.getGoogleMap();
    }

    /**
     * Selects an item from the Navigation Drawer menu list
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // position indexes mDrawerFilteredItems, the filtered label list, so the same entry can
        // appear at different positions. The switch matches the exact label text, and a label not
        // listed here selects nothing.
        switch (mNavigationDrawerFragment.mDrawerFilteredItems[position]) {
            case "MY VESSELS":
                mNavigationDrawerFragment.switchFragment(new MyVesselsGroupsFragment());
                break;
            case "VESSELS NEAR ME":
                openNearMe();
                break;
            case "ACQ":
                //Sets the required Fragment.
                mNavigationDrawerFragment.switchFragment(AreaCentricQueryListFragment.newInstance());
                //Checks if there is an storage file already
                if(StorageManager.getInstance().isFileInStorage("area_centric_query_list")){
                    //If exists external archive, loads it
                    AreaCentricQueryList areaCentricQueryList = (AreaCentricQueryList)StorageManager.getInstance().getData("area_centric_query_list");
                    //If there exists file but empty, opens New Query
                    if(areaCentricQueryList != null && areaCentricQueryList.getAreaCentricQueryList().isEmpty()) {
                        // Example: a stored list holding zero queries first shows the list
                        // fragment and then the form with -1 on top of it. When the stored file
                        // exists but getData returns null, the list stays on screen.
                        mNavigationDrawerFragment.switchFragment(AreaCentricQueryFormFragment.newInstance(-1));
                    }
                }else{
                    //If there is no storage file created, opens New Query
                    mNavigationDrawerFragment.switchFragment(AreaCentricQueryFormFragment.newInstance(-1));
                }
                break;
            case "ALERTS":
                // The alerts list receives the map fragment's current timelapse, so it opens with
                // the time range already set on the map.
                mNavigationDrawerFragment.switchFragment(AlertsFragment.newInstance(mMapFragment.getTimelapse()));
                break;
            case "REPORT EVENT":
                // The event form is seeded with the target of the map camera, the LatLng at the
                // centre of the visible map.
                mNavigationDrawerFragment.switchFragment(FisheryEventsFormFragment.newInstance(mMapFragment.getGoogleMap().getCameraPosition().target));
                break;
            case "AREAS":
                mNavigationDrawerFragment.switchFragment(AreasFragment.newInstance());
                break;
            case "SETTINGS":
                mNavigationDrawerFragment.switchFragment(SettingsFragment.newInstance());
                break;
            case "USER INFO":
                mNavigationDrawerFragment.switchFragment(UserInfoFragment.newInstance());
                break;
        }
    }

    /**
     * Selects an alert to open the details fragment
     *
     * @param alert
     */
    @Override
    public void onAlertSelected(AlertOsb alert) {
        // Shows the chosen alert's details in the drawer.
        mNavigationDrawerFragment.switchFragment(AlertDetailsFragment.newInstance(alert));
    }

    /**
     * Selects an item from the ACQ list to open the form
     *
     * @param position
     */
    @Override
    public void onAreaCentricQuerySelected(int position) {
        // position is the index of the chosen item in the ACQ list and goes to the form. The ACQ
        // menu entry and openACQNewQuery pass -1 instead to start a new query.
        mNavigationDrawerFragment.switchFragment(AreaCentricQueryFormFragment.newInstance(position));
    }

    /**
     * Maps each index of R.array.settings_arr to a screen. The array order must match these cases,
     * because the title is read from the same index. Most cases open SettingOptionsFragment with a
     * values array, the preference key that onSettingOptionSelected later receives, an int and the
     * title.
     */
    @Override
    public void onSettingSelected(int position) {
        String title = getResources().getStringArray(R.array.settings_arr)[position];
        switch (position) {
            case 0: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_map_layers,
                        "default_type_of_map", 0, title));
                break;
            }
            case 1: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_units,
                        "default_units", 1, title));
                break;
            }
            case 2: {
                mNavigationDrawerFragment.switchFragment(SettingOfflineArea.newInstance());
                break;
            }
            case 3: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_vessel_track_color,
                        "default_track_color", 1, title));
                break;
            }
            case 4: {
                // The nearby-distance list depends on the unit preference: 0 shows the km values
                // and 1 the nm values. Any other value opens no screen, and only the break runs.
                int unitPref = NearbyUtils.getNearbyDistanceUnitPref(getBaseContext());
                if (unitPref == 0) {
                    mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_vessel_nearby_km,
                            "default_nearby_distance", 2, title));
                } else if (unitPref == 1) {
                    mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_vessel_nearby_nm,
                            "default_nearby_distance", 2, title));
                }
                break;
            }
            case 5: {
                // This entry opens no screen. clearCache starts at once.
                clearCache();
                break;
            }
            case 6: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_vessel_position_age,
                        "default_position_age", 0, title));
                break;
            }
            case 7: {
                // Scheme names that HexagonClusterColorsHelper loads from
                // "clusters/cluster_templates" become the option labels. This option fragment
                // receives strings, not a resource array id.
                ArrayList<ColorScheme> colorSchemes = HexagonClusterColorsHelper.getColorsSchemes(this, "clusters/cluster_templates");

                ArrayList<String> values = new ArrayList<>();
                for (ColorScheme colorScheme : colorSchemes) {
                    values.add(colorScheme.getName());
                }
                mNavigationDrawerFragment.switchFragment(SettingOptionsFromJsonFragment.newInstance(values,
                        "default_clusters_color_scheme", 0, title));
                break;
            }
            case 8: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_debug_console,
                        "default_debug_console", 1, title));
                break;
            }
            case 9: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_debug_map_cache,
                        "default_debug_map_cache", 0, title));
                break;
            }
            case 10: {
                mNavigationDrawerFragment.switchFragment(SettingOptionsFragment.newInstance(R.array.settings_debug_endpoint,
                        "default_debug_endpoint", 0, title));
            }
        }
    }

    /**
     * This function clears the map cache and shows a confirmation loader.
     */
    private void clearCache() {
        // Removing offline area files from cache.
        new Thread(new Runnable() {
            // Offline-area files and all other cached files are deleted on two separate threads.
            // These run in parallel with each other and with the loader below.
            @Override
            public void run() {
                StorageManager.getInstance().deleteCacheOfflineArea();
            }
        }).start();

        // Removing the rest of the files from cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageManager.getInstance().deleteCacheExceptOfflineArea();
            }
        }).start();

        // The confirmation loader stays for a fixed 1500 ms and then closes. Its timing is not
        // tied to the deletion threads finishing.
        mMapFragment.showLoading(getString(R.string.cache_maps_cleared));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapFragment.dismissLoading(true);
                LogHelper.debug("HomeActivity", "Clear cache");
            }
        }, 1500);
    }

    /**
     * Settings Option Selected
     *
     * @param key
     * @param value
     */
    @Override
    public void onSettingOptionSelected(String key, int value) {
        // Receives a chosen option as a preference key with its int value. Most keys store the
        // value and post a bus action so listeners apply it. "default_track_color",
        // "default_debug_map_cache" and "default_debug_endpoint" are only stored, and an unknown
        // key changes nothing.
        switch (key) {
            case "default_type_of_map": {
                // The map type is not stored in this method. initMap calls setCurrentMapType,
                // which saves it, and choosing the current type leaves both the map and the
                // preference as they are.
                if (getCurrentMapType() != value) {
                    initMap(value);
                }
                break;
            }
            case "default_units": {
                sharedPref.setPreferences("default_units", value);
                BusHelper.post(new MapUnitsChangeAction(value));
                break;
            }
            case "default_csn_query_window": {
                sharedPref.setPreferences("default_csn_query_window", value);
                BusHelper.post(new CnsQueryChangeAction(value));
                break;
            }
            case "default_track_color": {
                sharedPref.setPreferences("default_track_color", value);
                break;
            }
            case "default_nearby_distance": {
                sharedPref.setPreferences("default_nearby_distance", value);
                // The new distance is stored first, so refreshNearbyVessel reads it when it
                // rebuilds the nearby vessels and VDS.
                refreshNearbyVessel();
                break;
            }
            case "default_position_age": {
                sharedPref.setPreferences("default_position_age", value);
                BusHelper.post(new PositionAgeChangeAction(value));
                break;
            }
            case "default_clusters_color_scheme": {
                sharedPref.setPreferences("default_clusters_color_scheme", value);
                BusHelper.post(new ClustersColorSchemeChangeAction(value));
                break;
            }
            case "default_debug_console": {
                sharedPref.setPreferences("default_debug_console", value);
                // Applies the stored console setting to the current map fragment at once.
                initDebugConsole();
                break;
            }
            case "default_debug_map_cache": {
                sharedPref.setPreferences("default_debug_map_cache", value);
                break;
            }
            case "default_debug_endpoint": {
                sharedPref.setPreferences("default_debug_endpoint", value);
                break;
            }
        }
    }

    /**
     * When the nearby distance is changed we should refresh the nearby vessels
     */
    public void refreshNearbyVessel() {
        //If is opened on a tablet we keep close vessel
        boolean mode = IMSApplication.isTablet();
        mMapFragment.clearEnabledFeatures(mode);
        // changeNearbyDistance receives null. The VDS request then uses bounds built around the
        // user position with the stored nearby radius, the same computation openNearMe uses.
        mMapFragment.getNearManager().changeNearbyDistance(null);
        double radius = NearbyUtils.getNearbyDistance(this, true);
        LatLngBounds bounds = MapUtils.toBounds(mMapFragment.getUserPosition(), radius);
        mMapFragment.getVdsManager().requestVds(getGoogleMap(), bounds, mMapFragment.getTimelapse());
    }

    /**
     * Cancels tile caching on whichever fragment is in R.id.container. Because of the instanceof
     * checks, a GoogleMapFragment or an empty container is left alone.
     */
    @Override
    public void onCancelOfflineArea() {
        // Cancelling reaches the CMapFragment or BingMapFragment currently in R.id.container.
        Fragment mapFragment = getFragmentManager().findFragmentById(R.id.container);
        if(mapFragment instanceof CMapFragment)
            ((CMapFragment) mapFragment).cancelCacheTiles();
        else if(mapFragment instanceof BingMapFragment)
            ((BingMapFragment) mapFragment).cancelCacheTiles();
    }

    /**
     * Offline areas depend on the map type. Type 0 shows a not-available dialog and posts an
     * OfflineAreaProgressEvent with both values 100. Type 2 caches tiles through CMapFragment and
     * type 4 through BingMapFragment. Types 1, 3 and 5 do nothing here.
     */
    @Override
    public void onOfflineAreaRequest() {
        if (getCurrentMapType() == 0) {
            DialogHelper.showAlertDialog(this,
                    R.string.setting_offline_area_alert_title,
                    R.string.setting_offline_area_alert_not_available,
                    R.string.setting_offline_area_alert_btn);
            BusHelper.post(new OfflineAreaProgressEvent(100,100));
        } else if (getCurrentMapType() == 2) {
            CMapFragment cMapFragment = (CMapFragment)getFragmentManager().findFragmentById(R.id.container);
            if(cMapFragment !=  null)
                cMapFragment.CacheTiles();
        } else if(getCurrentMapType() == 4) {
            BingMapFragment bingMapFragment = (BingMapFragment)getFragmentManager().findFragmentById(R.id.container);
            if(bingMapFragment !=  null)
                bingMapFragment.CacheTiles();
        }
    }

    /**
     * operationType 0 selects map type 0, and any other value selects type 2. The map is rebuilt
     * only when that type is not already current.
     */
    @Override
    public void onMapLayerSelected(int operationType) {
        if (operationType == 0) {
            if (getCurrentMapType() != 0) {
                initMap(0);
            }
        } else {
            if (getCurrentMapType() != 2) {
                initMap(2);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The action_search item opens a new search popup exactly as the search button does, and also
     * keeps its reference.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                searchPopupWindow = SearchPopupWindow.newInstance(this, findViewById(R.id.container), mMapFragment.getUserPosition(), mSearchConfig);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back first closes drawer sub-screens. With the drawer open and fragments on the back stack,
     * one entry is popped. With the drawer open and an empty stack, the drawer closes. With the
     * drawer closed, checkExit decides whether the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen() && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (mNavigationDrawerFragment.isDrawerOpen()) {
            closeMenu(true);
        } else {
            checkExit();
        }
    }

    /**
     * Puts the action bar back into standard navigation mode with the title saved in
     * initialization.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /**
     * This function returns the type of map saved on preferences.
     *
     * @return preferences of map type.
     */
    private int getUserTypeOfMap() {
        // Stored map type. When nothing is saved it defaults to 2, which initMap turns into a
        // CMapFragment.
        return sharedPref.getPreferences("default_type_of_map", 2);
    }

    /**
     * This function set the map type to the preferences.
     */
    private void setUserTypeOfMap(int typeOfMap) {
        sharedPref.setPreferences("default_type_of_map", typeOfMap);
    }

    /**
     * This method initialize the map fragment.
     */
    private void initMap(int mapType) {
        // Builds and commits a new map fragment for mapType 0 to 5, passing the old camera centre
        // and zoom so the view stays in place. The type is stored before the transaction is built.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Save the new map type
        setCurrentMapType(mapType);

        // Get default latitude, longitude and zoom from current map fragment
        Location center = null;
        // Defaults for the first map are no centre and zoom 8.6. Later switches instead copy the
        // static MapFragmentBase.currentCameraPosition and the old fragment's mCurrentZoomLevel.
        Float zoom = 8.6F;
        boolean cameraTracking = false;
        if (mMapFragment != null) {
            // The ToastEvent is posted only when an existing map is being replaced.
            BusHelper.post(new ToastEvent(false, true, null));
            center = new Location("CameraLocation");
            center.setLatitude(MapFragmentBase.currentCameraPosition.latitude);
            center.setLongitude(MapFragmentBase.currentCameraPosition.longitude);
            zoom = mMapFragment.mCurrentZoomLevel;
            cameraTracking = true;
        }
        // Types 0 and 1 are GoogleMapFragment with the normal and satellite map types, 2 and 3 are
        // CMapFragment with two layer names, and 4 and 5 are BingMapFragment with 0 and 1.
        // mMapFragment is assigned inside each replace call, so it already refers to the new
        // fragment once commit is scheduled.
        switch (mapType) {
            case 0: {
                transaction.replace(R.id.container, mMapFragment = GoogleMapFragment.newInstance(center, zoom, GoogleMap.MAP_TYPE_NORMAL));
                transaction.commit();
                break;
            }
            case 1: {
                transaction.replace(R.id.container, mMapFragment = GoogleMapFragment.newInstance(center, zoom, GoogleMap.MAP_TYPE_SATELLITE));
                transaction.commit();
                break;
            }
            case 2: {
                transaction.replace(R.id.container, mMapFragment = CMapFragment.newInstance(center, zoom, "S52%20Base"));
                transaction.commit();
                break;
            }
            case 3: {
                transaction.replace(R.id.container, mMapFragment = CMapFragment.newInstance(center, zoom, "S52%20Standard"));
                transaction.commit();
                break;
            }
            case 4: {
                transaction.replace(R.id.container, mMapFragment = BingMapFragment.newInstance(center, zoom, 0));
                transaction.commit();
                break;
            }
            case 5: {
                transaction.replace(R.id.container, mMapFragment = BingMapFragment.newInstance(center, zoom, 1));
                transaction.commit();
                break;
            }
        }

        //Debug Console must be set after map creation
        initDebugConsole();

        // Popups are told to close each time the map is replaced.
        BusHelper.post(new PopupCloseAction());

        // Timer to let the map initialize and then get the markers
        if (cameraTracking) {
            // Runs only when an existing map was replaced. mMapFragment is read when the delay
            // ends, so if another switch happens within those 2000 ms, the newest fragment is the
            // one that loads markers.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mMapFragment.getMarkers();
                }
            }, 2000);
        }
    }

    /**
     * Initialize the Debug Console depending on the user settings
     */
    private void initDebugConsole() {
        // A stored value of 0 shows the console and any other value hides it, so the default of 1
        // keeps it hidden. Nothing happens while the map fragment or its console manager is null.
        if (mMapFragment != null) {
            if (sharedPref != null) {
                int state = sharedPref.getPreferences("default_debug_console", 1);
                if (mMapFragment.getDebugConsoleManager() != null) {
                    mMapFragment.getDebugConsoleManager().toggleDebugConsoleVisibility(state == 0);
                }
            }
        }
    }

    /**
     * This function get the current map type.
     *
     * @return current map type.
     */
    private int getCurrentMapType() {
        return currentMapType;
    }

    /**
     * This function set the current map type.
     */
    private void setCurrentMapType(int typeOfMap) {
        // Updates the field and saves the same value under "default_type_of_map", so the next
        // launch's getUserTypeOfMap returns it.
        this.currentMapType = typeOfMap;
        setUserTypeOfMap(currentMapType);
    }

    /**
     * Checking for back to exit the activity.
     */
    private void checkExit() {
        // back_pressed is static and starts at 0. Example: a press at 10,000 ms fails 2,000 >
        // 10,000, shows the toast and stores 10,000. A second press at 11,500 passes 12,000 >
        // 11,500 and exits. A press at 12,500 would instead fail the test and start a new window.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.press_to_exit), Toast.LENGTH_SHORT).show();
        }
        // The time is stored after both branches, so every press starts a fresh 2000 ms window.
        back_pressed = System.currentTimeMillis();
    }

    /**
     * Only RESULT_OK results are forwarded, so a cancelled or failed result posts nothing. The
     * intent and the request code go to the matching bus action for subscribers to handle the
     * media. super runs for every result, so the base class still receives it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VESSEL_REQUEST_TAKE_PHOTO: {
                    BusHelper.post(new VesselPhotoAction(data, VESSEL_REQUEST_TAKE_PHOTO));
                    break;
                }

                case VESSEL_REQUEST_VIDEO_CAPTURE: {
                    BusHelper.post(new VesselVideoAction(data, VESSEL_REQUEST_VIDEO_CAPTURE));
                    break;
                }

                case VESSEL_REQUEST_GALLERY: {
                    BusHelper.post(new VesselGalleryAction(data, VESSEL_REQUEST_GALLERY));
                    break;
                }

                case INCIDENT_REQUEST_TAKE_PHOTO: {
                    BusHelper.post(new IncidentPhotoAction(data, INCIDENT_REQUEST_TAKE_PHOTO));
                    break;
                }

                case INCIDENT_REQUEST_VIDEO_CAPTURE: {
                    BusHelper.post(new IncidentVideoAction(data, INCIDENT_REQUEST_VIDEO_CAPTURE));
                    break;
                }

                case INCIDENT_REQUEST_GALLERY: {
                    BusHelper.post(new IncidentGalleryAction(data, INCIDENT_REQUEST_GALLERY));
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
        Theme of the drawer
     */
    public enum DrawerUpTheme {
        /**
         * Theme passed to showBottomDrawer together with the fragment.
         */
        STANDARD,
        WHITE
    }

    public int getBottomDrawerHeight() {
        // Reads the current height of R.id.sliding_layout.
        return findViewById(R.id.sliding_layout).getHeight();
    }

    /**
     * Toggle the bottom bottom drawer
     */
    public void toggleBottomDrawer() {
        // HIDDEN moves to COLLAPSED, and any other state, EXPANDED included, moves to HIDDEN.
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Show the bottom drawer
     *
     * @param fragment
     */
    public void showBottomDrawer(Fragment fragment, DrawerUpTheme theme) {
        Log.d(TAG, "showBottomDrawer");
        // Shows the panel collapsed and shifts the map info for it. It then replaces the content
        // of bottom_drawer_container with the given fragment under the tag "fragment".
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // true moves the map info aside for an open panel. hideBottomDrawer passes false to
        // restore it.
        mMapFragment.setMapInfoPosition(true);
        FragmentTransaction transation = getFragmentManager().beginTransaction();
        transation.replace(findViewById(R.id.bottom_drawer_container).getId(), fragment, "fragment");
        transation.commit();
    }

    /**
     * Set scrollable view to sliding up drawer.
     *
     * @param scrollableView
     * @param dragView
     */
    public void setScrollableViewToSlidingUp(View scrollableView, View dragView) {
        // Phones only. The scrollable view lets the sliding panel pass scroll gestures to that
        // child, and dragView sets the area from which the panel can be dragged.
        if(!IMSApplication.isTablet()) {
            setScrollableViewToSlidingUp(scrollableView);
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingUpPanelLayout.setDragView(dragView);
        }
    }

    /**
     * Set scrollable view to sliding up drawer.
     *
     * @param scrollableView
     */
    public void setScrollableViewToSlidingUp(View scrollableView) {
        if(!IMSApplication.isTablet()) {
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingUpPanelLayout.setScrollableView(scrollableView);
        }
    }

    /**
     * Hide the bottom drawer
     */
    public void hideBottomDrawer() {
        if(!IMSApplication.isTablet()) {
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        // The map info position is reset on every device, even though the panel itself is hidden
        // only on phones.
        mMapFragment.setMapInfoPosition(false);
    }

    /**
     * Returns true on tablets or when the bottom drawer is hidden.
     */
    public boolean isBottomDrawerHidden() {
        // Tablets report hidden without touching the view, so on a tablet a missing sliding_layout
        // is never read.
        return IMSApplication.isTablet() ||
                ((SlidingUpPanelLayout)findViewById(R.id.sliding_layout)).getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    /**
     * COllapse the bottom drawer
     */
    private void bottomDrawerCollapse() {
        // Used by the bus handlers below to collapse the panel after a selection on the map.
        if (!IMSApplication.isTablet()){
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Expand the bottom drawer
     */
    public void bottomDrawerExpand() {
        if (!IMSApplication.isTablet()){
            SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * This and the next three subscribers collapse the phone's bottom panel when a CSN highlight,
     * a nearby vessel, a nearby VDS or an alert location is selected. They run on the main thread
     * because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final ACQCsnHighlightEvent event) {
        if (!IMSApplication.isTablet()) {
            bottomDrawerCollapse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final NearbyVesselSelectAction action) {
        if (!IMSApplication.isTablet()) {
            bottomDrawerCollapse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final NearbyVdsSelectAction action) {
        if (!IMSApplication.isTablet()) {
            bottomDrawerCollapse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final AlertLocationAction action) {
        if (!IMSApplication.isTablet()) {
            bottomDrawerCollapse();
        }
    }

    /**
     * Any component can post a fragment in this action to have it shown in the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final SwitchDrawerFragmentAction fragmentAction) {
        mNavigationDrawerFragment.switchFragment(fragmentAction.getFragment());
     }

    /**
     * A connectivity change rebuilds the drawer menu list, which may show different entries
     * depending on connectivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final NetworkConnectivityEvent action) {
        mNavigationDrawerFragment.refreshMenuList();
    }
    
    /**
     * A timelapse whose two pins are both at their default indices shows the normal timelapse
     * button, and any moved pin shows the active drawable. Example: start still at START_PIN_INDEX
     * with the end moved gives ACTIVE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final TimelapseChangeAction action) {
        Timelapse timelapse = action.timelapse;
        if(timelapse.getStartPinIndex() == Timelapse.START_PIN_INDEX && timelapse.getEndPinIndex() == Timelapse.END_PIN_INDEX){
            changeTimeSliderButtonState(ButtonState.ENABLED);
        }else{
            changeTimeSliderButtonState(ButtonState.ACTIVE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final SearchFilterVesselsAction action) {
        // Filtering vessels from search sets the search button to ACTIVE, which leaves its current
        // drawable as it is.
        changeSearchButtonState(ButtonState.ACTIVE);
    }

    /**
     * Unlike the timelapse button, ACTIVE here changes only the listener and opacity, and keeps
     * whatever drawable is already set. ENABLED is the only state that sets btn_menu_search.
     */
    public void changeSearchButtonState(ButtonState state){
        switch (state){
            case DISABLED:
                // With the listener removed, taps do nothing until ENABLED or ACTIVE attaches
                // searchClick again.
                btnMenuSearch.setOnClickListener(null);
                btnMenuSearch.setAlpha(0.5f);
                break;
            case ENABLED:
                btnMenuSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_menu_search));
                btnMenuSearch.setOnClickListener(searchClick);
                btnMenuSearch.setAlpha(1f);
                break;
            case ACTIVE:
                btnMenuSearch.setOnClickListener(searchClick);
                btnMenuSearch.setAlpha(1f);
                break;
        }
    }

    /**
     * Same states for the timelapse button, except that ENABLED and ACTIVE each set their own
     * drawable.
     */
    public void changeTimeSliderButtonState(ButtonState state){
        switch (state){
            case DISABLED:
                btnMenuTimelapse.setOnClickListener(null);
                btnMenuTimelapse.setAlpha(0.5f);
                break;
            case ENABLED:
                btnMenuTimelapse.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_menu_timelapse));
                btnMenuTimelapse.setOnClickListener(timeSliderClick);
                btnMenuTimelapse.setAlpha(1f);
                break;
            case ACTIVE:
                btnMenuTimelapse.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_menu_timelapse_active));
                btnMenuTimelapse.setOnClickListener(timeSliderClick);
                btnMenuTimelapse.setAlpha(1f);
                break;
        }
    }

    /**
     * Stores the latest search config for the next search popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final SearchConfigEvent event){
        mSearchConfig = event.searchConfig;
    }

    /**
     * A sticky subscription: besides live events, the most recent OperationChangeAction is
     * delivered when the subscriber registers. The menu list is therefore rebuilt for the current
     * operation even if it changed before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBusEvent(final OperationChangeAction action){
        mNavigationDrawerFragment.refreshMenuList();
    }

    /**
     * Shows or hides the full-screen loader. Showing closes the drawer without animation and
     * starts the progress view. It sets the text only when a message is given, so a null message
     * keeps the previous text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final MainLoaderEvent action){
        if(action.isVisible()){
            closeMenu(false);
            findViewById(R.id.lay_loader_full_screen).setVisibility(View.VISIBLE);
            ((ProgressView)findViewById(R.id.progress_home_main_loading)).start();

            if(action.getMessage() != null){
                TextView textView = (TextView) findViewById(R.id.tv_home_main_loading);
                textView.setText(action.getMessage());
            }
        }else{
            ((ProgressView)findViewById(R.id.progress_home_main_loading)).stop();
            findViewById(R.id.lay_loader_full_screen).setVisibility(View.GONE);
        }
    }

    /**
     * Kept as fields so the change*ButtonState methods can attach the same listener again after
     * DISABLED removed it. Field initializers run when the object is constructed, before onCreate
     * calls setClickListeners.
     */
    View.OnClickListener searchClick =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleSearch();
        }
    };

    View.OnClickListener timeSliderClick =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleTimelapse();
        }
    };

    /**
     * Moves the last search popup to fit the given width, and does nothing when no search popup
     * has been opened.
     */
    public void refreshSearchPosition(Integer width){
        if(searchPopupWindow != null){
            searchPopupWindow.refreshPopupPosition(width);
        }
    }

    /**
     * Each tap builds a new popup through newInstance, and the reference is kept for
     * refreshSearchPosition.
     */
    private void toggleSearch(){
        searchPopupWindow = SearchPopupWindow.newInstance(this, findViewById(R.id.container), mMapFragment.getUserPosition(), mSearchConfig);
    }

    /**
     * The reference is kept so refreshLayersButtonState can refresh the popup's vessel options.
     */
    private void toggleLayers(){
        layersPopupWindow = LayersPopupWindow.newInstance(this, findViewById(R.id.container));
    }

    public void clearSearchConfig(){
        mSearchConfig = null;
    }

    /**
     * Returns false while no search config is set.
     */
    public boolean isSearchGo() {
        return mSearchConfig != null ? mSearchConfig.isGo(): false;
    }

    public void showTrackPlayerButton(){
        btnMenuTrackPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike GONE, so the other buttons do not move.
     */
    public void hideTrackPlayerButton(){
        btnMenuTrackPlayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a time-lapse popup with the map fragment's mTimeLapse, and no reference to it is kept
     * here.
     */
    private void toggleTimelapse(){
        TimeLapsePopupWindow.newInstance(this, findViewById(R.id.container), mMapFragment.mTimeLapse);
    }

    /**
     * Connection callbacks required by a supertype. Their empty bodies ignore connection,
     * suspension and failure.
     */
    @Override
    public void onConnected(Bundle bundle) {}

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Has three states. With no popup, a new one is created from the map and its tracked options
     * and the button is marked selected. A visible popup is hidden but kept, and a hidden one is
     * shown again. The button drawable follows each change.
     */
    private void toggleTrackPlayer(){
        if(trackPlayerPopupWindow == null){
            //Create Track Player Popup
            trackPlayerPopupWindow = TrackPlayPopupWindow.newInstance(this, findViewById(R.id.container),
                    mMapFragment.getGoogleMap(), mMapFragment.getTrackedOptions());

            //Change Track Play button drawable when Popup opens/close.
            btnMenuTrackPlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu_trackplayer_sel, null));

            //Listener to dismiss popup and change drawable when popup closes.
            trackPlayerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unlike hide, dismissal drops the popup so the next tap creates a new one. It
                    // also restores the button drawable and hides the button itself.
                    trackPlayerPopupWindow = null;
                    btnMenuTrackPlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu_trackplayer, null));
                    hideTrackPlayerButton();
                }
            });

        }else{
            Log.d(TAG, "trackPlayer visibility: " + String.valueOf(trackPlayerPopupWindow.isVisible()));
            if(trackPlayerPopupWindow.isVisible()){
                trackPlayerPopupWindow.hide();
                btnMenuTrackPlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu_trackplayer, null));
            }else{
                trackPlayerPopupWindow.show();
                btnMenuTrackPlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu_trackplayer_sel, null));
            }
        }
    }

    /**
     * Dismissing runs the listener set in toggleTrackPlayer, which clears trackPlayerPopupWindow.
     * openMenu calls this on phones.
     */
    public void dismissTrackPlayer(){
        if(trackPlayerPopupWindow != null){
            trackPlayerPopupWindow.dismiss();
        }
    }

    /*
    * Opens the alerts list in the drawer
    */
    public void openAlertsList(){
        // A closed drawer is opened. An open drawer first resets its menu fragments, so the alerts
        // list replaces whatever screen was showing.
        if(!mNavigationDrawerFragment.isDrawerOpen()){
            openMenu();
        }else{
            mNavigationDrawerFragment.resetMenuFragments();
        }
        mNavigationDrawerFragment.switchFragment(AlertsFragment.newInstance(mMapFragment.getTimelapse()));
    }

    /**
     * Opens the drawer if it is closed, then shows the details of the given alert in it.
     */
    public void openAlertDetail(AlertOsb alert){
        if(!mNavigationDrawerFragment.isDrawerOpen()) {
            openMenu();
        }
        mNavigationDrawerFragment.switchFragment(AlertDetailsFragment.newInstance(alert));
    }

    /**
     * Clears the current features and points the nearby radar at the user position. It then
     * requests VDS inside bounds of the stored nearby distance around that position. Finally it
     * shows VesselsNearMeFragment in the drawer on tablets or in the bottom panel on phones.
     */
    public void openNearMe(){
        //Clear previous features
        mMapFragment.clearEnabledFeatures(false);

        //Request vessels and vds for nearby.
        mMapFragment.getNearManager().setNearMeRadar(mMapFragment.getUserPosition());

        //Request VDS data
        double nearbyDistance = NearbyUtils.getNearbyDistance(this, true);
        LatLngBounds bounds = MapUtils.toBounds(mMapFragment.getUserPosition(), nearbyDistance);
        mMapFragment.getVdsManager().requestVds(getGoogleMap(), bounds, mMapFragment.getTimelapse());

        if(IMSApplication.isTablet()){
            //If Tablet use the drawer
            //Before showing fragment we open menu
            if(!mNavigationDrawerFragment.isDrawerOpen()) {
                openMenu();
            }

            mNavigationDrawerFragment.switchFragment(VesselsNearMeFragment.newInstance(mMapFragment.getUserPosition()));
        }else{
            //If Phone use Sliding up panel
            //Before showing fragment we close menu
            closeMenu(true);

            //Open sliding up Panel
            showBottomDrawer(VesselsNearMeFragment.newInstance(mMapFragment.getUserPosition()), HomeActivity.DrawerUpTheme.STANDARD);
        }
    }

    /**
     * keepCloseVessel and item go unchanged to the track list fragment, after the drawer is opened
     * if it was closed.
     */
    public void openACQTrackList(final boolean keepCloseVessel, final AreaCentricQueryItem item){
        //Before showing fragment we open menu
        if(!mNavigationDrawerFragment.isDrawerOpen()) {
           openMenu();
        }
        mNavigationDrawerFragment.switchFragment(AreaCentricQueryTrackListFragment.newInstance(keepCloseVessel, item));
    }

    /**
     * Shows an empty ACQ form in the drawer. -1 is the same index the ACQ menu entry uses for a
     * new query.
     */
    public void openACQNewQuery(){
        mNavigationDrawerFragment.switchFragment(AreaCentricQueryFormFragment.newInstance(-1));
    }
}
