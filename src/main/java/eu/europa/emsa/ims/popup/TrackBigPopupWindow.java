/*
 * Offers a vessel's track options in a popup shown centred on a parent view. Each option posts a
 * TracksAction on the bus, carrying 48, 24, 12 or 6 with the vessel's vid, and then closes the
 * popup. The back button only closes it. The static factory chooses the phone or tablet class and
 * is the path that stores the parent and vessel and then shows the window.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.TracksAction;
import eu.europa.emsa.ims.helper.BusHelper;

public class TrackBigPopupWindow extends PopupWindowBase {
    private final static String TAG = TrackBigPopupWindow.class.getCanonicalName();

    private View mView;
    protected View mViewParent;
    private Vessel mVessel;

    /**
     * The parent and vessel are stored before initialization because the tablet's setWindowSize
     * reads mViewParent and the listeners read mVessel when tapped.
     */
    public static TrackBigPopupWindow newInstance(Context context, View mViewParent, Vessel mVessel) {
        TrackBigPopupWindow instance = newInstance(context);
        instance.mViewParent = mViewParent;
        instance.mVessel = mVessel;

        instance.initialization();
        return instance;
    }

    /**
     * Returns an instance that is not yet shown or bound to a vessel; tablets get the subclass
     * that sizes from the parent.
     */
    public static TrackBigPopupWindow newInstance(Context context) {
        if (IMSApplication.isTablet()) {
            return new TrackBigPopupWindow_Tablet(context);
        }

        return new TrackBigPopupWindow(context);
    }

    public TrackBigPopupWindow(Context context) {
        super(context);
    }

    private void initialization() {
        mView = getContentView();
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);

        // The listeners are attached after showAtLocation, since they only act on user taps.
        createListeners();
    }

    /**
     * Phones fill the whole parent; the tablet subclass overrides this.
     */
    protected void setWindowSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void createListeners() {
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mView.findViewById(R.id.lay_option_48).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vessel's vid is read at tap time, and the action is posted before the popup
                // is dismissed.
                BusHelper.post(new TracksAction(48, mVessel.getProperties().getVid()));
                dismiss();
            }
        });

        mView.findViewById(R.id.lay_option_24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new TracksAction(24, mVessel.getProperties().getVid()));
                dismiss();
            }
        });

        mView.findViewById(R.id.lay_option_12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new TracksAction(12, mVessel.getProperties().getVid()));
                dismiss();
            }
        });

        mView.findViewById(R.id.lay_option_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new TracksAction(6, mVessel.getProperties().getVid()));
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_track_big;
    }
}
