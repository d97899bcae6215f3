/*
 * Shows the details of one EventFeature in a popup centred on the parent: its id, type, name,
 * description and position as cardinal coordinates, plus a back button that dismisses it. The
 * two-argument newInstance picks the phone or tablet class. The four-argument one then assigns the
 * parent and event and runs initialization(), which sizes, shows, fills and wires the window in
 * that order.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.utils.map.MapUtils;

/**
 * Popup window showing the details of an event
 */
public class EventPopupWindow extends PopupWindowBase {

    private static final String TAG = EventPopupWindow.class.getCanonicalName();

    /**
     * Protected because the tablet subclass reads it in setWindowSize.
     */
    protected View mViewParent;

    private View mView;

    private EventFeature mEvent;

    /**
     * Both fields must be set before initialization(): sizing and showing use mViewParent, and the
     * detail text uses mEvent.
     */
    public static EventPopupWindow newInstance(final Context context, final View VIEW_PARENT, EventFeature event) {
        EventPopupWindow eventPopupWindow = newInstance(context);

        eventPopupWindow.mViewParent = VIEW_PARENT;
        eventPopupWindow.mEvent = event;
        eventPopupWindow.initialization();


        return eventPopupWindow;
    }

    public static EventPopupWindow newInstance(final Context context) {
        return IMSApplication.isTablet() ? new EventPopupWindow_Tablet(context) : new EventPopupWindow(context);
    }


    public EventPopupWindow(final Context context) {
        super(context);
    }

    private void initialization() {
        mView = getContentView();
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window is shown before its text is filled; the views already exist in mView, so the
        // fill order does not matter for display.
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);

        showEventDetail();
        createListeners();
    }

    protected void setWindowSize() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showEventDetail() {
        ((TextView) mView.findViewById(R.id.tv_event_id_value)).setText(mEvent.getId() + "");
        ((TextView) mView.findViewById(R.id.tv_event_type_value)).setText(mEvent.getType());
        ((TextView) mView.findViewById(R.id.tv_event_name_value)).setText(mEvent.getName());
        ((TextView) mView.findViewById(R.id.tv_event_description_value)).setText(mEvent.getDescription());
        ((TextView) mView.findViewById(R.id.tv_event_position_value)).setText(MapUtils.getLatitudeCardinal(mEvent.getLatitude()) + " " + MapUtils.getLongitudeCardinal(mEvent.getLongitude()));

    }


    private void createListeners() {
        mView.findViewById(R.id.btn_event_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventPopupWindow.this.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_event_detail;
    }
}
