/*
 * Tablet sizing for the feedback detail popup. In landscape, the width is the parent width minus
 * (int)(width / 1.5): 1200 gives 1200 - 800 = 400. The height is the parent height minus
 * getWindowOffset(). In portrait, both sides are halved with integer division: 800x1280 gives
 * 400x640.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class CsnFeedbackDetailPopupWindow_Tablet extends CsnFeedbackDetailPopupWindow {

    public CsnFeedbackDetailPopupWindow_Tablet(Context context) {
        super(context);
    }

    @Override
    protected void setWindowSize() {
        int width;
        int height;

        if (mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            width = mViewParent.getWidth() - (int) (mViewParent.getWidth() / 1.5);
            height = mViewParent.getHeight() - getWindowOffset();

        } else {
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        setWidth(width);
        setHeight(height);
    }
}
