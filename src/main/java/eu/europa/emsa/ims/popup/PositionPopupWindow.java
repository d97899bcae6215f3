/*
 * Shows a centred popup with one vessel's position details: longitude, latitude, transmission
 * time, speed, heading, source and navigational status, all read from the vessel's properties. The
 * constructor does all the work: it sizes the window from the parent view, fills the text views
 * and shows the popup, so creating an instance displays it. The back arrow replaces this popup
 * with a VesselPopupWindow on the same parent and vessel.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class PositionPopupWindow extends PopupWindowBase {
    private final static String TAG = PositionPopupWindow.class.getSimpleName();

    private View mView;
    private View mViewParent;
    private final Vessel mVessel;

    private ImageView mBack;
    private TextView mLongitude, mLatitude, mTransmissionTime, mSpeed, mHeading, mSrc, mStatus;

    /**
     * Opens the vessel popup before dismissing this one, passing the stored parent and vessel so
     * the user goes back to the same vessel.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageView_position_back) {
                VesselPopupWindow.newInstance(mContext, mViewParent, mVessel);
                dismiss();
            }
        }
    };

    /**
     * The fields are assigned before initialization runs because sizing and showing read
     * mViewParent and the text fill reads mVessel.
     */
    public PositionPopupWindow(Context context, View mViewParent, Vessel mVessel) {
        super(context);
        this.mViewParent = mViewParent;
        this.mVessel = mVessel;
        initialization();
    }

    private void initialization() {
        mView = getContentView();
        mBack = mView.findViewById(R.id.imageView_position_back);
        mLongitude = mView.findViewById(R.id.textView_position_longitude_value);
        mLatitude = mView.findViewById(R.id.textView_position_latitude_value);
        mTransmissionTime = mView.findViewById(R.id.textView_position_position_transmission_value);
        mSpeed = mView.findViewById(R.id.textView_position_speed_value);
        mHeading = mView.findViewById(R.id.textView_position_heading_value);
        mSrc = mView.findViewById(R.id.textView_position_src_value);
        mStatus = mView.findViewById(R.id.textView_position_nav_status_value);

        mBack.setOnClickListener(onClick);

        setContentView(mView);
        // The size is set before showAtLocation at the end of this method, so the window opens at
        // its final size.
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInfoMenu();
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    private void setInfoMenu() {
        // %.2f rounds to two decimals using the default locale, so 12.3456 becomes "12.35", and
        // some locales use a comma as the separator.
        mLongitude.setText(String.format("%.2f", mVessel.getProperties().getLon()));
        mLatitude.setText(String.format("%.2f", mVessel.getProperties().getLat()));
        String ISOPATTERN = "yyyy-MM-dd HH:mm:ss";
        // Joda-Time parses the stored ISO-8601 timestamp string, reprints it in the pattern
        // without an offset and adds the label " UTC".
        String transmissionTime = DateTimeFormat.forPattern(ISOPATTERN).print(DateTime.parse(mVessel.getProperties().getTimestamp()))+" UTC";

        mTransmissionTime.setText(transmissionTime);
        mSpeed.setText(mVessel.getProperties().getSpeed() + " knot(s)");

        // A null heading is shown as "-º degrees" instead of calling toString on null.
        String heading = "-";
        if (mVessel.getProperties().getHeading() != null) {
            heading = mVessel.getProperties().getHeading().toString();
        }
        mHeading.setText(heading + "º degrees");

        mSrc.setText(mVessel.getProperties().getSrc().toUpperCase());
        // String concatenation turns the status into text for setText.
        mStatus.setText(mVessel.getProperties().getNavigationalStatus() + "");
    }

    /**
     * In landscape the width is about a third of the parent's width: a 1200 px parent gives 1200 -
     * (int) 800.0 = 400 px, and the height is the parent's height minus the base window offset. In
     * portrait the popup takes half of each side, so a 1080 by 1920 parent gives 540 by 960. Both
     * cases use the parent's measured size, which is 0 before the parent is laid out.
     */
    private void setWindowSize() {
        int width, height;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (mViewParent.getWidth() - (int) (mViewParent.getWidth()/ 1.5));
            height = mViewParent.getHeight() - getWindowOffset();
        } else {
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        this.setWidth(width);
        this.setHeight(height);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_position;
    }
}
