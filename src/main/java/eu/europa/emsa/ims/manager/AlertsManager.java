package eu.europa.emsa.ims.manager;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.eventBus.action.AlertLocationAction;
import eu.europa.emsa.ims.eventBus.action.MapLocationAction;
import eu.europa.emsa.ims.eventBus.event.ToastEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.sql.SQLAlertDataSource;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
* Alerts manager class: handles the alert markers and the alerts tooltip layout (use-case).
*/
public class AlertsManager {

  /** Tag for logging **/
  private static final String TAG = AlertsManager.class.getCanonicalName();

  /**
   * Object's to handle map and views.
   */
  private Context mContext;
  private GoogleMap mGMap;
  private View mView;

  /**
   * Alerts tooltip layout.
   */
  private RelativeLayout mAlertTooltipLayout;

  /**
   * Currently displayed (clicked) alerts markers.
   */
  private Map<String, Marker> mAlertsMarkersMap = new LinkedHashMap<>();

  /**
   * Constructor requires a valid map and context and registers on the event bus.
   */
  public AlertsManager(Context context, GoogleMap gMap, View view) {
    // The context is cast to HomeActivity when alerts are shown or opened, so it must be that
    // activity.
    mContext = context;
    mGMap = gMap;
    mView = view;

    // The context, not this manager, is what gets registered on the event bus.
    BusHelper.eventBusRegister(context);

    initView();
  }

  public Map<String, Marker> getmAlertsMarkersMap() {
    return mAlertsMarkersMap;
  }

  private void initView() {
    mAlertTooltipLayout = (RelativeLayout) mView.findViewById(R.id.lay_alert_tooltip);
  }

  /**
   * When an alert position is clicked on the list, zoom into its given position and generate a marker.
   */
  public void setAlertLocationAction(final AlertLocationAction pAction) {
    //Close slide menu
    if (!IMSApplication.isTablet()) {
      ((HomeActivity)mContext).closeMenu(false);
    }

    //Open current map location
    final LatLng latLng = new LatLng(pAction.alert.getLatitude(), pAction.alert.getLongitude());
    // The map is moved to the alert at zoom level 12 before the marker is checked, so choosing an
    // alert that already has a marker still re-centres the map.
    BusHelper.post(new MapLocationAction(latLng, 12.0F, true));

    //Add alert marker to this location.
    if (mAlertsMarkersMap.get(pAction.alert.getAlertId()) != null) {
      // Each alert id keeps at most one marker, so choosing the same alert again adds no second
      // marker.
      return;
    } else {
      final String vesselId = pAction.alert.getVessel() != null ? pAction.alert.getVessel().getIdString() : "";
      // The snippet format "A<alertId>#<vesselId>" is parsed back by the tooltip buttons. For
      // alert 57 on vessel 9 it is "A57#9", which gives "57". An alert id containing '#' would be
      // cut short when parsed.
      final MarkerOptions markerOptions = MapUtils.getMarkerOptions(latLng, "A" + pAction.alert.getAlertId() + "#" + vesselId, BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_alert), 0, "");

      final Marker vesselPositionMarker = mGMap.addMarker(markerOptions);

      // This key must equal the id the dismiss button parses from the snippet, or the entry is
      // never removed and the alert can't be marked again.
      mAlertsMarkersMap.put(pAction.alert.getAlertId(), vesselPositionMarker);
    }
  }

  /**
   * Open alert details screen by using its id stored on database.
   */
  private void openAlertDetails(String alertId) {
    ((HomeActivity)mContext).openMenu();
    ((HomeActivity)mContext).openAlertsList();
    // The data source is opened only for this one lookup and closed before the detail screen gets
    // the alert.
    final SQLAlertDataSource pAlertDataNS = new SQLAlertDataSource(mContext);
    pAlertDataNS.open();
    final AlertOsb alertOsb = pAlertDataNS.getAlertObject(alertId);
    pAlertDataNS.close();
    ((HomeActivity)mContext).openAlertDetail(alertOsb);
  }

  /**
   * Display the tooltip layout for the given alert marker.
   * Layout contains view alert detail, view alert vessel and dismiss buttons.
   */
  public void setAlertTooltip(final Marker marker) {
    //Set tooltip position.
    setAlertTooltipPosition(marker);

    //Set tooltip buttons Actions.

    //View alert detail
    mAlertTooltipLayout.findViewById(R.id.btn_alert_detail).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View pView) {
        //Get alertId and vesselId from marker snippet. The alertId has A prefix before, that needs to be ignored.
        final String snippet = marker.getSnippet().substring(1);
        // Dropping the leading 'A' and taking the part before '#' gives the alert id.
        final String alertId = snippet.split("#")[0];

        openAlertDetails(alertId);

        hideAlertTooltip();
      }
    });

    //View alert vessel
    mAlertTooltipLayout.findViewById(R.id.btn_alert_vessel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View pView) {
        // The loading toast is posted before the database lookup and the request.
        BusHelper.post(new ToastEvent(true, null, mContext.getString(R.string.load_vessel_position)));

        //Get alertId and vesselId from marker snippet. The alertId has A prefix before, that needs to be ignored.
        final String snippet = marker.getSnippet().substring(1);
        final String alertId = snippet.split("#")[0];

        final SQLAlertDataSource pAlertDataSource = new SQLAlertDataSource(mContext);
        pAlertDataSource.open();
        final AlertOsb alertOsb = pAlertDataSource.getAlertObject(alertId);
        pAlertDataSource.close();

        // Any failure here, including a vessel lookup that throws, is only logged, so the button
        // never crashes the map.
        try {
          final String vesselId = alertOsb.getVessel().getIdString();
          ApiManager.getCurrentVesselPosition(vesselId);
        } catch (IOException e) {
          LogHelper.error(TAG, "Error getting current vessel position", e);
        } catch (Exception e) {
          LogHelper.error(TAG, "Error getting current vessel position", e);
        }
      }
    });

    //Dismiss alert.
    mAlertTooltipLayout.findViewById(R.id.btn_alert_dismiss).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View pView) {
        //Remove marker from alerts markers map by the alertId taken from the snippet.
        mAlertsMarkersMap.remove(marker.getSnippet().substring(1).split("#")[0]);
        marker.remove();

        hideAlertTooltip();
      }
    });
  }

  /**
   * Hides the tooltip layout
   */
  public void hideAlertTooltip() {
    // GONE also frees the tooltip's layout space, not just its drawing.
    mAlertTooltipLayout.setVisibility(View.GONE);
  }

  /**
   * Set the tooltip layout position beside the selected alert marker.
   */
  private void setAlertTooltipPosition(final Marker marker) {
    final Point screenLocation = MapUtils.getMarkerScreenLocation(mGMap, marker);

    // Only the vertical half size is used for placing the tooltip. For a height of 200 px and a
    // marker at y 500, translationY is 400, which centres the tooltip on the marker.
    final int markerLeftMargin = mAlertTooltipLayout.getWidth() / 2;
    final int markerAbsolutePosition = screenLocation.x;
    final int markerTopMargin = mAlertTooltipLayout.getHeight() / 2;
    final int markerAbsoluteYPosition = screenLocation.y;

    // The tooltip starts 5 dp to the right of the marker's screen x.
    mAlertTooltipLayout.setTranslationX(screenLocation.x + ScreenUtils.convertDpToPixel(5, mContext));
    mAlertTooltipLayout.setTranslationY(markerAbsoluteYPosition - markerTopMargin);

    //Display the tooltip layout
    mAlertTooltipLayout.setVisibility(View.VISIBLE);
  }

}
