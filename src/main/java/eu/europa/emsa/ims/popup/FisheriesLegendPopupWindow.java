/*
 * Shows a legend list built from FisheryLegend entries in a popup that opens as soon as it is
 * constructed. The constructor stores the parent and the list, and initialization() sets the
 * adapter, size and position. Width and margins are dp constants converted to pixels. On phones
 * the popup hangs from the top centre; on tablets it sits near the left edge.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.FisheriesLegendAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.model.application.areas.FisheryLegend;
import eu.europa.emsa.ims.utils.ScreenUtils;

import java.util.List;

import android.content.res.Configuration;

/**
 * Popup window showing the fisheries legend
 */
public class FisheriesLegendPopupWindow extends PopupWindowBase {

    private static final String TAG = FisheriesLegendPopupWindow.class.getCanonicalName();

    /**
     * Width in dp, used only in landscape.
     */
    private static final float WINDOW_WIDTH = 266f;
    /**
     * Horizontal offset in dp from the left edge, used only on tablets.
     */
    private static final float WINDOW_MARGIN_HORIZONTAL = 130f;
    /**
     * Top offset in dp, used only on phones.
     */
    private static final float WINDOW_MARGIN_TOP = 80f;

    private Long mParentId;

    private View mViewParent;

    private View mView;

    private ListView mLegendListView;

    private List<FisheryLegend> mLegendList;

    public FisheriesLegendPopupWindow(final Context context, View parent, Long parentId, List<FisheryLegend> legendList) {
        super(context);

        mViewParent = parent;
        mView = getContentView();
        mParentId = parentId;
        mLegendList = legendList;

        // Runs from the constructor, so building the object also shows it; the parent view must
        // already be laid out for its size to be usable.
        initialization();
    }

    private void initialization() {
        // The list is looked up through mView, which the constructor assigned before this call.
        mLegendListView = (ListView) mView.findViewById(R.id.lv_fisheries_legend);
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setInfoLegend();
        setWindowPosition();
    }

    private void setWindowPosition() {
        int windowMarginTopConverted = (int) ScreenUtils.convertDpToPixel(WINDOW_MARGIN_TOP, mContext);
        int windowMarginHorizontalConverted = (int) ScreenUtils.convertDpToPixel(WINDOW_MARGIN_HORIZONTAL, mContext);

        if (!IMSApplication.isTablet()) {
            // On phones the popup is horizontally centred and pushed down by the converted top
            // margin; on tablets it is anchored left and shifted right by the converted horizontal
            // margin.
            showAtLocation(mViewParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, windowMarginTopConverted);
        } else {
            showAtLocation(mViewParent, Gravity.LEFT, windowMarginHorizontalConverted, 0);
        }
    }


    private void setWindowSize() {
        int width;
        int height;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a fixed converted width and the parent's height minus
            // getWindowOffset(); portrait uses half of the parent in each dimension.
            width = (int) ScreenUtils.convertDpToPixel(WINDOW_WIDTH, mContext);
            height = mViewParent.getHeight() - getWindowOffset();
        } else {
            width = mViewParent.getWidth() / 2;
            height = mViewParent.getHeight() / 2;
        }

        this.setWidth(width);
        this.setHeight(height);
    }

    private void setInfoLegend() {
        mLegendListView.setAdapter(new FisheriesLegendAdapter(mContext, mLegendList));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_fisheries_legend;
    }
}
