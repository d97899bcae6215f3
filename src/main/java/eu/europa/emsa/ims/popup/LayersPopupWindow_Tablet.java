/*
 * Tablet variant of the layers popup that sizes the window to its content instead of a fixed size.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.view.ViewGroup;

public class LayersPopupWindow_Tablet extends LayersPopupWindow {

    public LayersPopupWindow_Tablet(final Context context) {
        super(context);
    }

    @Override
    protected void initPopupSize() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
