/*
 * Tablet version of the port-call popup, which only sizes the window from the parent view's
 * dimensions.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class PortCallPopupWindow_Tablet extends PortCallPopupWindow {

    public PortCallPopupWindow_Tablet(final Context context) {
        super(context);
    }

    @Override
    protected void setWindowSize() {
        int width;
        int height;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the parent's width minus a 1.5 fraction of it, about one third (900 − 600
            // = 300), and its height minus getWindowOffset(). Portrait: half of each dimension.
            width = mViewParent.getWidth() - (int) (mViewParent.getWidth() / 1.5);
            height = mViewParent.getHeight() - getWindowOffset();
        } else {
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        this.setWidth(width);
        this.setHeight(height);
    }
}
