/*
 * Tablet sizing for the feedback report popup. Landscape keeps the parent width minus (int)(width
 * / 1.5), so 1500 gives 1500 - 1000 = 500. The height is the parent height minus
 * getWindowOffset(). Portrait halves both sides with integer division: 801x1281 gives 400x640.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class CsnFeedbackReportPopupWindow_Tablet extends CsnFeedbackReportPopupWindow {

    public CsnFeedbackReportPopupWindow_Tablet(Context context) {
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
