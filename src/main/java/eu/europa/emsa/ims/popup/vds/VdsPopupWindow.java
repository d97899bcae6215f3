/*
 * Shows the detail of one VDS record in a popup, picking a tablet or phone variant by device type.
 * The three-argument newInstance builds the variant, stores the anchor view and the record, then
 * runs initialization. That step sizes the window through the overridable setWindowSize, shows it
 * centred on the parent, fills each row of the layout from the record and makes the back icon
 * dismiss the popup. The one-argument factory and the public constructor return a popup that is
 * neither shown nor given data.
 */
package eu.europa.emsa.ims.popup.vds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

public class VdsPopupWindow extends PopupWindowBase
{
    /**
     * Root of the inflated detail layout, assigned in initialization; every findViewById below
     * searches it.
     */
    private View mView;
    /**
     * Protected so that the tablet subclass can size the window from this view's width and height.
     */
    protected View mViewParent;

    /**
     * The record on display; it stays null unless the three-argument factory sets it, and
     * showVdsDetail dereferences it.
     */
    private SQLVds mVds;

    //------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    //------------------------------------------------------------------------

    /**
     * Creates a new {@link VdsPopupWindow} instance.
     *
     * @param context The current context.
     * @param viewParent The view parent.
     * @param vds The VDS to show.
     *
     * @return An {@link VdsPopupWindow} instance.
     */
    public static VdsPopupWindow newInstance(final Context context, final View viewParent, final SQLVds vds)
    {
        // Because the instance may be the tablet subclass, the later setWindowSize call dispatches
        // to the tablet sizing rules.
        VdsPopupWindow instance = newInstance(context);

        instance.mViewParent = viewParent;
        instance.mVds = vds;

        // Runs only after both fields are set, because initialization shows the popup at
        // mViewParent and reads mVds.
        instance.initialization();

        return instance;
    }

    /**
     * Creates a new {@link VdsPopupWindow} instance.
     *
     * @param context The current context.
     *
     * @return An {@link VdsPopupWindow} instance.
     */
    public static VdsPopupWindow newInstance(final Context context)
    {
        // Neither branch calls initialization, so callers of this overload get a popup that is not
        // shown.
        return (IMSApplication.isTablet()) ? new VdsPopupWindow_Tablet(context) : new VdsPopupWindow(context);
    }

    /**
     * Creates a new {@link VdsPopupWindow} instance.
     *
     * @param context The current context.
     */
    public VdsPopupWindow(final Context context)
    {
        super(context);
    }

    //------------------------------------------------------------------------
    // PRIVATE
    //------------------------------------------------------------------------

    /**
     * Initialize the view.
     */
    private void initialization()
    {
        mView = getContentView();

        setContentView(mView);

        // Sizing happens before showAtLocation so that the first display already uses the chosen
        // size; the tablet override reads the parent's current dimensions at this moment.
        setWindowSize();

        setFocusable(true);

        // Set background transparent to see layout background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set popup position.
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);

        // Runs after the popup is shown, so the views are filled while already on screen; the
        // vessel photo arrives asynchronously and may appear later.
        showVdsDetail();

