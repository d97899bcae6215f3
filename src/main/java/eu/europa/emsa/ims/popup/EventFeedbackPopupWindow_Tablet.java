package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The type Csn feedback list popup window for tablet.
 */
public class EventFeedbackPopupWindow_Tablet extends EventFeedbackPopupWindow {

  /**
   * Public constructor with specified context.
   *
   * @param context the context
   */
  public EventFeedbackPopupWindow_Tablet(Context context) {
    super(context);
  }

  /**
   * Landscape takes a third of the parent's width, for example 500 of 1500 px, and the parent's
   * height minus getWindowOffset(). Portrait takes half of each dimension.
   */
  @Override
  protected void setWindowSize() {
    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      int width = mViewParent.getWidth() - (int) (mViewParent.getWidth() / 1.5);
      int height = mViewParent.getHeight() - getWindowOffset();
      setWidth(width);
      setHeight(height);
    } else {
      int width = mViewParent.getWidth() / 2;
      int height = mViewParent.getHeight() / 2;
      setWidth(width);
      setHeight(height);
    }
  }
}
