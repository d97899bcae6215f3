/*
 * Lists the port calls of a vessel from a VoyagesWrapper in a popup centred on the parent view,
 * with a back button that dismisses it. The four-argument newInstance picks the phone or tablet
 * class, assigns the parent, vessel and wrapper, and then runs initialization(). That method wires
 * the back button, sizes the window, fills the list adapter and shows the window.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.ListViewPortCallAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.voyage.Voyages;
import eu.europa.emsa.ims.business.model.voyage.VoyagesWrapper;

import java.util.List;

/**
 * Popup window listing the port calls of a vessel
 */
public class PortCallPopupWindow extends PopupWindowBase {

    private static final String TAG = "PortCallPopupWindow";

    protected View mViewParent;
    private View mView;

    private ListView portCallListView;

    private LinearLayout mMainMenuLinearLayout;
    private LinearLayout mFeedBackDetailsLinearLayout;
    private ImageView mBack;

    private List<Voyages> voyagesList;
    private VoyagesWrapper mVoyagesWrapper;
    private Vessel mVessel;

    private AdapterView.OnItemClickListener onFeedBackCLick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item clicks are currently ignored
        }
    };

    /**
     * Shared click handler that filters on the view id; only the back image dismisses the popup.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageView_port_call_back){
                PortCallPopupWindow.this.dismiss();
            }
        }
    };

        /**
         * The wrapper and parent must be set before initialization(), because setInfoMenu reads
         * the voyages and the tablet sizing reads the parent.
         */
        public static PortCallPopupWindow newInstance(final Context context, final View VIEW_PARENT, Vessel vessel, VoyagesWrapper voyagesWrapper) {
        PortCallPopupWindow popupWindow = newInstance(context);

        popupWindow.mViewParent = VIEW_PARENT;
        popupWindow.mVessel = vessel;
        popupWindow.mVoyagesWrapper =  voyagesWrapper;
        popupWindow.initialization();

        return popupWindow;
    }

    public static PortCallPopupWindow newInstance(final Context context) {
        return IMSApplication.isTablet() ? new PortCallPopupWindow_Tablet(context) : new PortCallPopupWindow(context);
    }

    public PortCallPopupWindow(final Context context) {
        super(context);
    }

    private void initialization() {
        mView = getContentView();
        portCallListView = (ListView) mView.findViewById(R.id.listView_port_call_container);
        mBack = (ImageView) mView.findViewById(R.id.imageView_port_call_back);
        // The back button is wired before the window is shown, so it works from the first frame.
        mBack.setOnClickListener(onClick);

        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setInfoMenu();

        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    private void setInfoMenu() {
        // The voyages from the wrapper are kept in voyagesList and given to the adapter; a null
        // wrapper would fail here.
        voyagesList = mVoyagesWrapper.getVoyages();
        portCallListView.setAdapter(new ListViewPortCallAdapter(mContext, voyagesList));
        portCallListView.setOnItemClickListener(onFeedBackCLick);
    }

    protected void setWindowSize() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_port_call;
    }
}
