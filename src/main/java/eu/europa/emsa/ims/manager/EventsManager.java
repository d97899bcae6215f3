/*
 * Handles selection of event markers and their detail panel. A click stores the marker, fills the
 * event satellite through EventsHelper with the id taken from the snippet minus its first
 * character, toggles the wrapper and satellite views held by SatelliteManager, swaps icons and,
 * while the satellite is visible, animates the satellites through SatelliteManager on each draw.
 * initLayoutViews binds three click targets whose handlers all need a selected event.
 * hideEventInfo hides both views, stops the animation and clears the selection.
 */
package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.event.EventFeature;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.EventsHelper;
import eu.europa.emsa.ims.popup.EventFeedbackPopupWindow;
import eu.europa.emsa.ims.popup.EventPopupWindow;

public class EventsManager {

    private static final String TAG = EventsManager.class.getCanonicalName();

    // members
    private Context mContext;
    private MapView mMapView;
    private Marker mSelectedEvent;
    private Marker mOldSelectedEvent;
    private SatelliteManager mSatelliteManager;
    private RelativeLayout layEventMain;
    private RelativeLayout layEventCenter;
    private RelativeLayout layEventFeedback;

    public EventsManager(Context context, MapView mapView, SatelliteManager satelliteManager) {
        this.mContext = context;
        this.mMapView = mapView;
        this.mSatelliteManager = satelliteManager;
    }

    public Marker getSelectedEvent() {
        return mSelectedEvent;
    }

    public void setSelectedEvent(Marker selectedEvent) {
        this.mSelectedEvent = selectedEvent;
    }

    public Marker getOldSelectedEvent() {
        return mOldSelectedEvent;
    }

    public void setOldSelectedEvent(Marker oldSelectedEvent) {
        this.mOldSelectedEvent = oldSelectedEvent;
    }

    /**
     * Precondition: a marker is selected; the id is the snippet minus its first character.
     */
    public String getSelectedEventId() {
        return getSelectedEvent().getSnippet().substring(1);

    }

    private boolean isEventSelected() {
        return mSelectedEvent != null;
    }

    public void initLayoutViews(View rootView) {
        layEventMain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_event_main_satellite);
        layEventCenter = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_event_center_container);
        layEventFeedback = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_event_feedback_container);
        initListeners();
    }

    private void initListeners() {
        layEventMain.setOnClickListener(onClick);
        layEventCenter.setOnClickListener(onClick);
        layEventFeedback.setOnClickListener(onClick);
    }

    /**
     * Dispatches on view id: the main satellite opens the event popup for the looked-up event, the
     * centre satellite posts a MapLocationAction at the marker position, and feedback opens a
     * popup with the event id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayout_event_main_satellite: {
                    EventFeature args = EventsHelper.getEvent(mContext, getSelectedEventId());
                    EventPopupWindow.newInstance(mContext, mMapView, args);
                    break;
                }
                case R.id.relativeLayout_event_center_container: {
                    BusHelper.post(new MapLocationAction(getSelectedEvent().getPosition(), null, true));
                    break;
                }
                case R.id.relativeLayout_event_feedback_container: {
                    EventFeedbackPopupWindow.newInstance(mContext, mMapView, getSelectedEventId());
                    break;
                }
            }
        }
    };


    private void setEventInfo() {

        if (getSelectedEvent() != null) {
            EventFeature event = EventsHelper.getEvent(mContext, getSelectedEventId());
            EventsHelper.setEventInfo(mContext, event, mSatelliteManager.getSatelliteEvent());
        }
    }

    /**
     * Hides satellite and wrapper, stops the draw animation, resets the selected icon and clears
     * the selection; the old selection is kept.
     */
    public void hideEventInfo() {
        Log.d(TAG, "*** clearMap - hideEventInfo");
        mSatelliteManager.getSatelliteEvent().setVisibility(View.INVISIBLE);
        mSatelliteManager.getEventSatWrapper().setVisibility(View.INVISIBLE);
        mSatelliteManager.getEventSatWrapper().getViewTreeObserver().removeOnDrawListener(onEventDrawListener);

        if (getSelectedEvent() != null) {
            changeEventIcon(getSelectedEvent(), false);
        }

        setSelectedEvent(null);
    }

    /**
     * The previous marker is always reset to the unselected icon, even when it is the current one,
     * and the current marker is then set selected, so re-clicking the same marker leaves it
     * selected.
     */
    private void onEventChange() {

        //Change previous event icon
        if (getOldSelectedEvent() != null) {
            uncheckEvent(getOldSelectedEvent());
        }

        // Update new event icon
        if (getSelectedEvent() != null) {
            // isEventSelected is true inside this branch, so the selected icon is always applied
            // here.
            changeEventIcon(getSelectedEvent(), isEventSelected());
        }

        setOldSelectedEvent(getSelectedEvent());
    }

    /**
     * Unlike changeEventIcon, exceptions from setIcon are not caught here and reach the caller.
     */
    private void uncheckEvent(Marker oldSelected) {
        oldSelected.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_event_fisheries_unselected));
    }

    private void changeEventIcon(Marker selectedEvent, boolean selected) {
        try {
            selectedEvent.setIcon((selected) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_event_fisheries_selected) :
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_event_fisheries_unselected));
        } catch (Exception e) {
            Log.d(TAG, "Error changing EVENT marker icon");
        }
    }

    private boolean isEventMarkerInfoVisible() {
        return mSatelliteManager.getSatelliteEvent().getVisibility() == View.VISIBLE;
    }

    /**
     * The new state comes from the event satellite's visibility, not from the passed view.
     */
    private void toggleMarkerEventInfoVisibility(View mSatelliteWrapperRelativeLayout) {
        int defaultVisibility = (isEventMarkerInfoVisible()) ? View.INVISIBLE : View.VISIBLE;
        mSatelliteWrapperRelativeLayout.setVisibility(defaultVisibility);
    }

    /**
     * Runs on every draw of the wrapper's tree; requestLayout asks for another pass, so the
     * satellites keep tracking the marker while the listener is attached.
     */
    private ViewTreeObserver.OnDrawListener onEventDrawListener = new ViewTreeObserver.OnDrawListener() {

        @Override
        public void onDraw() {
            mSatelliteManager.mainSatelliteAnimation(getSelectedEvent(), mSatelliteManager.getEventSatWrapper());
            mSatelliteManager.eventSecondarySatelliteAnimation(getSelectedEvent());
            mSatelliteManager.getEventSatWrapper().requestLayout();
        }
    };

    public void onEventClick(Marker event) {
        Log.d(TAG, "onEventClick");
        setSelectedEvent(event);
        setEventInfo();
        // The wrapper is toggled first from the satellite's current state, then the satellite from
        // its own unchanged state, so both end opposite to the satellite's prior state: a visible
        // satellite leaves both INVISIBLE.
        toggleMarkerEventInfoVisibility(mSatelliteManager.getEventSatWrapper());
        toggleMarkerEventInfoVisibility(mSatelliteManager.getSatelliteEvent());
        onEventChange();
        ViewTreeObserver treeObserver = mSatelliteManager.getEventSatWrapper().getViewTreeObserver();
        // The listener is added only when the satellite is now visible and removed otherwise; this
        // path does not remove it before adding.
        if (isEventMarkerInfoVisible()) {
            treeObserver.addOnDrawListener(onEventDrawListener);
        } else {
            treeObserver.removeOnDrawListener(onEventDrawListener);
        }
    }

}
