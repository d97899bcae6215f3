/*
 * Tablet variant of the track popup that sizes itself from the parent view, which the factory sets
 * in mViewParent before setWindowSize runs.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class TrackBigPopupWindow_Tablet extends TrackBigPopupWindow {

    public TrackBigPopupWindow_Tablet(Context context) {
        super(context);
    }

    /**
     * In landscape the width is about a third of the parent's width, so 1200 px gives 1200 - 800 =
     * 400, and the height is the full height minus the window offset. In portrait both sides are
     * halved.
     */
    @Override
    protected void setWindowSize() {
        int width, height;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (mViewParent.getWidth() - (int) (mViewParent.getWidth()/ 1.5));
            height = mViewParent.getHeight() - getWindowOffset();
        } else {
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        this.setWidth(width);
        this.setHeight(height);
    }
}
