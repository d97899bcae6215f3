/*
 * Adds no behavior of its own: each of the three constructors passes straight to DrawerLayout's,
 * so the view can be built in code, inflated from XML, or inflated with a default style attribute.
 */
package eu.europa.emsa.ims.custom;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * Drawer layout of the home screen (R.id.drawer_layout).
 */
public class IMSDrawerLayout extends DrawerLayout
{

    public IMSDrawerLayout(Context context)
    {
        super(context);
    }

    public IMSDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IMSDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
