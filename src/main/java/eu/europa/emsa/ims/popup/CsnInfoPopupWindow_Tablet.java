/*
 * Sizes the CSN details popup for tablets from the parent view's width, depending on orientation.
 * In both orientations the height wraps the content.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

public class CsnInfoPopupWindow_Tablet extends CsnInfoPopupWindow {
  public CsnInfoPopupWindow_Tablet(Context context) {
    super(context);
  }

  @Override
  protected void setWindowSize() {
    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // In landscape the width is a third of the parent; for example, a parent width of 1200 gives
      // 1200 − 800 = 400.
      int width = mViewParent.getWidth() - (int) (mViewParent.getWidth() / 1.5);
      int height = mViewParent.getHeight() - getWindowOffset();
      setWidth(width);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      int width = mViewParent.getWidth() / 2;
      int height = mViewParent.getHeight() / 2;
      setWidth(width);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }
}
