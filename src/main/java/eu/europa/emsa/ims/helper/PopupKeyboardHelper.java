/*
 * Moves a PopupWindow while the soft keyboard is open. A layout listener on the decor view
 * compares the root height with the visible frame, and growth of more than 100 dp over the first
 * reading counts as the keyboard. While the keyboard is up, the popup sits at the top and any
 * touch on it hides the keyboard; afterwards the popup returns to its top margin.
 */
package eu.europa.emsa.ims.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import eu.europa.emsa.ims.utils.KeyboardUtils;
import eu.europa.emsa.ims.utils.ScreenUtils;

public class PopupKeyboardHelper {
    private Activity mActivity;
    private View decorView;
    private View contentView;
    private View editText;
    private PopupWindow mPopupWindow;
    private int mPopupTopMargin;
    /**
     * -1 marks that no baseline has been measured yet.
     */
    private float initialDpDiff = -1;

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            View visibleView = decorView.getRootView();
            // A 2000 px root with a 1200 px visible frame gives 800 px hidden.
            int heightDiff = visibleView.getHeight() - (r.bottom - r.top);

            float dpDiff = ScreenUtils.convertPixelsToDp(heightDiff, decorView.getContext());

            /* The first measured difference is kept as the baseline
               without the keyboard */
            if (initialDpDiff == -1) {
                initialDpDiff = dpDiff;
            }

            // Comparing against the baseline ignores space that is always covered: a baseline of
            // 24 dp and a later reading of 300 dp give 276 dp, which counts as the keyboard.
            if ((dpDiff - initialDpDiff) > 100) {
                // if more than 100 dp, its probably a keyboard...
                if (contentView.getPaddingBottom() == 0) {
                    contentView.setPadding(0, 0, 0, 1);

                    // Width and height of -1 keep the popup's current size while it moves to y =
                    // 0.
                    mPopupWindow.update(0, 0, -1, -1);
                    mPopupWindow.setTouchInterceptor(
                            new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    KeyboardUtils.hideKeyboard(mActivity, editText);
                                    return true;
                                }
                            }
                    );
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);

                    // position of the popup top margin
                    mPopupWindow.update(0, mPopupTopMargin, -1, -1);
                    mPopupWindow.setTouchInterceptor(null);
                }
            }
        }
    };

    public PopupKeyboardHelper(Activity activity, View popupRootView, View editText, PopupWindow popupWindow, int popupTopMargin) {
        this.mActivity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = popupRootView;
        this.mPopupWindow = popupWindow;
        this.mPopupTopMargin = popupTopMargin;
        this.editText = editText;
    }

    public void enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }
}
