package eu.europa.emsa.ims.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Area centric query box (R.id.v_cq_bounding_box). TrackingManager drags it by its position and
 * pinches it by its layout size, so its parent must be a RelativeLayout.
 */
public class ZoomableRelativeLayout extends RelativeLayout
{

    public ZoomableRelativeLayout(Context context)
    {
        super(context);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
