/*
 * Tablet variant of the time-lapse popup that wraps both width and height to its content instead
 * of spanning the parent's width.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.view.ViewGroup;

public class TimeLapsePopupWindow_Tablet extends TimeLapsePopupWindow {

    public TimeLapsePopupWindow_Tablet(Context context) {
        super(context);
    }

    @Override
    protected void initPopupSize() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
