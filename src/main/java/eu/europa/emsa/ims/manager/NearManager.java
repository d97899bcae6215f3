/*
 * Draws and clears the "near" radar on the Google map: a circle of the configured nearby distance
 * plus a circle one tenth that size, both centred on either a chosen vessel (nearby) or a map
 * location (near me). Each entry point records the active mode through FeatureUtils, fits the
 * camera to the outer circle, shows the clear button and opens the matching drawer through the
 * event bus or the hosting HomeActivity. The last nearby vessel and the outer circle are kept in
 * fields so a later call with no vessel can redraw or reopen the same feature, and clearNear
 * undoes that state and, for near me, resets the vessel-group filter.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FeaturesClearEnabledAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.action.MarkersGetAction;
import eu.europa.emsa.ims.eventBus.action.NearbyOpenAction;
import eu.europa.emsa.ims.eventBus.action.PopupCloseAction;
import eu.europa.emsa.ims.fragment.NearByFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.VesselMarkerHelper;
import eu.europa.emsa.ims.utils.FeatureUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.NearbyUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.LinkedHashMap;

public class NearManager {
    private static final String TAG = NearManager.class.getCanonicalName();

    private Context mContext;
    private MapView mapView;
    private GoogleMap mMap;
    private ImageButton mBtnClear;
    private ImageButton mIvNearMe;
    // Near feature circles (NearMe and NearBy)
    private Circle mNearbySelection = null;
    /**
     * Outer circle; removeNearbyRadar takes it off the map but does not null this field, so a
     * non-null value also means a radar was drawn earlier.
     */
    private Circle mNearbyCircle = null;
    private Vessel mVesselNearby;

    public NearManager(Context context, MapView mapView, GoogleMap map, ImageButton btnClear, ImageButton btn_near_me) {
        mBtnClear = btnClear;
        mIvNearMe = btn_near_me;
        mContext = context;
        this.mapView = mapView;
        mMap = map;
    }

    public void changeNearbyDistance(Vessel vessel) {
        // A null argument reuses the last nearby vessel; setNearbyRadar reads the distance from
        // NearbyUtils again, so the radius follows the current setting.
        Vessel vesselNear = vessel != null ? vessel : mVesselNearby;
        // Worked out before any state changes: a circle exists but no vessel is remembered, which
        // is the near-me case.
        boolean isNearMeActive = mNearbyCircle != null && vesselNear == null;

        if (vesselNear != null) {
            mVesselNearby = vesselNear;
            FeatureUtils.setNearByActive(true);
            setNearbyRadar(vesselNear.getPosition(), true);

            // Open the nearby drawer
            if (IMSApplication.isTablet()) {
                // Tablets get the drawer through the event bus; on phones the context is cast to
                // HomeActivity and must be one.
                BusHelper.post(new NearbyOpenAction(vesselNear));
            } else {
                ((HomeActivity) mContext).showBottomDrawer(NearByFragment.newInstance(mContext, vesselNear), HomeActivity.DrawerUpTheme.STANDARD);
            }
            mBtnClear.setVisibility(View.VISIBLE);
        } else if (isNearMeActive) {
            // With no vessel the near-me view is reopened through the activity rather than redrawn
            // here.
            Log.d(TAG, "changeNearbyDistance >> isNearMeActive");
            ((HomeActivity) mContext).openNearMe();
        }
    }


    public void setNearMeRadar(LatLng locationToLook) {
        // Forgetting the vessel makes a later changeNearbyDistance(null) take the near-me branch
        // instead of redrawing a vessel's radar.
        mVesselNearby = null;

        BusHelper.post(new FeaturesClearEnabledAction(false));
        BusHelper.post(new MapLocationAction(locationToLook, null, true));

        // REFRESH MAP, before the circle is drawn: the camera has not reached the circle yet, and
        // a refresh outside marker zoom clears the nearby radar.
        BusHelper.post(new MarkersGetAction());

        // isNearby is false here, so goToBounds gets the opposite flag pair from the vessel case.
        setNearbyRadar(locationToLook, false);

        mBtnClear.setVisibility(View.VISIBLE);

        // Change background for Near me button
        mIvNearMe.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_compass_active));
        // Set near me feature as active
        FeatureUtils.setNearMeActive(true);
    }


    private void setNearbyRadar(LatLng nearbyTargetPos, boolean isNearby) {
        // Any previous radar is removed first, so at most one pair of circles is on the map; with
        // a null target the old radar is still cleared and nothing new is drawn.
        removeNearbyRadar();
        if (nearbyTargetPos == null) {
            return;
        }

        // The colour resources are read as strings and parsed with Color.parseColor, so they must
        // resolve to a form that parser accepts.
        String emsaColor = mContext.getResources().getString(R.color.primary_emsa);
        String emsaColorTran = mContext.getResources().getString(R.color.primary_emsa_transparent);

        // Map circle radii are in metres, so this distance is used as a radius in metres.
        double nearDistance = NearbyUtils.getNearbyDistance(mContext, true);
        CircleOptions co = new CircleOptions()
                .center(nearbyTargetPos)
                .strokeWidth(2)
                .strokeColor(Color.parseColor(emsaColor))
                .fillColor(Color.parseColor(emsaColorTran))
                .zIndex(1000000000)
                .radius(nearDistance);

        mNearbyCircle = mMap.addCircle(co);

        // The camera is fitted to the outer circle's bounds before the inner circle exists;
        // isNearby and its negation go to goToBounds as two separate flags.
        LatLngBounds bounds = MapUtils.toBounds(mNearbyCircle.getCenter(), mNearbyCircle.getRadius());
        MapUtils.goToBounds(mContext, mMap, bounds, null, !isNearby, isNearby, false);

        // The inner circle has the same style at one tenth of the radius, so a 5000 m distance
        // gives a 500 m inner circle.
        CircleOptions coS = new CircleOptions()
                .center(nearbyTargetPos)
                .strokeWidth(2)
                .strokeColor(Color.parseColor(emsaColor))
                .fillColor(Color.parseColor(emsaColorTran))
                .zIndex(1000000000)
                .radius(nearDistance * 0.1);

        mNearbySelection = mMap.addCircle(coS);
    }

    public void removeNearbyRadar() {
        if (mNearbyCircle != null) {
            mNearbyCircle.remove();
            // The inner circle is removed alongside the outer one because setNearbyRadar creates
            // them as a pair.
            mNearbySelection.remove();

            BusHelper.post(new PopupCloseAction());

            // The clear button is hidden only when a radar was actually present to remove.
            mBtnClear.setVisibility(View.GONE);
        }
    }

    public void clearNear(boolean isListOfVesselsVisible, boolean isToCloseDrawer, AsyncTask getVesselsTask,
                          LatLng myPositionLatLng, LinkedHashMap vesselsFilterList) {
        Log.e(TAG, "****clearNear");
        removeNearbyRadar();

        // The nearby vessel and the circle are kept while the vessel list is visible, so
        // changeNearbyDistance(null) can still redraw around them.
        if (!isListOfVesselsVisible) {
            mVesselNearby = null;
            mNearbyCircle = null;
        }

        if (isToCloseDrawer) {
            ((HomeActivity) mContext).closeMenu(true);
        }

        Log.e(TAG, "clearNear - isToCloseDrawer" + String.valueOf(isToCloseDrawer));
        // NOTE: close drawer
        if (isToCloseDrawer) {
            ((HomeActivity) mContext).hideBottomDrawer();
        }

        // Near-me cleanup also toggles the "ALL VESSELS" entry of the vessel-group filter; only
        // when that toggle returns true is the running vessel task cancelled and the markers
        // filtered again around the user's position.
        if (FeatureUtils.isNearMeActive()) {
            // Change background for Near me button
            mIvNearMe.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_compass_2));

            LayersOption filter = new LayersOption("1", "ALL VESSELS", null);
            if (LayersUtils.toggleFilter_Special(mContext, filter, "filter_group_of_vessels_list")) {
                if (getVesselsTask != null) {
                    getVesselsTask.cancel(true);
                }

                VesselMarkerHelper.setVesselsMarkersFilter(mContext, myPositionLatLng, vesselsFilterList, "filter_group_of_vessels_list");
            }
        }

        // Clear Near features as active
        FeatureUtils.clearNearMeActive();
        // Both flags are cleared whatever mode was active, after the near-me check above has used
        // its flag.
        FeatureUtils.clearNearByActive();
    }
}
