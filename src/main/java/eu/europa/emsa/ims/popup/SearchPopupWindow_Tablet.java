/*
 * Tablet variant of the search popup that sizes its width to its content and keeps the height from
 * initialHeight.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.view.ViewGroup;

public class SearchPopupWindow_Tablet extends SearchPopupWindow {

    public SearchPopupWindow_Tablet(Context context) {
        super(context);
    }

    @Override
    protected void initPopupSize() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(initialHeight);
    }
}
