/*
 * Requests vessel tracks from the server, either for one vessel, for a chain of selected vessels
 * or for a map area, and draws each returned position as a track marker plus a one-segment
 * polyline on a Google map. Background AsyncTasks store every position as a SQLite track point and
 * build the map options, and their UI-thread callbacks add the map objects. Marker and polyline go
 * into two shared maps under the same id as the stored row, so the interval filter, highlighting
 * and the tooltip can reach them from the table. The area query's draggable, pinch-scalable
 * bounding box and the track-point tooltip are driven from here too. clearTrackLines resets the
 * maps, flags and track-player state in one pass, and clearTracks first cancels the running tasks.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.hsr.geohash.BoundingBox;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.position.segPositions.VesselPositions;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.business.model.tracking.PositionReport;
import eu.europa.emsa.ims.business.model.tracking.ShipParticulars;
import eu.europa.emsa.ims.business.model.tracking.Track;
import eu.europa.emsa.ims.custom.ZoomableRelativeLayout;
import eu.europa.emsa.ims.eventBus.action.AlertsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.CentricQueryRegionAction;
import eu.europa.emsa.ims.eventBus.action.CsnGetAction;
import eu.europa.emsa.ims.eventBus.action.MapClearAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.MapZoomLimitsAction;
import eu.europa.emsa.ims.eventBus.action.MarkersGetAction;
import eu.europa.emsa.ims.eventBus.action.VesselSelectedAction;
import eu.europa.emsa.ims.eventBus.event.ACQTrackEvent;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.eventBus.event.TrackEvent;
import eu.europa.emsa.ims.helper.AcqCsnHelper;
import eu.europa.emsa.ims.helper.AlertsHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.helper.VesselHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;
import eu.europa.emsa.ims.sql.SQLTrackPoint;
import eu.europa.emsa.ims.sql.SQLTrackPointDataSource;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Handles the tracking functions and also TRACK PLAYER functionality
 */
public class TrackingManager {

    private static final String TAG = TrackingManager.class.getCanonicalName();
    /**
     * Upper bound for mTrackedColor in getTracksFromList. Once the incremented color index passes
     * 10, the next vessel becomes mTrackedVessel but no request is made for it, so the chain of
     * track requests stops there.
     */
    public static final int MAX_VISIBLE_TRACKS = 10;
    private PreferencesHelper sharedPref = PreferencesHelper.getInstance();
    private NetworkHelper networkHelper = NetworkHelper.getInstance();
    /**
     * Task for the latest single-vessel or chained track. startTracksTask replaces the reference,
     * and cancelTracksTask and clearTracks cancel it.
     */
    private AsyncTask<List<PositionReport>, TrackMarkerOptions, List<PolylineOptions>> mTracksTask;
    /**
     * One entry per startTracksACQTask call. cancelTracksACQTask cancels all of them and then
     * empties the list.
     */
    private List<AsyncTask<TrackACQ, TrackMarkerOptions, List<PolylineOptions>>> mTracksACQTasks = new ArrayList<>();
    private Context mContext;
    /**
     * Vessels of the area query's vessel list, in query order. It stays null until a query with
     * vessels is submitted. getTracksFromList walks it to find the vessel after mTrackedVessel. A
     * non-empty list also makes TracksTask take its vessel from mTrackedVessel instead of the
     * tapped marker.
     */
    private List<Vessel> mTrackVesselsSelection;
    /**
     * Vessel whose track is requested or drawn in the chain. getTracksFromList finds it in the
     * selection by MMSI.
     */
    private Vessel mTrackedVessel;
    /**
     * Set by submitAreaCentricQuery and nulled by resetMultipleTracks. getTracksDateTime reads it
     * without a null check, so a query must have been submitted before any begin or end date is
     * computed.
     */
    private AreaCentricQueryItem mTrackedOptions;
    /**
     * Index into the track_color array. Zero makes TracksTask take the color from the
     * default_track_color preference instead, and getTracksFromList raises it by one for each
     * chained vessel.
     */
    private int mTrackedColor = 0;
    /**
     * True from submitAreaCentricQuery until the next clearTrackLines. While true, track end times
     * come from the query's end date instead of the current time, and finished tasks post an
     * ACQTrackEvent.
     */
    private boolean isACQActive = false;
    /**
     * Set by a finished task once the shared polyline map holds any line, and reset by
     * clearTrackLines.
     */
    private boolean isTrackingEnabled = false;
    private boolean isPlayerRunning = false;
    /**
     * Outline polygons of the selected query area, drawn by showCentricQuerySelectedArea and taken
     * off the map by clearSelectedCentricAreas.
     */
    private List<Polygon> mAreaCentricPolygons = new ArrayList<>();
    /**
     * Marker of the vessel whose track is shown. clearTrackLines removes it from the map only on a
     * cluster-zoom clear and drops the reference only on a manual clear.
     */
    private Marker trackedVessel;
    /**
     * Marker the tooltip was last placed next to, kept by setTooltipPosition.
     */
    private Marker tooltipLastPosition;

    //Tracking/Tag polylines and markers maps
    private Map<String, Polyline> mPolylineMap = new LinkedHashMap<>();
    /**
     * Track-point markers keyed by marker id in insertion order. It is filled only from the tasks'
     * onProgressUpdate and emptied in clearTrackLines.
     */
    private Map<String, Marker> mTrackPointMarkersMap = new LinkedHashMap<>();

    /**
     * These four area-query maps are handed to AcqCsnHelper.clearAcqCsnHelper on every
     * clearTrackLines call. This class otherwise only exposes them through getters.
     */
    private Map<String, CsnFeature> mAcqCsnFeatureMap = new LinkedHashMap<>();
    private Map<String, List<Polygon>> mAcqCsnPolygons = new LinkedHashMap<>();
    private Map<String, String> mAcqCsnPolygonsIds = new LinkedHashMap<>();
    private Map<String, Marker> mAcqCsnMarkerMap = new LinkedHashMap<>();
    /**
     * Tooltip view for track points. It is assigned from outside, and clearTrackLines, setTooltip
     * and setTooltipPosition dereference it, so it must be set before any of them runs.
     */
    public RelativeLayout mTrackTooltipLayout;

    //Bounding box drag positions
    private boolean acq_bbox_in_multitouch = false;
    /**
     * Raw screen position where the current drag began, compared with the finger position against
     * mTouchSlop to tell a drag from a tap.
     */
    private float x_start = 0;
    private float y_start = 0;
    /**
     * Offset between the finger and the box's top-left corner while dragging. Both zero means no
     * drag has been anchored yet, so the next move event anchors one.
     */
    private float bbox_dx = 0;
    private float bbox_dy = 0;
    /**
     * Set once a move exceeds the touch slop. It stops the release from being forwarded as a
     * button click.
     */
    private boolean wasDrag = false;

    /**
     * Scaled touch slop in pixels from ViewConfiguration. A finger movement beyond it on either
     * axis counts as a drag.
     */
    private int mTouchSlop;

    /**
     * Save or cancel button that last received a down event. A tap on the box without a drag
     * clicks it.
     */
    private View mViewButtonReg;
    /**
     * Area-query track currently highlighted. setTrackHighlight restores this track's own color
     * before highlighting another.
     */
    private AreaCentricQueryTrackItem trackHightlight;

