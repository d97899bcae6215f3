/*
 * Tablet variant chosen by TrackPlayPopupWindow.newInstance: the popup is sized to its content in
 * both directions instead of spanning the width.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.view.WindowManager;

public class TrackPlayPopupWindow_Tablet extends TrackPlayPopupWindow {
    public TrackPlayPopupWindow_Tablet(Context context) {
        super(context);
    }

    @Override
    protected void setPopupSize() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void hide() {
        isVisible = false;
        mWidth = getWidth();
        mHeight = getHeight();

        setWindowLayoutMode(0, 0);
        update(1, 1);
    }

    /**
     * Restores content-sized layout modes, so the 1 × 1 passed to update is ignored.
     */
    @Override
    public void show() {
        isVisible = true;
        setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        update(1, 1);
    }
}