        createListeners();
    }

    protected void setWindowSize()
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showVdsDetail()
    {
        TextView tv_vds_ship_name = (TextView) mView.findViewById(R.id.tv_vds_ship_name);
        tv_vds_ship_name.setText(mVds.getShipName());

        String timeStamp =
            TimestampUtils.getTimeStamp(mContext, mVds.getVdsTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
        TextView tv_vds_timestamp = (TextView) mView.findViewById(R.id.tv_vds_timestamp);
        tv_vds_timestamp.setText(timeStamp);

        final String mmsi = mVds.getMmsi();

        final ImageView ivVesselImage = (ImageView) mView.findViewById(R.id.iv_description_image_vessel);
        final ProgressView progressImage = (ProgressView) mView.findViewById(R.id.progress_vds_image_vessel);

        // With no MMSI no photo can be requested, so the spinner is hidden at once and the default
        // vessel background and icon are shown.
        if (mmsi != null)
        {
            progressImage.setVisibility(View.VISIBLE);

            String url = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}";
            // The record's MMSI replaces the placeholder in the photo address exactly as stored.
            url = url.replace("{mmsi}", mmsi);

            // Picasso loads the image asynchronously, and the callback hides the spinner whether
            // the load succeeds or fails.
            Picasso.with(mContext).load(url).into(ivVesselImage, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    Drawable imageBitmap = ivVesselImage.getDrawable();
                    // Only images wider than tall are centre-cropped to fill the view. For
                    // example, 640x480 gets CENTER_CROP, while 480x640 or a square image keeps the
                    // layout's scale type.
                    if(imageBitmap.getIntrinsicWidth() > imageBitmap.getIntrinsicHeight())
                    {
                        ivVesselImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    progressImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError()
                {
                    progressImage.setVisibility(View.INVISIBLE);
                    // A failed load shows the same defaults as the branch with no MMSI.
                    ivVesselImage.setBackgroundResource(R.drawable.bg_vessel_default);
                    ivVesselImage.setImageResource(R.drawable.ic_vessel_default);
                }
            });
        }
        else
        {
            progressImage.setVisibility(View.INVISIBLE);
            ivVesselImage.setBackgroundResource(R.drawable.bg_vessel_default);
            ivVesselImage.setImageResource(R.drawable.ic_vessel_default);
        }

        // Uncorrelated detections hide the MMSI, IMO, call sign, source, heading and speed rows;
        // the code below still writes their labels and any values, which stay invisible.
        if (mVds.isCorrelated() == false)
        {
            mView.findViewById(R.id.vds_description_mmsi).setVisibility(View.GONE);
            mView.findViewById(R.id.vds_description_imo).setVisibility(View.GONE);
            mView.findViewById(R.id.vds_description_call_sign).setVisibility(View.GONE);
            mView.findViewById(R.id.vds_description_position_source).setVisibility(View.GONE);
            mView.findViewById(R.id.vds_description_heading).setVisibility(View.GONE);
            mView.findViewById(R.id.vds_description_position_speed).setVisibility(View.GONE);
        }

        ((TextView) mView.findViewById(R.id.vds_description_mmsi).findViewById(R.id.textView_description_label))
            .setText("MMSI:");

        // Each row reuses the same label and value child ids, so every lookup finds the row first
        // and then the child inside it; when an optional field is null, its value text keeps
        // whatever the layout defines.
        if (mVds.getMmsi() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_mmsi).findViewById(R.id.textView_description_value))
                .setText(mVds.getMmsi());
        }

        ((TextView) mView.findViewById(R.id.vds_description_imo).findViewById(R.id.textView_description_label))
            .setText("IMO:");

        // IMO, call sign, source and heading go through String.valueOf, so any non-null value is
        // shown through its toString.
        if (mVds.getImo() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_imo).findViewById(R.id.textView_description_value))
                .setText(String.valueOf(mVds.getImo()));
        }

        ((TextView) mView.findViewById(R.id.vds_description_call_sign)
            .findViewById(R.id.textView_description_label)).setText("CALL SIGN:");

        if (mVds.getCallSign() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_call_sign)
                .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getCallSign()));
        }

        ((TextView) mView.findViewById(R.id.vds_description_position_source)
            .findViewById(R.id.textView_description_label)).setText("SOURCE:");

        if (mVds.getPositionSource() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_position_source)
                .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getPositionSource()));
        }

        ((TextView) mView.findViewById(R.id.vds_description_heading).findViewById(R.id.textView_description_label))
            .setText("HEADING:");

        if (mVds.getHeading() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_heading).findViewById(R.id.textView_description_value))
                .setText(String.valueOf(mVds.getHeading()));
        }

        ((TextView) mView.findViewById(R.id.vds_description_latitude).findViewById(R.id.textView_description_label))
            .setText("LATITUDE:");

        ((TextView) mView.findViewById(R.id.vds_description_latitude).findViewById(R.id.textView_description_value))
            .setText(String.valueOf(MapUtils.getLatitudeCardinal(mVds.getLatitude())));

        ((TextView) mView.findViewById(R.id.vds_description_longitude).findViewById(R.id.textView_description_label))
            .setText("LONGITUDE:");

        ((TextView) mView.findViewById(R.id.vds_description_longitude).findViewById(R.id.textView_description_value))
            .setText(String.valueOf(MapUtils.getLongitudeCardinal(mVds.getLongitude())));

        ((TextView) mView.findViewById(R.id.vds_description_correlation).findViewById(R.id.textView_description_label))
            .setText("CORRELATION:");

        ((TextView) mView.findViewById(R.id.vds_description_correlation).findViewById(R.id.textView_description_value))
            .setText(mVds.isCorrelated() ? "YES" : "NO");

        ((TextView) mView.findViewById(R.id.vds_description_confidence_level)
            .findViewById(R.id.textView_description_label)).setText("CONFIDENCE LEVEL:");

        ((TextView) mView.findViewById(R.id.vds_description_confidence_level)
            .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getConfidenceLevel()));

        ((TextView) mView.findViewById(R.id.vds_description_position_speed)
            .findViewById(R.id.textView_description_label)).setText("SPEED:");

        // Speed, like the identity fields, is written only when present, whereas latitude,
        // longitude, correlation, confidence and the estimated sizes are written without a check.
        if (mVds.getPositionSpeed() != null)
        {
            ((TextView) mView.findViewById(R.id.vds_description_position_speed)
                .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getPositionSpeed()));
        }


        ((TextView) mView.findViewById(R.id.vds_description_estimated_length)
            .findViewById(R.id.textView_description_label)).setText("ESTIMATED LENGTH:");

        ((TextView) mView.findViewById(R.id.vds_description_estimated_length)
            .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getEstimatedLength()));

        ((TextView) mView.findViewById(R.id.vds_description_estimated_width)
            .findViewById(R.id.textView_description_label)).setText("ESTIMATED WIDTH:");

        ((TextView) mView.findViewById(R.id.vds_description_estimated_width)
            .findViewById(R.id.textView_description_value)).setText(String.valueOf(mVds.getEstimatedWidth()));
    }

    private void createListeners()
    {
        // The back icon closes this popup through dismiss.
        mView.findViewById(R.id.iv_vds_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes()
    {
        // The phone and tablet variants inflate this same layout; only the window size differs
        // between them.
        return R.layout.popup_window_vds_detail;
    }
}