    /**
     * Many methods cast mContext to HomeActivity, so the context given here must be that activity.
     * The touch slop is read once, at construction.
     */
    public TrackingManager(Context context){
        mContext = context;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    public boolean isACQActive() {
        return isACQActive;
    }

    public boolean isTrackingEnabled() {
        return isTrackingEnabled;
    }

    public boolean isPlayerRunning() {
        return isPlayerRunning;
    }

    public void setPlayerRunning(boolean playerRunning) {
        isPlayerRunning = playerRunning;
    }

    public Marker getTrackedVessel() {
        return trackedVessel;
    }

    public void setTrackedVessel(final Marker trackedVessel) {
        this.trackedVessel = trackedVessel;
    }

    /**
     * Returns the live map, so callers see the entries the tasks add and the removals
     * clearTrackLines makes.
     */
    public Map<String, Polyline> getmPolylineMap() {
        return mPolylineMap;
    }

    public Map<String, CsnFeature> getmAcqCsnFeatureMap() {
        return mAcqCsnFeatureMap;
    }

    public Map<String, List<Polygon>> getmAcqCsnPolygons() {
        return mAcqCsnPolygons;
    }

    public Map<String, String> getmAcqCsnPolygonsIds() {
        return mAcqCsnPolygonsIds;
    }

    public Map<String, Marker> getmAcqCsnMarkerMap() {
        return mAcqCsnMarkerMap;
    }

    public List<Vessel> getmTrackVesselsSelection() {
        return mTrackVesselsSelection;
    }

    public Map<String, Marker> getmTrackPointMarkersMap() {
        return mTrackPointMarkersMap;
    }

    public Marker getTooltipLastPosition() {
        return tooltipLastPosition;
    }

    //Track/Search options calculations
    private DateTime getTracksBeginDateTime() {
        return getTracksDateTime(true);
    }

    private DateTime getTracksEndDateTime() {
        return getTracksDateTime(false);
    }

    /**
     * Without a from-date, the end is now in UTC and the begin is the query's interval before it.
     * Minutes are turned into whole hours by integer division, so 90 minutes give 1 hour and 30
     * minutes give 0, making begin equal to end. With a from-date, both ends come from the query's
     * from and to dates in UTC. Begin and end come from separate calls, so in the first case each
     * reads the clock on its own.
     */
    private DateTime getTracksDateTime(boolean beginTracksDate) {
        DateTime timelapseBegin;
        DateTime timelapseEnd;

        if(mTrackedOptions.getDateFrom() == null) {
            //now=end, begin=now.subHours(hours)
            int trackHours;
            if (mTrackedOptions.getTimeIntervalType() == AreaCentricQueryItem.TIME_INTERVAL.MINUTES) {
                trackHours = mTrackedOptions.getTimeIntervalValue() / 60;
            } else {
                trackHours = mTrackedOptions.getTimeIntervalValue();
                // Only an hours interval is saved. setTrackingByInterval and both tasks read this
                // preference as the width of their visibility window.
                sharedPref.setPreferences("key_track_interval", mTrackedOptions.getTimeIntervalValue());
            }
            timelapseBegin = DateTime.now().withZone(DateTimeZone.UTC).minusHours(trackHours);
            timelapseEnd = DateTime.now().withZone(DateTimeZone.UTC);
        }else{
            timelapseBegin = new DateTime(mTrackedOptions.getDateFrom()).withZone(DateTimeZone.UTC);
            timelapseEnd = new DateTime(mTrackedOptions.getDateTo()).withZone(DateTimeZone.UTC);
        }
        return beginTracksDate?timelapseBegin:timelapseEnd;
    }

    public void submitAreaCentricQuery(AreaCentricQueryItem areaCentricOptions, View vesselMenu, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash, ImageButton btnClearTracks) {
        mTrackedOptions = areaCentricOptions;
        vesselMenu.setVisibility(View.INVISIBLE);
        List<Vessel> vessels = new ArrayList<>();

        if (areaCentricOptions.getVesselList()!=null && !areaCentricOptions.getVesselList().isEmpty()) {
            vessels = areaCentricOptions.getVesselList();
            // Only a default. If the query's interval type is hours, the getTracksBeginDateTime
            // call below overwrites it with the query's own value, so 48 stays only for minute
            // intervals or queries with dates.
            sharedPref.setPreferences("key_track_interval", 48);
        }

        if (vessels.size() > 0){
            //Remove previous search first
            BusHelper.post(new VesselSelectedAction(null));
            // A non-manual clear removes drawn lines and markers but keeps the area outline and
            // the tracked-vessel reference. It also sets isACQActive to false, which is why the
            // flag is set again afterwards.
            clearTrackLines(false,false,isClusterZoom,mVesselsMarkerHash,btnClearTracks);

            mTrackedVessel = vessels.get(0);
            mTrackVesselsSelection = vessels;

            BusHelper.post(new VesselSelectedAction(null));
            // Must come after clearTrackLines, which resets this flag. TracksTask reads it in
            // onPreExecute to pick the query's end date.
            isACQActive = true;
            // Empties the SQLite table so stored points of an earlier query cannot be matched to
            // the new markers, whose ids reuse the same vessel-id and index pattern.
            clearTrackPoints();

            // Only the first vessel is requested here. The rest follow one by one through
            // getTracksFromList after each TracksTask finishes.
            getTracks(this.getTracksBeginDateTime(),
                    this.getTracksEndDateTime(),
                    this.getTracksServices(),
                    mTrackedVessel.getProperties().getVid());
        }else{
            BusHelper.post(new VesselSelectedAction(null));
            clearTrackLines(false,false,isClusterZoom,mVesselsMarkerHash,btnClearTracks);

            isACQActive = true;
            clearTrackPoints();

            BusHelper.post(new MapClearAction(0));

            // Each layer call below reads its own corners of this region: tracks use a bounding
            // box built from nearLeft and farRight, the CSN call uses nearRight and farLeft, and
            // the VDS and alert calls use nearLeft and farRight.
            VisibleRegion vr = areaCentricOptions.getMapAreaRegion();
            LatLng latSouthwest = vr.nearLeft;
            LatLng latNortheast = vr.farRight;
            // Built from the region's nearLeft and farRight corners. The geohash box below takes
            // its latitude and longitude ranges from these bounds.
            LatLngBounds bounds = new LatLngBounds(latSouthwest, latNortheast);

            BoundingBox bbox = new BoundingBox(bounds.southwest.latitude, bounds.northeast.latitude,bounds.southwest.longitude, bounds.northeast.longitude);

            if(areaCentricOptions.isVessels()){getTracksBBox(this.getTracksBeginDateTime(),
                    this.getTracksEndDateTime(),
                    this.getTracksServices(),bbox);
            }

            // The CSN request takes its times from DateTime.toString(), an ISO text with
            // milliseconds and zone, unlike the second-precision UTC text of the track requests.
            // Its corners go as "longitude,latitude" strings, so a corner at longitude 10.5 and
            // latitude 54.2 becomes "10.5,54.2".
            if(areaCentricOptions.isCsn()){
                try {
                    // The ToastEvent with a loading message goes out before the request. On an
                    // IOException, ToastEvent(false, false, null) is posted instead.
                    BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_generic)));
                    ApiManager.getCsnAreaCentricQuery(
                            this.getTracksBeginDateTime().toString(),
                            this.getTracksEndDateTime().toString(),
                            String.valueOf(vr.nearRight.longitude) + "," + String.valueOf(vr.nearRight.latitude),
                            String.valueOf(vr.farLeft.longitude) + "," + String.valueOf(vr.farLeft.latitude));

                }catch (IOException ex){
                    Log.d(TAG, "Error getAreaCentricQuery: " + ex.getMessage().toString());
                    BusHelper.post(new ToastEvent(false,false,null));
                }
            }
            
            BusHelper.post(new MapClearAction(6));

            // The corners are copied once, so the VDS and alert calls below all send the same
            // numbers. getVds takes both longitudes first and then both latitudes, while the alert
            // call takes latitude-longitude pairs.
            final double nearLeft_Lat = vr.nearLeft.latitude;
            final double nearLeft_Lon = vr.nearLeft.longitude;
            final double farRight_Lat = vr.farRight.latitude;
            final double farRight_Lon = vr.farRight.longitude;

