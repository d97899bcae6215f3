/*
 * Shows a small information popup as soon as it is constructed, using the VDS info layout that
 * getLayoutRes hands to the base class. The constructor takes the base class's content view,
 * stores the anchor view and then runs initialization. That step sizes the window by device type,
 * makes it focusable with a transparent background and shows it at the top-start corner of the
 * parent.
 */
package eu.europa.emsa.ims.popup.vds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.utils.ScreenUtils;

public class VdsInfoPopupWindow extends PopupWindowBase
{
    /**
     * The logger tag.
     */
    public static final String TAG = VdsInfoPopupWindow.class.getCanonicalName();

    /**
     * Root view taken from the base class in the constructor and set back as the content view in
     * initialization.
     */
    private View mView;

    private View mViewParent;

    //------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    //------------------------------------------------------------------------

    /**
     * Creates a new {@link VdsInfoPopupWindow} instance.
     *
     * @param context The current context.
     * @param viewParent The view parent.
     */
    public VdsInfoPopupWindow(final Context context, final View viewParent)
    {
        super(context);

        mView = getContentView();

        // Must be assigned before initialization runs, because that method shows the popup
        // anchored to this view.
        mViewParent = viewParent;

        initialization();
    }

    //------------------------------------------------------------------------
    // PRIVATE
    //------------------------------------------------------------------------

    /**
     * Initialize the view.
     */
    private void initialization()
    {
        setContentView(mView);

        initPopupSize();

        setFocusable(true);

        // Set background transparent to see layout background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set popup position.
        int offset = (((HomeActivity) mContext).isDrawerOpened()) ? 320 : 16;
        // The horizontal offset is 320 dp while the HomeActivity drawer is open and 16 dp
        // otherwise, converted to pixels; the vertical offset comes from the base class. The
        // context must be a HomeActivity, or the cast throws ClassCastException.
        showAtLocation(
            mViewParent,
            Gravity.TOP | Gravity.START,
            (int) ScreenUtils.convertDpToPixel(offset, mContext),
            getWindowOffset());
    }

    /**
     * Init the popup size based on the device type.
     */
    protected void initPopupSize()
    {
        // Tablets wrap both dimensions to the content, while phones stretch to the full parent
        // width and keep a wrapped height.
        if (IMSApplication.isTablet())
        {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.popup_window_vds_info;
    }
}
