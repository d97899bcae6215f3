/*
 * Tablet variant of the VDS detail popup that replaces the full-screen size with one derived from
 * the parent view's current size and the screen orientation.
 */
package eu.europa.emsa.ims.popup.vds;

import android.content.Context;
import android.content.res.Configuration;

public class VdsPopupWindow_Tablet extends VdsPopupWindow
{
    /**
     * Creates a new {@link VdsPopupWindow_Tablet} instance.
     *
     * @param context The current context.
     */
    public VdsPopupWindow_Tablet(final Context context)
    {
        super(context);
    }

    @Override
    protected void setWindowSize()
    {
        int width;
        int height;

        int ori = mContext.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape keeps about a third of the parent's width: 1200 px gives 1200 - 800 = 400;
            // the height is the parent's height minus the base window offset.
            width = (mViewParent.getWidth() - (int)(mViewParent.getWidth()/1.5));
            height = (mViewParent.getHeight() - getWindowOffset());
        }
        else
        {
            // Portrait uses half of each dimension, so 800x1280 gives 400x640.
            width = mViewParent.getWidth()/2;
            height = mViewParent.getHeight()/2;
        }

        setWidth(width);
        setHeight(height);
    }
}
