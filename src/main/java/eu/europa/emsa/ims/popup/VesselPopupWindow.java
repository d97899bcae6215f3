/*
 * Shows a popup with the details and actions for one Vessel. newInstance picks the phone or tablet
 * variant, stores the anchor view and vessel, then runs initialization. initialization binds the
 * views, sizes and shows the window centred on the anchor, fills the description rows, requests
 * the vessel's voyages and wires the action buttons. Event-bus handlers on the main thread then
 * update the shown state: a voyages result enables the calls button, a favorite event recolours
 * the star, and a tracks action closes the window. Action buttons either post bus events or open
 * further popups over the same anchor view.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.particular.Particulars;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.voyage.Voyages;
import eu.europa.emsa.ims.business.model.voyage.VoyagesWrapper;
import eu.europa.emsa.ims.custom.HorizontalPager;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.NearbyDistanceChangeAction;
import eu.europa.emsa.ims.eventBus.action.TracksAction;
import eu.europa.emsa.ims.eventBus.event.VoyagesEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.utils.FavoriteUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PopupWindow for Vessel object
 */

public class VesselPopupWindow extends PopupWindowBase {
    private static final String TAG = "VesselPopupWindow";
    //views
    private View mView;
    /**
     * Anchor view for showAtLocation and for every popup opened from here. It is protected so the
     * tablet subclass can size the window from it, and it must be set before initialization runs.
     */
    protected View mViewParent;
    private HorizontalPager mVesselMediaHPager;
    private ImageView mDescriptionVesselImageView;
    private TextView mDescriptionShipNameTextView;
    private View mImageViewProgressBar;

    /**
     * Stays null until a VoyagesEvent brings a non-empty list; the calls button only opens port
     * calls once it is set.
     */
    private VoyagesWrapper mVoyagesWrapper;
    private Vessel mVessel;

    /**
     * The order matters. mViewParent and the vessel must be stored before initialization, because
     * sizing, showing and filling the rows all read them.
     */
    public static VesselPopupWindow newInstance(Context context, View v, Vessel vessel) {
        VesselPopupWindow vpw = newIntance(context);
        vpw.mViewParent = v;
        vpw.setVessel(vessel);
        vpw.initialization();
        return vpw;
    }

    /**
     * On tablets the subclass is built instead, so only setWindowSize differs between the two.
     */
    private static VesselPopupWindow newIntance(Context context) {
        return (IMSApplication.isTablet() ? new VesselPopupWindow_Tablet(context) : new VesselPopupWindow(context));
    }

    public VesselPopupWindow(Context context) {
        super(context);
    }

    /**
     * The track popup opens over the same anchor while this window stays open; a later
     * TracksAction closes this one.
     */
    private void setTrackTimeList() {
        TrackBigPopupWindow.newInstance(mContext, mViewParent, mVessel);
    }

    /**
     * Casts mView's layout params to FrameLayout.LayoutParams, so mView must be set and placed in
     * a FrameLayout or a ClassCastException follows. The content then wraps its height and is
     * centred.
     */
    @Override
    protected void replaceView(View view, View targetLayoutView) {
        super.replaceView(view, targetLayoutView);
        ((FrameLayout.LayoutParams) mView.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((FrameLayout.LayoutParams) mView.getLayoutParams()).gravity = Gravity.CENTER;
    }

    /**
     * Sizing and focus are set before showAtLocation, because PopupWindow applies width, height
     * and focusability when it is shown. The voyages request goes out after the window is visible.
     */
    private void initialization() {
        mView = getContentView();

        //text views/image views
        mDescriptionVesselImageView = (ImageView) mView.findViewById(R.id.imageView_description_menu_vessel);
        ImageView iv_media_upload = (ImageView) mView.findViewById(R.id.iv_media_upload);
        mDescriptionShipNameTextView = (TextView) mView.findViewById(R.id.textView_description_menu_shipname_value);
        mVesselMediaHPager = (HorizontalPager) mView.findViewById(R.id.hpager_vessel_media);
        mImageViewProgressBar = mView.findViewById(R.id.imageView_progressbar);

        ImageView backArrow = (ImageView) mView.findViewById(R.id.iv_back_wow);
        backArrow.setOnClickListener(onClick);

        iv_media_upload.setOnClickListener(onClick);

        //init view
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing shows around the
        // content.
        setBackgroundDrawable(new ColorDrawable(0));
        setDescriptionMenu();
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);

        // request the vessel's voyages; the result arrives as a VoyagesEvent
        try {
            // An IOException is only logged. The calls button then keeps its disabled icon and has
            // no listener unless a VoyagesEvent still arrives.
            ApiManager.getVoyages(String.valueOf(mVessel.getId()));
        } catch (IOException e) {
            LogHelper.error(TAG, "Error getting vessels positions", e);
        }

        setupVesselActions();
        // Runs after setupVesselActions because that method paints the star white; setFavorite
        // must come last to override it for favourites.
        setFavorite(mVessel);
    }

