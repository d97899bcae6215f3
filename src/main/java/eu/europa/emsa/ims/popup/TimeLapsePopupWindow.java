/*
 * Shows a range bar for picking a time window that ends at the current UTC time and reaches back
 * Constants.DATE_TIME_RANGE hours, with the start and end times shown above it. The static factory
 * picks the phone or tablet class, stores the parent and Timelapse, shows the popup and then runs
 * setDateTimeRange. Each pin move or reset rebuilds mTimelapse from the pin indices. changeTime
 * then posts a TimelapseChangeAction on the bus 600 ms after the last change. The minDateTimeNow
 * and maxDateTimeNow fields anchor every conversion from index to time until the next
 * setDateTimeRange call refreshes them.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import eu.europa.emsa.ims.Constants;
import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.timelapse.Timelapse;
import eu.europa.emsa.ims.eventBus.action.TimelapseChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.ScreenUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class TimeLapsePopupWindow extends PopupWindowBase {
    private final static String TAG = TimeLapsePopupWindow.class.getSimpleName();

    private View mView;
    private View mViewParent;

    /**
     * The fields are set on the bare instance before initialization because the constructor shows
     * nothing. Passing false keeps the stored start and end times unless the stored pin indices
     * differ from the defaults.
     */
    public static TimeLapsePopupWindow newInstance(Context context, View mViewParent, Timelapse mTimelapse) {
        TimeLapsePopupWindow instance = newInstance(context);
        instance.mViewParent = mViewParent;
        instance.mTimelapse = mTimelapse;
        instance.leftDateTime = mTimelapse.getStartDateTime();
        instance.rightDateTime = mTimelapse.getEndDateTime();

        instance.initialization();
        instance.setDateTimeRange(false);
        return instance;
    }

    /**
     * Tablets get the subclass whose initPopupSize wraps both width and height to the content.
     */
    private static TimeLapsePopupWindow newInstance(Context context) {
        if (IMSApplication.isTablet()) {
            return new TimeLapsePopupWindow_Tablet(context);
        }
        return new TimeLapsePopupWindow(context);
    }

    public TimeLapsePopupWindow(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * On phones the popup spans the parent's width and wraps its content height; the tablet
     * subclass overrides this.
     */
    protected void initPopupSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initialization() {
        mView = getContentView();
        setContentView(mView);
        initPopupSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timelapseRangebar = mView.findViewById(R.id.timelapse_rangebar);

        // Shift the popup to the right of the drawer when it is open
        int leftMarginDP = 42;
        // mContext is cast to HomeActivity, so this popup can only be created from that activity.
        // When the drawer is open, the left edge moves from 42 dp to 346 dp, which is converted to
        // pixels for showAtLocation.
        if (((HomeActivity) mContext).isDrawerOpened()) {
            leftMarginDP = 346;
        }

        showAtLocation(mViewParent, Gravity.TOP | Gravity.START, (int) ScreenUtils.convertDpToPixel(leftMarginDP, mView.getContext()), getWindowOffset());
    }

    protected RangeBar timelapseRangebar;
    protected DateTime leftDateTime, rightDateTime, minDateTimeNow, maxDateTimeNow;
    protected Timelapse mTimelapse;

    /**
     * Unless forced, this returns early when either pin is away from its end position (left index
     * 0, right index DATE_TIME_RANGE-1), so a range the user chose is not overwritten.
     */
    protected void setDateTimeRange(boolean forceChange) {
        if (!forceChange && (timelapseRangebar.getLeftIndex() != 0 || timelapseRangebar.getRightIndex() != Constants.DATE_TIME_RANGE-1))
            return;

        // Removing the listener first keeps setRangePinsByIndices below from firing the range
        // callback while the dates are rebuilt.
        timelapseRangebar.setOnRangeBarChangeListener(null);

        // Both anchors are reset to the current time on each call, so the same index maps to a
        // later clock time after each refresh.
        minDateTimeNow = DateTime.now().withZone(DateTimeZone.UTC).minusHours(Constants.DATE_TIME_RANGE);
        maxDateTimeNow = DateTime.now().withZone(DateTimeZone.UTC);

        // When the pins are custom, left = minDateTimeNow plus the start index in hours, so start
        // index 5 gives minDateTimeNow plus 5 hours. Right = maxDateTimeNow minus (END_PIN_INDEX -
        // end index) hours. In the other case left and right keep their earlier values and only
        // the labels are rewritten.
        if (forceChange || mTimelapse.getStartPinIndex() != Timelapse.START_PIN_INDEX || mTimelapse.getEndPinIndex() != Timelapse.END_PIN_INDEX) {
            leftDateTime = minDateTimeNow.plusHours(mTimelapse.getStartPinIndex());
            rightDateTime = maxDateTimeNow.minusHours(Timelapse.END_PIN_INDEX - mTimelapse.getEndPinIndex());

            timelapseRangebar.setRangePinsByIndices(mTimelapse.getStartPinIndex(), mTimelapse.getEndPinIndex());
            // A new Timelapse replaces the old one instead of being changed in place, and
            // changeTime posts it after its delay.
            mTimelapse = new Timelapse(leftDateTime, rightDateTime, mTimelapse.getStartPinIndex(), mTimelapse.getEndPinIndex());
            changeTime();
        }

        String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
        String left = DateTimeFormat.forPattern(dateTimePattern).print(leftDateTime);
        String right = DateTimeFormat.forPattern(dateTimePattern).print(rightDateTime);

        ((TextView) mView.findViewById(R.id.timelapse_left_textview)).setText(left + " UTC");
        ((TextView) mView.findViewById(R.id.timelapse_right_textview)).setText(right + " UTC");

        timelapseRangebar.setOnRangeBarChangeListener(onDateTimeRangeBarChange());

        // This runs on every setDateTimeRange call and replaces the reset button's listener rather
        // than adding another one.
        createListeners();
    }

    private void createListeners() {
        mView.findViewById(R.id.btn_timelapse_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset puts the stored indices back to the defaults and forces the rebuild, which
                // moves the pins and posts the new range.
                mTimelapse.setStartPinIndex(Timelapse.START_PIN_INDEX);
                mTimelapse.setEndPinIndex(Timelapse.END_PIN_INDEX);
                setDateTimeRange(true);
            }
        });
    }

    protected RangeBar.OnRangeBarChangeListener onDateTimeRangeBarChange() {
        return new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,
                                              String rightPinValue) {

                // Pins close to either end snap to the end of the range
                if (leftPinIndex < 3) {
                    leftPinIndex = Timelapse.START_PIN_INDEX;
                }

                if (rightPinIndex > 20) {
                    rightPinIndex = Timelapse.END_PIN_INDEX;
                }

                // This value is subtracted from maxDateTimeNow: the end lies DATE_TIME_RANGE - 1 -
                // rightPinIndex hours before the anchor, so the last index maps to the anchor
                // itself.
                int hoursToAdd = Constants.DATE_TIME_RANGE - rightPinIndex - 1;

                // These conversions use the anchors from the last setDateTimeRange call, not the
                // current time.
                leftDateTime = minDateTimeNow.plusHours(leftPinIndex);
                rightDateTime = maxDateTimeNow.minusHours(hoursToAdd);

                String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
                String left = DateTimeFormat.forPattern(dateTimePattern).print(leftDateTime);
                String right = DateTimeFormat.forPattern(dateTimePattern).print(rightDateTime);

                ((TextView) mView.findViewById(R.id.timelapse_left_textview)).setText(left + " UTC");
                ((TextView) mView.findViewById(R.id.timelapse_right_textview)).setText(right + " UTC");

                mTimelapse = new Timelapse(leftDateTime, rightDateTime, leftPinIndex, rightPinIndex);
                changeTime();
            }
        };
    }

    private Handler handlerTime;
    private Runnable runnableTime;

    // Posts the timelapse change after a short delay, cancelling any pending one
    private void changeTime() {
        if (runnableTime != null) {
            handlerTime.removeCallbacks(runnableTime);
        }

        handlerTime = new Handler();
        // A new Handler bound to the calling thread's looper is made on each call. The runnable
        // reads the mTimelapse field when it runs, so the post carries the newest range.
        runnableTime = new Runnable() {
            @Override
            public void run() {
                BusHelper.post(new TimelapseChangeAction(mTimelapse, true));
            }
        };

        handlerTime.postDelayed(runnableTime, 600);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_timelapse;
    }
}
