/*
 * Shows the details of one CSN oil-spill feature in a popup window. The two-argument `newInstance`
 * picks the phone or tablet class, stores the parent view and feature, then calls
 * `initialization`. `initialization` binds the text views, sizes the window, fills every field
 * from the feature and shows the window at once. `mViewParent` and `mCsnFeature` must be set
 * before `initialization` runs, because `setInfoMenu`, `showAtLocation` and the tablet
 * `setWindowSize` all read them.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPoint;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeatureGeometryPolygon;
import eu.europa.emsa.ims.utils.CSNUtils;
import eu.europa.emsa.ims.utils.TimestampUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

/**
 * The type CSN oilSpill details popup window.
 */
public class CsnInfoPopupWindow extends PopupWindowBase {
  private static final String TAG = CsnInfoPopupWindow.class.getCanonicalName();

  protected View mViewParent;

  private ImageView mBack;
  private TextView mTitle;
  private TextView mTimeStamp;
  private TextView mPosition;
  private TextView mLenght;
  private TextView mArea;
  private TextView mFrameId;
  private TextView mClass;

  private CsnFeature mCsnFeature;

  private View mView;

  /**
   * Only the back image has this listener attached, and clicking it closes the popup.
   */
  private View.OnClickListener onClick = new View.OnClickListener() {
    public void onClick(View sender) {
      if (sender.getId() == R.id.imageView_csn_back) {
        dismiss();
      }
    }
  };

  /**
   * The popup is already shown when this returns, because `initialization` ends with
   * `showAtLocation`, so callers never call show themselves.
   */
  public static CsnInfoPopupWindow newInstance(Context context, View viewParent, CsnFeature csnFeature) {
    CsnInfoPopupWindow popup = newInstance(context);
    popup.mViewParent = viewParent;
    popup.mCsnFeature = csnFeature;
    popup.initialization();

    return popup;
  }

  /**
   * Returns a popup with no parent, feature or views set up, so it cannot be shown until the
   * fields are assigned and `initialization` runs.
   */
  public static CsnInfoPopupWindow newInstance(Context context) {
    if (IMSApplication.isTablet()) {
      return new CsnInfoPopupWindow_Tablet(context);
    } else {
      return new CsnInfoPopupWindow(context);
    }
  }

  public CsnInfoPopupWindow(Context context) {
    super(context);
  }

  private void initialization() {
    mView = getContentView();

    mBack = (ImageView) mView.findViewById(R.id.imageView_csn_back);
    mTitle = (TextView) mView.findViewById(R.id.textView_csn_title);
    mTimeStamp = (TextView) mView.findViewById(R.id.textView_csn_timestamp_value);
    mPosition = (TextView) mView.findViewById(R.id.textView_csn_position_value);
    mLenght = (TextView) mView.findViewById(R.id.textView_csn_lenght_value);
    mArea = (TextView) mView.findViewById(R.id.textView_csn_area_value);
    mFrameId = (TextView) mView.findViewById(R.id.textView_csn_frameid_value);
    mClass = (TextView) mView.findViewById(R.id.textView_csn_oilSpill_class_value);

    //Listeners
    mBack.setOnClickListener(onClick);

    setContentView(mView);
    // The tablet override reads `mViewParent`'s width and height, so sizing must happen after the
    // parent has been assigned.
    setWindowSize();
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setInfoMenu();

    // The popup is centred in the parent and moved vertically by half of the base class window
    // offset; for example, an offset of 100 moves it by 50 pixels.
    showAtLocation(mViewParent, Gravity.CENTER, 0, getWindowOffset() / 2);
  }

  private void setInfoMenu() {
    mTitle.setText(mCsnFeature.getId());
    // A null service id is shown as "N.a." and is never passed to the formatter.
    mFrameId.setText(mCsnFeature.getProperties().getServiceID() != null ? CSNUtils.getFormattedServiceId(
        mCsnFeature.getProperties().getServiceID(), false, mContext) : "N.a.");

    TextView origin = (TextView) mView.findViewById(R.id.textView_csn_origin_value);
    origin.setText(mCsnFeature.getProperties().getOrigin());

    String timestamp =
        TimestampUtils.getTimeStamp(mContext, mCsnFeature.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
    mTimeStamp.setText(timestamp);

    // Position comes from the first point of the first polygon in the converted multipolygon. An
    // empty polygon list or an empty point list makes `get(0)` throw `IndexOutOfBoundsException`.
    double lat =
        ((CsnFeatureGeometryPoint) ((CsnFeatureGeometryPolygon) mCsnFeature.getGeometry().getConvertedMultiPolygon()
            .get(0)).getListLineRings().get(0)).getLatitude();
    double lon =
        ((CsnFeatureGeometryPoint) ((CsnFeatureGeometryPolygon) mCsnFeature.getGeometry().getConvertedMultiPolygon()
            .get(0)).getListLineRings().get(0)).getLongitude();
    mPosition.setText(MapUtils.getLatitudeCardinal(lat) + " " + MapUtils.getLongitudeCardinal(lon));
    // An empty reliability class is shown as "N.a." instead of a blank field.
    mClass.setText(mCsnFeature.getProperties().getReliabilityClass().isEmpty() ? "N.a." : mCsnFeature.getProperties()
        .getReliabilityClass());
    mArea.setText(CSNUtils.getFormattedArea(mCsnFeature.getProperties().getArea(), mContext, false));
    mLenght.setText(CSNUtils.getFormattedLength(mCsnFeature.getProperties().getLength(), mContext, false));

    TextView widthValue = (TextView) mView.findViewById(R.id.textView_csn_width_value);
    widthValue.setText(CSNUtils.getFormattedWidth(mCsnFeature.getProperties().getWidth(), mContext, false));
    TextView coastDistance = (TextView) mView.findViewById(R.id.textView_csn_coast_distance_value);
    // Distance from coast goes through the same length formatter as the slick length, so both show
    // the same units.
    coastDistance.setText(CSNUtils.getFormattedLength(mCsnFeature.getProperties().getDistanceFromCoast(), mContext,
        false));
    TextView slicksNum = (TextView) mView.findViewById(R.id.textView_csn_slicks_num_value);
    // The slick count is the number of polygons in the multipolygon; for example, three polygons
    // shows "3".
    slicksNum.setText("" + mCsnFeature.getGeometry().getConvertedMultiPolygon().size());
    TextView possibleSources = (TextView) mView.findViewById(R.id.textView_csn_possible_sources_value);
    // This shows only whether any possible sources exist, not how many.
    possibleSources.setText(mCsnFeature.getProperties().getPossibleSourcesList().size() > 0 ? "YES" : "NO");

    TextView windDirValue = (TextView) mView.findViewById(R.id.textView_sar_wind_direction_value);
    windDirValue.setText("" + mCsnFeature.getProperties().getSarWindDirection());
    TextView windIntValue = (TextView) mView.findViewById(R.id.textView_sar_wind_intensity_value);
    windIntValue.setText("" + mCsnFeature.getProperties().getSarWindIntensity());
    TextView warningIssuedValue = (TextView) mView.findViewById(R.id.textView_warning_issued_value);
    // Prints "YES" or "NO" from the boolean; the wind values above are converted to text by string
    // concatenation.
    warningIssuedValue.setText(mCsnFeature.getProperties().getWarningIssued() ? "YES" : "NO");
  }

  /**
   * On phones the popup fills the whole screen in both directions; the tablet class overrides this
   * method.
   */
  protected void setWindowSize() {
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.popup_window_csn_info;
  }
}
