/*
 * Hosts the vessel-monitoring map: it owns a MapView, wires its click and camera listeners, and
 * hands each layer (vessels, clusters, CSNs, VDSs, events, alerts, tracks, nearby) to a dedicated
 * manager or helper. Control starts in initialization, which finds the views and requests the map
 * asynchronously; once the map is ready, setUpMap creates the managers, so code that touches them
 * only works after that callback. Camera moves pass through setZoomLimits and a debounced
 * refreshGUI into setVesselPolygonsOrMarkers, which requests individual markers at zoom 6.8 and
 * above and clusters below it. REST responses and UI actions arrive as EventBus events, handled
 * only between onResume and onPause, and they share mTimeLapse, the marker maps and the selected
 * marker. Subclasses supply the map type and the URL tile providers.
 */
package eu.europa.emsa.ims.base;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import eu.europa.emsa.ims.Constants;
import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.incident.Incidents;
import eu.europa.emsa.ims.business.model.particular.Info;
import eu.europa.emsa.ims.business.model.particular.Particulars;
import eu.europa.emsa.ims.business.model.position.currentPosition.Feature;
import eu.europa.emsa.ims.business.model.position.currentPosition.FeatureProperties;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.business.model.tracking.Track;
import eu.europa.emsa.ims.eventBus.action.AlertLocationAction;
import eu.europa.emsa.ims.eventBus.action.AlertsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.AllVesselsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.AreaTypeChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasCgdChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasEuChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasFisheriesChangeAction;
import eu.europa.emsa.ims.eventBus.action.AreasMyAreasChangeAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryBoxAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryBoxDismissAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryRegionAction;
import eu.europa.emsa.ims.eventBus.action.CentricQuerySubmitAction;
import eu.europa.emsa.ims.eventBus.action.CnsQueryChangeAction;
import eu.europa.emsa.ims.eventBus.action.CsnDetectionSwitchAction;
import eu.europa.emsa.ims.eventBus.action.CsnGetAction;
import eu.europa.emsa.ims.eventBus.action.CsnOpenAction;
import eu.europa.emsa.ims.eventBus.action.EventsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.FeaturesClearEnabledAction;
import eu.europa.emsa.ims.eventBus.action.IncidentGoToAction;
import eu.europa.emsa.ims.eventBus.action.LayersFilterAction;
import eu.europa.emsa.ims.eventBus.action.LogStackAction;
import eu.europa.emsa.ims.eventBus.action.MapClearAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.MapUnitsChangeAction;
import eu.europa.emsa.ims.eventBus.action.MapZoomLimitsAction;
import eu.europa.emsa.ims.eventBus.action.MarkersGetAction;
import eu.europa.emsa.ims.eventBus.action.MyVesselAction;
import eu.europa.emsa.ims.eventBus.action.MyVesselsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.NearbyCloseAction;
import eu.europa.emsa.ims.eventBus.action.NearbyDistanceChangeAction;
import eu.europa.emsa.ims.eventBus.action.NearbyOpenAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVdsSelectAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVesselSelectAction;
import eu.europa.emsa.ims.eventBus.action.OperationChangeAction;
import eu.europa.emsa.ims.eventBus.action.PlayerTimestampChangeAction;
import eu.europa.emsa.ims.eventBus.action.PopupCloseAction;
import eu.europa.emsa.ims.eventBus.action.PositionAgeChangeAction;
import eu.europa.emsa.ims.eventBus.action.SearchFilterVesselsAction;
import eu.europa.emsa.ims.eventBus.action.TimelapseChangeAction;
import eu.europa.emsa.ims.eventBus.action.TrackIntervalChangeAction;
import eu.europa.emsa.ims.eventBus.action.TrackPositionChangeAction;
import eu.europa.emsa.ims.eventBus.action.TracksAction;
import eu.europa.emsa.ims.eventBus.action.VesselSatelliteAction;
import eu.europa.emsa.ims.eventBus.action.VesselSelectedAction;
import eu.europa.emsa.ims.eventBus.action.VesselUnselectAction;
import eu.europa.emsa.ims.eventBus.event.ACQCsnEvent;
import eu.europa.emsa.ims.eventBus.event.ACQCsnHighlightEvent;
import eu.europa.emsa.ims.eventBus.event.ACQTrackEvent;
import eu.europa.emsa.ims.eventBus.event.ACQTrackHighlightEvent;
import eu.europa.emsa.ims.eventBus.event.AlertsEvent;
import eu.europa.emsa.ims.eventBus.event.AllPositionsEvent;
import eu.europa.emsa.ims.eventBus.event.ClusterGridEvent;
import eu.europa.emsa.ims.eventBus.event.CsnEvent;
import eu.europa.emsa.ims.eventBus.event.CurrentVesselPositionEvent;
import eu.europa.emsa.ims.eventBus.event.EventGetEvent;
import eu.europa.emsa.ims.eventBus.event.MapLegendButtonEvent;
import eu.europa.emsa.ims.eventBus.event.MapLegendEvent;
import eu.europa.emsa.ims.eventBus.event.MapPositionCallEvent;
import eu.europa.emsa.ims.eventBus.event.MapPositionEvent;
import eu.europa.emsa.ims.eventBus.event.MapProjectionRequestEvent;
import eu.europa.emsa.ims.eventBus.event.MapProjectionSentEvent;
import eu.europa.emsa.ims.eventBus.event.MapTileProviderEvent;
import eu.europa.emsa.ims.eventBus.event.NearbyEvent;
import eu.europa.emsa.ims.eventBus.event.NetworkConnectivityEvent;
import eu.europa.emsa.ims.eventBus.event.ParticularsEvent;
import eu.europa.emsa.ims.eventBus.event.PositionsEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.eventBus.event.TrackEvent;
import eu.europa.emsa.ims.eventBus.event.TracksACQEvent;
import eu.europa.emsa.ims.eventBus.event.VesselsSavedEvent;
import eu.europa.emsa.ims.eventBus.event.alert.AlertsAcqEvent;
import eu.europa.emsa.ims.eventBus.event.vds.VdsGetEvent;
import eu.europa.emsa.ims.fragment.NearByFragment;
import eu.europa.emsa.ims.helper.AcqCsnHelper;
import eu.europa.emsa.ims.helper.AlertsHelper;
import eu.europa.emsa.ims.helper.AreaTypesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CgdHelper;
import eu.europa.emsa.ims.helper.CsnHelper;
import eu.europa.emsa.ims.helper.EuHelper;
import eu.europa.emsa.ims.helper.EventsHelper;
import eu.europa.emsa.ims.helper.FisheriesHelper;
import eu.europa.emsa.ims.helper.LocationHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.MyAreasHelper;
import eu.europa.emsa.ims.helper.NetworkConnectivityListener;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.helper.VdsHelper;
import eu.europa.emsa.ims.helper.VesselHelper;
import eu.europa.emsa.ims.helper.VesselMarkerHelper;
import eu.europa.emsa.ims.manager.AlertsManager;
import eu.europa.emsa.ims.manager.ClustersManager;
import eu.europa.emsa.ims.manager.CsnManager;
import eu.europa.emsa.ims.manager.DebugConsoleManager;
import eu.europa.emsa.ims.manager.EventsManager;
import eu.europa.emsa.ims.manager.NearManager;
import eu.europa.emsa.ims.manager.PositionsRequestManager;
import eu.europa.emsa.ims.manager.SatelliteManager;
import eu.europa.emsa.ims.manager.TrackingManager;
import eu.europa.emsa.ims.manager.VdsManager;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.sql.SQLCsn;
import eu.europa.emsa.ims.sql.SQLTrackPoint;
import eu.europa.emsa.ims.sql.SQLTrackPointDataSource;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.FeatureUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;
import eu.europa.emsa.ims.utils.symbology.SymbologyUtils;

