/*
 * Shows the map cluster legend as a list in a popup window pinned to the bottom-right of a parent
 * view, placed just above a legend button whose screen location the caller passes in. The
 * constructor shows the window at once and then attaches the list adapter. An isVisible flag
 * records the state: show and hide keep it in step, and toggleVisibility reads it to decide which
 * to call. A MenuEvent that reports an opened menu hides the popup, and nothing here shows it
 * again on close.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.MapLegendClustersAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.eventBus.event.MenuEvent;
import eu.europa.emsa.ims.model.application.cluster_hexagon.MapLegendClusters;
import eu.europa.emsa.ims.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup window used for generating a map clusters icons and informations
 */
public class ClustersMapLegendPopup extends PopupWindowBase {

    private final static String TAG = ClustersMapLegendPopup.class.getCanonicalName();
    private static final int WINDOW_BOTTOM_MARGIN = 70;
    private static final float WINDOW_MARGIN_X = 12;

    private List<MapLegendClusters> mListMapLegend;
    private ListView mListViewLegend;
    private MapLegendClustersAdapter mAdapter;
    private boolean isVisible = true;
    private int[] mLegendButtonLocation;
    private View mViewParent;
    private View mView;

    /**
     * legendButtonLocation needs at least two entries, because index 1 is read as the button's y
     * coordinate each time the window is shown.
     */
    public ClustersMapLegendPopup(Context context, View parent, List<MapLegendClusters> listMapLegend, int[] legendButtonLocation) {
        super(context);
        mView = getContentView();
        mViewParent = parent;
        mListMapLegend = listMapLegend;
        mLegendButtonLocation = legendButtonLocation;
        // initialization already calls show, so the window appears before generateMapLegend
        // attaches the adapter to its list.
        initialization();
        generateMapLegend();
    }

    /**
     * Returns true on API 14 and later when the device has no permanent menu key, and always false
     * on older versions.
     */
    public boolean hasOnScreenButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !ViewConfiguration.get(mContext).hasPermanentMenuKey();
        } else {
            return false;
        }
    }

    private void initialization() {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setTouchable(true);
        // Not focusable and not touchable outside, so the popup does not take key focus and a
        // touch elsewhere does not dismiss it.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.clusterMapLegendAnimator);
        show();
    }

    private void generateMapLegend() {
        mListViewLegend = (ListView) mView.findViewById(R.id.lv_map_legend);

        mAdapter = new MapLegendClustersAdapter(mContext, mListMapLegend);
        mListViewLegend.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public boolean isPopupVisible() {
       return  isVisible;
    }

    /**
     * Chooses hide or show from the isVisible flag. onBusEvent closes the window through hide(),
     * which clears the flag.
     */
    public void toggleVisibility() {
        if (isVisible) {
            hide();
        } else {
            show();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_cluster_map_legend;
    }

    private void hide() {
        isVisible = false;
        this.dismiss();
    }

    private void show() {
        isVisible = true;
        // With BOTTOM|RIGHT gravity the x and y offsets are measured inward from the parent's
        // right and bottom edges.
        showAtLocation(mViewParent, Gravity.BOTTOM | Gravity.RIGHT, getMarginX_px(), getMarginY_px());
    }

    private boolean isVisible() {
        return isVisible;
    }

    private int getMarginX_px() {
        return (int) ScreenUtils.convertDpToPixel(WINDOW_MARGIN_X, mContext);
    }

    /**
     * Distance from the screen bottom to the button, plus 70, minus 60, all in pixels. With a real
     * height of 1920 and a button y of 1700 this gives (1920 - 1700) + 70 - 60 = 230.
     */
    private int getMarginY_px() {
        final int legendY = mLegendButtonLocation[1];
        return (ScreenUtils.getScreenRealHeight(mContext) - legendY) + WINDOW_BOTTOM_MARGIN - 60;
    }

    /**
     * Delivered on the main thread, because hide dismisses the window. A closing menu leaves the
     * legend hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(MenuEvent menu) {
        if (menu.isOpened()) {
            hide();
        }
    }
}
