package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.business.model.vds.Vds;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.MyVesselAction;
import eu.europa.emsa.ims.eventBus.action.NearbyDistanceChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.VdsHelper;
import eu.europa.emsa.ims.helper.VesselHelper;
import eu.europa.emsa.ims.popup.vds.VdsPopupWindow;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the VDS layer requests, the VDS marker selection and the VDS satellite views owned by
 * SatelliteManager. VDS markers have the snippet "Y" (correlated) or "W" (uncorrelated) followed
 * by the VDS PK.
 */
public class VdsManager {

    private static final String TAG = VdsManager.class.getCanonicalName();

    // members
    private Context mContext;
    private MapView mMapView;
    private SatelliteManager mSatelliteManager;
    private RelativeLayout layVdsMain;
    private RelativeLayout layVdsNearby;
    private RelativeLayout layVdsGoToVessel;

    private Marker mSelectedVds;
    private SQLVds mSelectedSqlVds;
    private Polygon mBoundsPolygon;

    /**
     * Id of the latest VDS request. ACQ requests use 0, so the ids of this manager start at 1.
     */
    private int mVdsRequestId = 0;

    /**
     * VDS collected during an area centric query
     */
    private List<Vds> mVdsList = new ArrayList<>();

    /**
     * Marker task of the latest VDS response, set by the map fragment (may be null)
     */
    public AsyncTask<Void, MarkerOptions, Void> mVdsMarkerTask;

    public VdsManager(Context context, MapView mapView, SatelliteManager satelliteManager) {
        this.mContext = context;
        this.mMapView = mapView;
        this.mSatelliteManager = satelliteManager;
    }

    public void initLayoutView(View rootView) {
        layVdsMain = (RelativeLayout) rootView.findViewById(R.id.lay_vds_main_satellite);
        layVdsNearby = (RelativeLayout) rootView.findViewById(R.id.lay_vds_nearby_container);
        layVdsGoToVessel = (RelativeLayout) rootView.findViewById(R.id.lay_vds_goto_vessel_container);
        initListeners();
    }

