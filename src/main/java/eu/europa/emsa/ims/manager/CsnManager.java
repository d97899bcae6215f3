/*
 * Drives the on-map detail panel for CSN markers. A marker click (onCsnClick, or onAcqCsnClick
 * with caller-supplied maps) stores the marker as the selection, fills the main satellite view
 * from the matching CsnFeature, shows the wrapper and swaps marker icons between selected and
 * plain drawables. The feature, marker and polygon maps are keyed by a marker's snippet minus its
 * first character; CsnHelper fills them in generateCsn and empties them in clearCsn. While the
 * wrapper is visible, a draw listener on its ViewTreeObserver has SatelliteManager place the main
 * satellite and then arcs three secondary satellites around it on each frame. initLayoutViews must
 * run before any click, show or hide call, because the layouts it finds are dereferenced there.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeaturePropertiesPossibleSource;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.helper.AcqCsnHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.CsnHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.popup.CsnFeedbackPopupWindow;
import eu.europa.emsa.ims.popup.CsnInfoPopupWindow;
import eu.europa.emsa.ims.popup.CsnPossibleSourcesPopupWindow;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CsnManager {

    private static final String TAG = CsnManager.class.getCanonicalName();

    private Context mContext;
    private MapView mapView;
    private SatelliteManager mSatelliteManager;

    public RelativeLayout mCsnSatWrapperRelativeLayout;
    public RelativeLayout mCsnMainSatRelativeLayout;
    private RelativeLayout mCsnCenterSat;
    private RelativeLayout mPSourceCenterSat;
    private RelativeLayout mCsnFeedbackSatRelativeLayout;

    private ViewTreeObserver mCsnTreeObserver;

    /**
     * Feature currently shown by the panel and handed to the popups; set by setCsnInfo or
     * onAcqCsnClick.
     */
    private CsnFeature selectedCsnFeature;
    /**
     * Marker selected before the current one, kept so its icon can be reset when the selection
     * moves; updated at the end of onCsnChange and onAcqCsnChange.
     */
    private Marker oldSelectedCsn;
    private Marker selectedCsn;

    /**
     * Keyed by snippet without its first character; CsnHelper fills and clears these four maps
     * together.
     */
    private Map<String, CsnFeature> mCsnFeatureMap = new LinkedHashMap<>();
    public Map<String, List<Polygon>> mCsnPolygonsMap = new LinkedHashMap<>();
    public Map<String, String> mCsnPolygonsIds = new LinkedHashMap<>();
    public Map<String, Marker> mCsnMarkerMap = new LinkedHashMap<>();

    public CsnManager(Context mContext, MapView mapView, SatelliteManager mSatelliteManager) {
        this.mContext = mContext;
        this.mapView = mapView;
        this.mSatelliteManager = mSatelliteManager;

        BusHelper.eventBusRegister(mContext);
    }

    public void initLayoutViews(View rootView) {
        mCsnSatWrapperRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_csn_satellite_wrapper);
        mCsnMainSatRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_csn_main_satellite);
        mCsnFeedbackSatRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_feedback_container);
        mCsnCenterSat = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_cns_center_container);
        mPSourceCenterSat = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_psources_center_container);

        initListeners();
    }

    private void initListeners() {
        mCsnCenterSat.setOnClickListener(onClick);
        mPSourceCenterSat.setOnClickListener(onClick);
        mCsnFeedbackSatRelativeLayout.setOnClickListener(onClick);
        mCsnMainSatRelativeLayout.setOnClickListener(onClick);
    }

    /**
     * One handler serves all four satellites and dispatches on view id; every branch reads
     * selectedCsn or selectedCsnFeature, so it relies on a marker having been clicked first.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayout_csn_main_satellite: {
                    CsnInfoPopupWindow.newInstance(mContext, mapView, selectedCsnFeature);
                    break;
                }
                case R.id.relativeLayout_cns_center_container: {
                    BusHelper.post(new MapLocationAction(selectedCsn.getPosition(), null, true));
                    break;
                }
                case R.id.relativeLayout_psources_center_container: {
                    // setCsnInfo makes this satellite GONE when the list is null or empty, so in
                    // that path this branch is only reachable with entries.
                    List<CsnFeaturePropertiesPossibleSource> possibleSourcesList = selectedCsnFeature.getProperties().getPossibleSourcesList();
                    CsnPossibleSourcesPopupWindow.newInstance(mContext, mapView, possibleSourcesList);
                    break;
                }
                case R.id.relativeLayout_feedback_container:
                {
                    CsnFeedbackPopupWindow.newInstance(mContext, mapView, selectedCsnFeature);
                    break;
                }

            }
        }
    };


    /**
     * The IOException is logged and not rethrown, so callers get no failure signal from this
     * method.
     */
    public void getCsn(Timelapse timelapse) {
        try {
            ApiManager.getCsn(mContext, timelapse);
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting oil spills", e);
        }
    }

    public void setCsnInfo() {
        if (selectedCsn != null) {
            // The key is the snippet minus its first character, e.g. snippet "x42" looks up "42";
            // when no feature matches, the panel and selectedCsnFeature are left unchanged.
            CsnFeature csnFeature = mCsnFeatureMap.get(selectedCsn.getSnippet().substring(1));
            if (csnFeature != null) {
                CsnHelper.setCsnInfo(mContext,csnFeature,mCsnMainSatRelativeLayout);

                // VISIBLE only for a non-null list with at least one entry; GONE otherwise, so the
                // hidden satellite also takes no layout space.
                int mBubbleCsnVisibility = (csnFeature.getProperties().getPossibleSourcesList() != null && csnFeature.getProperties().getPossibleSourcesList().size() >0) ? View.VISIBLE : View.GONE;
                mPSourceCenterSat.setVisibility(mBubbleCsnVisibility);
                selectedCsnFeature = csnFeature;
                mCsnMainSatRelativeLayout.findViewById(R.id.relativeLayout_csn_main_satellite).setOnClickListener(onClick);

            }

        }
    }


    public void refreshCSNTimestamp() {
        TextView tvTimeStamp = (TextView) mCsnMainSatRelativeLayout.findViewById(R.id.textView_csn_timeStamp);
        if (tvTimeStamp != null && tvTimeStamp.getTag() != null) {
            // The tag carries the raw timestamp in the given pattern, so the label can be
            // re-rendered later from it; a missing view or tag leaves the text as is.
            tvTimeStamp.setText(TimestampUtils.getTimeStamp(mContext, tvTimeStamp.getTag().toString(), 0, "yyyy-MM-dd'T'HH:mm:ss.SSS"));
        }
    }

    private void showCsnInfo(){
        mCsnSatWrapperRelativeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the panel, stops the per-frame animation, resets the selected icon and clears the
     * selection; oldSelectedCsn is kept.
     */
    public void hideCsnInfo(boolean refreshLayerSatellite) {
        mCsnSatWrapperRelativeLayout.setVisibility(View.INVISIBLE);
        mCsnSatWrapperRelativeLayout.getViewTreeObserver().removeOnDrawListener(onCsnDrawListener);

        if (selectedCsn != null) {
            changeCSNIcon(selectedCsn, false);
            changeCSNPolygon(selectedCsn.getSnippet().substring(1));
        }
        selectedCsn = null;
    }

    /**
     * Precondition: selectedCsn is set, since it is dereferenced whenever oldSelectedCsn is
     * non-null. With no previous selection the panel is shown; otherwise the previous marker's
     * icon is reset only when its key differs.
     */
    private void onCsnChange() {
        if (oldSelectedCsn != null) {
            // Keys are compared ignoring case; for the same key the icon is left to the
            // selected-state call below.
            if (!oldSelectedCsn.getSnippet().substring(1).equalsIgnoreCase(selectedCsn.getSnippet().substring(1))) {
                changeCSNIcon(oldSelectedCsn, false);
            }
        } else {
            showCsnInfo();
        }

        if (selectedCsn != null) {
            changeCSNIcon(selectedCsn, true);
            changeCSNPolygon(selectedCsn.getSnippet().substring(1));
        }
        oldSelectedCsn = selectedCsn;
    }

    private void changeCSNPolygon(String snippet) {
    }

    private void uncheckCsn(Marker selectedCsn) {
        try {
            selectedCsn.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_drop_red));
        } catch (Exception e) {
            Log.d(TAG, "Error changing CSN marker icon");
        }
    }

    /**
     * Any exception from setIcon is logged at debug level and swallowed, so an icon failure never
     * breaks the click flow.
     */
    private void changeCSNIcon(Marker selectedCsn, boolean selected) {
        try {
            selectedCsn.setIcon((selected) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_drop_red_sel) :
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_drop_red));
        } catch (Exception e) {
            Log.d(TAG, "Error changing CSN marker icon");
        }
    }


    public void clearCsn() {
        CsnHelper.clearCsn(mCsnPolygonsMap,mCsnMarkerMap,mCsnFeatureMap, mCsnPolygonsIds);
    }

    public void generateCsn(GoogleMap mGoogleMap, float zoom, List<CsnFeature> csnFeatureList) {

        CsnHelper.generateCsn(mContext,mGoogleMap,zoom,csnFeatureList, mCsnPolygonsMap, mCsnMarkerMap, mCsnFeatureMap, mCsnPolygonsIds);

    }

    /**
     * Unlike onCsnChange, the previous marker is always reset to the plain icon, even when it is
     * the same marker, and the current one then gets the icon chosen by selected.
     */
    private void onAcqCsnChange(boolean selected, Map<String, List<Polygon>> csnPolygonsMapParam) {

        if (oldSelectedCsn != null) {
            uncheckCsn(oldSelectedCsn);
        }

        if (selectedCsn != null) {
            changeCSNIcon(selectedCsn, selected);
            changeAcqCsnPolygon(selectedCsn, csnPolygonsMapParam );
        }

        oldSelectedCsn = selectedCsn;
    }
    /**
     * Precondition: the keys of both the previous and the new marker are present in the map, as
     * the lists are iterated directly. The reset runs first, so when both markers are the same
     * their outlines end at width 6.
     */
    private void changeAcqCsnPolygon(Marker selectedAcq, Map<String, List<Polygon>> csnPolygonsMapParam){

            //Restore strokeWidth
            if(oldSelectedCsn != null) {
                List<Polygon> polygons = csnPolygonsMapParam.get(oldSelectedCsn.getSnippet().substring(1));
                for (Polygon polygon : polygons) {
                    polygon.setStrokeWidth(1);
                }
            }
            //Set new strokeWidth
            List<Polygon> polygons = csnPolygonsMapParam.get(selectedAcq.getSnippet().substring(1));
            for (Polygon polygon : polygons) {
                polygon.setStrokeWidth(6);
            }

    }


    private boolean isCsnMarkerInfoVisible() {
        return mCsnSatWrapperRelativeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The new state is read from the wrapper, not from the passed view: a visible wrapper gives
     * INVISIBLE, anything else gives VISIBLE.
     */
    private void toggleMarkerCsnInfoVisibility(View view) {
        int csnVisibility = (isCsnMarkerInfoVisible()) ? View.INVISIBLE : View.VISIBLE;
        view.setVisibility(csnVisibility);
    }


    public void onCsnClick(Marker marker) {

        Log.d(TAG, "onCsnClick()");

        // Equality is checked before selectedCsn is overwritten; clicking the same marker again
        // toggles the panel, a different marker always shows it.
        boolean sameCsn = selectedCsn != null && selectedCsn.equals(marker);
        selectedCsn = marker;
        setCsnInfo();
        if (sameCsn) {
            toggleMarkerCsnInfoVisibility(mCsnSatWrapperRelativeLayout);
        } else {
            showCsnInfo();
        }
        onCsnChange();

        mCsnTreeObserver = mCsnSatWrapperRelativeLayout.getViewTreeObserver();
        if (isCsnMarkerInfoVisible()) {
            // Removing before adding keeps the listener registered once across repeated clicks.
            mCsnTreeObserver.removeOnDrawListener(onCsnDrawListener);
            mCsnTreeObserver.addOnDrawListener(onCsnDrawListener);
        } else {
            mCsnTreeObserver.removeOnDrawListener(onCsnDrawListener);
        }
    }

    /**
     * Runs on every draw of the wrapper's tree; requestLayout at the end asks for another pass, so
     * positions keep following the map while the listener is attached.
     */
    private ViewTreeObserver.OnDrawListener onCsnDrawListener = new ViewTreeObserver.OnDrawListener() {

        @Override
        public void onDraw() {
            mSatelliteManager.mainSatelliteAnimation(selectedCsn, mCsnSatWrapperRelativeLayout);
            // Reads mainSatelliteAngle as just updated by mainSatelliteAnimation, so the two calls
            // must stay in this order.
            csnSecondarySatelliteAnimation(selectedCsn, getWindowOffset(), mSatelliteManager.mainSatelliteAngle);
            mCsnSatWrapperRelativeLayout.requestLayout();
        }
    };

    public void onAcqCsnClick(Marker marker, boolean selected, Map<String, CsnFeature> acqCsnMap, Map<String, List<Polygon>> csnPolygonsMapParam) {
        Log.d(TAG, "onAcqCsnClick()");
        selectedCsn = marker;
        // The feature comes from the caller's map, not from mCsnFeatureMap.
        selectedCsnFeature = acqCsnMap.get(marker.getSnippet().substring(1));
        setAcqCsnInfo(selectedCsnFeature);
        // As the wrapper is made visible here, the check below always attaches the draw listener.
        mCsnSatWrapperRelativeLayout.setVisibility(View.VISIBLE);
        onAcqCsnChange(selected, csnPolygonsMapParam);
        mCsnTreeObserver = mCsnSatWrapperRelativeLayout.getViewTreeObserver();
        if (isCsnMarkerInfoVisible()) {
            mCsnTreeObserver.removeOnDrawListener(onCsnDrawListener);
            mCsnTreeObserver.addOnDrawListener(onCsnDrawListener);
        } else {
            mCsnTreeObserver.removeOnDrawListener(onCsnDrawListener);
        }
    }

    private void setAcqCsnInfo(CsnFeature selectedCsnFeature) {

        AcqCsnHelper.setAcqCsnInfo(mContext,selectedCsnFeature,mCsnMainSatRelativeLayout);
    }


    /**
     * @return window offset in pixels
     */
    private int getWindowOffset() {
        // 70 dp is converted to pixels for the device density and used both to shift the arc
        // centre and to widen its radius.
        final float WINDOW_OFFSET_DP = 70;
        int windowOffsetPixels = (int) ScreenUtils.convertDpToPixel(WINDOW_OFFSET_DP, mContext);
        return windowOffsetPixels;
    }


    /**
     * Secondary Satellite animation for CSN
     *
     * @param myMarker
     * @param windowOffset
     * @param mainSatelliteAngle
     */
    private void csnSecondarySatelliteAnimation(Marker myMarker, float windowOffset, double mainSatelliteAngle) {
        // For a width of 400 px and offset 140: centerX = centerY = 200 - 140 = 60 and diameter =
        // 200 + 70 = 270, which is used as the arc radius.
        double centerX = mCsnMainSatRelativeLayout.getWidth() * 0.5 - windowOffset;
        double centerY = centerX;
        double diameter = 0.5 * mCsnMainSatRelativeLayout.getWidth() + windowOffset * 0.5;

        if (myMarker != null) {
            List<View> mSatellitesList = getCsnSecondarySatellitesList();
            double radiansInit = mainSatelliteAngle;
            double radiansEqualGap = -Math.PI / 5;
            // Five slots at -2π/5, -π/5, 0, π/5 and 2π/5 around the main angle; with three views
            // only the first three are used.
            double[] mGapAngleArray = {2 * radiansEqualGap, radiansEqualGap, 0.0, radiansEqualGap * -1, radiansEqualGap * -2};
            for (int i = 0; i < mSatellitesList.size(); i++) {
                // Views reporting a non-zero vertical fading edge length are left where they are.
                if(mSatellitesList.get(i).getVerticalFadingEdgeLength()==0){
                    View satellite = mSatellitesList.get(i);
                    // π/4 is added to every slot. With main angle 0 and i = 0: radian = -0.15π ≈
                    // -0.471, so x = 60 + 270·0.891 ≈ 301 and y = 60 - 270·0.454 ≈ -63 for the
                    // numbers above.
                    double radian = radiansInit + mGapAngleArray[i] + Math.PI * 0.25;
                    Point point = new Point((int) Math.round(centerX + diameter * Math.cos(radian)), (int) Math.round(centerY + diameter * Math.sin(radian)));
                    satellite.setTranslationX(point.x);
                    satellite.setTranslationY(point.y);
                }
            }
        }
    }

    private List<View> getCsnSecondarySatellitesList() {
        // List order fixes each view's arc slot: centre, possible sources, then feedback.
        List<View> mHorizontalSatelliteList = new ArrayList<>(4);
        mHorizontalSatelliteList.add(mCsnCenterSat);
        mHorizontalSatelliteList.add(mPSourceCenterSat);
        mHorizontalSatelliteList.add(mCsnFeedbackSatRelativeLayout);

        return mHorizontalSatelliteList;
    }

}