import io.fabric.sdk.android.services.network.UrlUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MapFragmentBase extends FragmentBase {

    /**
     * Built from the runtime class, so log lines written by a subclass carry the subclass name
     * instead of this base class.
     */
    private final String TAG = this.getClass().getCanonicalName();

    /**
     * Used as the end index of substring(0, MARKER_SNIPPET_TIME), so only the first snippet
     * character is read; onMarkerClick switches on it to choose the marker type.
     */
    public static final int MARKER_SNIPPET_TIME = 1;
    private static final String ARG_VESSEL_POSITIONS = "vessel_positions";
    /**
     * Marker snippets carry an identifier from this index onward; substring(MARKER_SNIPPET_ID) is
     * the key into mVesselsMarkerHash and the id for database and web lookups, so snippets must be
     * at least this long.
     */
    public static final int MARKER_SNIPPET_ID = 20;
    public static final int MARKER_REFRESH_THRESHOLD = 120000; //ms - 2 min * 60 sec * 1000 ms
    /**
     * A positions response with more vessels than this gets no markers; onBusEvent(PositionsEvent)
     * draws a shaded outline of the request area instead.
     */
    protected static final int MAX_LOADED_VESSELS = 20000;

    /**
     * Zoom seen at the last camera change, starting at the 4.0 minimum; compared with the 6.8
     * threshold that separates cluster mode from marker mode.
     */
    public float mCurrentZoomLevel = 4.0F;

    /**
     * Static, so the values are shared by every instance; lastCameraPosition is only written when
     * a debounced refresh runs, so the movement delta in the camera listener is measured from the
     * last refreshed centre, not from the previous callback.
     */
    public static LatLng lastCameraPosition;
    public static double lastCameraZoom;
    public static LatLng currentCameraPosition;

    /**
     * True while setZoomLimits has started a corrective zoom animation; the camera listener then
     * skips the callback and waits for the animation's own camera change.
     */
    protected boolean updatingCamera = false;
    protected MapView mapView;
    protected GoogleMap mMap;
    private View mView;

    protected ImageButton btnClear, btnClearSearch, btnClearTracks, btnClearVds,
            ivSymbologyLegend, ivCurrentLocation, ivNearMe, ivVdsFeature;

    protected Incidents incidents;
    public Marker selectedVessel;
    /**
     * Vessel markers keyed by the id part of their snippet; the linked map keeps them in insertion
     * order.
     */
    protected LinkedHashMap<String, Marker> mVesselsMarkerHash = new LinkedHashMap<>();

    /**
     * The query time window shared with the CSN, VDS and alert requests; TimelapseChangeAction
     * replaces the whole object.
     */
    public Timelapse mTimeLapse = new Timelapse();
    /**
     * Base instants for the range bar: pin indexes are added to the minimum and subtracted from
     * the maximum in onDateTimeRangeBarChange.
     */
    protected DateTime minDateTimeNow;
    protected DateTime maxDateTimeNow;
    protected RangeBar timelapseRangebar;
    protected LinearLayout timeLapseLinearLayout;
    protected Button timelapseButton;
    protected TextView mLeftDateTimeTextView;
    protected TextView mRightDateTimeTextview;
    protected VesselPositions mVesselPositions = new VesselPositions();
    protected boolean isSearchActive = false;
    protected TextView tvCenterPosition;
    protected NearManager mNearManager;

    protected TrackingManager mTrackingManager;
    private DebugConsoleManager mDebugConsoleManager;
    protected AlertsManager mAlertsManager;
    protected CsnManager mCsnManager;
    protected VdsManager mVdsManager;

    private ClustersManager mClustersManager;
    private PositionsRequestManager mPositionsRequestManager;
    private EventsManager mEventsManager;
    /**
     * Pending debounced refresh; each camera change removes it before any new one is scheduled, so
     * only the last move within the delay reloads data.
     */
    Handler handlerGUI;
    Runnable runnableGUI;

    /**
     * When mCameraLocation is non-null at map-ready time the camera moves there; a null
     * mCameraZoom makes goToLocation keep mCurrentZoomLevel.
     */
    protected Location mCameraLocation;
    protected Float mCameraZoom;
    /**
     * visibleRegionBounds is refreshed on every isMarkerZoom or isClusterZoom call, while
     * lastVisibleRegionBounds is only set on the first call and is the value passed to the marker
     * builders.
     */
    protected LatLngBounds visibleRegionBounds;
    protected LatLngBounds lastVisibleRegionBounds;
    /**
     * Marker that was selected when onVesselChange last ran; compared with the new selection to
     * decide whether the particulars must be loaded again.
     */
    private Marker oldSelectedVessel;

    /**
     * Area outlines keyed by area id, handed to the area helpers so they can add and remove
     * polygons.
     */
    protected Map<Long, Polygon> mMyAreaPolygons = new LinkedHashMap<>();
    protected Map<Long, Polygon> mCgdAreaPolygons = new LinkedHashMap<>();

    /**
     * Event and VDS markers keyed by their own ids; the NearbyVdsSelectAction handler looks VDS
     * markers up here by primary key.
     */
    protected Map<String, Marker> mEventsMarkersMap = new LinkedHashMap<>();
    protected Map<String, Marker> mVdsMarkersMap = new LinkedHashMap<>();

    /**
     * Handles of running marker, database and filter tasks, kept so that a newer request or a
     * clear can cancel the earlier task first.
     */
    private AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> markerTask;
    private AsyncTask<List<Vessel>, Void, Void> dbVesselsTask;
    private AsyncTask<String, VesselMarkerHelper.FilterMarker, List<MarkerOptions>> mFilterTask;
    private AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> allVesselsMarkerTask;

    protected Vessel mSelectedVessel, mSelectedFavorite;

    protected SatelliteManager mSatelliteManager;

    PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    /**
     * Clear button: resets the nearby results through the near manager, passing the current filter
     * task, user position and vessel markers, and then removes every VDS marker.
     */
    private View.OnClickListener onClick_Clear = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mNearManager.clearNear(false, true, mFilterTask, getUserPosition(), mVesselsMarkerHash);
            mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
        }
    };

    private View.OnClickListener onClick_ClearTracks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearTracks();
        }
    };

    private View.OnClickListener onClick_ClearSearch = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearSearch();
        }
    };

    /**
     * One listener for the timelapse toggle and the timelapse go button, told apart by view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_button_actionbar_timelapse:
                    // Closing the panel resets the window to the live range with
                    // setDateTimeRange(true) and reloads markers, so leaving the timelapse panel
                    // always returns the map to current data.
                    if (isTimeLapseVisible()) {
                        timeLapseLinearLayout.setVisibility(View.GONE);
                        setDateTimeRange(true);
                        getMarkers();

                    } else {
                        timeLapseLinearLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.timelapse_go_button:
                    // Below 6.8 the camera is first zoomed to the marker threshold so the reload
                    // is done in marker mode; clearMap(0) falls through to the default branch and
                    // wipes markers, CSNs, events and VDSs before getMarkers.
                    if (mCurrentZoomLevel < 6.8F) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(6.8F));
                    }
                    clearMap(0);
                    getMarkers();
                    break;
            }
        }
    };

    private View.OnClickListener onClick_ClearVds = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
        }
    };

    /**
     * VDS button: the request is only made at marker zoom; a shaded rectangle marks the queried
     * visible region, and other active features are cleared first so their results do not mix with
     * the VDS results.
     */
    private View.OnClickListener onVdsFeature = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The vds state is switched on before the check, so the branch taken below is decided
            // by isVdsEnabled together with the zoom being at least 6.8.
            States.setState("vds", true);

            if (States.isVdsEnabled() &&  isMarkerZoom(mCurrentZoomLevel)) {

                clearEnabledFeatures(true);
                mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);

                // The colour resources are read as strings and parsed with Color.parseColor, which
                // accepts the hexadecimal form that colour resources resolve to.
                String black = getResources().getString(R.color.primary_emsa);
                String transparentYellow = getResources().getString(R.color.primary_emsa_transparent);
                PolygonOptions boundingBoxOptions = new PolygonOptions()
                        .strokeWidth(2)
                        .strokeColor(Color.parseColor(black))
                        .fillColor(Color.parseColor(transparentYellow))
                        .zIndex(1000000000);

                // The four corners go in the order south-west, south-east, north-east, north-west,
                // which traces the visible region as one closed rectangle.
                LatLngBounds region = mMap.getProjection().getVisibleRegion().latLngBounds;
                boundingBoxOptions.add(new LatLng(region.southwest.latitude, region.southwest.longitude));
                boundingBoxOptions.add(new LatLng(region.southwest.latitude, region.northeast.longitude));
                boundingBoxOptions.add(new LatLng(region.northeast.latitude, region.northeast.longitude));
                boundingBoxOptions.add(new LatLng(region.northeast.latitude, region.southwest.longitude));

                // The polygon is handed to the VDS manager so it can remove it later; getVds then
                // queries the VDSs for the current time window.
                mVdsManager.setBoundsPolygon(mMap.addPolygon(boundingBoxOptions));
                mVdsManager.getVds(mMap, mTimeLapse, btnClearVds, ivVdsFeature);

            } else {
                mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
                // Below marker zoom the feature is refused: existing VDS markers are removed and
                // the user is told to zoom in.
                Toast.makeText(getActivity(), "Area to large, please zoom in to activate this feature", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener onNearMe = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).openNearMe();
        }
    };

    /**
     * getUserPosition returns null when no location is known; goToLocation then returns without
     * moving the camera.
     */
    private View.OnClickListener onCurrentLocation = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LatLng currentLocation = getUserPosition();
            goToLocation(currentLocation, mCurrentZoomLevel, true);
        }
    };

    /**
     * Polygons are told apart by z-index: CSN and ACQ CSN polygons each use a distinct z-index
     * constant; the polygon id maps to a feature id, which maps to its marker, and the click is
     * then handled as a click on that marker, while other polygons are ignored after the info
     * panels are hidden.
     */
    private GoogleMap.OnPolygonClickListener onPolygonClickListener = new GoogleMap.OnPolygonClickListener() {
        @Override
        public void onPolygonClick(Polygon polygon) {

            hideAllSatellites();

            String polygonId = polygon.getId();

            if (polygon.getZIndex() == CsnHelper.POLYGON_Z_INDEX) {
                String ACQCsnID = mCsnManager.mCsnPolygonsIds.get(polygonId);
                Marker csnMarker = mCsnManager.mCsnMarkerMap.get(ACQCsnID);

                mCsnManager.onCsnClick(csnMarker);

            } else if (polygon.getZIndex() == AcqCsnHelper.POLYGON_Z_INDEX) {
                String ACQCsnID = mTrackingManager.getmAcqCsnPolygonsIds().get(polygonId);
                Marker csnMarker = mTrackingManager.getmAcqCsnMarkerMap().get(ACQCsnID);

                mCsnManager.onAcqCsnClick(csnMarker, isMarkerInfoVisible(), mTrackingManager.getmAcqCsnFeatureMap(), mTrackingManager.getmAcqCsnPolygons());
            }
        }
    };

    /**
     * A tap on empty map posts VesselUnselectAction and hides every info panel and the track
     * tooltip.
     */
    private GoogleMap.OnMapClickListener onMapClick = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            BusHelper.post(new VesselUnselectAction());

            hideVesselInfo();
            mCsnManager.hideCsnInfo(isMarkerInfoVisible());
            mEventsManager.hideEventInfo();
            mAlertsManager.hideAlertTooltip();
            mVdsManager.hideVdsInfo();
            mTrackingManager.mTrackTooltipLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Toggles the cluster legend popup when one exists, stores whether it is now open, and shows
     * the button as selected while the popup is visible.
     */
    private View.OnClickListener onClickSymbologyLegend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mClustersManager.getClustersMapLegendPopup() != null) {

                mClustersManager.getClustersMapLegendPopup().toggleVisibility();
                mClustersManager.setWasMapLegendOpened(mClustersManager.getClustersMapLegendPopup().isPopupVisible());
                Log.d(TAG, "TOGGLE - wasMapLegendOpened: " + mClustersManager.wasMapLegendOpened());
                ivSymbologyLegend.setBackground(mClustersManager.getClustersMapLegendPopup().isPopupVisible() ?
                        ContextCompat.getDrawable(getActivity(), R.drawable.btn_background_selected) :
                        ContextCompat.getDrawable(getActivity(), R.drawable.btn_background)
                );
            }
        }
    };

    /**
     * The map is stored and configured before any camera move, because setUpMap creates the
     * managers that most other methods use.
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            setUpMap();

            if (mCameraLocation != null) {
                LatLng userLocation = new LatLng(mCameraLocation.getLatitude(), mCameraLocation.getLongitude());
                goToLocation(userLocation, mCameraZoom, true);
            }
            Log.d(TAG, "OnMapReady - setVessel");
        }
    };

    /**
     * Map type constant passed to GoogleMap.setMapType in setUpMap.
     */
    abstract protected int getGoogleMapType();

    /**
     * Fishery and EU tile overlays keyed by category id, so an update can remove the old overlay
     * of one category before adding the new one.
     */
    private Map<Long, TileOverlay> mapFisheryOverlay = new LinkedHashMap<>();
    private Map<Long, TileOverlay> mapEuOverlay = new LinkedHashMap<>();

    private NetworkConnectivityListener mConnectivity;
    /**
     * Last connectivity state shown on the network button; changeNetworkButtonState uses it to
     * tell a fresh reconnection from a connection that never dropped.
     */
    private NetworkConnectivityListener.State mNetworkState = NetworkConnectivityListener.State.CONNECTED;

    /**
     * Called with false and null for the base overlay, and with true plus a layers string for
     * fishery and EU overlays; a null result means no overlay is added.
     */
    abstract protected TileProvider getUrlTileProvider(boolean isFisheries, String layers);

    @Override
    protected int getMainLayoutRes() {
        return R.layout.fragment_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, the initial positions parcelable replaces the empty default; if
        // the key is absent the field becomes null.
        if (getArguments() != null) {
            mVesselPositions = getArguments().getParcelable(ARG_VESSEL_POSITIONS);
        }
        setSystemBarColor();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // A MapView must receive the host's lifecycle callbacks, so onCreate, onResume, onPause,
        // onDestroy and onLowMemory are forwarded to it.
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending position requests and cluster work are stopped before the MapView is destroyed.
        if (mPositionsRequestManager != null) mPositionsRequestManager.cancel();
        if (mClustersManager != null) mClustersManager.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Each clear button's visibility serves as the flag that its feature is active, so only the
     * features whose button is visible are cleared; toCloseDrawer is passed on to the nearby and
     * tracking clears.
     */
    public void clearEnabledFeatures(boolean toCloseDrawer) {

        // Clear MY VESSELS (NEAR ME)
        if (btnClear.getVisibility() == View.VISIBLE) {
            mNearManager.clearNear(true, toCloseDrawer, mFilterTask, getUserPosition(), mVesselsMarkerHash);
            mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
        }

        // Clear SEARCH
        if (btnClearSearch.getVisibility() == View.VISIBLE) {
            clearSearch();
        }

        // Clear TRACKS
        if (btnClearTracks.getVisibility() == View.VISIBLE) {
            // Clearing tracks also clears VDSs, hides the alert markers and tooltip, and deletes
            // the stored alerts from the local database.
            mTrackingManager.clearTracks(toCloseDrawer, isClusterZoom(mCurrentZoomLevel), mVesselsMarkerHash, btnClearTracks);
            mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);

            AlertsHelper.alertsVisibility(getActivity(), mMap, mAlertsManager.getmAlertsMarkersMap(), false);
            mAlertsManager.hideAlertTooltip();
            AlertsHelper.deleteAlertsFromDB(getActivity());
        }

        // Clear VDS
        if (btnClearVds.getVisibility() == View.VISIBLE) {
            mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
        }
    }

    /**
     * Same steps as the tracks branch of clearEnabledFeatures, but it always asks the tracking
     * manager to close the drawer.
     */
    private void clearTracks() {
        mTrackingManager.clearTracks(true, isClusterZoom(mCurrentZoomLevel), mVesselsMarkerHash, btnClearTracks);
        mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);

        AlertsHelper.alertsVisibility(getActivity(), mMap, mAlertsManager.getmAlertsMarkersMap(), false);
        mAlertsManager.hideAlertTooltip();
        AlertsHelper.deleteAlertsFromDB(getActivity());
    }

    public NearManager getNearManager() {
        return mNearManager;
    }
    public VdsManager getVdsManager() {
        return mVdsManager;
    }

    /**
     * Returns null when no last known location exists: the null Location makes the LatLng
     * construction throw, and the exception is caught and logged.
     */
    public LatLng getUserPosition() {
        LatLng userPosition = null;
        try {
            Location myCurrentLocation = getLastKnowLocation();
            userPosition = new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude());
        } catch (Exception e) {
            Log.e("MapFragmentBase", "Error: getUserPosition()");
        }
        return userPosition;
    }

    /**
     * Window.setStatusBarColor only exists from API 21, hence the version check.
     */
    private void setSystemBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getActivity().getResources()
                    .getColor(R.color.emsa_menu_bg));
        }
    }

    /**
     * The bus is unregistered first so no event reaches a paused fragment; the alert refresh loop
     * is stopped by removing every callback on its handler.
     */
    @Override
    public void onPause() {
        BusHelper.eventBusUnregister(this);
        mConnectivity.stopListening();
        if (alertsHandler != null) {
            alertsHandler.removeCallbacksAndMessages(null);
        }
        mapView.onPause();
        super.onPause();
    }

    /**
     * Handler of the alert refresh loop started in the latest onResume, kept so onPause can stop
     * it.
     */
    private Handler alertsHandler;

    /**
     * Registers for bus events, restarts connectivity listening and starts the alert refresh loop:
     * the first run is 1500 ms after resume, and each run reposts itself after
     * AlertsHelper.REFRESH_TIME, so the loop keeps going until onPause clears the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        BusHelper.eventBusRegister(this);

        mConnectivity.startListening(getActivity());

        final Handler handler = new Handler();
        alertsHandler = handler;

        // CALL TO REFRESH ALERTS
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AlertsHelper.isAlertsEnabled()) {
                    AlertsHelper.refreshAlerts(mTimeLapse);
                }

                handler.postDelayed(this, AlertsHelper.REFRESH_TIME);
            }
        }, 1500);
    }

    /**
     * Requests the map first, so its asynchronous setup can begin while the views are looked up;
     * the managers that do not need the map are created here, and the rest are created in
     * setUpMap.
     */
    @Override
    protected void initialization(Bundle savedInstanceState) {
        mView = getView();
        setUpMapIfNeeded(savedInstanceState);

        MapUtils.resetMapPadding(getActivity(), mMap);

        // The tracking manager must exist before the positions request manager, which is built
        // from it.
        mTrackingManager = new TrackingManager(getActivity());

        mPositionsRequestManager = new PositionsRequestManager(mTrackingManager);

        timelapseRangebar = (RangeBar) mView.findViewById(R.id.timelapse_rangebar);
        timeLapseLinearLayout = (LinearLayout) mView.findViewById(R.id.timelapse_linear_layout);
        mLeftDateTimeTextView = (TextView) mView.findViewById(R.id.timelapse_left_textview);
        mRightDateTimeTextview = (TextView) mView.findViewById(R.id.timelapse_right_textview);
        timelapseButton = (Button) mView.findViewById(R.id.timelapse_go_button);

        btnClear = (ImageButton) mView.findViewById(R.id.btn_clear);
        btnClearTracks = (ImageButton) mView.findViewById(R.id.btn_clear_tracks);
        btnClearSearch = (ImageButton) mView.findViewById(R.id.btn_clear_search);
        btnClearVds = (ImageButton) mView.findViewById(R.id.btn_clear_vds);
        ivVdsFeature = (ImageButton) mView.findViewById(R.id.iv_vds_feature);
        ivNearMe = (ImageButton) mView.findViewById(R.id.iv_near_me);
        ivCurrentLocation = (ImageButton) mView.findViewById(R.id.ivCurrentLocation);
        ivSymbologyLegend = (ImageButton) mView.findViewById(R.id.ivSymbologyLegend);
        tvCenterPosition = (TextView) mView.findViewById(R.id.tvCenterPosition);

        mDebugConsoleManager = new DebugConsoleManager(mView.findViewById(R.id.layout_debugConsole),
                (TextView) mView.findViewById(R.id.tv_debugConsole),
                (ScrollView) mView.findViewById(R.id.sv_debugConsole));

        // The track tooltip layout is stored on the tracking manager, which shows and positions
        // it; the map-click and camera listeners also read it there.
        mTrackingManager.mTrackTooltipLayout = (RelativeLayout) getView().findViewById(R.id.lay_track_tooltip);

        timelapseRangebar.setOnRangeBarChangeListener(onDateTimeRangeBarChange());
        timelapseButton.setOnClickListener(onClick);
        btnClear.setOnClickListener(onClick_Clear);
        btnClearTracks.setOnClickListener(onClick_ClearTracks);
        btnClearSearch.setOnClickListener(onClick_ClearSearch);
        btnClearVds.setOnClickListener(onClick_ClearVds);
        ivVdsFeature.setOnClickListener(onVdsFeature);
        ivNearMe.setOnClickListener(onNearMe);
        ivCurrentLocation.setOnClickListener(onCurrentLocation);
        ivSymbologyLegend.setOnClickListener(onClickSymbologyLegend);

        // Needs the range bar and the two date labels found above; the window starts at the live
        // range.
        setDateTimeRange(true);
        // The CSN query window preference is reset to 0 each time the fragment initialises.
        sharedPref.setPreferences("default_csn_query_window", 0);


        States.setState("incidents", false);
        mDebugConsoleManager.initConsole();
        // Locally stored vessels and VDSs are wiped at start so lookups such as changeVesselIcon
        // and getParticulars only see data fetched in this session.
        VesselHelper.deleteVesselsFromDB(getActivity());
        FeatureUtils.initAllFeatures();
        VdsHelper.deleteVdsFromDB(getActivity());

        // Listening starts here and again in each onResume; onPause stops it.
        mConnectivity = new NetworkConnectivityListener();
        mConnectivity.startListening(getActivity());
    }

    public DebugConsoleManager getDebugConsoleManager() {
        return mDebugConsoleManager;
    }

    protected boolean isTimeLapseVisible() {
        return timeLapseLinearLayout.getVisibility() == View.VISIBLE;
    }

    public MapView getMapView() {
        return mapView;
    }

    public GoogleMap getGoogleMap() {
        return mMap;
    }

    /**
     * Runs at the end of setUpMap, once the CSN manager exists: it caches the all-vessels switch
     * and reloads CSNs and events when their layers are on.
     */
    private void checkStateOptions() {
        // Check State options: All Vessels, CSNs, Events
        allVesselsState = States.isAllVesselsEnabled();
        if (States.isCsnDetectionEnabled()) {
            mCsnManager.getCsn(mTimeLapse);
        }
        if (States.isEventsEnabled()) {
            EventsHelper.refreshEvents();
        }
    }

    /**
     * With true the window always becomes [now − DATE_TIME_RANGE hours, now + 30 s] in UTC; with
     * false it is only reset while both pins sit at their default indexes, and otherwise returns
     * early, leaving the user's window and labels untouched.
     */
    protected void setDateTimeRange(boolean reloadDateTime) {
        if (!reloadDateTime) {
            // Only reset the range while the pins are at their default positions
            if (mTimeLapse.getStartPinIndex() != Timelapse.START_PIN_INDEX || mTimeLapse.getEndPinIndex() != Timelapse.END_PIN_INDEX) {
                return;
            }
            mTimeLapse.setStartDateTime(DateTime.now().withZone(DateTimeZone.UTC).minusHours(Constants.DATE_TIME_RANGE));
            mTimeLapse.setEndDateTime(DateTime.now().plusSeconds(30).withZone(DateTimeZone.UTC));

            Log.d(TAG, "TimeRange RESET: "
                    + mTimeLapse.getStartDateTime()
                    + " >> "
                    + mTimeLapse.getEndDateTime()
            );
        } else {
            mTimeLapse.setStartDateTime(DateTime.now().withZone(DateTimeZone.UTC).minusHours(Constants.DATE_TIME_RANGE));
            mTimeLapse.setEndDateTime(DateTime.now().plusSeconds(30).withZone(DateTimeZone.UTC));
        }

        // The new window becomes the base for later range bar changes, which count pin indexes in
        // hours from these two instants.
        minDateTimeNow = mTimeLapse.getStartDateTime();
        maxDateTimeNow = mTimeLapse.getEndDateTime();

        String minDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .print(mTimeLapse.getStartDateTime());
        String maxDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .print(mTimeLapse.getEndDateTime());

        mLeftDateTimeTextView.setText(String.format("%s UTC", minDateTime));
        mRightDateTimeTextview.setText(String.format("%s UTC", maxDateTime));

        // Ticks 0 to 23 give the bar 24 positions, one per hour.
        timelapseRangebar.setTickStart(0F);
        timelapseRangebar.setTickEnd(23F);
    }

    /**
     * Runs only while no map is assigned; MapView.onCreate must receive the saved state before
     * getMapAsync, whose callback later assigns mMap.
     */
    protected void setUpMapIfNeeded(Bundle savedInstanceState) {
        if (mMap == null) {
            mapView = ((MapView) mView.findViewById(R.id.mapView));
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(onMapReadyCallback);
        }
    }

    /**
     * Asks once for the device location and animates the camera there at zoom 8.6, which is above
     * the 6.8 threshold, so the map opens in marker mode around the user.
     */
    public void requestLocationUpdate() {
        Log.d(TAG, "onRequestPermissionsResult - requestLocationUpdate");
        LocationHelper.getInstance().getSingleLocationUpdate(getActivity(), new LocationHelper.SingleLocationListener() {
            @Override
            public void onLocationUpdate(Location location) {
                Log.d(TAG, "onRequestPermissionsResult - onLocationUpdate");
                goToLocation(new LatLng(location.getLatitude(), location.getLongitude()), 8.6F, true);
            }
        });
    }

    /**
     * Called from onMapReady: it sets gestures and listeners, initialises the Maps library,
     * applies the minimum zoom, adds the base and fishery tiles, asks for the user location, then
     * creates the managers that need the map and finally restores the layer states.
     */
    protected void setUpMap() {
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setMapType(getGoogleMapType());
        mMap.setOnMapClickListener(onMapClick);
        mMap.setOnPolygonClickListener(onPolygonClickListener);
        mMap.setOnMarkerClickListener(onMarkerClick());

        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            LogHelper.error(TAG, "Error initializing GoogleMap, Google Play Services not installed.", e);
        }
        // Overridable; the base version zooms out to 4.0, the same lower limit setZoomLimits
        // enforces.
        setMinZoom();

        mMap.setOnCameraChangeListener(getOnCameraChangeListener());

        // Base overlay: no fishery flag and no layer filter; a subclass that returns null gets no
        // extra tiles.
        final TileProvider tileProvider = getUrlTileProvider(false, null);

        if (tileProvider != null) {
            mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }

        FisheriesHelper.addFisheriesTilesToMap(getActivity());

        requestLocationUpdate();

        mAlertsManager = new AlertsManager(getActivity(), mMap, getView());
        mNearManager = new NearManager(getActivity(), mapView, mMap, btnClear, ivNearMe);
        mSatelliteManager = new SatelliteManager(getActivity(), mapView, mMap, mView);
        mCsnManager = new CsnManager(getActivity(), mapView, mSatelliteManager);
        mCsnManager.initLayoutViews(getView());
        // The clusters manager receives the region bounds and zoom as they stand at construction
        // time.
        mClustersManager = new ClustersManager(getActivity(), visibleRegionBounds, mCurrentZoomLevel);
        mEventsManager = new EventsManager(getActivity(), mapView, mSatelliteManager);
        mEventsManager.initLayoutViews(getView());

        mVdsManager = new VdsManager(getActivity(), mapView, mSatelliteManager);
        mVdsManager.initLayoutView(getView());

        checkStateOptions();
    }

    // MAY BE OVERRIDDEN BY EACH MAPFRAGMENT
    protected void setMinZoom() {
        // Same value as the lower clamp in setZoomLimits, so this animation causes no correction.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(4.0F));
    }

    /**
     * A null location is ignored and a null zoom keeps the current zoom; the camera update is
     * issued while the map padding is removed, and the padding is restored right after.
     */
    protected void goToLocation(LatLng myCurrentLocation, Float zoom, boolean animate) {
        Log.wtf("IMS", "This is a test");
        Log.d(TAG, "onRequestPermissionsResult - goToLocation: " + myCurrentLocation);

        if (myCurrentLocation == null)
            return;

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(myCurrentLocation,
                (zoom != null ? zoom : mCurrentZoomLevel));

        MapUtils.removeMapPadding(getActivity(), mMap);

        if (animate)
            mMap.animateCamera(update);
        else
            mMap.moveCamera(update);

        MapUtils.resetMapPadding(getActivity(), mMap);
    }

    /**
     * Phones only: while an info panel is open, the info strip and the control buttons are raised
     * by 60 dp; with it closed they return to their layout position, and tablets are left
     * unchanged.
     */
    public void setMapInfoPosition(boolean hasOpenInfo) {
        if (IMSApplication.isTablet())
            return;

        if (hasOpenInfo) {
            mView.findViewById(R.id.layMapInfo).setTranslationY(ScreenUtils.convertDpToPixel(-60.0F, getActivity()));
            mView.findViewById(R.id.lay_buttons_controls).setTranslationY(ScreenUtils.convertDpToPixel(-60.0F, getActivity()));
        } else {
            mView.findViewById(R.id.layMapInfo).setTranslationY(0);
            mView.findViewById(R.id.lay_buttons_controls).setTranslationY(0);
        }
    }

    /**
     * Publishes the new centre, shows it as cardinal coordinates and updates the scale label: the
     * ground distance between two points on the screen's horizontal middle line, each xdpi/4
     * pixels from the centre, so half an inch of screen apart; for example, at xdpi 400 the points
     * are 200 px apart.
     */
    protected void setMapInfo(double latitude, double longitude) {

        LatLng currentCenterLatLng = new LatLng(latitude, longitude);

        BusHelper.post(new MapPositionEvent(currentCenterLatLng));

        String latCardinal = MapUtils.getLatitudeCardinal(latitude);
        String lonCardinal = MapUtils.getLongitudeCardinal(longitude);
        tvCenterPosition.setText(String.format("%s %s", latCardinal, lonCardinal));

        Projection projection = mMap.getProjection();
        Location locationLeft = new Location("ScaleBar location p1");
        Location locationRight = new Location("ScaleBar location p2");

        // The centre event and label are already updated; the scale needs the fragment's
        // resources, so a detached fragment stops here.
        if (!isAdded())
            return;

        if (getResources() == null)
            return;

        float distanceDPI = getResources().getDisplayMetrics().xdpi;
        float distanceWDPI = distanceDPI / 4;

        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        Point valueStartPoint = new Point((int) ((displayWidth/ 2) - distanceWDPI),
                displayHeight / 2);
        Point valueEndPoint = new Point((int) ((displayWidth / 2) + distanceWDPI),
                displayHeight / 2);

        LatLng latLngStart = projection.fromScreenLocation(valueStartPoint);
        LatLng latLngEnd = projection.fromScreenLocation(valueEndPoint);

        locationLeft.setLatitude(latLngStart.latitude);
        locationRight.setLatitude(latLngEnd.latitude);

        locationLeft.setLongitude(latLngStart.longitude);
        locationRight.setLongitude(latLngEnd.longitude);

        // Location.distanceTo gives metres; dividing by 1852 converts to nautical miles, so 3704 m
        // reads "2.00NM".
        float distanceMeters = locationLeft.distanceTo(locationRight);
        float distanceNM = locationLeft.distanceTo(locationRight) / 1852;

        // Unit preference: 1, the default, gives nautical miles; 0 gives metres, switching to
        // kilometres from 1000 m (3704 m reads "3.70Km"); any other value leaves the label empty.
        int unitInt = PreferencesHelper.getInstance().getPreferences("default_units", 1);

        String scaleValue = "";

        if (unitInt == 0) {

            if (distanceMeters >= 1000) {
                float distanceKilometers = distanceMeters / 1000;
                scaleValue = String.format(Locale.getDefault(), "%.2fKm", distanceKilometers);
            } else {
                scaleValue = String.format(Locale.getDefault(), "%.2fm", distanceMeters);
            }

        } else if (unitInt == 1) {
            scaleValue = String.format(Locale.getDefault(), "%.2fNM", distanceNM);
        }

        ((TextView) mView.findViewById(R.id.tvScaleValue)).setText(scaleValue);
    }

    /**
     * Skipped while tracking is on (returns false). Clamps zoom to [4, 20] and keeps the camera
     * from resting between 6.7 and 6.8: zooming out to 6.75 from 7.0 snaps to 6.7, zooming in to
     * 6.75 from 6.5 snaps to 6.8. Returns whether a corrective animation was started.
     */
    protected boolean setZoomLimits(CameraPosition currentPosition) {

        if (mTrackingManager.isTrackingEnabled())
            return false;

        if (currentPosition.zoom < 4.0F) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(4.0F));
            updatingCamera = true;
        } else if (currentPosition.zoom > 20.0F) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(20.0F));
            updatingCamera = true;
        } else if (mCurrentZoomLevel > currentPosition.zoom && 6.7F < currentPosition.zoom && currentPosition.zoom < 6.8F) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(6.7F));
            updatingCamera = true;
        } else if (mCurrentZoomLevel < currentPosition.zoom && 6.7F < currentPosition.zoom && currentPosition.zoom <= 6.8F) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(6.8F));
            updatingCamera = true;
        } else {
            updatingCamera = false;
        }

        // The zoom is stored even when a correction was started, so the next callback compares
        // against the zoom that triggered it.
        mCurrentZoomLevel = currentPosition.zoom;

        return updatingCamera;
    }

    /**
     * Refreshes the current visible bounds on every call; lastVisibleRegionBounds is only set on
     * the first call.
     */
    private void cameraMoved() {
        visibleRegionBounds = MapUtils.getVisibleRegionBounds(mMap);
        if (lastVisibleRegionBounds == null) {
            lastVisibleRegionBounds = MapUtils.getVisibleRegionBounds(mMap);
        }
    }

    /**
     * True when any of the three info panels is showing: the vessel panel, the CSN panel or the
     * event panel.
     */
    public boolean isMarkerInfoVisible() {
        return mSatelliteManager.getSatWrapperVisibility() == View.VISIBLE ||
                mCsnManager.mCsnSatWrapperRelativeLayout.getVisibility() == View.VISIBLE ||
                mSatelliteManager.getSatelliteEvent().getVisibility() == View.VISIBLE;
    }

    /**
     * The CSN panel is hidden with the visibility computed before the vessel panel is hidden, so
     * the order of these calls matters.
     */
    public void hideAllSatellites() {
        mCsnManager.hideCsnInfo(isMarkerInfoVisible());
        hideVesselInfo();
        mVdsManager.hideVdsInfo();
        mEventsManager.hideEventInfo();
    }

    /**
     * The panel is hidden before the icon is recoloured, so changeVesselIcon sees no open panel
     * and restores the unselected icon.
     */
    private void hideVesselInfo() {
        mSatelliteManager.setSatWrapperVisibility(false);
        //Reset tracked vessel and selected marker
        changeVesselIcon(selectedVessel);
    }

    /**
     * Returns at once with no selection. With no earlier selection the particulars are requested;
     * otherwise the earlier marker's snippet is compared with the id part of the new one, and when
     * they differ, or when an info panel is already open, the panel is hidden and the particulars
     * are requested again. The selection is then remembered.
     */
    private void onVesselChange() {
        if (selectedVessel == null) {
            return;
        }

        Log.d("MapFragmentBase", "**onVesselChange()");

        boolean getParticularsByWS = false;

        if (oldSelectedVessel != null) {
            getParticularsByWS = !oldSelectedVessel
                    .getSnippet()
                    .equalsIgnoreCase(selectedVessel.getSnippet().substring(MARKER_SNIPPET_ID));
        } else {
            // Maybe is the first time that this marker is click, call ws
            getParticulars();
        }

        if (getParticularsByWS) {
            // Vessel to mark is different so hide satellite
            hideVesselInfo();
            getParticulars();

        } else if (isMarkerInfoVisible()) {
            hideVesselInfo();
            getParticulars();

        }

        oldSelectedVessel = selectedVessel;
    }


    /**
     * Only markers present in mVesselsMarkerHash are recoloured, using vessel data looked up for
     * selectedVessel, first through VesselHelper and then through the vessel data source with id
     * 0. An open panel gives the white icon, otherwise the symbology colour decides; any
     * exception, such as a vessel that is not found, leaves the marker icon unchanged.
     */
    private void changeVesselIcon(Marker marker) {
        if (marker == null) {
            return;
        }

        try {
            if (mVesselsMarkerHash.get(marker.getSnippet().substring(MARKER_SNIPPET_ID)) != null) {
                Vessel trackedOrFavorite = VesselHelper.getVesselFromDB(getActivity(),
                        selectedVessel.getSnippet().substring(MARKER_SNIPPET_ID));

                if (trackedOrFavorite == null) {
                    SQLVesselDataSource vesselDataSource = new SQLVesselDataSource(getActivity());
                    vesselDataSource.open();
                    trackedOrFavorite = vesselDataSource.getVesselByIdIMS(0L, selectedVessel.getSnippet().substring(MARKER_SNIPPET_ID));
                    vesselDataSource.close();
                }

                BitmapDescriptor updatedIcon;
                if (isMarkerInfoVisible()) {
                    //Change selected vessel icon to white
                    int whiteDrawable = (trackedOrFavorite.getProperties().getHeading() != null) ?
                            R.drawable.ic_vessel_white : R.drawable.ic_vessel_white_noheading;

                    updatedIcon = BitmapDescriptorFactory.fromResource(whiteDrawable);


                    Log.d(TAG, "**changeVesselIcon(Marker marker) selected: " + trackedOrFavorite.getProperties().getIdentity().getShipName());


                } else {
                    // Change icon by symbology (Default, Fishing authorization or
                    // Voyage information).
                    if (SymbologyUtils.getSymbologyColor(getActivity(), trackedOrFavorite) == null) {
                        //Change unselected vessel icon to black
                        int blackDrawable = (trackedOrFavorite.getProperties().getHeading() != null)
                                ? R.drawable.ic_vessel_black : R.drawable.ic_vessel_black_noheading;
                        updatedIcon = BitmapDescriptorFactory.fromResource(blackDrawable);

                        // Vessel symbology voyage_information. Get correct icon and apply color
                        if (LayersUtils.getSelectedSymbology(getActivity()).getId()
                                .equals("voyage_information")) {

                            BitmapDescriptor voyageInfoIcon = VesselMarkerHelper
                                    .getVoyageInformationBitmap(getActivity(), trackedOrFavorite, null);

                            if (voyageInfoIcon != null) {
                                updatedIcon = voyageInfoIcon;
                            }
                        }

                    } else {
                        int fullDrawable = (trackedOrFavorite.getProperties().getHeading() != null)
                                ? R.drawable.ic_vessel_symbology : R.drawable.ic_vessel_symbology_noheading;
                        updatedIcon = BitmapUtils.getBitmapDescriptor(getActivity(),
                                fullDrawable,
                                SymbologyUtils.getSymbologyColor(getActivity(), trackedOrFavorite));
                    }

                    Log.d(TAG, "**changeVesselIcon(Marker marker) unselected: " + trackedOrFavorite.getProperties().getIdentity().getShipName());
                }

                marker.setIcon(updatedIcon);
            }
        } catch (Exception e) {
            Log.d(TAG, "**changeVesselIcon(Marker marker) EXCEPTION");
            LogHelper.info(TAG, "Error loading marker icon");
        }
    }

    /**
     * Full reload: everything except clusters is cleared, then markers, CSNs and events are
     * fetched again; used when the operation changes.
     */
    public void refreshMap() {
        clearMap(0);
        getMarkers();
        mCsnManager.getCsn(mTimeLapse);
        EventsHelper.refreshEvents();
    }

    /**
     * Uses the zoom of the last camera change, so the marker-or-cluster choice follows the current
     * view.
     */
    public void getMarkers() {
        Log.d(TAG, "getMarkers() - setVessels");
        setVesselPolygonsOrMarkers(mCurrentZoomLevel);
    }

    /**
     * Draws a positions result: clusters are removed, the time window is refreshed only if the
     * pins are at their defaults, and the marker build task replaces allVesselsMarkerTask, with
     * the earlier task handed to the helper.
     */
    protected void setMarkers(VesselPositions vesselPositions, Long requestId) {
        clearMap(1);
        setDateTimeRange(false);

        allVesselsMarkerTask = VesselMarkerHelper.setMarkers(vesselPositions, allVesselsMarkerTask,
                getActivity(), mMap, selectedVessel, isMarkerInfoVisible(), mTrackingManager.isTrackingEnabled(),
                isSearchActive, mCurrentZoomLevel, getUserPosition(), mVesselsMarkerHash, mTimeLapse,
                lastVisibleRegionBounds);
        // Web requests register the new task under their request id with the positions request
        // manager; search results pass null and are not registered.
        if (requestId != null) {
            mPositionsRequestManager.addMarkersTask(requestId, allVesselsMarkerTask);
        }
    }

    /**
     * The tracked vessel and the tracking selection are passed along with the flag to the marker
     * helper.
     */
    public void removeMarkers(boolean all) {
        VesselMarkerHelper.removeMarkers(all, mVesselsMarkerHash, mTrackingManager.getmTrackVesselsSelection(), mTrackingManager.getTrackedVessel());
    }

    /**
     * Particulars are built locally when the cached vessel has a ship type whose id matches an
     * entry of "vessel_types" in the layer_options.json asset; otherwise, or on any exception
     * while building, they are requested from the web service and arrive later as a
     * ParticularsEvent.
     */
    protected void getParticulars() {
        Vessel vesselSaved = null;
        if (selectedVessel != null) {
            vesselSaved = VesselHelper.getVesselFromDB(getActivity(), selectedVessel.getSnippet().substring(MARKER_SNIPPET_ID));
        }

        boolean requestParticularsWS = true;
        if (vesselSaved != null) {
            try {
                if (vesselSaved.getProperties().getIdentity().getShipType() != null) {
                    String jsonFile = CommonUtils.loadJSONFromAsset(getActivity(), "layer_options.json");
                    JSONArray vesselTypesArray = new JSONObject(jsonFile).getJSONArray("vessel_types");

                    String vesselTypeName = "";

                    // The whole list is scanned and the last matching entry wins; the id in the
                    // asset is a string and is compared as a Long.
                    for (int j = 0; j < vesselTypesArray.length(); j++) {
                        JSONObject vesselTypeObject = vesselTypesArray.getJSONObject(j);

                        if (vesselSaved.getProperties().getIdentity().getShipType().equals(Long.valueOf(vesselTypeObject.getString("id")))) {
                            vesselTypeName = vesselTypeObject.getString("name");
                        }
                    }

                    if (!vesselTypeName.isEmpty()) {
                        // Long values are narrowed with intValue to fit the Info constructor; a
                        // missing IMO or MMSI throws here and sends the flow to the web request.
                        Integer imo = vesselSaved.getProperties().getIdentity().getImo().intValue();
                        Integer mmsi = vesselSaved.getProperties().getIdentity().getMmsi().intValue();
                        String shipName = vesselSaved.getProperties().getIdentity().getShipName();
                        String callSign = vesselSaved.getProperties().getIdentity().getCallSign();
                        String flag = vesselSaved.getProperties().getIdentity().getSource();
                        Integer shipTypeId = vesselSaved.getProperties().getIdentity().getShipType().intValue();
                        Integer vesselId = vesselSaved.getProperties().getVid().intValue();

                        Particulars particularsSaved = new Particulars();
                        particularsSaved.setInfo(new Info(imo, mmsi, shipName, callSign, flag,
                                shipTypeId, vesselTypeName, vesselId));

                        // A local build shows the panel at once and skips the web call.
                        setParticulars(particularsSaved);
                        requestParticularsWS = false;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (requestParticularsWS) {
            Log.d(TAG, "Call particulars WS");
            try {
                // The loading indicator is dismissed by the ParticularsEvent handler only on
                // failure, or here when the call throws IOException.
                showLoading("Getting info");
                ApiManager.getParticulars(selectedVessel.getSnippet().substring(MARKER_SNIPPET_ID));
            } catch (IOException e) {
                dismissLoading(false);
                LogHelper.error(TAG, "Error getting ship particulars", e);
            }
        }
    }

    // Vessel information
    protected void setParticulars(Particulars particulars) {
        // Fills the vessel panel first, so the icon update afterwards sees the panel's new
        // visibility.
        mSatelliteManager.setMainSatelliteInfo(particulars, selectedVessel);
        changeVesselIcon(selectedVessel);
    }

    public AreaCentricQueryItem getTrackedOptions() {
        return mTrackingManager.getTrackedOptions();
    }

    /**
     * Central reload for the current view. It is skipped while tracking or an ACQ query is active;
     * otherwise outstanding position requests and oversize outlines are dropped, then at zoom ≥
     * 6.8 with a vessel layer on markers are requested, and below 6.8 clusters are built. At zoom
     * 5 with both vessel layers off nothing is requested; below 6.8 VDSs and nearby results are
     * always cleared.
     */
    protected void setVesselPolygonsOrMarkers(float zoomLevel) {
        Log.d(TAG, "setVesselPolygonsOrMarkers: " + zoomLevel);
        // A connected state refreshes the network button; failures there are ignored so the reload
        // still happens.
        if (mConnectivity.getState() == NetworkConnectivityListener.State.CONNECTED) {
            try {
                changeNetworkButtonState(NetworkConnectivityListener.State.CONNECTED);
            } catch (Exception ignored) {}
        }

        if (mTrackingManager.isTrackingEnabled())
            return;

        if (mTrackingManager.isACQActive())
            return;

        mPositionsRequestManager.cancel();
        mPositionsRequestManager.clearPolygons();

        if (isMarkerZoom(zoomLevel) && (States.isAllVesselsEnabled() || States.isMyVesselsEnabled())) {
            clearMap(1);
            VesselMarkerHelper.getMarkers(getActivity(), mMap, isSearchActive, mTrackingManager.isTrackingEnabled(),
                    mPositionsRequestManager);
        } else if (isClusterZoom(zoomLevel)) {
            Log.d(TAG, "setVesselPolygonsOrMarkers > isClusterZoom");
            mClustersManager.generateClusters(
                    2,
                    mCurrentZoomLevel,
                    isSearchActive,
                    isClusterZoom(mCurrentZoomLevel),
                    mMap
            );
        }

        // Outside marker zoom, clear VDSs and nearby results
        if (!isMarkerZoom(zoomLevel)) {
            clearMap(6);
            mNearManager.clearNear(false, true, mFilterTask, getUserPosition(), mVesselsMarkerHash);
        }
    }

    /**
     * Also refreshes the visible bounds through cameraMoved; the 6.8 threshold is inclusive.
     */
    protected boolean isMarkerZoom(float zoomLevel) {
        cameraMoved();
        if (zoomLevel >= 6.8F) {
            return true;
        }

        return false;
    }

    /**
     * Needs zoom below 6.8 and a vessel layer on, so with both vessel layers off neither this nor
     * isMarkerZoom holds below 6.8.
     */
    protected boolean isClusterZoom(float zoomLevel) {
        cameraMoved();
        if (zoomLevel < 6.8F && (States.isAllVesselsEnabled() || States.isMyVesselsEnabled())) {
            return true;
        }
        return false;
    }

    /**
     * True when the zoom crosses 6.8 in either direction since the previous callback, or when it
     * drops by more than one level below 6.8: 6.0 to 4.5 is true, 6.0 to 5.5 is false.
     */
    protected boolean isChangingMarkersMode() {
        //Show vessels
        if (lastCameraZoom < 6.8F && mCurrentZoomLevel >= 6.8F) {
            return true;
            //Show clusters
        } else if (lastCameraZoom >= 6.8F && mCurrentZoomLevel < 6.8F) {
            return true;
        } else if (lastCameraZoom > mCurrentZoomLevel && mCurrentZoomLevel < 6.8F &&
                lastCameraZoom - mCurrentZoomLevel > 1) {
            return true;
        }

        return false;
    }

    /**
     * Resets the activity's search state and button, hides the clear button and reloads markers so
     * the full vessel set returns.
     */
    private void clearSearch() {
        ((HomeActivity)getActivity()).clearSearchConfig();
        ((HomeActivity)getActivity()).changeSearchButtonState(HomeActivity.ButtonState.ENABLED);
        btnClearSearch.setVisibility(View.INVISIBLE);
        isSearchActive = false;
        getMarkers();
    }

    /**
     * Modes: 1 clusters; 2 vessel markers, their tasks and the vessel panel, plus the CSN and
     * event panels when not in cluster zoom; 3 CSNs; 4 events and the VDS panel; 6 VDSs. Any other
     * value, 0 included, clears markers, CSNs, events and VDSs but leaves clusters. Nothing
     * happens before the map is ready.
     */
    private void clearMap(int mClearMode) {
        if (mMap == null)
            return;
        switch (mClearMode) {
            case 1:
                // Clear Clusters
                mClustersManager.removeClusters();
                break;
            case 2:
                // Clean Clusters Batch AsyncTask
                if (allVesselsMarkerTask != null)
                    allVesselsMarkerTask.cancel(true);

                // Clean Markers AsyncTask
                if (markerTask != null)
                    markerTask.cancel(true);

                removeMarkers(false);
                hideVesselInfo();

                if (!isClusterZoom(mCurrentZoomLevel)) {
                    mCsnManager.hideCsnInfo(isMarkerInfoVisible());
                    mEventsManager.hideEventInfo();
                }

                break;
            case 3:
                // Clear CSNs
                mCsnManager.clearCsn();
                break;
            case 4:
                // Clear EVENTs
                mVdsManager.hideVdsInfo();
                EventsHelper.clearEventsMarkers(mEventsMarkersMap);
                break;
            case 6:
                // Clear VDSs
                mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
                break;
            default:
                // Clean Clusters Batch AsyncTask
                if (allVesselsMarkerTask != null)
                    allVesselsMarkerTask.cancel(true);

                // Clean Markers AsyncTask
                if (markerTask != null)
                    markerTask.cancel(true);

                removeMarkers(false);
                hideVesselInfo();
                // Clear CSNs
                mCsnManager.clearCsn();
                EventsHelper.clearEventsMarkers(mEventsMarkersMap);
                mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
                break;
        }
    }

    protected Location getLastKnowLocation() {
        return LocationHelper.getInstance().getLastKnownLocation(getActivity());
    }

    /**
     * Connected while already connected shows the strong icon with no action; connected after a
     * disconnection shows a refresh icon whose tap reloads vessels and restores the strong icon,
     * and enables the time slider; not connected shows the off icon and disables the slider. Other
     * combinations change nothing.
     */
    private void changeNetworkButtonState(NetworkConnectivityListener.State state) {
        if (state == NetworkConnectivityListener.State.CONNECTED && mNetworkState == NetworkConnectivityListener.State.CONNECTED) {
            mView.findViewById(R.id.ivNetworkConnectivity).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_network_strong));
            mView.findViewById(R.id.ivNetworkConnectivity).setOnClickListener(null);
        } else if (state == NetworkConnectivityListener.State.CONNECTED && mNetworkState == NetworkConnectivityListener.State.NOT_CONNECTED) {
            mNetworkState = NetworkConnectivityListener.State.CONNECTED;
            mView.findViewById(R.id.ivNetworkConnectivity).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_network_refresh));

            mView.findViewById(R.id.ivNetworkConnectivity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVesselPolygonsOrMarkers(mCurrentZoomLevel);
                    mView.findViewById(R.id.ivNetworkConnectivity).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_network_strong));
                }
            });
            networkStateGUI(true);
        } else if (state == NetworkConnectivityListener.State.NOT_CONNECTED) {
            mNetworkState = NetworkConnectivityListener.State.NOT_CONNECTED;
            mView.findViewById(R.id.ivNetworkConnectivity).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_network_off));
            mView.findViewById(R.id.ivNetworkConnectivity).setOnClickListener(null);
            networkStateGUI(false);
        }
    }

    /**
     * Enables or disables the activity's time slider button to match the connection.
     */
    private void networkStateGUI(boolean isNetworkOn) {
        ((HomeActivity)getActivity()).changeTimeSliderButtonState(isNetworkOn ? HomeActivity.ButtonState.ENABLED : HomeActivity.ButtonState.DISABLED);
    }

    /**
     * Reloads CSNs for the current time window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnGetAction action) {
        mCsnManager.getCsn(mTimeLapse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MarkersGetAction action) {
        getMarkers();
    }

    /**
     * Only records the selection; no panel or icon changes here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VesselSelectedAction action) {
        selectedVessel = action.getSelectedVessel();
    }

    /**
     * Without a camera position in the action, the map's current one is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapZoomLimitsAction action) {
        CameraPosition position = action.getCameraPosition() != null ?
                action.getCameraPosition() : mMap.getCameraPosition();
        setZoomLimits(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(OperationChangeAction action) {
        refreshMap();
    }

    /**
     * Centres on the ACQ CSN marker with the feature id and opens its panel; the marker must
     * already be in the ACQ CSN marker map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ACQCsnHighlightEvent event) {
        Marker mAcqCsnMarker = (Marker) mTrackingManager.getmAcqCsnMarkerMap().get(event.getFeatureId());
        goToLocation(mAcqCsnMarker.getPosition(),mCurrentZoomLevel, true);
        mCsnManager.onAcqCsnClick(mAcqCsnMarker, isMarkerInfoVisible(),
                mTrackingManager.getmAcqCsnFeatureMap(), mTrackingManager.getmAcqCsnPolygons());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapClearAction action) {
        // The action's intention is used directly as a clearMap mode.
        clearMap(action.getIntention());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapLocationAction action) {
        goToLocation(action.getLocation(), action.getZoom(), action.isAnimated());
    }

    /**
     * A null vessel keeps the current selection before its panel is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VesselSatelliteAction action) {
        if (action.getSelectedVessel() != null) {
            selectedVessel = action.getSelectedVessel();
        }
        showSelectedVesselSatellite();
    }

    /**
     * Drives the loading indicator: show with a message, or dismiss with a success flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ToastEvent event) {
        if (event.isShow) {
            showLoading(event.message);
        } else {
            dismissLoading(event.isSuccess);
        }
    }

    /**
     * "typeFishery" replaces that fishery's overlay; "typeEu" replaces one EU overlay, or every EU
     * overlay when the id is null. The new overlay is stored under the same id, and a null
     * provider leaves that category without an overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapTileProviderEvent event) {
        if (event.getType().equals("typeFishery")) {
            Long fisheryId = event.getCategoryId();
            String fisheryLayers = event.getLayers();
            Log.d(TAG, "Fisheries Layers: " + fisheryLayers);
            FisheriesHelper.removeTileOverlayByFishery(mapFisheryOverlay, fisheryId);
            TileProvider mFisheryTileProvider = getUrlTileProvider(true, fisheryLayers);

            if (mFisheryTileProvider != null) {
                TileOverlay overlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mFisheryTileProvider));
                mapFisheryOverlay.put(fisheryId, overlay);
            }
        } else if (event.getType().equals("typeEu")) {
            Long eu = event.getCategoryId();
            String euLayers = event.getLayers();
            Log.d(TAG, "EU Layers: " + euLayers);
            if (eu != null) {
                EuHelper.removeTileOverlayByEu(mapEuOverlay, eu);
            } else {
                EuHelper.removeAllTileOverlays(mapEuOverlay);
            }

            TileProvider mEuTileProvider = getUrlTileProvider(true, euLayers);

            if (mEuTileProvider != null) {
                TileOverlay overlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mEuTileProvider));
                mapEuOverlay.put(eu, overlay);
            }
        }
    }

    /**
     * Redraws every area kind for the chosen area type, using the polygon and overlay maps owned
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreaTypeChangeAction action) {
        AreaTypesHelper.updateAreasOnMap(getActivity(), mMap,
                mMyAreaPolygons,
                mapFisheryOverlay,
                mapEuOverlay,
                mCgdAreaPolygons,
                action.getAreaTypeId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasMyAreasChangeAction action) {
        MyAreasHelper.updateMyAreasOnMap(getActivity(), mMap, mMyAreaPolygons, action.getParentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasFisheriesChangeAction action) {
        Long fisheryId = action.getFisheryId();
        FisheriesHelper.updateTileOverlay(getActivity(), mapFisheryOverlay, fisheryId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasEuChangeAction action) {
        Long eu = action.getEuId();
        EuHelper.updateTileOverlay(getActivity(), mapEuOverlay, eu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AreasCgdChangeAction action) {
        // CGD areas are rendered by an AsyncTask that writes into mCgdAreaPolygons.
        new CgdHelper.RenderCgdAreasTask(getActivity(), mMap, mCgdAreaPolygons, action.getCgdId()).execute();
    }

    /**
     * Marks the player as running, which stops the camera listener from switching ACQ CSN
     * representation, then filters CSNs, VDSs and alerts to the player's time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PlayerTimestampChangeAction action) {
        mTrackingManager.setPlayerRunning(true);
        //Change CSN graphic representation if necessary
        AcqCsnHelper.csnVisibilityWithPlayer(action.getTimestamp(),
                mCurrentZoomLevel,
                mTrackingManager.getmAcqCsnFeatureMap(),
                mTrackingManager.getmAcqCsnMarkerMap(),
                mTrackingManager.getmAcqCsnPolygons());

        VdsHelper.setAcqVisibility(getActivity(), mMap, mVdsMarkersMap, mVdsManager.getvdsList(),
                States.isVdsEnabled() || mTrackingManager.isACQActive(), mTrackingManager.isACQActive(),
                action.getStartTime(), action.getTimestamp());

        AlertsHelper.alertsAcqVisibility(getActivity(), mMap, mAlertsManager.getmAlertsMarkersMap(),
                action.getStartTime(), action.getTimestamp());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ACQCsnEvent event) {
        // Vessel markers are cleared before the ACQ CSNs are drawn; a null result stops after
        // that.
        clearMap(2); // Clear all REST Generated Markers
        if (event == null ||  event.getCsnACQ().getResult() == null)
            return;

        //Get Market Options
        List<CsnFeature> featuresList = event.getCsnACQ().getResult().getFeaturesList();
        // The track player button only appears when at least one CSN feature came back.
        if (featuresList.size() > 0) {
            ((HomeActivity) getActivity()).showTrackPlayerButton();
        }

        AcqCsnHelper.generateAcqCsn(mMap,
                mCurrentZoomLevel,
                featuresList,
                mTrackingManager.getmAcqCsnPolygons(),
                mTrackingManager.getmAcqCsnMarkerMap(),
                mTrackingManager.getmAcqCsnFeatureMap(),
                mTrackingManager.getmAcqCsnPolygonsIds()
        );
    }

    //VESSEL MODULE--> Current Position Definitive Method
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CurrentVesselPositionEvent event) {
        // A null event, an empty feature list or any failure while reading it shows the same
        // message. With the all-vessels layer on, the vessel is drawn through MyVesselAction;
        // otherwise the camera just moves to its position at the current zoom.
        if (event == null) {
            dismissLoading(false);
            Toast.makeText(getActivity(), "Vessel position is unavailable", Toast.LENGTH_SHORT).show();
        } else {
            mVdsManager.hideVdsInfo();
            dismissLoading(true);
            try {
                FeatureProperties featureProperties = ((Feature) event.getVesselPosition().getResult().getFeaturesList().get(0)).getProperties();
                Long vid = featureProperties.getVid();
                Long mmsi = featureProperties.getIdentity().getMmsi();
                String callSign = featureProperties.getIdentity().getCallSign();
                String name = featureProperties.getIdentity().getShipName();
                String timeStamp = featureProperties.getTs();
                Double speed = featureProperties.getSpeed();
                String src = featureProperties.getSrc();
                Long navigationalStatus = featureProperties.getNs();
                Double hdg = featureProperties.getHdg();
                Double lat = featureProperties.getLat();
                Double lon = featureProperties.getLon();
                String orig = featureProperties.getOrig();
                // The value returned by getTh is cast to double for the Vessel constructor.
                Double th = (double) featureProperties.getTh();
                Long id = featureProperties.getPid();

                Vessel myCurrentPositionVessel = new Vessel(vid, null, mmsi, null, callSign, TimestampUtils.convertDate(timeStamp),
                        name, null, src, speed, navigationalStatus, hdg, lat, lon, orig, th, id);

                // CREATE VESSEL FROM ME
                if (States.isAllVesselsEnabled()) {
                    BusHelper.post(new MyVesselAction(myCurrentPositionVessel, true));
                } else { // CREATE MAP PIN
                    BusHelper.post(new MapLocationAction(new LatLng(lat, lon), null, true));
                }
            } catch (Exception e) {
                Log.d(TAG, "Error on CurrentVesselPosition");
                Toast.makeText(getActivity(), "Vessel position is unavailable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapLegendButtonEvent event) {
        // Hiding the legend button also dismisses and drops the popup, so a later MapLegendEvent
        // builds a new one.
        ivSymbologyLegend.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);

        if (mClustersManager.getClustersMapLegendPopup() != null && !event.isVisible()) {
            mClustersManager.getClustersMapLegendPopup().dismiss();
            mClustersManager.setClustersMapLegendPopup(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapLegendEvent event) {
        mClustersManager.createClustersMapLegend(event.getMapLegendClusters(), ivSymbologyLegend);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NetworkConnectivityEvent event) {
        // Exceptions while updating the button are ignored.
        try {
            changeNetworkButtonState(event.getConnectionState());
        } catch (Exception ignored) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FeaturesClearEnabledAction action) {
        clearEnabledFeatures(action.isToCloseDrawer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertLocationAction action) {
        mAlertsManager.setAlertLocationAction(action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TimelapseChangeAction action) {
        // Replaces the window; with a refresh request, the map is cleared and markers, plus CSNs,
        // VDSs and alerts when their layers are on, are reloaded for the new window, VDSs only at
        // marker zoom.
        mTimeLapse = action.timelapse;

        if (action.isRefreshMap) {

            float tempZoomLevel = mCurrentZoomLevel;
            clearMap(0);
            getMarkers();

            if (States.isCsnDetectionEnabled()) {
                mCsnManager.getCsn(mTimeLapse);
            }

            if (States.isVdsEnabled() && isMarkerZoom(mCurrentZoomLevel)) {
                mVdsManager.clearVds(mVdsMarkersMap, btnClearVds, ivVdsFeature);
                mVdsManager.getVds(mMap, mTimeLapse, btnClearVds, ivVdsFeature);
            }

            if (AlertsHelper.isAlertsEnabled()) {
                AlertsHelper.refreshAlerts(mTimeLapse);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TrackPositionChangeAction action) {
        mTrackingManager.setTooltip(mMap, action.trackPoint);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TrackIntervalChangeAction action) {
        mTrackingManager.setTrackingByInterval();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(LayersFilterAction action) {

        // VDS correlation and VDS symbology filters reload VDSs at marker zoom; vessel symbology
        // rebuilds the vessel markers and returns before the layers button refresh; any other tag
        // is a vessel filter that cancels the running filter task and starts a new one.
        if (action.tagFilter.equals("filter_VDS_CORRELATION")) {
            // REFRESH VDS WITH NEW CORRELATION
            if (States.isVdsEnabled() && isMarkerZoom(mCurrentZoomLevel)) {
                clearMap(6);
                mVdsManager.getVds(mMap, mTimeLapse, btnClearVds, ivVdsFeature);
            }
        } else if (action.tagFilter.equals("filter_VDS_SYMBOLOGY")) {
            // REFRESH VDS WITH NEW SYMBOLOGY
            if (States.isVdsEnabled() && isMarkerZoom(mCurrentZoomLevel)) {
                clearMap(6);
                mVdsManager.getVds(mMap, mTimeLapse, btnClearVds, ivVdsFeature);
            }
        } else if (action.tagFilter.equals("filter_SYMBOLOGY")) {
            // REFRESH VESSELS WITH NEW SYMBOLOGY
            clearMap(2);
            setVesselPolygonsOrMarkers(mCurrentZoomLevel);
            return;
        } else {
            // REFRESH VESSELS FILTER PARAM

            if (mFilterTask != null) {
                mFilterTask.cancel(true);
            }

            mFilterTask =
                    VesselMarkerHelper.setVesselsMarkersFilter(getActivity(), getUserPosition(), mVesselsMarkerHash,
                            action.tagFilter);
        }

        ((HomeActivity) getActivity()).refreshLayersButtonState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PopupCloseAction action) {
        try {
            // Hides the floating card; an exception is only logged.
            mView.findViewById(R.id.card_floating_frag).setVisibility(View.GONE);
        } catch (Exception e){
            Log.e(TAG, "Exception hidding floating frag: " + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyCloseAction action) {
        mNearManager.removeNearbyRadar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyOpenAction action) {
        // Shows the floating card and adds a NearByFragment for the vessel under the tag "NEARBY".
        mView.findViewById(R.id.card_floating_frag).setVisibility(View.VISIBLE);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.lay_floating_frag_container, NearByFragment.newInstance(getActivity(), action.vessel), "NEARBY");
        ft.commit();
    }

    /**
     * Centre of the current nearby search; VDS responses are filtered around it while nearby is
     * active.
     */
    protected Vessel mNearbyVessel;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyDistanceChangeAction action) {
        // Clear enabled features before showing the nearby range
        clearEnabledFeatures(IMSApplication.isTablet());

        // The radar is redrawn for the vessel, which is stored, and VDSs are requested inside a
        // box of the nearby radius around it.
        mNearManager.changeNearbyDistance(action.vessel);

        mNearbyVessel = action.vessel;

        // Request VDSs around the nearby vessel
        double distanceRadio = NearbyUtils.getNearbyDistance(getActivity(), true);

        LatLngBounds bounds = MapUtils.toBounds(action.vessel.getPosition(), distanceRadio);

        mVdsManager.requestVds(mMap, bounds, mTimeLapse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyVesselSelectAction action) {
        // The marker is looked up by vessel id; when it is not on the map, selectedVessel becomes
        // null and onVesselChange does nothing.
        hideVesselInfo();
        mVdsManager.hideVdsInfo();

        Vessel vessel = action.vessel;
        selectedVessel = mVesselsMarkerHash.get(vessel.getId());

        goToLocation(action.vessel.getPosition(), mCurrentZoomLevel, true);

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Show the satellite after one second, once the camera has moved
                        showSelectedVesselSatellite();
                    }

                }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyVdsSelectAction action) {
        hideVesselInfo();
        // The VDS panel opens for the marker stored under the VDS primary key before the camera
        // moves to the VDS position.
        Marker vdsMarker = mVdsMarkersMap.get(action.sqlVds.getVdsPK());
        mVdsManager.onVdsClick(vdsMarker);

        goToLocation(new LatLng(action.sqlVds.getLatitude(), action.sqlVds.getLongitude()), mCurrentZoomLevel, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FavoriteAction action) {
        Vessel vessel = action.vessel;
        // Toggles the favourite state shown in the satellite panel for the vessel and the selected
        // marker.
        mSatelliteManager.toggleSatelliteFavorite(vessel, selectedVessel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(SearchFilterVesselsAction action) {
        // Other features are cleared, then the search results are drawn directly with no request
        // id, so no positions request can cancel their task.
        clearEnabledFeatures(true);
        ((HomeActivity)getActivity()).refreshSearchPosition(10);
        setMarkers(action.vesselPositions, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CentricQueryBoxAction action) {
        // Starts or stops the touch-drawn bounding box for an area-centric query, according to the
        // action's state.
        mTrackingManager.setCentricQueryBoundingBoxTouch(mMap, getView(), action.state, btnClearTracks);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CentricQueryBoxDismissAction action) {
        mTrackingManager.dismissCentricQueryBoundingBoxAndTracks(getView(), mVesselsMarkerHash, btnClearTracks);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CentricQuerySubmitAction action) {
        // The VDS list is emptied before the query so ACQ results start fresh.
        mVdsManager.resetVdsList();
        mTrackingManager.submitAreaCentricQuery(action.centricItem, mView.findViewById(R.id.lay_cq_bounding_box),
                isClusterZoom(mCurrentZoomLevel), mVesselsMarkerHash, btnClearTracks);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CentricQueryRegionAction action) {
        mTrackingManager.showCentricQuerySelectedArea(action.region, btnClearTracks, mMap);
    }

    /**
     * Cached all-vessels switch, written by checkStateOptions and by AllVesselsSwitchAction.
     */
    private boolean allVesselsState;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AllVesselsSwitchAction action) {
        // Switching off removes markers and clusters and dismisses loading; the final reload then
        // requests nothing unless the my-vessels layer is on.
        allVesselsState = action.state;

        if (!allVesselsState) {
            clearMap(2); // Clear markers from Zoom
            clearMap(1); // Clear polygons from Cluster
            dismissLoading(true);
        }

        ((HomeActivity) getActivity()).refreshLayersButtonState();
        setVesselPolygonsOrMarkers(mCurrentZoomLevel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MyVesselsSwitchAction action) {
        // Switching off removes markers only when the all-vessels layer is also off; clusters are
        // not touched.
        if (action.state) {
            setVesselPolygonsOrMarkers(mCurrentZoomLevel);
        } else {
            if (!States.isAllVesselsEnabled()) {
                clearMap(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TracksAction action) {

        // Stores the chosen interval, then requests the last 48 hours of tracks for the vessel
        // after clearing old track points and other features, and records the selected marker as
        // the tracked vessel.
        sharedPref.setPreferences("key_track_interval", action.selectedOption);

        // Search tracks by last 48h UTC
        org.joda.time.DateTime startDate = DateTime.now().withZone(DateTimeZone.UTC).minusHours(48);
        org.joda.time.DateTime endDate = DateTime.now().withZone(DateTimeZone.UTC);

        mTrackingManager.clearTrackPoints();
        clearEnabledFeatures(true);
        mTrackingManager.getTracks(startDate, endDate, mTrackingManager.getTracksServices(), action.vesselId);
        mTrackingManager.setTrackedVessel(selectedVessel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertsEvent event) {
        // Regular alerts are ignored during an ACQ query; otherwise they are stored and shown or
        // hidden according to the alerts layer.
        if (mTrackingManager.isACQActive()) {
            return;
        }
        AlertsHelper.saveAlertsToDB(getActivity(), event.alertsWrapper.getAlertList());
        AlertsHelper.alertsVisibility(getActivity(),
                mMap,
                mAlertsManager.getmAlertsMarkersMap(),
                States.isAlertsEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertsSwitchAction action) {
        // Switching on also fetches fresh alerts; visibility follows the switch either way.
        if (action.state) {
            AlertsHelper.refreshAlerts(mTimeLapse);
        }
        AlertsHelper.alertsVisibility(getActivity(),
                mMap,
                mAlertsManager.getmAlertsMarkersMap(),
                action.state);
        ((HomeActivity) getActivity()).refreshLayersButtonState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventsSwitchAction action) {
        // Switching on fetches events; switching off hides the event panel and removes event
        // markers.
        if (action.state) {
            EventsHelper.refreshEvents();
        } else {
            mEventsManager.hideEventInfo();
            clearMap(4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VdsGetEvent event) {

        // During an ACQ query only ACQ responses are used. A positive request id that differs from
        // the manager's current one marks a superseded request and is dropped. An empty list shows
        // a notice but is still processed.
        if (mTrackingManager.isACQActive() && !event.isAcqRequest()) {
            return;
        }

        if (event.getVdsResponse() == null) {
            Log.e(TAG, "Error retrieving VDS");
            return;
        }

        // Cancel previous map request
        if (event.getRequestId() > 0 && event.getRequestId() != mVdsManager.getVdsRequestId()) {
            Log.d(TAG, "!! Cancel Vds response execution: " + event.getRequestId());
            return;
        }

        Log.d(TAG, "!! Process Vds response execution: " + event.getRequestId());

        List vdsResponse = event.getVdsResponse().getResult().getVdsList();

        if (vdsResponse == null) {
            Log.e(TAG, "Error retrieving VDS");
            return;
        }

        if (vdsResponse != null && vdsResponse.isEmpty()) {
            Toast.makeText(getActivity(), "Retrieved VDS list is empty.", Toast.LENGTH_SHORT).show();
        }

        // In ACQ mode the list is also kept by the manager so the player can filter it.
        if (mTrackingManager.isACQActive()) {
            mVdsManager.addVdsList(vdsResponse);
        }

        // Save vdses on local DB
        VdsHelper.saveVdsToDB(getActivity(), vdsResponse);

        Log.d(TAG, "!! VDS: mVdsMarkersMap size: " + vdsResponse.size());

        // Filter vdses with nearMe and near  flags
        if (FeatureUtils.isNearMeActive()) {
            vdsResponse = NearbyUtils.GetNearbyVds(getActivity(), vdsResponse, null, getUserPosition());
        }

        if (FeatureUtils.isNearByActive()) {
            vdsResponse = NearbyUtils.GetNearbyVds(getActivity(), vdsResponse, mNearbyVessel, null);
        }

        // Markers are shown when the VDS layer, an ACQ query or either nearby feature is active.
        mVdsManager.mVdsMarkerTask = VdsHelper.setVisibility(getActivity(), mMap, mVdsMarkersMap, vdsResponse,
                States.isVdsEnabled() || mTrackingManager.isACQActive() || FeatureUtils.isNearMeActive() || FeatureUtils.isNearByActive(),
                mTrackingManager.isACQActive());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AlertsAcqEvent event) {
        // Empty lists are ignored; otherwise regular alert markers are hidden first, then the ACQ
        // alerts are stored and shown without a time filter.
        if (event.alertsList == null || event.alertsList.size() <= 0) {
            return;
        }
        AlertsHelper.alertsVisibility(getActivity(), mMap, mAlertsManager.getmAlertsMarkersMap(), false);
        mAlertsManager.hideAlertTooltip();

        AlertsHelper.saveAlertsToDB(getActivity(), event.alertsList);
        AlertsHelper.alertsAcqVisibility(getActivity(), mMap, mAlertsManager.getmAlertsMarkersMap(), null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnDetectionSwitchAction action) {
        // Switching on fetches CSNs for the window; switching off removes them.
        if (action.state) {
            mCsnManager.getCsn(mTimeLapse);
        } else {
            clearMap(3);
        }

        ((HomeActivity) getActivity()).refreshLayersButtonState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CnsQueryChangeAction action) {
        // Only reloads when the CSN layer is on.
        if (States.isCsnDetectionEnabled()) {
            clearMap(3);
            mCsnManager.getCsn(mTimeLapse);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventGetEvent event) {
        // Events are stored, then shown or hidden according to the events layer.
        EventsHelper.saveEventsToDB(getActivity(), event.getEvent().getResultList());
        EventsHelper.eventsVisibility(getActivity(),
                mMap,
                mEventsMarkersMap,
                States.isEventsEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapUnitsChangeAction action) {
        // Recomputes the scale label in the new units; it relies on currentCameraPosition, which
        // is set by the camera listener.
        setMapInfo(currentCameraPosition.latitude, currentCameraPosition.longitude);
        mCsnManager.setCsnInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(LogStackAction action) {
        // Appends the message to the on-screen debug console.
        mDebugConsoleManager.addLog(action.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PositionAgeChangeAction action) {
        // Refreshes the shown position ages in the track tooltip, satellite panel and CSN panel.
        mTrackingManager.refreshTooltipTimestamp();
        mSatelliteManager.refreshSatelliteTimeStamp();
        mCsnManager.refreshCSNTimestamp();
    }

    // ********************* Handle REST API responses ******************************* //

    private static class VesselsDBTask extends AsyncTask<List<Vessel>, Void, Void> {
        /**
         * Saves a vessel list to the local database off the main thread; the fragment is held
         * through a weak reference. Completion dismisses loading as a success and cancellation as
         * a failure.
         */
        private WeakReference<MapFragmentBase> activityReference;
        VesselsDBTask(MapFragmentBase context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(List<Vessel>... params) {
            // Only the first list passed to execute is saved.
            List<Vessel> vesselList = params[0];
            activityReference.get().saveVesselsOnDB(vesselList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            activityReference.get().dismissLoading(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            activityReference.get().dismissLoading(false);
        }
    }

    /**
     * Runs on the task's background thread; VesselsSavedEvent is posted only after the data source
     * is closed, so listeners see the saved rows.
     */
    private void saveVesselsOnDB(List<Vessel> vesselList) {
        SQLVesselDataSource vesselDataSource = new SQLVesselDataSource(getActivity());
        vesselDataSource.open();
        vesselDataSource.createVessels(vesselList);
        vesselDataSource.close();

        BusHelper.post(new VesselsSavedEvent());
    }

    /**
     * Ignored while an ACQ query is active. A null event is a failed request. Responses for
     * cancelled requests are dropped. More than MAX_LOADED_VESSELS vessels draws a translucent
     * outline of the request area, registered so the next clearPolygons removes it; otherwise
     * markers are drawn and the list is saved in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PositionsEvent event) {
        if (mTrackingManager.isACQActive()) {
            dismissLoading(true);
            return;
        }

        if (event == null) {
            LogHelper.info(TAG, "Failed to retrieve positions from web service.");
            dismissLoading(false);
            return;
        }

        dismissLoading(true);

        if (event.vesselPositions == null || event.vesselPositions.getVesselList() == null
                || mMap == null) {
            return;
        }

        if (mPositionsRequestManager.isRequestCancelled(event.requestId)) {
            LogHelper.info(TAG, "Positions request Cancelled, requestID: " + event.requestId);
            return;
        }

        if (event.vesselPositions.getVesselList().size() > MAX_LOADED_VESSELS) {
            PolygonOptions boundingBoxOptions = new PolygonOptions()
                    .zIndex(99F)
                    .strokeWidth(6F)
                    .fillColor(Color.parseColor("#0DFF5050"))
                    .strokeColor(Color.parseColor("#1AFF5050"));

            for (LatLng latLng : event.latLngList) {
                boundingBoxOptions.add(latLng);
            }

            Polygon polygon = mMap.addPolygon(boundingBoxOptions);
            mPositionsRequestManager.addPolygon(polygon);
            return;
        }

        VesselPositions vesselPositions = event.vesselPositions;
        setMarkers(vesselPositions, event.requestId);

        dbVesselsTask = new VesselsDBTask(this).execute(vesselPositions.getVesselList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AllPositionsEvent event) {
        // Only stores the vessels; no markers are drawn. A running save task is cancelled so the
        // latest list wins.
        dismissLoading(true);
        if (event.vesselPositions == null || mMap == null) {
            return;
        }
        VesselPositions vesselPositions = event.vesselPositions;

        if (dbVesselsTask != null) {
            dbVesselsTask.cancel(true);
        }
        dbVesselsTask = new VesselsDBTask(this).execute(vesselPositions.getVesselList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ClusterGridEvent event) {
        // Loading is dismissed as a failure only for a null event. Grids are ignored during a
        // search, and the in-call flag is cleared on every path so the next cluster request can go
        // out.
        if (event != null) {
            dismissLoading(true);
        } else {
            dismissLoading(false);
        }
        if (event == null || event.clusterGrid == null || mMap == null || isSearchActive) {
            mClustersManager.setmClusterGridsInCall(false);
            return;
        }

        mClustersManager.setmClusterGrid(event.clusterGrid);
        mClustersManager.setmLastClustersCallMillis(System.currentTimeMillis());

        // The grid and call time are stored, but clusters are drawn only if the camera is still in
        // cluster zoom.
        if (isClusterZoom(mCurrentZoomLevel)) {
            mClustersManager.setCluster(event.clusterGrid, mMap, mCurrentZoomLevel);
        }

        mClustersManager.setmClusterGridsInCall(false);
    }

    // ********************* Handle ACQ Track responses *************************** //

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ACQTrackHighlightEvent event) {
        // Highlights the chosen track on the map.
        mTrackingManager.setTrackHighlight(mMap, event.trackItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TracksACQEvent event) {
        // Missing tracks show an error and still post ACQTrackEvent(null) so listeners stop
        // waiting. Otherwise running marker and track tasks are cancelled, the tracks are sorted
        // by ship name ignoring case, and each is drawn in a palette colour.
        List<Track> tracks = null;

        if (event.trackProvider != null) {
            tracks = event.trackProvider.getTracks();
        }

        if (tracks == null) {
            Toast.makeText(getActivity(), "Tracking response: Error", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Tracking response: Exception getting connection");
            BusHelper.post(new ACQTrackEvent(null));

            dismissLoading(false);
            return;
        }

        //Cancel Running Tasks
        if (allVesselsMarkerTask != null)
            allVesselsMarkerTask.cancel(true);

        mTrackingManager.cancelTracksACQTask();

        Collections.sort(tracks, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return a.getShipParticulars().getName().compareToIgnoreCase(b.getShipParticulars().getName());
            }
        });

        // The palette is cycled; each time it wraps, alpha is multiplied by 0.7. With five
        // colours, tracks 0–4 use alpha 255, tracks 5–9 use 178 and tracks 10–14 use 124.
        int currentTrack = 0;
        int alpha = 255;
        for (Track track : tracks) {
            int[] colors = getResources().getIntArray(R.array.track_color);

            if (currentTrack == colors.length) {
                //Change Alpha
                alpha = (int) (alpha * 0.7);
                currentTrack = 0;
            }

            int currColor = ColorUtils.setAlphaComponent(colors[currentTrack], alpha);
            mTrackingManager.startTracksACQTask(mMap, currColor, track, btnClearTracks);
            currentTrack++;
        }

        BusHelper.post(new ACQTrackEvent(null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TrackEvent event) {
        hideVesselInfo();
        // Hides the vessel panel, then hands the track response to the tracking manager with the
        // selected and favourite vessels and the current marker state.
        mTrackingManager.setTracking(mMap, event, selectedVessel, mSelectedFavorite, btnClearTracks,
                isClusterZoom(mCurrentZoomLevel), mVesselsMarkerHash, allVesselsMarkerTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnEvent event) {

        // Failures dismiss loading as unsuccessful; otherwise the CSN features are drawn at the
        // current zoom.
        if (event == null || event.getCsn() == null) {
            Log.d(TAG, "Error on CSN Event");
            dismissLoading(false);
            return;
        }

        dismissLoading(true);
        List<CsnFeature> featuresList = event.getCsn().getResult().getFeaturesList();
        mCsnManager.generateCsn(mMap, mCurrentZoomLevel, featuresList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ParticularsEvent event) {
        // Success leaves loading to the panel code; only a null event dismisses it as a failure.
        if (event != null) {
            setParticulars(event.particulars);
        } else {
            dismissLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MyVesselAction action) {
        // Stores the vessel locally and wraps it as a single-element positions list. With the map
        // ready, running marker tasks are cancelled and a new task draws it at zoom no lower than
        // 6.8; a current zoom of 5.0 becomes 6.8.
        Vessel myCurrentPositionVessel = action.vessel;

        VesselPositions vesselPositions = new VesselPositions();
        List<Vessel> vesselList = new ArrayList<>();

        VesselHelper.addVesselToDB(getActivity(), myCurrentPositionVessel);
        vesselList.add(myCurrentPositionVessel);
        vesselPositions.setVesselList(vesselList);

        if (mMap != null) {
            Log.d(TAG, "** MyVesselAction");

            hideVesselInfo();
            // Clean Multiple AsyncTask
            if (allVesselsMarkerTask != null)
                allVesselsMarkerTask.cancel(true);

            // Clean Markers AsyncTask
            if (this.markerTask != null)
                this.markerTask.cancel(true);

            // Asign Marker AsyncTask
            float zoomLevel = mCurrentZoomLevel > 6.8F ? mCurrentZoomLevel : 6.8F;

            this.markerTask = new VesselMarkerHelper.MarkerTask(action.isToZoomIn, mMap, selectedVessel,
                    zoomLevel, lastVisibleRegionBounds, mVesselsMarkerHash).execute(vesselPositions);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnOpenAction action) {
        SQLCsn csn = action.csn;
        // Moves to the CSN at zoom 12 and opens its panel through the marker stored under the
        // CSN's marker id.
        if (mMap != null) {
            goToLocation(new LatLng(csn.getLatitude(), csn.getLongitude()), 12F,true);
            mCsnManager.onCsnClick(mCsnManager.mCsnMarkerMap.get(csn.getMarkerId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(IncidentGoToAction action) {
        Incident incident = action.incident;
        if (mMap != null) {
            // Moves the camera to the incident at zoom 12.
            goToLocation(new LatLng(incident.getLatitude(), incident.getLongitude()), 12F,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapPositionCallEvent event) {
        // Posts either the camera centre or the user's last known location, then the current
        // projection.
        if (event.isCurrentLocation) {
            BusHelper.post(new MapPositionEvent(currentCameraPosition));
        } else {
            Location myCurrentLocation = getLastKnowLocation();
            LatLng myCurrentLatLng = new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude());
            BusHelper.post(new MapPositionEvent(myCurrentLatLng));
        }

        Projection projection = mMap.getProjection();
        BusHelper.post(new MapProjectionSentEvent(projection));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MapProjectionRequestEvent event) {
        // Replies with the current map projection.
        Projection projection = mMap.getProjection();
        BusHelper.post(new MapProjectionSentEvent(projection));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NearbyEvent event) {
        // Nearby results also answer with the current projection.
        Projection projection = mMap.getProjection();
        BusHelper.post(new MapProjectionSentEvent(projection));
    }

    /**
     * Dispatches on the snippet's first character after hiding every panel; a null snippet becomes
     * "default", which matches no case. Returning true consumes the click, so the map's own marker
     * behaviour, such as the info window, does not run.
     */
    protected GoogleMap.OnMarkerClickListener onMarkerClick() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                hideAllSatellites();

                // The first character of the snippet tells the marker type
                String snippet = marker.getSnippet() != null
                        ? marker.getSnippet().substring(0, MARKER_SNIPPET_TIME) : "default";
                switch (snippet) {
                    case "C":
                        onClusterClick(marker);
                        break;
                    case "V":
                        onVesselClick(marker);
                        break;
                    case "O":
                        mCsnManager.onCsnClick(marker);
                        break;
                    case "T":
                        onTrackClick(marker);
                        break;
                    case "A":
                        onAlertClick(marker);
                        break;
                    case "E":
                        mEventsManager.onEventClick(marker);
                        break;
                    case "Y":
                    case "W":
                        mVdsManager.onVdsClick(marker);
                        break;
                    case "S":
                        mCsnManager.onAcqCsnClick(marker, isMarkerInfoVisible(), mTrackingManager.getmAcqCsnFeatureMap(), mTrackingManager.getmAcqCsnPolygons());
                        break;
                }
                return true;
            }
        };
    }

    protected void onClusterClick(Marker marker) {
        // Only logs here; subclasses override it to act on cluster taps.
        Log.d("CMapFragment", "onClusterClick()");
    }

    protected void onVesselClick(Marker marker) {
        Log.d("CMapFragment", "onVesselClick()");
        // The tapped marker becomes the selection before its panel is shown.
        selectedVessel = marker;
        showSelectedVesselSatellite();
    }

    protected void showSelectedVesselSatellite() {
        // The draw listener is removed before it is added, so repeated selections never register
        // it twice.
        onVesselChange();
        mSatelliteManager.getSatWrapper().getViewTreeObserver().removeOnDrawListener(onVesselDrawListener);
        mSatelliteManager.getSatWrapper().getViewTreeObserver().addOnDrawListener(onVesselDrawListener);
    }

    protected void onAlertClick(Marker marker) {
        // Shows the alert tooltip for the tapped marker.
        mAlertsManager.setAlertTooltip(marker);
    }

    protected void onTrackClick(Marker marker) {
        // The track point id comes from the snippet; the tooltip only appears when the point is
        // found in the local database.
        String trackPointId = marker.getSnippet().substring(MARKER_SNIPPET_ID);
        SQLTrackPointDataSource trackPointDataSource = new SQLTrackPointDataSource(getActivity());
        trackPointDataSource.open();
        SQLTrackPoint trackPointDB = trackPointDataSource.getTrackPoint(trackPointId);
        trackPointDataSource.close();

        if (trackPointDB != null) {
            mTrackingManager.setTooltip(mMap, trackPointDB);
        }
    }

    /** TIMELAPSE AND TRACKING */
    public Timelapse getTimelapse() {
        // Returns the live object, not a copy.
        return this.mTimeLapse;
    }

    protected RangeBar.OnRangeBarChangeListener onDateTimeRangeBarChange() {
        // Active only while the panel is visible: the left pin adds hours to the window's start,
        // and the right pin subtracts (DATE_TIME_RANGE − index) hours from its end, so with
        // DATE_TIME_RANGE = R and pins 2 and 20 the window is [min + 2 h, max − (R − 20) h].
        return new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                if (isTimeLapseVisible()) {
                    int newRightPinIndex = Constants.DATE_TIME_RANGE - rightPinIndex;
                    mTimeLapse.setStartDateTime(minDateTimeNow.plusHours(leftPinIndex));
                    mTimeLapse.setEndDateTime(maxDateTimeNow.minusHours(newRightPinIndex));

                    String minDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").
                            print(mTimeLapse.getStartDateTime());
                    String maxDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").
                            print(mTimeLapse.getEndDateTime());
                    mLeftDateTimeTextView.setText(minDateTime + " UTC");
                    mRightDateTimeTextview.setText(maxDateTime + " UTC");
                }
            }
        };
    }

    private GoogleMap.OnCameraChangeListener getOnCameraChangeListener() {

        // Skips frames where a zoom correction was started, records position and zoom, updates the
        // map info, switches the CSN representation on threshold crossings, and schedules a
        // debounced reload when the view changed enough. Tooltips are moved or hidden to follow
        // the camera.
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

                if (setZoomLimits(position))
                    return;

                currentCameraPosition = position.target;
                mCurrentZoomLevel = position.zoom;

                setMapInfo(position.target.latitude, position.target.longitude);

                // The loop runs once for every whole level the zoom exceeds: zoom 7.5 halves 307.2
                // seven times to 2.4 degrees, while zoom 7 halves it six times to 4.8 degrees.
                double zoomExp = 307.2;
                for (int i = 1; i < mCurrentZoomLevel; i++) {
                    zoomExp = zoomExp / 2;
                }

                // Before the first refresh no earlier centre exists, and the 5-degree deltas
                // decide whether a reload is due.
                double deltaCameraLongitude = 5.0;
                double deltaCameraLatitude = 5.0;

                if (lastCameraPosition != null) {
                    // Set a delta, to avoid unnecessary callbacks
                    deltaCameraLongitude = Math.abs(position.target.longitude - lastCameraPosition.longitude);
                    deltaCameraLatitude = Math.abs(position.target.latitude - lastCameraPosition.latitude);
                }

                double deltaScreenOrientationLongitude;
                double deltaScreenOrientationLatitude;

                // 0 is the landscape requested orientation
                if (getActivity().getRequestedOrientation() == 0) {
                    deltaScreenOrientationLongitude = zoomExp / 4;
                    deltaScreenOrientationLatitude = zoomExp;
                } else {
                    deltaScreenOrientationLongitude = zoomExp;
                    deltaScreenOrientationLatitude = zoomExp / 4;
                }

                // Drops the reload scheduled by the previous camera change, so a burst of moves
                // ends in a single reload.
                if (handlerGUI != null && runnableGUI != null) {
                    handlerGUI.removeCallbacksAndMessages(null);
                }

                if (CsnHelper.isChangingGraphicRepresentation(lastCameraZoom, mCurrentZoomLevel)) {
                    if (States.isCsnDetectionEnabled()) {
                        CsnHelper.changeGraphicRepresentation(mCurrentZoomLevel,
                                mCsnManager.mCsnMarkerMap,
                                mCsnManager.mCsnPolygonsMap);
                    }

                    if (mTrackingManager.isACQActive()) {
                        Log.d(TAG, "AcqCsnHelper.changeGraphicRepresentation() - " + mTrackingManager.isACQActive());
                        // The ACQ CSN representation is not switched while the player runs,
                        // because the player drives CSN visibility itself.
                        if (!mTrackingManager.isPlayerRunning())
                            AcqCsnHelper.changeGraphicRepresentation(mCurrentZoomLevel,
                                    mTrackingManager.getmAcqCsnMarkerMap(),
                                    mTrackingManager.getmAcqCsnPolygons());
                    }

                }

                if (isChangingMarkersMode()) {
                    clearMap(1);
                }

                // A reload is due in cluster zoom, after a move past the orientation threshold, on
                // a mode change, or whenever the zoom went down.
                if (isClusterZoom(mCurrentZoomLevel) ||
                        deltaCameraLongitude >= deltaScreenOrientationLongitude ||
                        deltaCameraLatitude >= deltaScreenOrientationLatitude ||
                        isChangingMarkersMode() ||
                        lastCameraZoom > mCurrentZoomLevel) {

                    refreshGUI(position);
                }

                // Updated only after the mode checks above, which compare against the previous
                // callback's zoom.
                lastCameraZoom = mCurrentZoomLevel;

                if (mTrackingManager.getTooltipLastPosition() != null
                        && mTrackingManager.mTrackTooltipLayout.getVisibility() == View.VISIBLE) {
                    // Keeps the visible track tooltip attached to its point as the map moves.
                    mTrackingManager.setTooltipPosition(mMap, mTrackingManager.getTooltipLastPosition(), false);
                }

                mAlertsManager.hideAlertTooltip();
            }
        };
    }

    /**
     * Waits 200 ms in cluster zoom and 1600 ms otherwise. The runnable stores the refreshed centre
     * for the next delta, reloads vessels, and when the zoom rose from below 6.8 to above it,
     * selects the tracked vessel again and reopens its panel.
     */
    private void refreshGUI(final CameraPosition position) {
        int delay = 1600;

        if (isClusterZoom(mCurrentZoomLevel)) {
            delay = 200;
        }

        handlerGUI = new Handler();
        // Captured now because the camera listener overwrites lastCameraZoom right after
        // scheduling this runnable.
        final double previousCameraZoom = lastCameraZoom;

        runnableGUI = new Runnable() {
            @Override
            public void run() {
                lastCameraPosition = position.target;

                setVesselPolygonsOrMarkers(mCurrentZoomLevel);

                //Handle current vessel selected to re-paint satellite
                if (previousCameraZoom < 6.8F && mCurrentZoomLevel > 6.8F) {
                    //Get Selected Vessel If Tracked Vessel Selected
                    selectedVessel = mTrackingManager.getTrackedVessel();
                    if (selectedVessel != null) {
                        showSelectedVesselSatellite();
                    }
                }
            }
        };

        handlerGUI.postDelayed(runnableGUI, delay);
    }

    /**
     * Runs on every draw of the satellite view while an info panel is open, moving the main and
     * secondary satellites to follow their markers and requesting a new layout.
     */
    private ViewTreeObserver.OnDrawListener onVesselDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            if (isMarkerInfoVisible()) {
                mSatelliteManager.mainSatelliteAnimation(selectedVessel, mSatelliteManager.getSatWrapper());
                //Track secondary points!
                mSatelliteManager.vesselSecondarySatelliteAnimation();
                //request layout because map moved with bounds! (and later on camera update polygon --> sat delay!)
                mSatelliteManager.getSatWrapper().requestLayout();
            }
        }
    };
}