    private void initListeners() {
        layVdsMain.setOnClickListener(onClick);
        layVdsNearby.setOnClickListener(onClick);
        layVdsGoToVessel.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The satellites are shown only with a selected VDS
            if (mSelectedSqlVds == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.lay_vds_main_satellite: {
                    VdsPopupWindow.newInstance(mContext, mMapView, mSelectedSqlVds);
                    break;
                }
                case R.id.lay_vds_nearby_container: {
                    // A vessel without a database id makes the nearby list open on the VDS list
                    BusHelper.post(new NearbyDistanceChangeAction(getVdsAsVessel(mSelectedSqlVds)));
                    break;
                }
                case R.id.lay_vds_goto_vessel_container: {
                    goToVessel(mSelectedSqlVds);
                    break;
                }
            }
        }
    };

    /**
     * Request of the VDS layer for the visible region of the map. The clear button is shown, which
     * is how the map tells that the VDS feature is active.
     */
    public void getVds(GoogleMap map, Timelapse timelapse, ImageButton btnClearVds, ImageButton ivVdsFeature) {
        VdsHelper.refreshVds(map, null, timelapse, ++mVdsRequestId);
        btnClearVds.setVisibility(View.VISIBLE);
        ivVdsFeature.setActivated(true);
    }

    /**
     * Request of the VDS inside the bounds (near me, nearby).
     */
    public void requestVds(GoogleMap map, LatLngBounds bounds, Timelapse timelapse) {
        VdsHelper.refreshVds(map, bounds, timelapse, ++mVdsRequestId);
    }

    public int getVdsRequestId() {
        return mVdsRequestId;
    }

    public void setBoundsPolygon(Polygon boundsPolygon) {
        mBoundsPolygon = boundsPolygon;
    }

    /**
     * Removes the VDS markers and the request box. The VDS layer state ("vds") is not changed.
     */
    public void clearVds(Map<String, Marker> vdsMarkers, ImageButton btnClearVds, ImageButton ivVdsFeature) {
        hideVdsInfo();

        if (mVdsMarkerTask != null) {
            mVdsMarkerTask.cancel(true);
            mVdsMarkerTask = null;
        }

        VdsHelper.clearVdsMarkers(vdsMarkers);

        if (mBoundsPolygon != null) {
            mBoundsPolygon.remove();
            mBoundsPolygon = null;
        }

        btnClearVds.setVisibility(View.GONE);
        ivVdsFeature.setActivated(false);
    }

    public List<Vds> getvdsList() {
        return mVdsList;
    }

    public void addVdsList(List<Vds> vdsList) {
        if (vdsList != null) {
            mVdsList.addAll(vdsList);
        }
    }

    public void resetVdsList() {
        mVdsList.clear();
    }

    /**
     * Hides the VDS satellites and gives the selected marker back its symbology icon.
     */
    public void hideVdsInfo() {
        Log.d(TAG, "*** hideVdsInfo");
        mSatelliteManager.getVdsSatWrapper().setVisibility(View.INVISIBLE);
        mSatelliteManager.getVdsSatWrapper().getViewTreeObserver().removeOnDrawListener(onVdsDrawListener);

        if (mSelectedVds != null) {
            changeVdsIcon(mSelectedVds, mSelectedSqlVds, false);
        }

        mSelectedVds = null;
        mSelectedSqlVds = null;
    }

    /**
     * Shows the VDS satellites of the marker; a second click on the same marker hides them. The
     * marker may be null (a VDS of a list without a marker on the map); then the satellites are
     * hidden.
     */
    public void onVdsClick(Marker marker) {
        Log.d(TAG, "onVdsClick");

        if (marker == null || marker.equals(mSelectedVds)) {
            hideVdsInfo();
            return;
        }

        // The previous selection gets its icon back
        if (mSelectedVds != null) {
            changeVdsIcon(mSelectedVds, mSelectedSqlVds, false);
        }

        mSelectedVds = marker;
        mSelectedSqlVds = VdsHelper.getVds(mContext, marker.getSnippet().substring(1));
        VdsHelper.setVdsInfo(mSelectedSqlVds, mSatelliteManager.getSatelliteVds());

        // Only a correlated VDS has a vessel to go to
        boolean isCorrelated = mSelectedSqlVds != null && mSelectedSqlVds.isCorrelated();
        mSatelliteManager.getSatelliteVds_GoToVessel().setVisibility(isCorrelated ? View.VISIBLE : View.GONE);

        mSatelliteManager.getVdsSatWrapper().setVisibility(View.VISIBLE);
        changeVdsIcon(mSelectedVds, mSelectedSqlVds, true);

        // The draw listener is attached only while the satellites are shown
        ViewTreeObserver treeObserver = mSatelliteManager.getVdsSatWrapper().getViewTreeObserver();
        treeObserver.removeOnDrawListener(onVdsDrawListener);
        treeObserver.addOnDrawListener(onVdsDrawListener);
    }

    private ViewTreeObserver.OnDrawListener onVdsDrawListener = new ViewTreeObserver.OnDrawListener() {

        @Override
        public void onDraw() {
            mSatelliteManager.mainSatelliteAnimation(mSelectedVds, mSatelliteManager.getVdsSatWrapper());
            mSatelliteManager.vdsSecondarySatelliteAnimation(mSelectedVds);
            mSatelliteManager.getVdsSatWrapper().requestLayout();
        }
    };

    /**
     * A selected VDS is drawn white; otherwise it gets its symbology icon back.
     */
    private void changeVdsIcon(Marker marker, SQLVds vds, boolean selected) {
        if (vds == null) {
            return;
        }
        try {
            if (selected) {
                int drawableId;
                if (vds.isCorrelated()) {
                    drawableId = vds.getHeading() != null ? R.drawable.ic_vds_correlated : R.drawable.ic_vds_correlated_noheading;
                } else {
                    drawableId = vds.getHeading() != null ? R.drawable.ic_vds_uncorrelated : R.drawable.ic_vds_uncorrelated_noheading;
                }
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.changeBitmapColor(mContext, drawableId, Color.WHITE)));
            } else {
                marker.setIcon(VdsHelper.getVdsBitmap(mContext, vds));
            }
        } catch (Exception e) {
            Log.d(TAG, "Error changing VDS marker icon");
        }
    }

    /**
     * Vessel at the VDS position, with the correlated vessel's identity when there is one. It has
     * no database id.
     */
    private Vessel getVdsAsVessel(SQLVds vds) {
        Long vid = parseLong(vds.getImdateId());
        return new Vessel(vid != null ? vid : 0L, null, parseLong(vds.getImo()), parseLong(vds.getMmsi()), null,
                vds.getShipName(), vds.getLatitude(), vds.getLongitude(), null);
    }

    /**
     * Shows the correlated vessel when it is stored, else centres the map on the VDS.
     */
    private void goToVessel(SQLVds vds) {
        Vessel vessel = vds.getImdateId() != null ? VesselHelper.getVesselFromDB(mContext, vds.getImdateId()) : null;
        if (vessel != null) {
            BusHelper.post(new MyVesselAction(vessel, true));
        } else {
            BusHelper.post(new MapLocationAction(new LatLng(vds.getLatitude(), vds.getLongitude()), null, true));
        }
    }

    private static Long parseLong(String value) {
        try {
            return value != null ? Long.valueOf(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
