/*
 * Positions and fills the circular "satellite" overlays that the map shows around a selected
 * vessel, event or vds marker. The constructor binds every overlay view from the given root view
 * and wires the vessel satellite clicks to one shared listener. mainSatelliteAnimation places a
 * main satellite beside its marker, on the side facing the map centre, and stores that angle in
 * mainSatelliteAngle. The three secondary-satellite methods read that angle to fan their smaller
 * views around the main one, so it must run before them. setMainSatelliteInfo and
 * toggleSatelliteFavorite record the selected marker and vessel that the click handlers later act
 * on, read and write the stored favourites list, and post actions on the event bus.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.MapFragmentBase;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.particular.Particulars;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.NearbyDistanceChangeAction;
import eu.europa.emsa.ims.eventBus.action.VesselSelectAction;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.VesselHelper;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.popup.TrackPopupWindow;
import eu.europa.emsa.ims.popup.VesselPopupWindow;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SatelliteManager{

    private static final String TAG=SatelliteManager.class.getCanonicalName();

    private GoogleMap mMap;
    private Context mContext;
    private View mView;
    /**
     * Marker whose snippet supplies the vessel id for the tracker, centre and favourite logic; set
     * by setMainSatelliteInfo and toggleSatelliteFavorite, and read by the click handlers, which
     * assume it is already set.
     */
    private Marker mSelectedVesselMarker;
    /**
     * Vessel shown in the main satellite, set only after setMainSatelliteInfo finds or builds one.
     */
    private Vessel mSelectedVessel;
    /**
     * Set only when the vessel is missing from the database and is built from particulars instead;
     * it serves as the popup fallback when mSelectedVessel is null.
     */
    private Vessel mSelectedFavoriteVessel;

    private RelativeLayout mVesselSatWrapperRelativeLayout;
    private RelativeLayout mVesselMainSatRelativeLayout;
    private RelativeLayout mTrackerSatRelativeLayout;
    private RelativeLayout mCenterSatRelativeLayout;
    private RelativeLayout mNearbySatRelativeLayout;
    private RelativeLayout mFavoriteSatRelativeLayout;
    protected ImageView mOpenVesselMainImageView;

    private RelativeLayout mEventMainSatRelativeLayout;
    private RelativeLayout mEventSatWrapperRelativeLayout;
    private RelativeLayout mEventsFeedbackSat;
    private RelativeLayout mEventsCenterSat;

    private RelativeLayout mVdsMainSatLayout;
    private RelativeLayout mVdsSatWrapperLayout;
    private RelativeLayout mVdsNearbySat;
    private RelativeLayout mVdsGoToVesselSat;

    /**
     * Angle in radians of the main satellite around its marker. mainSatelliteAnimation writes it
     * and every secondary animation reads it, so they follow the last main placement.
     */
    public double mainSatelliteAngle;
    /**
     * Static, so every instance shares it, and the last init() overwrites the 300 default from the
     * main satellite's width.
     */
    private static float mSatelliteRadius=300;
    private MapView mMapView;

    /**
     * The root view must contain all satellite ids looked up in init(), because createListeners()
     * attaches listeners to them right away.
     */
    public SatelliteManager(Context context,MapView mapView,GoogleMap map,View view) {

        mMap=map;
        mContext = context;
        mMapView = mapView;
        mView = view;
        init();
        createListeners();
    }

    /**
     * Returns one of the View visibility constants, VISIBLE or GONE when set through
     * setSatWrapperVisibility.
     */
    public int getSatWrapperVisibility() {
        return mVesselSatWrapperRelativeLayout.getVisibility();
    }

    public void setSatWrapperVisibility(boolean visible) {
        mVesselSatWrapperRelativeLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public RelativeLayout getSatWrapper(){
        return mVesselSatWrapperRelativeLayout;
    }
    public RelativeLayout getSatelliteTrack(){
        return mTrackerSatRelativeLayout;
    }
    public RelativeLayout getSatelliteMain(){
        return mVesselMainSatRelativeLayout;
    }
    public RelativeLayout getSatelliteEvent() {return mEventMainSatRelativeLayout;}
    public RelativeLayout getEventSatWrapper() {return mEventSatWrapperRelativeLayout;}
    public RelativeLayout getSatelliteVds() {return mVdsMainSatLayout;}
    public RelativeLayout getSatelliteVds_GoToVessel() {return mVdsGoToVesselSat;}
    public RelativeLayout getVdsSatWrapper() {return mVdsSatWrapperLayout;}


    private void init() {

        mVesselSatWrapperRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_vessel_satellite_wrapper);
        mVesselMainSatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_vessel_main_satellite);
        mTrackerSatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_tracker_container);
        mFavoriteSatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_favorite_container);
        mCenterSatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_vessel_center_container);
        mNearbySatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_nearby_container);
        mEventMainSatRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_event_main_satellite);
        mEventSatWrapperRelativeLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_event_satellite_wrapper);
        mEventsFeedbackSat = (RelativeLayout)mView.findViewById(R.id.relativeLayout_event_feedback_container);
        mEventsCenterSat = (RelativeLayout)mView.findViewById(R.id.relativeLayout_event_center_container);
        mVdsMainSatLayout = (RelativeLayout)mView.findViewById(R.id.lay_vds_main_satellite);
        mVdsSatWrapperLayout = (RelativeLayout)mView.findViewById(R.id.lay_vds_satellite_wrapper);
        mVdsNearbySat = (RelativeLayout)mView.findViewById(R.id.lay_vds_nearby_container);
        mVdsGoToVesselSat = (RelativeLayout)mView.findViewById(R.id.lay_vds_goto_vessel_container);

        mOpenVesselMainImageView = (ImageView) mView.findViewById(R.id.imageView_vessel_main_satellite);

        // The radius comes from the width at this moment, so it reflects whatever size the main
        // satellite has when the manager is built.
        setAnimationRadius_(mVesselMainSatRelativeLayout);
    }

    private void createListeners() {
        mCenterSatRelativeLayout.setOnClickListener(onClick);
        mNearbySatRelativeLayout.setOnClickListener(onClick);
        mFavoriteSatRelativeLayout.setOnClickListener(onClick);
        mTrackerSatRelativeLayout.setOnClickListener(onClick);
        mOpenVesselMainImageView.setOnClickListener(onClick);
    }

    /**
     * Radius is width / 1.3; for example, a width of 260 px gives a radius of 200 px.
     */
    private void setAnimationRadius_(View layout) {

        mSatelliteRadius = (float)(layout.getWidth() / 1.3);

    }

    /**
     * Does nothing for a null marker; otherwise it also updates mainSatelliteAngle, which the
     * secondary animations depend on.
     */
    public void mainSatelliteAnimation(Marker vesselMarker, View mainSatellite) {


        if (vesselMarker != null) {

            Point vesselScreenCoordinates_ = MapUtils.getMarkerScreenLocation(mMap, vesselMarker);

            // Subtracting half the satellite's size makes the translation put the satellite's
            // centre on the marker before the radius offset is added.
            int layoutTranslationX = (int) (vesselScreenCoordinates_.x - (mainSatellite.getWidth() / 2));
            int layoutTranslationY = (int) (vesselScreenCoordinates_.y - (mainSatellite.getHeight() / 2));

            // Offset of the marker from the map centre, with y flipped so that "above the centre"
            // is positive, as atan2 expects.
            int ox = (int)(vesselScreenCoordinates_.x - (mMapView.getWidth() / 2));
            int oy = (int)((mMapView.getHeight() / 2) - vesselScreenCoordinates_.y);

            // PI minus the marker's direction from the centre points the satellite back toward the
            // centre. A marker right of centre (ox > 0, oy = 0) gives atan2 = 0 and angle = PI, so
            // cos = -1 puts the satellite to its left; a marker above the centre gives angle =
            // PI/2 and sin = 1, which moves it down on screen.
            mainSatelliteAngle = Math.PI - (Math.atan2(oy, ox));

            Point round=new Point(
                    (int) Math.round(mSatelliteRadius * Math.cos(mainSatelliteAngle)) + layoutTranslationX,
                    (int) Math.round(mSatelliteRadius * Math.sin(mainSatelliteAngle)) + layoutTranslationY
            );
            mainSatellite.setTranslationX(round.x);
            mainSatellite.setTranslationY(round.y);

        }
    }

    /**
     * Fans the tracker, favourite, centre and nearby views around the main vessel satellite,
     * reading mainSatelliteAngle from the last mainSatelliteAnimation call.
     */
    public void vesselSecondarySatelliteAnimation() {

        // getWindowOffset() is 70 dp in pixels. At a main width of 300 px and an offset of 210 px,
        // horizontalOffset is 150 - 210 = -60 and satRadius is 150 + 105 = 255. The same
        // horizontalOffset shifts both x and y.
        double horizontalOffset = (mVesselMainSatRelativeLayout.getWidth() * 0.5) - getWindowOffset();
        double satRadius = (mVesselMainSatRelativeLayout.getWidth() * 0.5) + (getWindowOffset() * 0.5);

        List<View> secondarySatellitesList;
        secondarySatellitesList = getVesselSecondarySatellitesList();
        // Five slots 36 degrees apart, centred on the main angle plus 45 degrees. The list index
        // picks the slot, so four views use the first four and two views use only the first two.
        double [] offsets = new double[] {-2 * Math.PI / 5, -Math.PI / 5, 0, Math.PI / 5, 2 * Math.PI / 5};
        double angle;
        for (int i = 0; i < secondarySatellitesList.size(); i++) {
            final View layout;
            layout = secondarySatellitesList.get(i);
            // With mainSatelliteAngle = PI and i = 2 (the centre view), angle = 5PI/4. Using the
            // numbers above, x = round(255 * -0.707 - 60) = -240, and y is also -240.
            angle =  offsets[i] + mainSatelliteAngle + (Math.PI / 4);
            Point point=new Point(
                    (int) Math.round((satRadius * Math.cos(angle)) + horizontalOffset),
                    (int) Math.round((satRadius * Math.sin(angle)) + horizontalOffset)
            );
            layout.setTranslationX(point.x);
            layout.setTranslationY(point.y);
        }
    }

    /**
     * Same fan layout as the vessel version, around the event main satellite, skipped for a null
     * marker.
     */
    public void eventSecondarySatelliteAnimation(Marker markerClusterClicked) {

        double horizontalOffset = (mEventMainSatRelativeLayout.getWidth() * 0.5) - getWindowOffset();
        double satRadius = (mEventMainSatRelativeLayout.getWidth() * 0.5) + (getWindowOffset() * 0.5);

        if (markerClusterClicked != null) {

            List<View> secondarySatellitesList;
            secondarySatellitesList = getEventSecondarySatellitesList();
            double[] offsets = new double[]{-2 * Math.PI / 5, -Math.PI / 5, 0, Math.PI / 5, 2 * Math.PI / 5};
            double angle;
            for (int i = 0; i < secondarySatellitesList.size(); i++) {
                // Only views whose vertical fading edge length is zero are moved; the others keep
                // their current translation, but the index i still picks the slot, so later views
                // do not shift into a skipped slot.
                if(secondarySatellitesList.get(i).getVerticalFadingEdgeLength() == 0) {
                    final View layout;
                    layout = secondarySatellitesList.get(i);
                    angle = offsets[i] + mainSatelliteAngle + (Math.PI / 4);
                    Point point = new Point(
                            (int) Math.round((satRadius * Math.cos(angle)) + horizontalOffset),
                            (int) Math.round((satRadius * Math.sin(angle)) + horizontalOffset)
                    );
                    layout.setTranslationX(point.x);
                    layout.setTranslationY(point.y);
                }
            }
        }
    }

    /**
     * Same fan layout around the vds main satellite with the nearby and go-to-vessel views,
     * skipped for a null marker, with the same fading-edge filter as the event version.
     */
    public void vdsSecondarySatelliteAnimation(Marker vdsMarker) {

        double horizontalOffset = (mVdsMainSatLayout.getWidth() * 0.5) - getWindowOffset();
        double satelliteRadius = (mVdsMainSatLayout.getWidth() * 0.5) + (getWindowOffset() * 0.5);

        if (vdsMarker != null) {

            List<View> secondarySatellitesList;
            secondarySatellitesList = getVdsSecondarySatellitesList();
            double[] offsets = new double[]{-2 * Math.PI / 5, -Math.PI / 5, 0, Math.PI / 5, 2 * Math.PI / 5};
            double angle;
            for (int i = 0; i < secondarySatellitesList.size(); i++) {
                if(secondarySatellitesList.get(i).getVerticalFadingEdgeLength() == 0) {
                    final View layout;
                    layout = secondarySatellitesList.get(i);
                    angle = offsets[i] + mainSatelliteAngle + (Math.PI / 4);
                    Point point = new Point(
                            (int) Math.round((satelliteRadius * Math.cos(angle)) + horizontalOffset),
                            (int) Math.round((satelliteRadius * Math.sin(angle)) + horizontalOffset)
                    );
                    layout.setTranslationX(point.x);
                    layout.setTranslationY(point.y);
                }
            }
        }
    }

    /**
     * The order fixes each view's slot in the fan: tracker at -72 degrees, favourite at -36,
     * centre at 0, nearby at +36 from the base angle.
     */
    private List<View> getVesselSecondarySatellitesList() {
        List<View> layoutsList;

        layoutsList = new ArrayList<>(4);
        layoutsList.add(mTrackerSatRelativeLayout);
        layoutsList.add(mFavoriteSatRelativeLayout);
        layoutsList.add(mCenterSatRelativeLayout);
        layoutsList.add(mNearbySatRelativeLayout);

        return layoutsList;
    }

    private List<View> getEventSecondarySatellitesList() {
        List<View> layoutsList;

        layoutsList = new ArrayList<>();
        layoutsList.add(mEventsCenterSat);
        layoutsList.add(mEventsFeedbackSat);

        return layoutsList;
    }

    private List<View> getVdsSecondarySatellitesList() {
        List<View> layoutsList;

        layoutsList = new ArrayList<>();
        layoutsList.add(mVdsNearbySat);
        layoutsList.add(mVdsGoToVesselSat);

        return layoutsList;
    }

    /**
     * One listener serves every vessel satellite and branches on the clicked view's id. The
     * tracker and centre branches read mSelectedVesselMarker without a null check.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.relativeLayout_nearby_container:
                    BusHelper.post(new NearbyDistanceChangeAction(mSelectedVessel));
                    break;
                case R.id.relativeLayout_tracker_container:
                    // the vessel id follows the first 20 characters of the marker snippet
                    Long vid = Long.parseLong(mSelectedVesselMarker.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID));
                    // Opens the track popup for that vessel id, anchored at the tracker satellite
                    // and given the centre points of both the tracker and the main satellite.
                    new TrackPopupWindow(mContext, getSatelliteTrack(), vid, ScreenUtils.getViewCenterPoint(getSatelliteTrack()), ScreenUtils.getViewCenterPoint(getSatelliteMain()));
                    break;
                case R.id.relativeLayout_favorite_container:
                    if(mSelectedVessel!=null){
                        BusHelper.post(new FavoriteAction(mSelectedVessel));
                    }
                    break;
                case R.id.relativeLayout_vessel_center_container:
                    // Recentres the map on the selected marker at zoom level 12.
                    BusHelper.post(new MapLocationAction(mSelectedVesselMarker.getPosition(), 12F,true));
                    break;
                case R.id.imageView_vessel_main_satellite:
                    // Prefers the selected vessel; the vessel built from particulars is used only
                    // when no selected vessel is set.
                    if(mSelectedVessel!=null){
                        VesselPopupWindow.newInstance(mContext, mMapView, mSelectedVessel);
                    }else if(mSelectedFavoriteVessel!=null){
                        VesselPopupWindow.newInstance(mContext, mMapView, mSelectedFavoriteVessel);
                    }
                    break;
            }
        }
    };

    /**
     * Also replaces mSelectedVesselMarker with the given marker. The star and label colour change
     * only when the toggled vessel's id matches that marker's snippet id, while the stored list
     * and the cloud copy are updated in every case.
     */
    public void toggleSatelliteFavorite(Vessel vessel,Marker marker) {

        Log.d(TAG, "** toggleSatelliteFavorite");
        FavoriteList myFavoriteVessels;
        FavoriteList.FAVORITE_VESSEL_OPERATION operation;

        mSelectedVesselMarker=marker;
        ImageView favorite_ImageView = (ImageView)mView.findViewById(R.id.imageView_favorite);
        TextView favorite_textView = (TextView) mView.findViewById(R.id.textView_favorite);

        String favoriteFileName = "favorite_vessels_list";
        // The favourites list is kept under a fixed storage name shared with
        // setSatelliteFavoriteState, and it is written back at the end of every call.
        if (StorageManager.getInstance().isFileInStorage(favoriteFileName)) {

            myFavoriteVessels = (FavoriteList) StorageManager.getInstance().getData(favoriteFileName);

            operation = myFavoriteVessels.toggleFavorite(vessel);

            // Any result other than ADDED is handled as a removal: white star, accent colour, and
            // a cloud delete.
            if (operation == FavoriteList.FAVORITE_VESSEL_OPERATION.ADDED) {

                if (mSelectedVesselMarker != null && (vessel.getProperties().getVid().longValue() ==
                        Long.parseLong(mSelectedVesselMarker.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID)))) {

                    Picasso.with(mContext).load(R.drawable.ic_star_yellow_filled).into(favorite_ImageView);
                    favorite_textView.setTextColor(mContext.getResources().getColor(R.color.material_yellow_600));
                }

                //Send to cloud
                AppPreferencesHelper.saveCloudMyVessel(vessel);

            } else {
                if (mSelectedVesselMarker != null && (vessel.getProperties().getVid().longValue() ==
                        Long.parseLong(mSelectedVesselMarker.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID)))) {

                    Picasso.with(mContext).load(R.drawable.ic_star_white).into(favorite_ImageView);
                    favorite_textView.setTextColor(mContext.getResources().getColor(R.color.accent));
                }

                //Send to cloud
                AppPreferencesHelper.deleteCloudMyVessel(vessel);
            }
        } else {

            // With no stored file, a new list holding only this vessel is created, and the star
            // turns yellow without checking the marker id.
            myFavoriteVessels = new FavoriteList();
            myFavoriteVessels.addFavoriteItem(vessel);
            Picasso.with(mContext).load(R.drawable.ic_star_yellow_filled).into(favorite_ImageView);
            favorite_textView.setTextColor(mContext.getResources().getColor(R.color.material_yellow_600));

            //Send to cloud
            AppPreferencesHelper.saveCloudMyVessel(vessel);
        }
        StorageManager.getInstance().storeData(myFavoriteVessels, favoriteFileName);
    }

    /**
     * Fills the main vessel satellite for the given marker. The vessel comes from the database, or
     * else is built from particulars. On success it updates the favourite star, posts a toast
     * event and shows the wrapper; if neither source yields a vessel it shows an error toast and
     * returns early.
     */
    public void setMainSatelliteInfo(Particulars particulars,Marker marker) {

        mSelectedVesselMarker=marker;

        TextView vesselDesignation_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_type);
        TextView vesselName_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_name);
        TextView vesselMmsi_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_mmsi);
        TextView vesselTimeStamp_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_timeStamp);
        TextView vesselSpeed_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_heading_speed);
        ImageView vessel_flag_ImageView = (ImageView) mVesselMainSatRelativeLayout.findViewById(R.id.imageViewvessel_vessel_flag_circle);

        // The snippet text from MARKER_SNIPPET_ID onward must be numeric, because it is parsed to
        // a Long here before the database lookup.
        String vidString = mSelectedVesselMarker.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID);
        Long idValue = Long.parseLong(vidString);

        Vessel vessel = VesselHelper.getVesselFromDB(mContext,vidString);

        if(vessel==null && particulars!=null && particulars.getInfo()!=null){

            // Missing IMO, MMSI or ship type codes become 0. IMO and MMSI pass through intValue()
            // before being widened to long.
            Long imo = particulars.getInfo().getImo() != null ? (long) particulars.getInfo().getImo().intValue() : 0L;
            Long mmsi = particulars.getInfo().getMmsi() != null ? (long) particulars.getInfo().getMmsi().intValue() : 0L;
            String name_ = particulars.getInfo().getShipName();
            Long typeValue = particulars.getInfo().getShipTypeCode() != null ? particulars.getInfo().getShipTypeCode().longValue() : 0L;
            vessel = new Vessel(idValue, imo, mmsi, "", "", null, name_, typeValue, "");
            mSelectedFavoriteVessel=vessel;
        }

        // Posts a toast event with false as its second argument, where the success path posts
        // true, then shows the error text and leaves the satellite unchanged.
        if(vessel==null){
            BusHelper.post(new ToastEvent(false,false,null));
            Toast.makeText(mContext, "Error loading vessel", Toast.LENGTH_SHORT).show();
            return;
        }

        if(particulars!=null){
            vessel.setParticulars(particulars);
        }
        mSelectedVessel=vessel;
        setSatelliteFavoriteState(vessel);

        // The type label is cleared first, so any exception in the chain of getters leaves it
        // empty rather than showing the previous vessel's type.
        try{
            vesselDesignation_TextView.setText("");
            vesselDesignation_TextView.setText(vessel.getParticulars().getInfo().getShipTypeDescription().toUpperCase());
        }catch(Exception e){
        }

        String country = vessel.getProperties().getIdentity().getFlagState();

        if (country != null && !country.isEmpty()) {
            vessel_flag_ImageView.setVisibility(View.VISIBLE);
            // Flag drawables follow the pattern "ic_" plus the lower-cased flag state, so "PT"
            // looks up ic_pt. A lookup result of 0 means there is no such drawable, and the flag
            // is hidden.
            String lowerCaseCountry = "ic_" + vessel.getProperties().getIdentity().getFlagState().toLowerCase();
            int resId = mContext.getResources().getIdentifier(lowerCaseCountry, "drawable", mContext.getPackageName());
            if (resId != 0) {
                Picasso.with(mContext).load(resId).into(vessel_flag_ImageView);
            } else {
                vessel_flag_ImageView.setVisibility(View.GONE);
            }
        } else {
            vessel_flag_ImageView.setVisibility(View.GONE);
        }

        vesselName_TextView.setText(vessel.getProperties().getIdentity().getShipName());
        vesselMmsi_TextView.setText(vessel.getIdentifier());

        // The raw timestamp is stored as the view's tag so refreshSatelliteTimeStamp can reformat
        // it later. When it is null or empty, the text and tag keep their earlier values.
        String timeStamp = vessel.getProperties().getTimestamp();

        if (timeStamp != null && !timeStamp.isEmpty()) {
            vesselTimeStamp_TextView.setText(TimestampUtils.getTimeStamp(mContext, vessel.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z"));
            vesselTimeStamp_TextView.setTag(vessel.getProperties().getTimestamp());
        }

        String headingString = "";

        if (vessel.getProperties().getHeading() != null) {
            // The heading becomes a degree-suffixed prefix; heading 45 with speed 12.34 formats as
            // "45° 12.3 kn", and without a heading just "12.3 kn".
            headingString = vessel.getProperties().getHeading().toString() + "\u00B0 ";
        }

        vesselSpeed_TextView.setText(String.format(Locale.getDefault(), "%s%.1f kn", headingString, vessel.getProperties().getSpeed()));

        BusHelper.post(new ToastEvent(false,true,null));
        mVesselSatWrapperRelativeLayout.invalidate();
        // This must stay last, because it is what makes the filled satellite visible.
        showVesselInfo(mSelectedVesselMarker);
    }

    /**
     * Reformats the timestamp stored in the tag by setMainSatelliteInfo. It returns early when no
     * timestamp has been tagged yet.
     */
    public void refreshSatelliteTimeStamp() {
        if (mVesselMainSatRelativeLayout == null) {
            return;
        }
        TextView vesselTimeStamp_TextView = (TextView) mVesselMainSatRelativeLayout.findViewById(R.id.textView_vessel_timeStamp);
        if (vesselTimeStamp_TextView.getTag() == null) {
            return;
        }
        String timeStamp = vesselTimeStamp_TextView.getTag().toString();
        if (timeStamp != null && !timeStamp.isEmpty()) {
            vesselTimeStamp_TextView.setText(TimestampUtils.getTimeStamp(mContext, timeStamp, 0, "yyyy-MM-dd'T'HH:mm:ss'Z"));
        }
    }

    /**
     * Yellow star and yellow label when the stored favourites list contains the vessel; white star
     * and accent colour when it does not, or when no list is stored.
     */
    private void setSatelliteFavoriteState(Vessel vessel){
        ImageView favorite_ImageView = (ImageView)mView.findViewById(R.id.imageView_favorite);
        TextView favorite_textView = (TextView) mView.findViewById(R.id.textView_favorite);

        String favoriteFileName = "favorite_vessels_list";
        if (StorageManager.getInstance().isFileInStorage(favoriteFileName)) {
            FavoriteList myFavoriteVessels = (FavoriteList) StorageManager.getInstance().getData(favoriteFileName);

            if (myFavoriteVessels.containsVessel(vessel)) {
                Picasso.with(mContext).load(R.drawable.ic_star_yellow_filled).into(favorite_ImageView);
                favorite_textView.setTextColor(mContext.getResources().getColor(R.color.material_yellow_600));
            } else {
                Picasso.with(mContext).load(R.drawable.ic_star_white).into(favorite_ImageView);
                favorite_textView.setTextColor(mContext.getResources().getColor(R.color.accent));
            }
        }else{
            Picasso.with(mContext).load(R.drawable.ic_star_white).into(favorite_ImageView);
            favorite_textView.setTextColor(mContext.getResources().getColor(R.color.accent));
        }
    }

    /**
     * Looks the vessel up again by the marker's snippet id rather than reusing mSelectedVessel,
     * posts it as the selection, then shows the vessel satellite wrapper.
     */
    private void showVesselInfo(Marker marker) {

        Vessel vessel = VesselHelper.getVesselFromDB(mContext,marker.getSnippet().substring(MapFragmentBase.MARKER_SNIPPET_ID));
        BusHelper.post(new VesselSelectAction(vessel));
        setSatWrapperVisibility(true);
    }

    /**
     * Converts a fixed 70 dp to pixels for the current display, for example 140 px at a density of
     * 2. The secondary satellite layouts use it for both their radius and their shift.
     */
    public int getWindowOffset() {
        int result;

        result=(int) ScreenUtils.convertDpToPixel(70.0F, mView.getContext());
        return result;
    }
}