            // The two VDS calls differ only in their second argument: true for the correlated
            // request, false for the uncorrelated one. Failures are only printed, and the other
            // requests still run.
            if (areaCentricOptions.isVdsCorrelated()) {
                Log.d(TAG, "WS CALL: areaCentricOptions.isVdsCorrelated");


                try {
                    ApiManager.getVds(true,
                            true,
                            nearLeft_Lon,
                            farRight_Lon,
                            nearLeft_Lat,
                            farRight_Lat,
                            getTracksBeginDateTime().toString(),
                            getTracksEndDateTime().toString(),
                            0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (areaCentricOptions.isVdsUncorrelated()){
                Log.d(TAG, "WS CALL: areaCentricOptions.isVdsUncorrelated");
                try {
                    ApiManager.getVds(true,
                            false,
                            nearLeft_Lon,
                            farRight_Lon,
                            nearLeft_Lat,
                            farRight_Lat,
                            getTracksBeginDateTime().toString(),
                            getTracksEndDateTime().toString(),
                            0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if(areaCentricOptions.isAlerts()){
                Timelapse timelapse = new Timelapse(
                        this.getTracksBeginDateTime(),
                        this.getTracksEndDateTime(),0,0);

                // The alert request gets the same begin and end times as the track request,
                // wrapped in a Timelapse, and the corners as nearLeft latitude, nearLeft
                // longitude, farRight latitude, farRight longitude.
                AlertsHelper.getAlertsByTimestamp(timelapse,nearLeft_Lat,nearLeft_Lon,farRight_Lat,farRight_Lon);
            }
        }
    }

    public AreaCentricQueryItem getTrackedOptions() {
        return mTrackedOptions;
    }

    /**
     * Ends the vessel chain: the next TracksTask sees an empty selection and starts no further
     * request. mTrackVesselsSelection must be non-null here. After this call the date helpers need
     * a new submitted query.
     */
    public void resetMultipleTracks() {
        mTrackedOptions = null;
        mTrackVesselsSelection.clear();
        mTrackedColor = 0;
    }

    /**
     * Joins the chosen services with "%2C", so "VMS" and "LRIT" give "VMS%2CLRIT". With no query
     * or an empty service list, a fixed list of all services in the same form is returned.
     */
    public String getTracksServices() {
        String services = "";
        List<String> servicesSel = mTrackedOptions == null ? null : mTrackedOptions.getServicesList();
        if(servicesSel!=null && !servicesSel.isEmpty()) {
            for (String service : servicesSel) {
                if (!services.isEmpty()) {
                    services += "%2C";
                }
                services += service;
            }
        }else{
            services = "Sat-AIS%2CVMS%2CT-AIS%2CVDS%2CLRIT%2CShip-AIS%2CMRS%2CRadar";
        }
        return services;
    }

    /**
     * Re-filters the drawn track by time. The window ends at the query's end date while an area
     * query is active, or now otherwise, and reaches back the preference's hours, 24 by default.
     * Every stored point whose marker or line is in the maps is shown or hidden accordingly. With
     * an end at 12:00 and 24 hours, a point from 11:00 the day before lies 3600 seconds before the
     * cutoff and is hidden.
     */
    public void setTrackingByInterval(){
        final int hoursInterval = sharedPref.getPreferences("key_track_interval", 24);

        // Joda-Time treats a null instant as the current time, so an active query without an end
        // date also ends now. Duration compares instants, so the zones of the two DateTime values
        // do not affect the result.
        DateTime initDate = isACQActive ? new DateTime(mTrackedOptions.getDateTo()).withZone(DateTimeZone.UTC) : DateTime.now();
        DateTime beforeDate = initDate.minusHours(hoursInterval);

        // The whole table is read into memory and the database closed before any marker is
        // touched.
        SQLTrackPointDataSource datasource = new SQLTrackPointDataSource(mContext);
        datasource.open();
        List<SQLTrackPoint> list = datasource.getAllTrackPoints();
        datasource.close();
        for(SQLTrackPoint trackPoint:list){

            //Calculate if visible or not
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
            // The stored text has no zone. The tasks write it in this pattern, and it is read here
            // as UTC.
            DateTime currentDate = formatter.parseDateTime(trackPoint.getTimestamp());
            long seconds = new Duration(currentDate,beforeDate).getStandardSeconds();
            // Duration from the point to the cutoff is positive only when the point is older than
            // the cutoff. A point exactly at the cutoff gives zero and stays visible.
            boolean visible = seconds > 0 ? false : true;

            // Each stored track point is looked up by its id in the in-memory marker and polyline
            // maps. A point in the table without them is skipped here.
            Marker pointMarker = mTrackPointMarkersMap.get(trackPoint.getMarkerId());
            Polyline pointLine = mPolylineMap.get(trackPoint.getMarkerId());
            if(pointMarker != null) pointMarker.setVisible(visible);
            if(pointLine != null) pointLine.setVisible(visible);
        }
    }

    /**
     * Two flags pick the scope of the clear. isClusterZoom also removes the selection's vessel
     * markers and the tracked-vessel marker from the map. isManual also removes the area outline,
     * hides the clear button, re-requests the layers that States has enabled and drops the
     * tracked-vessel reference. Every call removes all track lines and markers, dismisses the
     * track player, disables tracking, resets the zoom limits and hides the tooltip.
     */
    private void clearTrackLines(boolean isManual, boolean isClosingTrackNavigator, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash, ImageButton btnClearTracks) {
        AcqCsnHelper.clearAcqCsnHelper(
                mAcqCsnPolygons,
                mAcqCsnMarkerMap,
                mAcqCsnFeatureMap,
                mAcqCsnPolygonsIds);

        isACQActive = false;
        //clearing tracked vessel
        if(isClusterZoom) {
            // Vessel markers are keyed by the vessel id in decimal, so vessel 4711 is looked up as
            // "4711". Vessels without a marker are skipped.
            if (mTrackVesselsSelection != null) {
                for (Vessel vessel : mTrackVesselsSelection) {
                    Marker marker = mVesselsMarkerHash.get(Long.toString(vessel.getProperties().getVid()));
                    if(marker != null) marker.remove();
                }
                mTrackVesselsSelection.clear();
            }
        }

        if(trackedVessel!=null && isClusterZoom) trackedVessel.remove();

        // Each polyline and marker is removed from the map before its map is emptied. Clearing the
        // map alone would leave them drawn with no reference left to remove them.
        for (Map.Entry<String, Polyline> entry : mPolylineMap.entrySet()) {
            entry.getValue().remove();
        }
        mPolylineMap.clear();

        for (Map.Entry<String, Marker> entry : mTrackPointMarkersMap.entrySet()) {
            entry.getValue().remove();
        }
        mTrackPointMarkersMap.clear();

        // btnClearTracks is used only on this manual path.
        if(isManual) {
            clearSelectedCentricAreas();
            btnClearTracks.setVisibility(ImageButton.INVISIBLE);
        }

        ((HomeActivity)mContext).dismissTrackPlayer();
        ((HomeActivity)mContext).hideTrackPlayerButton();

        isTrackingEnabled = false;
        BusHelper.post(new MapZoomLimitsAction(null));

        if(isManual) {
            // Layers that were replaced by the track view are requested again, but only after a
            // manual clear and only where their States flag is on.
            if (States.isAllVesselsEnabled()) {
                BusHelper.post(new MarkersGetAction());
            }

            if (States.isCsnDetectionEnabled()) {
                BusHelper.post(new CsnGetAction());
            }

            if (States.isAlertsEnabled()) {
                BusHelper.post(new AlertsSwitchAction(true));
            }
        }

        // Dereferenced on every call, so mTrackTooltipLayout must already be set.
        mTrackTooltipLayout.setVisibility(View.INVISIBLE);

        //Clear track vessel
        if(isManual) trackedVessel = null;

        // clearTracks passes its caller's isManual into this parameter, so the menu closes on
        // manual clears that come through clearTracks.
        if(isClosingTrackNavigator){
            ((HomeActivity)mContext).closeMenu(true, true);
        }
    }

    public void clearSelectedCentricAreas() {
        for(Polygon polygon: mAreaCentricPolygons){
            polygon.remove();
        }
    }

    /**
     * Draws the chosen query area and shows the clear button. Any earlier outline is removed
     * first, so one area is shown at a time.
     */
    public void showCentricQuerySelectedArea(VisibleRegion vr, ImageButton btnClearTracks,GoogleMap mMap) {
        btnClearTracks.setVisibility(ImageButton.VISIBLE);

        clearSelectedCentricAreas();
        // The ring repeats nearLeft at the end to close the outline. The z-index of 99 draws it
        // above other shapes with a lower z-index.
        Polygon polygon = mMap.addPolygon(
                new PolygonOptions().add(vr.nearLeft, vr.nearRight, vr.farRight, vr.farLeft, vr.nearLeft)
                .zIndex(99).strokeWidth(6).fillColor(Color.parseColor("#aaa5d6a7"))
                .strokeColor(Color.parseColor("#00C0F3")));
        mAreaCentricPolygons.add(polygon);
    }

    /**
     * Deletes every stored track point. Markers and lines already on the map stay until
     * clearTrackLines removes them.
     */
    public void clearTrackPoints(){
        //Deleting previous data
        SQLTrackPointDataSource datasource = new SQLTrackPointDataSource(mContext);
        datasource.open();
        datasource.deleteAllTrackPoints();
        datasource.close();
    }

    //Tracking Services
    public void getTracks(DateTime beginDate, DateTime endDate, String services, long vesselId){
        // Without a connection, a toast is shown directly and no request is sent. Both times go as
        // second-precision UTC text with a literal Z. The loading toast is posted only after the
        // request call returns without an IOException.
        if(networkHelper.isConnected()) {
            try {
                ApiManager.getTracksWithEmsaId(
                        DateUtils.formatTime(beginDate, "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        DateUtils.formatTime(endDate, "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        services,
                        vesselId);
                BusHelper.post(new ToastEvent(true,null,mContext.getString(R.string.load_tracks_loading)));
            } catch (IOException e) {
                LogHelper.error(TAG, "Error getting vessel tracks", e);
                BusHelper.post(new ToastEvent(false,false,null));
            }
        }else{
            Toast.makeText(mContext,mContext.getString(R.string.no_connection_tracks),Toast.LENGTH_SHORT).show();
        }
    }

    private void getTracksBBox(DateTime beginDate, DateTime endDate, String services, BoundingBox bbox){
        // Same flow as getTracks, with the area's bounding box in place of a vessel id and a
        // different no-connection message.
        if (networkHelper.isConnected()) {
            try {
                ApiManager.getTracksWithBBox(
                        DateUtils.formatTime(beginDate, "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        DateUtils.formatTime(endDate, "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                        services,
                        bbox);
                BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_generic)));
            } catch (IOException e) {
                LogHelper.error(TAG, "Error getting vessel tracks by bounding box", e);
                BusHelper.post(new ToastEvent(false, false, null));
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_connection_acq), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finds mTrackedVessel in the selection by MMSI and moves to the vessel after it. The color
     * index rises by one and the track is requested while the index is at most MAX_VISIBLE_TRACKS.
     * With notReset false, the index is first lowered, so the next vessel reuses the current
     * color: from 3 it drops to 2 and rises back to 3. If the tracked vessel is last, nothing is
     * requested.
     */
    public void getTracksFromList(boolean notReset){
        if(!notReset) mTrackedColor -=1;
        boolean doSelectNext = false;
        for(Vessel vessel:mTrackVesselsSelection){
            if(doSelectNext){
                mTrackedVessel = vessel;
                mTrackedColor += 1;
                // Past the cap, mTrackedVessel still moves to this vessel, but no request is made,
                // so no TracksTask will chain any further.
                if(mTrackedColor<=MAX_VISIBLE_TRACKS) getTracks(this.getTracksBeginDateTime(),
                        this.getTracksEndDateTime(),
                        this.getTracksServices(),
                        vessel.getProperties().getVid());
                break;
            }
            //Select vessel from all selection, and next until 10
            if(vessel.getProperties().getIdentity().getMmsi().equals(mTrackedVessel.getProperties().getIdentity().getMmsi())) doSelectNext = true;
        };
    }

    /**
     * The caller's isManual is passed twice, as both isManual and isClosingTrackNavigator.
     */
    public void clearTracks(boolean isManual, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash, ImageButton btnClearTracks){
        this.clearTracks(isManual,isManual,isClusterZoom,mVesselsMarkerHash,btnClearTracks);
    }

    /**
     * The tasks are cancelled before the maps are emptied. Once a task is cancelled,
     * publishProgress sends nothing more to onProgressUpdate. The player flag is reset last.
     */
    public void clearTracks(boolean isManual, boolean isClosingTrackNavigator, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash, ImageButton btnClearTracks) {
        if(mTracksTask!=null) mTracksTask.cancel(true);
        cancelTracksACQTask();

        // clearTrackLines always runs as a manual clear here. The caller's isManual only decides
        // whether the menu is closed.
        clearTrackLines(true,isManual,isClusterZoom,mVesselsMarkerHash,btnClearTracks);

        if(isClosingTrackNavigator) {
            ((HomeActivity) mContext).hideBottomDrawer();
        }
        isPlayerRunning = false;
    }

    /**
     * Only replaces the task reference. setTracking cancels the previous task before calling this.
     */
    public void startTracksTask(List<PositionReport> positionsList,GoogleMap mMap, Marker selectedVessel, Vessel selectedFavorite, ImageButton btnClearTracks, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash) {
        mTracksTask = new TracksTask(mMap, selectedVessel, selectedFavorite, btnClearTracks, isClusterZoom, mVesselsMarkerHash,mTrackTooltipLayout).execute(positionsList);
    }

    public void cancelTracksTask(){
        if(mTracksTask!=null) mTracksTask.cancel(true);
    }

    /**
     * Each track gets its own task. execute() queues them on AsyncTask's default serial executor,
     * so their background work runs one after another.
     */
    public void startTracksACQTask(GoogleMap mMap, int lineColor, Track track, ImageButton btnClearTracks){
        TrackACQ colouredTrack = new TrackACQ(lineColor,track);
        mTracksACQTasks.add(new TrackACQTask(mMap, btnClearTracks).execute(colouredTrack));
    }

    public void cancelTracksACQTask() {
        for (AsyncTask<TrackACQ, TrackMarkerOptions, List<PolylineOptions>> task : mTracksACQTasks) task.cancel(true);
        mTracksACQTasks.clear();
    }

    private boolean isTrackHightlight() {
        return trackHightlight != null ? true : false;
    }

    /**
     * The previous highlight is restored first, because the private overload overwrites
     * trackHightlight on every call. Running the new highlight last leaves it as the stored one.
     */
    public void setTrackHighlight(final GoogleMap mMap, final AreaCentricQueryTrackItem track){

        if(isTrackHightlight()) setTrackHighlight(mMap,trackHightlight,false);
        setTrackHighlight(mMap,track,true);

    }

    /**
     * Recolors the vessel's stored points. isSelect picks the highlight color, otherwise the
     * track's own color is restored. Points are read from SQLite by vessel id and matched to
     * markers and lines through their marker id. A stored point missing from either map is
     * skipped. The restore call also runs the zoom or toast step before the select call runs it
     * again.
     */
    private void setTrackHighlight(final GoogleMap mMap, final AreaCentricQueryTrackItem track, boolean isSelect){
        final Vessel vessel;
        trackHightlight = track;

        vessel = track.getVessel();

        List<Marker> markerListOptions = new ArrayList<>();
        SQLTrackPointDataSource trackSql = new SQLTrackPointDataSource(mContext);
        trackSql.open();
        List<SQLTrackPoint> trackPoints = trackSql.getTrackPointsByVessel(vessel.getProperties().getVid());
        trackSql.close();
        int markerColor = isSelect ? mContext.getResources().getColor(R.color.track_color_highlight) : track.getTrackColor();
        BitmapDescriptor bmDescriptor = null;
        // One descriptor is built and shared by every marker of the vessel.
        bmDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_vessel_track,markerColor));
        Marker marker;
        boolean isVisible = false;
        for (SQLTrackPoint trackPoint: trackPoints){
            // A stored point of the vessel without a marker and a polyline in the maps is skipped.
            marker = getmTrackPointMarkersMap().get(trackPoint.getMarkerId());
            Polyline line = getmPolylineMap().get(trackPoint.getMarkerId());
            if (marker == null || line == null) continue;
            marker.setIcon(bmDescriptor);
            // The zoom runs if at least one recolored marker is visible under the current time
            // filter. Otherwise a toast is shown.
            if (marker.isVisible()){
                isVisible = true;
            }
            line.setColor(markerColor);
            markerListOptions.add(marker);
        }

        if (isVisible){
            MapUtils.showAllMarkers(mContext, mMap, markerListOptions, true);
        }else{
            Toast.makeText(mContext,"No vessels positions in selected interval",Toast.LENGTH_SHORT).show();
        }
    }

    //region TRACK_PLAYER
    /**
     * Stores the track points of a vessel and draws its track markers and lines on the map.
     */
    private class TracksTask extends AsyncTask<List<PositionReport>, TrackMarkerOptions, List<PolylineOptions>> {
        private GoogleMap gMap;
        private Marker selectedVessel;
        private Vessel mSelectedFavorite;
        private ImageButton btnClearTracks;
        private boolean isClusterZoom;
        RelativeLayout mTrackTooltipLayout;
        /**
         * These three are set in onPreExecute, before doInBackground reads them.
         */
        private Long vesselId;
        private LinkedHashMap<String, Marker> mVesselsMarkerHash;
        private Vessel vessel;
        private LatLng vesselPosition;

        private int[] arrTrackColor;
        /**
         * Color used for the last drawn segment. onPostExecute reports it with the vessel in the
         * ACQTrackEvent.
         */
        private int drawnTrackColor;
        /**
         * End of the visibility window, captured on the UI thread in onPreExecute.
         */
        private DateTime trackEnd;

        public TracksTask(GoogleMap gMap, Marker selectedVessel, Vessel selectedFavorite, ImageButton btnClearTracks, boolean isClusterZoom, LinkedHashMap<String, Marker> mVesselsMarkerHash,RelativeLayout mTrackTooltipLayout) {
            this.gMap = gMap;
            this.selectedVessel = selectedVessel;
            this.mSelectedFavorite = selectedFavorite;
            this.btnClearTracks = btnClearTracks;
            this.isClusterZoom = isClusterZoom;
            this.mVesselsMarkerHash = mVesselsMarkerHash;
            this.mTrackTooltipLayout = mTrackTooltipLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-empty selection means a chained area query, and the vessel comes from
            // mTrackedVessel with no clearing. Otherwise the track belongs to a tapped marker: old
            // lines are cleared, the snippet from index MARKER_SNIPPET_ID onward is parsed as the
            // vessel id, and the vessel is loaded from the database by the same text.
            if(mTrackVesselsSelection!=null && mTrackVesselsSelection.size()>0){
                vesselId = mTrackedVessel.getProperties().getVid();
                vessel = mTrackedVessel;
                vesselPosition = new LatLng(mTrackedVessel.getProperties().getLat(), mTrackedVessel.getProperties().getLon());
            }else {
                BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_tracks_placing)));
                //Preparing map
                clearTrackLines(false, false, isClusterZoom, mVesselsMarkerHash, btnClearTracks);

                //Checking vessel from favorite or marker
                vesselId = Long.parseLong(selectedVessel.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID));
                BusHelper.post(new MapClearAction(3));
                //Load vessel from search marker or favorite
                vessel = VesselHelper.getVesselFromDB(mContext, selectedVessel.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID));
                // Falls back to the favorite when the database has no such vessel, so
                // selectedFavorite must be non-null in that case.
                if (vessel == null) vessel = mSelectedFavorite;
                vesselPosition = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
            }
            // While an area query is active, the window ends at the query's end date, which
            // Joda-Time reads as now when it is null.
            trackEnd = isACQActive ? new DateTime(mTrackedOptions.getDateTo()).withZone(DateTimeZone.UTC) : DateTime.now();
        }

        @Override
        protected List<PolylineOptions> doInBackground(List<PositionReport>... params) {
            List<PositionReport> positionsList = params[0];
            List<PolylineOptions> result = new ArrayList<>();

            // The cutoff lies the preference's hours, 24 by default, before trackEnd. Older points
            // are built hidden.
            final int hoursInterval = sharedPref.getPreferences("key_track_interval", 24);
            DateTime now = trackEnd;
            DateTime beforeDate = now.minusHours(hoursInterval);

            if(positionsList.size() > 0) {
                BusHelper.post(new MapClearAction(2));
                BusHelper.post(new MapClearAction(6));
            }

            Log.d(TAG, "**positionsList: " + positionsList.size());

            //Track colors
            arrTrackColor = mContext.getResources().getIntArray(R.array.track_color);
            // mTrackedColor must be a valid index into the track_color array, because it is read
            // here and, when nonzero, for every point.
            drawnTrackColor = arrTrackColor[mTrackedColor];

            int trackColor;
            PolylineOptions po;
            // Visibility carries over between points. If a timestamp cannot be parsed, the point
            // keeps the previous point's value, which is true for the first point.
            boolean visibility = true;
            PositionReport next;
            Map <Integer, BitmapDescriptor> mBitmapDescriptorCache = new HashMap<>();

            for (int i = 0; i < positionsList.size(); i++) {
                // Cancellation is checked once per point, before the point is stored, so a
                // cancelled task stops between points.
                if(isCancelled())
                {
                    break;
                }

                PositionReport positionReport = positionsList.get(i);

                try {
                    //Calculate if visible or not
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
                    DateTime currentDate = formatter.parseDateTime(positionReport.getTimestamp());
                    long seconds = new Duration(currentDate, beforeDate).getStandardSeconds();
                    visibility = seconds > 0 ? false : true;
                } catch (Exception e) {
                    Log.d(TAG, "Error parsing: " + e.getMessage());
                }

                // A nonzero index picks from the palette. With zero, the default_track_color
                // preference picks: 0 is low contrast, 1 (the default) is high contrast, and any
                // other value is blue.
                if (mTrackedColor != 0) {
                    trackColor = arrTrackColor[mTrackedColor];
                } else {
                    int colorPreference = sharedPref.getPreferences("default_track_color", 1);
                    switch (colorPreference) {
                        case 0: trackColor = mContext.getResources().getColor(R.color.track_color_low_contrast);break;
                        case 1: trackColor = mContext.getResources().getColor(R.color.track_color_high_contrast);break;
                        default: trackColor = mContext.getResources().getColor(R.color.material_blue);break;
                    }
                }

                Date tstamp = null;
                try {
                    // SimpleDateFormat.parse reads the text up to the seconds and ignores the
                    // trailing Z. It works in the device's zone, and the text is formatted back in
                    // that same zone below, so the stored text keeps the report's clock digits: a
                    // report at 08:30:00Z is stored as 08:30:00.
                    tstamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(positionReport.getTimestamp());
                }catch(Exception e ){
                    e.getMessage();
                }
                LatLng latLng = new LatLng(positionReport.getLatitude(), positionReport.getLongitude());

                // A report without course over ground gets 0 for the marker's rotation.
                float cog = 0.0f;
                if (positionReport.getCOG() != null) {
                    cog = positionReport.getCOG().floatValue();
                }

                //add data to db and get its ID
                SQLTrackPointDataSource datasource = new SQLTrackPointDataSource(mContext);
                // The database is opened and closed once for each point.
                datasource.open();

                double lat = latLng.latitude;
                double lon = latLng.longitude;
                //tstamp : converted from string to date above
                String timestampText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tstamp);
                String dataSource = positionReport.getSource();
                // "N.A." stands in for a missing vessel. setTooltip treats it as no flag.
                String vesselName = "N.A.";
                String flagState = "N.A.";

                if (vessel!=null){
                    vesselName = vessel.getProperties().getIdentity().getShipName();
                    flagState = vessel.getProperties().getIdentity().getFlagState();
                }

                // The marker id is the vessel id's decimal digits, an underscore and the point index,
                // e.g. vessel 4711 and point 3 give "4711_3". The same id keys the SQLite row,
                // mTrackPointMarkersMap and mPolylineMap, and every lookup by a stored point's id
                // depends on all three using it.
                String markerId = ""+ vesselId.intValue() + "_" + i;

                // The created row supplies its database id, which is appended to the marker title
                // below.
                SQLTrackPoint trackPoint = datasource.createTrackPoint(lat, lon, timestampText, dataSource, vesselId, vesselName,flagState, markerId);
                datasource.close();

                // Each point's segment runs to the next point, and the last one runs to itself.
                // Three points give segments 0→1, 1→2 and 2→2, so every marker id gets both a
                // marker and a polyline.
                if(i<positionsList.size()-1){
                    next = positionsList.get(i+1);
                }else{
                    next = positionReport;
                }

                po = MapUtils.getPolyline(
                        new LatLng(positionReport.getLatitude(), positionReport.getLongitude()),
                        new LatLng(next.getLatitude(), next.getLongitude()),
                        trackColor, 2.50f).visible(visibility);
                // Only the size of this list is read, in onPostExecute.
                result.add(po);
                drawnTrackColor = trackColor;

                BitmapDescriptor descriptor = null;
                Integer markerColor = trackColor;

                if(markerColor!=null) {
                    // Descriptors are cached per color for this task. Since one task draws one
                    // color, 500 points create a single bitmap.
                    descriptor = mBitmapDescriptorCache.get(markerColor);
                    if(descriptor == null) {
                        descriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_vessel_track, markerColor));
                        mBitmapDescriptorCache.put(markerColor, descriptor);
                    }

                    // The title is "T", the report time as dd/MM/yyyy HH:mm:ss, and the database
                    // id appended with no separator: id 17 after 08:30:00 ends in "08:30:0017".
                    MarkerOptions mo = MapUtils.getMarkerOptions(
                            latLng,
                            "T"+new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tstamp) +trackPoint.getIdDB(),
                            descriptor, cog, "").visible(visibility);

                    // Hands the point to onProgressUpdate on the UI thread, where the map objects
                    // are created.
                    publishProgress(new TrackMarkerOptions(markerId, mo, po));
                }else{
                    MarkerOptions mo = MapUtils.getMarkerOptions(latLng, "", BitmapDescriptorFactory.fromResource(R.drawable.ic_vessel_black), cog, "").visible(visibility);
                    publishProgress(new TrackMarkerOptions(markerId, mo, po));
                }
            }

            // The returned list holds this task's segments; the drawing happens in onProgressUpdate.
            return result;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute once the task is cancelled.
            super.onCancelled();
            BusHelper.post(new ToastEvent(false, false, null));
        }

        @Override
        protected void onProgressUpdate(TrackMarkerOptions... values) {
            // Runs on the UI thread, which the map objects require. Marker and polyline are stored
            // under the same id, so a lookup by a stored point's id finds both.
            TrackMarkerOptions trackMarkerOptions = values[0];
            mTrackPointMarkersMap.put(trackMarkerOptions.markerId, gMap.addMarker(trackMarkerOptions.markerOptions));
            mPolylineMap.put(trackMarkerOptions.markerId, gMap.addPolyline(trackMarkerOptions.polylineOptions));
        }

        @Override
        protected void onPostExecute(List<PolylineOptions> polylineOptions) {
            super.onPostExecute(polylineOptions);

            // The check counts the shared map, so lines from earlier tracks also enable tracking
            // and the player button.
            if (mPolylineMap.size() > 0) {
                isTrackingEnabled = true;
                btnClearTracks.setVisibility(ImageButton.VISIBLE);
                ((HomeActivity) mContext).showTrackPlayerButton();
                BusHelper.post(new MapClearAction(2));
            }

            // The second argument is true when the task processed at least one position.
            BusHelper.post(new ToastEvent(false, polylineOptions.size() > 0, null));

            // An active area query gets the vessel and its last drawn color, both for listing the
            // track and for restoring its color after a highlight.
            if(isACQActive) {
                AreaCentricQueryTrackItem acqTrack = new AreaCentricQueryTrackItem(vessel, drawnTrackColor);
                BusHelper.post(new ACQTrackEvent(acqTrack));
            }

            //Select next vessel for next iteration
            if(mTrackVesselsSelection!=null && mTrackVesselsSelection.size()>0){
                getTracksFromList(true);
            }

            // Receives the whole shared marker map, so markers of earlier tracks are included.
            MapUtils.showAllMarkers(mContext, gMap, mTrackPointMarkersMap, isACQActive, false);
        }
    }

    /**
     * Carries one point's marker id, marker options and segment options from doInBackground to
     * onProgressUpdate.
     */
    public class TrackMarkerOptions{
        private String markerId;
        private MarkerOptions markerOptions;
        private PolylineOptions polylineOptions;

        public TrackMarkerOptions(String markerId, MarkerOptions markerOptions, PolylineOptions polylineOptions) {
            this.markerId = markerId;
            this.markerOptions = markerOptions;
            this.polylineOptions = polylineOptions;
        }
    }

    /**
     * Draws one track that arrives with its own color. Its vessel is built from the track's ship
     * particulars. Unlike TracksTask, it clears nothing beforehand and starts no follow-up
     * request.
     */
    private class TrackACQTask extends AsyncTask<TrackACQ, TrackMarkerOptions, List<PolylineOptions>> {
        private Vessel vessel;
        private GoogleMap mMap;
        private ImageButton btnClearTracks;
        private int lineColor;

        private TrackACQTask(GoogleMap mMap, ImageButton btnClearTracks) {
            this.mMap = mMap;
            this.btnClearTracks = btnClearTracks;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PolylineOptions> doInBackground(TrackACQ... params) {
            TrackACQ track = params[0];
            List<PositionReport> positionsList = track.track.getPositionReport();
            lineColor = track.lineColor;

            ShipParticulars shipParticulars = track.track.getShipParticulars();
            // The vessel built here supplies the id used in the stored rows and marker ids below.
            vessel = new Vessel(shipParticulars.getEMSAId(), shipParticulars.getIMO(),
                    shipParticulars.getMMSI(), shipParticulars.getFlagState(),
                    shipParticulars.getCallSign(), null, shipParticulars.getName(), null, null);

            List<PolylineOptions> result = new ArrayList<>();

            // Here the cutoff lies the preference's hours before the query's begin date, not
            // before its end. With 24 hours, points from the whole query window and the day before
            // it stay visible. mTrackedOptions must be set.
            final int hoursInterval = sharedPref.getPreferences("key_track_interval", 24);
            DateTime now = DateTime.now();
            DateTime beforeDate = getTracksBeginDateTime().minusHours(hoursInterval);

            int trackColor;

            // The color is fixed for the whole task, so the descriptor cache holds a single entry.
            trackColor = lineColor;

            PolylineOptions po;
            boolean visibility = true;
            Map <Integer, BitmapDescriptor> mBitmapDescriptorCache = new HashMap<>();

            for (int i = 0; i < positionsList.size(); i++) {
                PositionReport positionReport = positionsList.get(i);
                PositionReport next;

                try {
                    //Calculate if visible or not
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
                    DateTime currentDate = formatter.parseDateTime(positionReport.getTimestamp());
                    long seconds = new Duration(currentDate,beforeDate).getStandardSeconds();
                    visibility = seconds > 0 ? false : true;
                }catch(Exception e){
                    Log.d(TAG, "Error parsing: " + e.getMessage());
                }
                LatLng latLng = new LatLng(positionReport.getLatitude(), positionReport.getLongitude());
                float cog = 0.0f;
                if(positionReport.getCOG()!=null) {
                    cog = positionReport.getCOG().floatValue();
                }
                Date tstamp = null;
                try {
                    tstamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(positionReport.getTimestamp());
                }catch(Exception e ){
                    e.getMessage();
                }

                //add data to db and get its ID
                SQLTrackPointDataSource datasource = new SQLTrackPointDataSource(mContext);
                datasource.open();

                double lat = latLng.latitude;
                double lon = latLng.longitude;
                //tstamp : converted from string to date above
                String timestampText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tstamp);
                String dataSource = positionReport.getSource();
                // Missing name or flag state become "N.A.", which the tooltip shows as no flag.
                String vesselName = shipParticulars.getName() != null ? shipParticulars.getName() : "N.A.";
                String flagState = shipParticulars.getFlagState() !=  null ? shipParticulars.getFlagState() : "N.A.";

                // The id is the vessel id in decimal, an underscore and the point index: vessel
                // 4711 and point 0 give "4711_0".
                String markerId =  Long.toString(vessel.getProperties().getVid()) + "_" + i;

                SQLTrackPoint trackPoint = datasource.createTrackPoint(lat, lon, timestampText, dataSource, vessel.getProperties().getVid(), vesselName,flagState, markerId);
                datasource.close();

                // Same segment rule as TracksTask: the last point gets a zero-length segment to
                // itself.
                if(i<positionsList.size()-1){
                    next = positionsList.get(i+1);
                }else{
                    next = positionReport;
                }

                po = MapUtils.getPolyline(
                        new LatLng(positionReport.getLatitude(), positionReport.getLongitude()),
                        new LatLng(next.getLatitude(), next.getLongitude()),
                        trackColor, 2.50f).visible(visibility);

                //Add points
                BitmapDescriptor descriptor = null;
                Integer markerColor = trackColor;

                if(markerColor!=null) {
                    descriptor = mBitmapDescriptorCache.get(markerColor);
                    if(descriptor == null) {
                        descriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_vessel_track, markerColor));
                        mBitmapDescriptorCache.put(markerColor, descriptor);
                    }

                    MarkerOptions mo = MapUtils.getMarkerOptions(
                            latLng,
                            "T"+new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tstamp) +trackPoint.getIdDB(),
                            descriptor, cog, "").visible(visibility);

                    publishProgress(new TrackMarkerOptions(markerId, mo, po));
                }else{
                    MarkerOptions mo = MapUtils.getMarkerOptions(latLng, "", BitmapDescriptorFactory.fromResource(R.drawable.ic_vessel_black), cog, "").visible(visibility);
                    publishProgress(new TrackMarkerOptions(markerId, mo, po));
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(TrackMarkerOptions... values) {
            super.onProgressUpdate(values);
            TrackMarkerOptions trackMarkerOptions = values[0];
            // Same UI-thread pairing as in TracksTask, keyed by the point's marker id.
            mTrackPointMarkersMap.put(trackMarkerOptions.markerId, mMap.addMarker(trackMarkerOptions.markerOptions));
            mPolylineMap.put(trackMarkerOptions.markerId, mMap.addPolyline(trackMarkerOptions.polylineOptions));
        }

        @Override
        protected void onPostExecute(List<PolylineOptions> polylineOptions) {
            super.onPostExecute(polylineOptions);

            if (mPolylineMap.size() > 0) {
                isTrackingEnabled = true;
                btnClearTracks.setVisibility(ImageButton.VISIBLE);
                ((HomeActivity) mContext).showTrackPlayerButton();
                BusHelper.post(new MapClearAction(2));
            }

            // Reports the color the track came with, so a later highlight can restore it.
            if(isACQActive) {
                AreaCentricQueryTrackItem acqTrack = new AreaCentricQueryTrackItem(vessel, lineColor);
                BusHelper.post(new ACQTrackEvent(acqTrack));
            }

            MapUtils.showAllMarkers(mContext, mMap, mTrackPointMarkersMap, isACQActive, true);
            BusHelper.post(new ToastEvent(false, true, null));
        }
    }

    /**
     * Pairs a track with its line color, so both reach TrackACQTask as a single execute argument.
     */
    public class TrackACQ{
        private int lineColor;
        private Track track;

        public TrackACQ(int lineColor, Track track) {
            this.lineColor = lineColor;
            this.track = track;
        }
    }

    /**
     * Handles a track response. On success without a track provider, it stops unless a vessel
     * chain exists, and otherwise moves the chain on with the same color. The first track's
     * positions, if any, start a new TracksTask after the given task and the previous track task
     * are cancelled. On failure, a delayed toast event is posted and the area outline removed. The
     * Handler binds to the calling thread's Looper, so this must be called on a Looper thread such
     * as the UI thread.
     */
    public void setTracking(
            final GoogleMap gMap,
            TrackEvent event,
            Marker selectedVessel,
            Vessel selectedFavorite,
            ImageButton btnClearTracks,
            boolean isClusterZoom,
            LinkedHashMap<String, Marker> mVesselsMarkerHash,
            AsyncTask<VesselPositions, MarkerOptions, List<MarkerOptions>> task){

        if(event != null && event.success){
            if(event.trackProvider==null){
                Log.d(TAG, "** Tracking not found!");
                BusHelper.post(new ToastEvent(false, false, null));
                // Return only when there is no chain. With a chain, the next vessel is requested,
                // and execution then falls through to the empty-response path below.
                if(getmTrackVesselsSelection()==null || getmTrackVesselsSelection().size()<=0) return;
                getTracksFromList(false);
            }else{
                BusHelper.post(new ToastEvent(false, true, null));
            }

            List<Track> tracks = null;
            List<PositionReport> positionsList = new ArrayList<>();;
            if(event.trackProvider!=null) {
                tracks = event.trackProvider.getTracks();
            }

            // Only the first track in the response is drawn.
            if(tracks != null && tracks.size() != 0 && tracks.get(0).getPositionReport() != null) {
                positionsList = tracks.get(0).getPositionReport();
                if(task!=null) task.cancel(true);
                cancelTracksTask();
                startTracksTask(positionsList, gMap, selectedVessel, selectedFavorite, btnClearTracks, isClusterZoom, mVesselsMarkerHash);
            }else {
                    Toast.makeText(mContext, "Tracking response: empty", Toast.LENGTH_SHORT).show();
                Log.d(TAG,"Tracking response: Exception getting connection");
            }

            // execute() has already run onPreExecute on this thread, so the new task picked its
            // vessel before this reset empties the selection. Its onPostExecute then finds the
            // selection empty and requests no further vessel.
            if(selectedVessel!=null && getmTrackVesselsSelection()!=null){
                resetMultipleTracks();
            }

            // positionsList starts as an empty list, so this also covers responses without tracks.
            if(positionsList==null || positionsList.size()==0){
                BusHelper.post(new ToastEvent(false, true, null));
            }
        }else{
            // The toast event is posted 1500 ms later rather than at once.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusHelper.post(new ToastEvent(false, false, null));
                }
            }, 1500);
            clearSelectedCentricAreas();
        }
    }

    /**
     * Resizes the query bounding box while pinching. Both sides are scaled from the default
     * dimensions by the ratio of the current span to the span at the start. With a 300 px default
     * width, a start span of 200 and a current span of 300, the width becomes 450 px. Each new
     * pinch starts again from the default size, not from the box's current size.
     */
    private class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float startingSpan;
        float endSpan;
        float startFocusX;
        float startFocusY;
        View mView;

        public OnPinchListener(View view){
            super();
            mView= view;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleBegin");
            // Returning true lets the detector go on to deliver onScale events for this gesture.
            startingSpan = detector.getCurrentSpan();
            startFocusX = detector.getFocusX();
            startFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            endSpan = detector.getCurrentSpan();
            ZoomableRelativeLayout v = (ZoomableRelativeLayout) mView.findViewById(R.id.v_cq_bounding_box);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();

            int defaultSizeX = (int)mContext.getResources().getDimension(R.dimen.centric_box_width);
            int defaultSizeY = (int)mContext.getResources().getDimension(R.dimen.centric_box_height);

            // The cast truncates, so fractional pixels are dropped.
            params.width = (int) (defaultSizeX * (detector.getCurrentSpan() / startingSpan));
            params.height = (int) (defaultSizeY * (detector.getCurrentSpan() / startingSpan));

            v.setLayoutParams(params);
            v.invalidate();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleEnd");
            ZoomableRelativeLayout v = (ZoomableRelativeLayout) mView.findViewById(R.id.v_cq_bounding_box);

        }
    }

    /**
     * Resolves a drawable by name in the app's package. Android returns 0 when no such drawable
     * exists.
     */
    private int getFlagDrawable(String flagState) {
        return mContext.getResources().getIdentifier(flagState, "drawable", mContext.getPackageName());
    }

    /**
     * Converts a screen rectangle to map coordinates through the map's projection. forQuery uses
     * the bounding box view's position and size, read as map screen pixels. Otherwise the whole
     * screen from the origin is used. The top edge maps to the far corners and the bottom edge to
     * the near ones. A box at (100, 200) sized 300×400 gives a top-left corner of (100, 200) and a
     * bottom-right corner of (400, 600).
     */
    public VisibleRegion getCentricQueryBoundingBoxPosition(GoogleMap gMap, View mView, boolean forQuery){

        float x = 0, y = 0, width, height;

        if(forQuery) {
            ZoomableRelativeLayout boundingBox = (ZoomableRelativeLayout) mView.findViewById(R.id.v_cq_bounding_box);
            x = boundingBox.getX();
            y = boundingBox.getY();
            width = boundingBox.getWidth();
            height = boundingBox.getHeight();
        }else{
            width = ScreenUtils.getScreenWidth(mContext);
            height = ScreenUtils.getScreenHeight(mContext);
        }

        Point pointNorthEast = new Point((int)(x+width), (int)y);
        Point pointSouthWest = new Point((int)x, (int)(y+height));

        Point topLeft = new Point((int)(x), (int)(y));
        Point bottomRight = new Point((int)(x+width), (int)(y+height));

        Point bottomLeft = new Point((int)(x), (int)(y+height));
        Point topRight = new Point((int)(x+width), (int)(y));

        // The projection reflects the map's camera at the time of the call, so the result matches
        // what the user sees then.
        Projection projection = gMap.getProjection();
        LatLng farLeft = projection.fromScreenLocation(topLeft);
        LatLng nearRight = projection.fromScreenLocation(bottomRight);

        LatLng nearLeft = projection.fromScreenLocation(bottomLeft);
        LatLng farRight = projection.fromScreenLocation(topRight);

        LatLng latSouthwest = projection.fromScreenLocation(pointSouthWest);
        LatLng latNortheast = projection.fromScreenLocation(pointNorthEast);

        // Bottom-left is taken as southwest and top-right as northeast for the bounds.
        LatLngBounds bounds = new LatLngBounds(latSouthwest, latNortheast);

        return new VisibleRegion(nearLeft,nearRight,farLeft,farRight,bounds);
    }

    /**
     * Hides the box and clears tracks. openMenu is true on tablets or when the bottom drawer is
     * hidden.
     */
    public void dismissCentricQueryBoundingBoxAndTracks(View mView, LinkedHashMap<String, Marker> mVesselsMarkerHash, ImageButton btnClearTracks){
        RelativeLayout relativeLayoutBoundingBox = (RelativeLayout) mView.findViewById(R.id.lay_cq_bounding_box);
        relativeLayoutBoundingBox.setVisibility(View.INVISIBLE);

        boolean openMenu = IMSApplication.isTablet() || ((HomeActivity)mContext).isBottomDrawerHidden();
        // This call resolves to the four-argument overload, so !openMenu arrives as isClusterZoom.
        // isManual false is also passed on as isClosingTrackNavigator.
        clearTracks(false, !openMenu, mVesselsMarkerHash, btnClearTracks);
    }

    /**
     * With on false, the box is hidden and the area outline removed. With on true, the box is
     * shown, the menu is closed on phones, the old outline removed and all listeners installed
     * again. The listeners share the drag fields and mViewButtonReg with each other.
     */
    public void setCentricQueryBoundingBoxTouch(final GoogleMap gMap, final View mView, boolean on, ImageButton btnClearTracks){
        final RelativeLayout relativeLayoutBoundingBox = (RelativeLayout) mView.findViewById(R.id.lay_cq_bounding_box);
        relativeLayoutBoundingBox.setVisibility(View.VISIBLE);

        if(!on){
            relativeLayoutBoundingBox.setVisibility(View.INVISIBLE);
            clearSelectedCentricAreas();
        }else{
            if(!IMSApplication.isTablet()){
                ((HomeActivity)mContext).closeMenu(false);
            }

            clearSelectedCentricAreas();

            // Save reads the box's region twice, once to draw the outline and once for the region
            // action. Both reads use the same box position, so they agree.
            mView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!IMSApplication.isTablet()){
                        ((HomeActivity)mContext).openMenu();
                    }

                    final View vesselQueryMenu = mView;
                    vesselQueryMenu.findViewById(R.id.lay_cq_bounding_box).setVisibility(View.INVISIBLE);

                    showCentricQuerySelectedArea(getCentricQueryBoundingBoxPosition(gMap, mView, true), btnClearTracks,gMap);
                    BusHelper.post(new CentricQueryRegionAction(getCentricQueryBoundingBoxPosition(gMap, mView, true)));
                }
            });

            // The touch listener consumes every event. It records the button on press and clicks
            // it on release, so a click also happens when the release is delivered here.
            mView.findViewById(R.id.btn_save).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Recorded so that a tap which reaches the box instead still clicks
                            // this button on release.
                            mViewButtonReg = view;
                            break;
                        case MotionEvent.ACTION_UP:
                            view.performClick();
                            break;
                    }
                    return true;
                }
            });

            mView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.findViewById(R.id.lay_cq_bounding_box).setVisibility(View.INVISIBLE);
                    if(!IMSApplication.isTablet()){
                        ((HomeActivity)mContext).openMenu();
                    }
                }
            });

            mView.findViewById(R.id.btn_cancel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mViewButtonReg = view;
                            break;
                        case MotionEvent.ACTION_UP:
                            view.performClick();
                            break;
                    }
                    return true;
                }
            });

            // A new detector is made on each activation, and only multi-touch events are fed to
            // it.
            ScaleGestureDetector scaleRegion = new ScaleGestureDetector(mContext, new OnPinchListener(mView));

            ZoomableRelativeLayout v = (ZoomableRelativeLayout) mView.findViewById(R.id.v_cq_bounding_box);
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    // More than one pointer sends the event to the pinch detector, which keeps the
                    // box from being dragged during a pinch.
                    final boolean multiTouch = (motionEvent.getPointerCount() > 1) ? true : false;
                    float rawX = 0;
                    float rawY = 0;
                    if(!multiTouch) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                rawX = motionEvent.getRawX();
                                rawY = motionEvent.getRawY();
                                x_start = rawX;
                                y_start = rawY;
                                // Keeps the finger's offset inside the box, so the box doesn't
                                // jump under the finger. A down at (500, 800) on a box at (400,
                                // 700) gives offsets of 100 and 100. A move to (520, 830) then
                                // places the box at (420, 730).
                                bbox_dx = rawX - view.getX();
                                bbox_dy = rawY - view.getY();
                                mView.findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
                                mView.findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
                                break;
                            case MotionEvent.ACTION_MOVE:

                                // After a pinch, single-finger moves are ignored until a handler
                                // clears the flag 400 ms later. Each ignored move posts another
                                // clear.
                                if(acq_bbox_in_multitouch){
                                    Handler handler = new Handler();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            acq_bbox_in_multitouch = false;
                                        }
                                    }, 400);
                                    return false;
                                }

                                // Zero offsets mean no down event anchored this drag, for example
                                // after a pinch or a reset on release, so the first move anchors
                                // it and hides the buttons.
                                if(bbox_dx==0 && bbox_dy==0){
                                    //Drag

                                    x_start = motionEvent.getRawX();
                                    y_start = motionEvent.getRawY();

                                    bbox_dx = motionEvent.getRawX() - view.getX();
                                    bbox_dy = motionEvent.getRawY() - view.getY();

                                    mView.findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
                                    mView.findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
                                }

                                if (!multiTouch) {
                                    view.setX(motionEvent.getRawX() - bbox_dx);
                                    view.setY(motionEvent.getRawY() - bbox_dy);
                                }

                                // Distance is measured from the anchor point on each axis
                                // separately and compared with the touch slop.
                                int delta_X = (int) Math.abs(motionEvent.getRawX() - x_start);
                                int delta_Y = (int) Math.abs(motionEvent.getRawY() - y_start);

                                if (delta_X > mTouchSlop || delta_Y > mTouchSlop){
                                    wasDrag = true;
                                }

                                break;
                            // On release the buttons come back. The gesture state is reset even
                            // when no drag happened.
                            case MotionEvent.ACTION_UP:
                                mView.findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                                mView.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);

                                if (!wasDrag && mViewButtonReg!=null) {
                                    // A tap without drag is forwarded to the button touched last
                                    mViewButtonReg.performClick();
                                }

                                // Zeroed offsets make the next move re-anchor if its down event is
                                // missed.
                                mViewButtonReg = null;
                                wasDrag = false;
                                bbox_dx = 0;
                                bbox_dy = 0;

                                break;
                        }
                    }else{
                        // Set on every multi-touch event and cleared only by the delayed handler
                        // in the move branch.
                        acq_bbox_in_multitouch = true;
                        scaleRegion.onTouchEvent(motionEvent);
                    }

                    return true;
                }

            });
        }
    }
    //endregion

    public void setTooltip(GoogleMap gMap, SQLTrackPoint trackPoint){
        // While an area query's track player is playing, the tooltip is hidden rather than filled.
        // trackPlayerPopupWindow may be null, which counts as not playing.
        if(isACQActive() && ((HomeActivity)mContext).trackPlayerPopupWindow!=null && ((HomeActivity)mContext).trackPlayerPopupWindow.isPlaying()){
            mTrackTooltipLayout.setVisibility(View.INVISIBLE);
        }else{
            //Get country flag for vessel
            String countryFlag;
            // A null, empty or "N.A." flag state shows no flag. Otherwise the drawable name is
            // "ic_" plus the lowercased state, so "PT" becomes "ic_pt".
            if(trackPoint.getVesselFlagState() == null || trackPoint.getVesselFlagState().isEmpty() || trackPoint.getVesselFlagState().equals("N.A.")){
                countryFlag = null;
            }else{
                countryFlag = "ic_" + trackPoint.getVesselFlagState().toLowerCase();
            }

            ImageView ivVesselFlag = (ImageView)mTrackTooltipLayout.findViewById(R.id.iv_vessel_flag);
            // An unknown flag resolves to resource id 0. Any failure while loading it is logged,
            // the flag cleared, and the rest of the tooltip is still filled.
            try {
                if (countryFlag != null) {
                    int drawable = getFlagDrawable(countryFlag);
                    Picasso.with(mContext).load(drawable).into(ivVesselFlag);
                } else {
                    ivVesselFlag.setImageDrawable(null);
                }
            } catch(Exception e) {
                Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
                ivVesselFlag.setImageDrawable(null);
            }

            TextView tvVesselName = (TextView)mTrackTooltipLayout.findViewById(R.id.tv_vessel_name);
            tvVesselName.setText(trackPoint.getVesselName());

            TextView tvVesselPosition = (TextView)mTrackTooltipLayout.findViewById(R.id.tv_position);
            String latCard = MapUtils.getLatitudeCardinal(trackPoint.getLatitude());
            String lonCard = MapUtils.getLongitudeCardinal(trackPoint.getLongitude());
            tvVesselPosition.setText(latCard + " " + lonCard);

            // The raw timestamp is also stored as the view's tag, so refreshTooltipTimestamp can
            // render it again later without the track point.
            String timeStamp = TimestampUtils.getTimeStamp(
                    mContext, trackPoint.getTimestamp(), 0, "yyyy-MM-dd HH:mm:ss");
            ((TextView)mTrackTooltipLayout.findViewById(R.id.tv_timestamp)).setText(String.format("%s, ", timeStamp));
            ((TextView)mTrackTooltipLayout.findViewById(R.id.tv_timestamp)).setTag(trackPoint.getTimestamp());

            TextView tvDataSource = (TextView)mTrackTooltipLayout.findViewById(R.id.tv_datasource);
            tvDataSource.setText(trackPoint.getDataSource());

            setTooltipPosition(gMap, trackPoint);
        }
    }

    /**
     * Renders the timestamp again from the tag set in setTooltip. It does nothing while no tooltip
     * has been filled.
     */
    public void refreshTooltipTimestamp() {
        if(mTrackTooltipLayout!=null && mTrackTooltipLayout.findViewById(R.id.tv_timestamp).getTag()!=null) {
            String sTrackTimestamp = ((TextView) mTrackTooltipLayout.findViewById(R.id.tv_timestamp)).getTag().toString();
            if (sTrackTimestamp != null || !sTrackTimestamp.isEmpty()) {
                String timeStamp = TimestampUtils.getTimeStamp(
                        mContext, sTrackTimestamp, 0, "yyyy-MM-dd HH:mm:ss");
                ((TextView) mTrackTooltipLayout.findViewById(R.id.tv_timestamp)).setText(String.format("%s, ", timeStamp));
            }
        }
    }

    public void setTooltipPosition(GoogleMap gMap, SQLTrackPoint trackPoint){
        // The marker is looked up by the stored point's id. It is passed on as it is, even if no
        // marker is found.
        Marker trackTooltipMarker = getmTrackPointMarkersMap().get(trackPoint.getMarkerId());
        setTooltipPosition(gMap, trackTooltipMarker, true);
    }

    /**
     * Places the tooltip 5 dp to the right of the marker and centers it vertically on the marker.
     * A marker at y = 600 with a 200 px high tooltip gives a translation of 500. If the marker is
     * outside the padded visible area and animate is true, a MapLocationAction with its position
     * is posted.
     */
    public void setTooltipPosition(GoogleMap gMap, Marker marker, boolean animate){
        Point markerScreenPosition = MapUtils.getMarkerScreenLocation(gMap, marker);
        final int paddingTop = 70;
        final int paddingBottom = 130;
        int markerWidth = markerScreenPosition.x;
        int markerHeight = markerScreenPosition.y;

        // Only the height is used for the offset, and the horizontal offset comes from the
        // marker's x alone.
        int TT_WIDTH = mTrackTooltipLayout.getWidth()/2;
        int TT_HEIGHT =  markerHeight - mTrackTooltipLayout.getHeight()/2;
        int TT_PADDING = 5;

        mTrackTooltipLayout.setTranslationX(markerScreenPosition.x + ScreenUtils.convertDpToPixel(TT_PADDING, mContext));
        mTrackTooltipLayout.setTranslationY(TT_HEIGHT);
        mTrackTooltipLayout.setVisibility(View.VISIBLE);

        // The padding is left 0, top 70 dp, right 130 dp and bottom 70 dp. The visible region read
        // next reflects this padding.
        gMap.setPadding(0, (int) ScreenUtils.convertDpToPixel(paddingTop, mContext), (int) ScreenUtils.convertDpToPixel(paddingBottom, mContext), (int) ScreenUtils.convertDpToPixel(paddingTop, mContext));
        LatLngBounds bounds = gMap.getProjection().getVisibleRegion().latLngBounds;
        if(animate && !bounds.contains(marker.getPosition())){
            BusHelper.post(new MapLocationAction(marker.getPosition(), null, false));
        }

        // The padding is reset right after the bounds check, so it only affects that check.
        MapUtils.resetMapPadding(mContext, gMap);
        // Remembered as the marker the tooltip now belongs to.
        tooltipLastPosition = marker;
    }

}
