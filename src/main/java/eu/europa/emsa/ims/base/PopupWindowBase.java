/*
 * Base for context-bound popup windows that stay registered on the event bus while open and can
 * show a progress toast. The constructor registers the instance with the bus and builds the toast,
 * and dismiss unregisters it, so each popup must be dismissed to drop its registration. Subclasses
 * supply the layout through getLayoutRes. Reaching the action bar needs a context that is an
 * ActionBarActivity.
 */
package eu.europa.emsa.ims.base;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.ScreenUtils;

import net.steamcrafted.loadtoast.LoadToast;

public abstract class PopupWindowBase extends PopupWindow {

    protected Context mContext;
    protected LoadToast loadToast;

    public PopupWindowBase(Context context) {
        super(context);
        if(context != null) {
            mContext = context;
        }
        BusHelper.eventBusRegister(this);
        createLoadToast(context);
    }

    protected abstract int getLayoutRes();

    @Override
    public View getContentView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new view on every call, with no parent, from the subclass layout.
        return inflater.inflate(getLayoutRes(), null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusHelper.eventBusUnregister(this);
    }

    private void createLoadToast(Context context) {
        loadToast = new LoadToast(context);
        loadToast.setProgressColor(context.getResources().getColor(R.color.primary));
    }

    protected LoadToast getLoadToast(){
        return loadToast;
    }

    protected void showLoading(String text) {
        if (loadToast != null) {
            loadToast.setText(text);
            loadToast.show();
        }
    }

    protected void dismissLoading(boolean success) {
        if (loadToast != null) {
            if (success) {
                loadToast.success();
            } else {
                loadToast.error();
            }
        }
    }

    protected int getWindowOffset() {
        // Converts 86 dp to pixels at the density of mContext.
        return (int) ScreenUtils.convertDpToPixel(86.0F, mContext);
    }

    protected View getActionBarView() {
        // Walks two levels up from the custom view set on the action bar.
        return (View) getActionBar().getCustomView().getParent().getParent();
    }

    protected ActionBar getActionBar() {
        return ((ActionBarActivity) mContext).getSupportActionBar();
    }

    protected void replaceView(View originalView, View replacingView) {
        // GONE removes the original from layout, so the replacement takes its space.
        originalView.setVisibility(View.GONE);
        replacingView.setVisibility(View.VISIBLE);
    }



}
