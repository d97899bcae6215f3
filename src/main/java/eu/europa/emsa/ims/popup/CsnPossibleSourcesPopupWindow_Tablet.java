package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The type CSN possible sources  popup window for tablet.
 */
public class CsnPossibleSourcesPopupWindow_Tablet extends CsnPossibleSourcesPopupWindow {

  /**
   * Public constructor with specified context.
   *
   * @param context the context
   */
  public CsnPossibleSourcesPopupWindow_Tablet(Context context) {
    super(context);
  }

  /**
   * Landscape uses a third of the parent's width and the parent's height minus getWindowOffset().
   * Portrait uses half of each. For example, a 1200×800 parent gives 600×400.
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