    /**
     * Override this method if you want to change how the window is resized
     */
    protected void setWindowSize() {
        //full screen
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each action row holds children with the same ids, so the icon and label are looked up inside
     * the row rather than in the whole view.
     */
    private void setupVesselActions() {

        // Tapping the flag circle closes the popup.
        mView.findViewById(R.id.iv_vessel_flag_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RelativeLayout voyagesRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_track);
        voyagesRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_track_selected_white);
        ((TextView) voyagesRelativeLayout.findViewById(R.id.tv_action_label)).setText(R.string.satellite_tracker_textView);
        voyagesRelativeLayout.setOnClickListener(onClick);

        RelativeLayout favoriteRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_favorite);
        favoriteRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_star_white);
        ((TextView) favoriteRelativeLayout.findViewById(R.id.tv_action_label)).setText(R.string.satellite_favorite_textView);
        favoriteRelativeLayout.setOnClickListener(onClick);

        RelativeLayout incidentsRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_incidents);
        incidentsRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_incident_white);
        ((TextView) incidentsRelativeLayout.findViewById(R.id.tv_action_label)).setText(R.string.satellite_incident_textView);
        incidentsRelativeLayout.setOnClickListener(onClick);

        RelativeLayout nearByRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_nearby);
        nearByRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_nearby_white);
        ((TextView) nearByRelativeLayout.findViewById(R.id.tv_action_label)).setText(R.string.satellite_nearby_textView);
        nearByRelativeLayout.setOnClickListener(onClick);

        // Unlike the other rows, the calls row gets no click listener here.
        // onBusEvent(VoyagesEvent) attaches it once voyages exist.
        RelativeLayout callsRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_calls);
        callsRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_calls_white);
        ((TextView) callsRelativeLayout.findViewById(R.id.tv_action_label)).setText(R.string.satellite_calls_textView);
        callsRelativeLayout.findViewById(R.id.iv_satellite).setBackgroundResource(R.drawable.ic_secondary_satellite_disabled);
    }

    private void setVessel(Vessel vessel) {
        mVessel = vessel;
    }

    /**
     * With a null vessel nothing is filled. For each row the label is always set, but the value
     * only when the data is valid, so missing data leaves the layout's default text.
     */
    private void setDescriptionMenu() {
        if (mVessel != null) {

            //Vessel image
            Particulars particulars = mVessel.getParticulars();

            // The spinner stays visible until the Picasso callback, or the no-MMSI branch, hides
            // it.
            mImageViewProgressBar.setVisibility(View.VISIBLE);
            long mmsi = mVessel.getProperties().getIdentity().getMmsi();

            // An MMSI of 0 counts as absent. The default vessel artwork is shown at once and no
            // request is made.
            if (mmsi != 0) {
                String vesselPicUrl = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}";
                // The placeholder is swapped for the number, e.g. MMSI 123456789 gives
                // "...?mmsi=123456789".
                vesselPicUrl = vesselPicUrl.replace("{mmsi}", Long.toString(mmsi));
                Picasso
                        .with(mContext)
                        .load(vesselPicUrl)
                        .into(mDescriptionVesselImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable drawable = mDescriptionVesselImageView.getDrawable();
                                //crop to fill if picture is horizontal
                                if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                                    mDescriptionVesselImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                mImageViewProgressBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError() {
                                // On a failed load the spinner hides and the same default artwork
                                // as the no-MMSI case is used.
                                mImageViewProgressBar.setVisibility(View.INVISIBLE);
                                mDescriptionVesselImageView.setBackgroundResource(R.drawable.bg_vessel_default);
                                mDescriptionVesselImageView.setImageResource(R.drawable.ic_vessel_default);
                            }
                        });
            } else {
                mImageViewProgressBar.setVisibility(View.INVISIBLE);
                mDescriptionVesselImageView.setBackgroundResource(R.drawable.bg_vessel_default);
                mDescriptionVesselImageView.setImageResource(R.drawable.ic_vessel_default);
            }
            //-------------------------------

            // ship imo
            RelativeLayout vesselImo = (RelativeLayout) mView.findViewById(R.id.vessel_description_imo);
            ((TextView) vesselImo.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_imo));
            // An IMO of 0 is treated as unknown and the value is left unset.
            if (mVessel.getProperties().getIdentity().getImo() != 0) {
                ((TextView) vesselImo.findViewById(R.id.textView_description_value)).setText(String.valueOf(mVessel.getProperties().getIdentity().getImo()));
            }
            //-------------------------------------------------

            // ship ir
            RelativeLayout vesselIr = (RelativeLayout) mView.findViewById(R.id.vessel_description_ir);
            ((TextView) vesselIr.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_ir));
            if ((mVessel.getProperties().getIdentity().getIr() != null) && !mVessel.getProperties().getIdentity().getIr().isEmpty())
                ((TextView) vesselIr.findViewById(R.id.textView_description_value)).setText(mVessel.getProperties().getIdentity().getIr());
            //-------------------------------

            // ship mmsi
            RelativeLayout vesselMmsi = (RelativeLayout) mView.findViewById(R.id.vessel_description_mmsi);
            ((TextView) vesselMmsi.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_mmsi));
            if (mVessel.getProperties().getIdentity().getMmsi() != 0)
                ((TextView) vesselMmsi.findViewById(R.id.textView_description_value)).setText(String.valueOf(mVessel.getProperties().getIdentity().getMmsi()));
            //-------------------------------------------------

            // Flag
            String flagState = mVessel.getProperties().getIdentity().getFlagState();

            RelativeLayout vesselFlag = (RelativeLayout) mView.findViewById(R.id.vessel_description_flag);
            ((TextView) vesselFlag.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_flag));
            if ((flagState != null) && !flagState.isEmpty()) {
                // A locale with only a region turns a code into a country name in the default
                // locale, e.g. "PT" shows "Portugal" in English.
                Locale locale = new Locale("", flagState);
                ((TextView) vesselFlag.findViewById(R.id.textView_description_value)).setText(locale.getDisplayCountry());
            }

            //Circle flag
            if (((flagState != null) && !flagState.isEmpty())) {
                //Flag Icon
                String fileName = "ic_" + mVessel.getProperties().getIdentity().getFlagState().toLowerCase();
                CircularImageView circularImageView = (CircularImageView) mView.findViewById(R.id.iv_vessel_flag_circle);
                int flagResId = getFlagDrawable(fileName);
                // getIdentifier returns 0 when no drawable has that name, so the load is skipped.
                if (flagResId != 0) {
                    Picasso
                            .with(mContext)
                            .load(flagResId)
                            .into(circularImageView);
                }
                // The circle is made visible even when no flag drawable was found.
                circularImageView.setVisibility(View.VISIBLE);
            } else {
                // No flag: hide the flag icon
                mView.findViewById(R.id.iv_vessel_flag_circle).setVisibility(View.GONE);
            }
            //-------------------------------------------------

            // ship Type
            RelativeLayout vesselType = (RelativeLayout) mView.findViewById(R.id.vessel_description_shiptype);
            ((TextView) vesselType.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_shiptype));
            if ((particulars != null) && (particulars.getInfo() != null)) {
                String vesselShipType = particulars.getInfo().getShipTypeDescription();
                if (!vesselShipType.isEmpty())
                    ((TextView) vesselType.findViewById(R.id.textView_description_value)).setText(vesselShipType);
            }
            //-------------------------------------------------

            // Heading
            RelativeLayout vesselHeading = (RelativeLayout) mView.findViewById(R.id.vessel_description_heading);
            ((TextView) vesselHeading.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_heading));
            // Heading is shown only when non-null. Speed, below, is formatted with no check.
            if (mVessel.getProperties().getHeading() != null) {
                ((TextView) vesselHeading.findViewById(R.id.textView_description_value)).setText(String.format(mContext.getString(R.string.vessel_heading_value), String.valueOf(mVessel.getProperties().getHeading())));
            }
            //-------------------------------------------------

            //Speed
            RelativeLayout vesselSpeed = (RelativeLayout) mView.findViewById(R.id.vessel_description_speed);
            ((TextView) vesselSpeed.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_speed));
            ((TextView) vesselSpeed.findViewById(R.id.textView_description_value)).setText(String.format(mContext.getString(R.string.vessel_speed_value), String.valueOf(mVessel.getProperties().getSpeed())));
            //-------------------------------------------------

            // Longitude
            String longitude = MapUtils.getLongitudeCardinal(mVessel.getProperties().getLon());
            RelativeLayout vesselLongitude = (RelativeLayout) mView.findViewById(R.id.vessel_description_longitude);
            ((TextView) vesselLongitude.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_longitude));
            // An empty cardinal string from MapUtils leaves the value unset.
            if (!longitude.isEmpty())
                ((TextView) vesselLongitude.findViewById(R.id.textView_description_value)).setText(longitude);
            //-------------------------------------------------

            // Latitude
            String latitude = MapUtils.getLatitudeCardinal(mVessel.getProperties().getLat());
            RelativeLayout vesselLatitude = (RelativeLayout) mView.findViewById(R.id.vessel_description_latitude);
            ((TextView) vesselLatitude.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_latitude));
            if (!latitude.isEmpty())
                ((TextView) vesselLatitude.findViewById(R.id.textView_description_value)).setText(latitude);
            //-------------------------------------------------

            // Source
            String source = mVessel.getProperties().getSrc();
            RelativeLayout vesselPositionSource = (RelativeLayout) mView.findViewById(R.id.vessel_description_position_source);
            ((TextView) vesselPositionSource.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_position_source));
            if ((source != null) && !source.isEmpty())
                ((TextView) vesselPositionSource.findViewById(R.id.textView_description_value)).setText(source);
            //-------------------------------------------------

            // Navigational Status
            final String navigationalStatus = String.valueOf(mVessel.getProperties().getNavigationalStatus());
            final String[] simpleStringArray = mContext.getResources().getStringArray(R.array.vessel_navigational_status);
            int staticValue = -1;

            try {
                staticValue = Integer.parseInt(navigationalStatus);
            } catch (NumberFormatException ex) {
                // if the string cannot be parsed, then there is nothing = -1
                System.out.println("Could not parse " + ex);
            }

            // Only indexes inside the string array are used. With a 16-entry array, status 3 shows
            // the fourth entry, while 16 or -1 shows not_available.
            String navigationalStatusString = staticValue >= 0 && staticValue < simpleStringArray.length ?
                    simpleStringArray[staticValue] : mContext.getString(R.string.not_available);

            RelativeLayout vesselNavigationalStatus = (RelativeLayout) mView.findViewById(R.id.vessel_description_nav_status);
            ((TextView) vesselNavigationalStatus.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_navigational_status));
            if (!navigationalStatusString.isEmpty())
                ((TextView) vesselNavigationalStatus.findViewById(R.id.textView_description_value)).setText(navigationalStatusString);
            //-------------------------------------------------

            //Roles Permission For these fields
            Boolean roleHasPermission =  OperationsHelper.getRolePermission("ssnEnrichment");

            //is hazmat_on_board
            RelativeLayout vesselHazmatOnBoard = (RelativeLayout) mView.findViewById(R.id.vessel_description_hazmat_on_board);
            ((TextView) vesselHazmatOnBoard.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_hazmat_on_board));
            ((TextView) vesselHazmatOnBoard.findViewById(R.id.textView_description_value)).setText(mVessel.getHazmatOnBoard(mContext));
            vesselHazmatOnBoard.setVisibility((roleHasPermission) ? View.VISIBLE : View.GONE);
            //-------------------------------------------------

            //security_level
            RelativeLayout vesselSecurityLevel = (RelativeLayout) mView.findViewById(R.id.vessel_description_security_level);
            ((TextView) vesselSecurityLevel.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_security_level));
            ((TextView) vesselSecurityLevel.findViewById(R.id.textView_description_value)).setText(mVessel.getSecurityLevel(mContext));
            vesselSecurityLevel.setVisibility((roleHasPermission) ? View.VISIBLE : View.GONE);
            //-------------------------------------------------

            //Voyage_Waste_Status
            RelativeLayout vesselWasteStatus = (RelativeLayout) mView.findViewById(R.id.vessel_description_waste_status);
            ((TextView) vesselWasteStatus.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_waste_status));
            ((TextView) vesselWasteStatus.findViewById(R.id.textView_description_value)).setText(mVessel.getWasteStatus(mContext));
            vesselWasteStatus.setVisibility((roleHasPermission) ? View.VISIBLE : View.GONE);
            //-------------------------------------------------

            //Has active incidents
            RelativeLayout vesselActiveIncidents = (RelativeLayout) mView.findViewById(R.id.vessel_description_has_incidents);
            ((TextView) vesselActiveIncidents.findViewById(R.id.textView_description_label)).setText(mContext.getString(R.string.vessel_has_incidents));
            ((TextView) vesselActiveIncidents.findViewById(R.id.textView_description_value)).setText(mVessel.getIncidentsActive(mContext));
            vesselActiveIncidents.setVisibility((roleHasPermission) ? View.VISIBLE : View.GONE);
            //-------------------------------------------------

            // Date
            String timestamp = mVessel.getProperties().getTimestamp();
            if ((timestamp != null) && !timestamp.isEmpty()) {
                // The position time is formatted with offset 0 using the given pattern.
                String positionDate = TimestampUtils.getTimeStamp(mContext, timestamp, 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
                //Date
                TextView showPositionDate = (TextView) mView.findViewById(R.id.tv_vessel_position_date);
                showPositionDate.setText(positionDate);
                // The tag keeps the raw timestamp next to the formatted text on the same view.
                showPositionDate.setTag(timestamp);
            }
            //-------------------------------

            // Ship Name
            String shipName = mVessel.getProperties().getIdentity().getShipName();
            if ((shipName != null) && !shipName.isEmpty()) {
                mDescriptionShipNameTextView.setText(shipName);
            } else {
                // INVISIBLE rather than GONE, so the name's space in the header is kept.
                mDescriptionShipNameTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the page-indicator dots each time. A count of 1 leaves none, and 0 adds none. For
     * example, count 3 with current 1 gives three dots with the middle one selected.
     */
    protected void refreshBannerGuide(int count, int current) {
        ((LinearLayout) mView.findViewById(R.id.lay_dots)).removeAllViews();
        if (count == 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View guide = new View(mContext);
            // Dots are 20x20 raw pixels; ViewGroup.LayoutParams sizes are in px.
            guide.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            if (i == current) {
                guide.setBackgroundResource(R.drawable.shape_circle_sel);
            } else {
                guide.setBackgroundResource(R.drawable.shape_circle);
            }
            ((LinearLayout) mView.findViewById(R.id.lay_dots)).addView(guide);
        }
    }

    protected void createPagerListeners() {
        mVesselMediaHPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the swipe, so horizontal drags reach the
                // pager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the pager still handle the touch itself.
                return false;
            }
        });
        mVesselMediaHPager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int screen) {
                // The dots follow the pager's child count with the new screen highlighted.
                refreshBannerGuide(mVesselMediaHPager.getChildCount(), screen);
            }
        });
    }

    /**
     * Looks up a drawable by name in the app package; returns 0 when none exists.
     */
    private int getFlagDrawable(String flagName) {
        return mContext.getResources().getIdentifier(flagName, "drawable", mContext.getPackageName());
    }

    private void setFavorite(Vessel vessel) {
        // Reference comparison: only an event carrying this very Vessel instance restyles the
        // star, not an equal copy.
        if (mVessel == vessel) {
            RelativeLayout favoriteRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_favorite);
            // Favourites get a filled yellow star and yellow label; others get a white star and
            // the accent colour.
            if (FavoriteUtils.isFavorite(vessel)) {
                favoriteRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_star_yellow_filled);
                ((TextView) favoriteRelativeLayout.findViewById(R.id.tv_action_label)).setTextColor(mContext.getResources().getColor(R.color.material_yellow_600));
            } else {
                favoriteRelativeLayout.findViewById(R.id.iv_action_icon).setBackgroundResource(R.drawable.ic_star_white);
                ((TextView) favoriteRelativeLayout.findViewById(R.id.tv_action_label)).setTextColor(mContext.getResources().getColor(R.color.accent));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(FavoriteAction event) {
        // Also receives the FavoriteAction this window posts itself, so the star is redrawn from
        // FavoriteUtils after a tap.
        setFavorite(event.vessel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(VoyagesEvent event) {
        ((ProgressView) mView.findViewById(R.id.progress_vessel_voyages)).stop();
        if (event != null && event.voyagesWrapper != null) {
            final List<Voyages> voyagesList = event.voyagesWrapper.getVoyages();
            // An empty or null list leaves the calls button disabled and mVoyagesWrapper
            // unchanged.
            if (voyagesList != null && voyagesList.size() != 0) {
                mVoyagesWrapper = event.voyagesWrapper;
                RelativeLayout callsRelativeLayout = (RelativeLayout) mView.findViewById(R.id.btn_vessel_calls);
                callsRelativeLayout.findViewById(R.id.iv_satellite).setBackgroundResource(R.drawable.ic_secondary_satellite);
                callsRelativeLayout.setOnClickListener(onClick);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TracksAction event) {
        // Any TracksAction closes this popup, including one posted from the track popup opened
        // here.
        dismiss();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_vessel_calls:
                    // A guard against opening port calls before any voyages are stored.
                    if (mVoyagesWrapper != null) {
                        PortCallPopupWindow.newInstance(mContext, mViewParent, mVessel, mVoyagesWrapper);
                    }
                    break;
                case R.id.iv_back_wow:
                    dismiss();
                    break;
                case R.id.btn_vessel_favorite:
                    // Favourite toggling keeps the window open; the star updates through the bus
                    // event.
                    BusHelper.post(new FavoriteAction(mVessel));
                    break;
                case R.id.btn_vessel_nearby:
                    BusHelper.post(new NearbyDistanceChangeAction(mVessel));
                    // Nearby posts its action and then closes, unlike favourite.
                    dismiss();
                    break;
                case R.id.btn_vessel_track:
                    setTrackTimeList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a tapped row of the track_time array to hours. It posts a TracksAction with the
     * vessel's vid, then closes.
     */
    private AdapterView.OnItemClickListener onTrackTimeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<String> trackTime = Arrays.asList(mContext.getResources().getStringArray(R.array.track_time));

            // The " Hours" suffix is stripped before parsing, e.g. "24 Hours" gives 24. Any other
            // text makes parseInt throw.
            int tTime = Integer.parseInt(trackTime.get(position).replace(" Hours", ""));

            BusHelper.post(new TracksAction(tTime, mVessel.getProperties().getVid()));
            dismiss();
        }
    };

    /**
     * Layout resource for this window. initialization finds every view by id in getContentView(),
     * so all those ids must exist in this layout.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_vessel_description;
    }
}
