/*
 * Tablet sizing for the feedback list popup. In landscape, the width is the parent width minus
 * (int)(width / 1.5): 900 gives 900 - 600 = 300. The height is the parent height minus
 * getWindowOffset(). In portrait, both sides are halved: 1000x1600 gives 500x800.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class CsnFeedbackPopupWindow_Tablet extends CsnFeedbackPopupWindow {

    public CsnFeedbackPopupWindow_Tablet(Context context) {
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
