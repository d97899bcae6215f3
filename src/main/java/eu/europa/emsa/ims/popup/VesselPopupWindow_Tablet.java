/*
 * Sizes the vessel popup from the anchor view on tablets instead of full screen: half the width
 * and height in portrait, a narrower full-height panel in landscape.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.content.res.Configuration;

public class VesselPopupWindow_Tablet extends VesselPopupWindow {

    public VesselPopupWindow_Tablet(Context context) {
        super(context);
    }

    @Override
    protected void setWindowSize() {
        int width;
        int height;

        //in landscape mode resize the popup
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape keeps a third of the width, e.g. a 1200px parent gives 1200 - 800 = 400.
            width = mViewParent.getWidth() - (int)(mViewParent.getWidth()/1.5);
            height = mViewParent.getHeight() - getWindowOffset();
        }else{
            // half screen
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        setWidth(width);
        setHeight(height);
    }
}
