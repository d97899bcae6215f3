package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rey.material.widget.ListView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.CsnPossibleSourceAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeaturePropertiesPossibleSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Csn possible sources popup window.
 */
public class CsnPossibleSourcesPopupWindow extends PopupWindowBase {
  private static final String TAG = CsnPossibleSourcesPopupWindow.class.getCanonicalName();

  protected View mViewParent;

  private ListView mListViewPossibleSources;

  private View mView;

  /**
   * Starts empty but is replaced by the list passed to newInstance. The adapter receives that list
   * as given.
   */
  private List<CsnFeaturePropertiesPossibleSource> mListPossibleSources = new ArrayList<>();

  /**
   * Public constructor with specified context.
   *
   * @param context the context
   */
  public CsnPossibleSourcesPopupWindow(Context context) {
    super(context);
  }

  /**
   * New instance csn possible sources popup window.
   *
   * @param context             the context
   * @param viewParent          the view parent
   * @param listPossibleSources the list possible sources
   * @return the csn possible sources popup window
   */
  public static CsnPossibleSourcesPopupWindow newInstance(Context context, View viewParent,
      List<CsnFeaturePropertiesPossibleSource> listPossibleSources) {
    // Fields are assigned before initialization(), which sizes, fills and shows the window.
    // createListeners() comes after it because mView is only assigned there.
    CsnPossibleSourcesPopupWindow popup = CsnPossibleSourcesPopupWindow.newInstance(context);
    popup.mViewParent = viewParent;
    popup.mListPossibleSources = listPossibleSources;
    popup.initialization();
    popup.createListeners();
    return popup;
  }

  /**
   * New instance csn possible sources popup window.
   *
   * @param context the context
   * @return the csn possible sources popup window
   */
  public static CsnPossibleSourcesPopupWindow newInstance(Context context) {
    // Tablets get the subclass whose setWindowSize() depends on mViewParent's size.
    if (IMSApplication.isTablet()) {
      return new CsnPossibleSourcesPopupWindow_Tablet(context);
    } else {
      return new CsnPossibleSourcesPopupWindow(context);
    }
  }

  /**
   * Initialization.
   */
  private void initialization() {
    mView = getContentView();

    mListViewPossibleSources = (ListView) mView.findViewById(R.id.lv_csn_possible_sources);

    setContentView(mView);
    // Called after mViewParent is set, since the tablet override measures it.
    setWindowSize();
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setPossibleSourcesList();

    // Centered on the parent with no offset.
    showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
  }

  /**
   * Set window size.
   */
  protected void setWindowSize() {
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
  }

  /**
   * Set up listener for popup buttons.
   */
  private void createListeners() {
    // The back button only dismisses this popup.
    mView.findViewById(R.id.btn_csn_possible_sources_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Sets possible sources list.
   */
  private void setPossibleSourcesList() {
    mListViewPossibleSources.setAdapter(new CsnPossibleSourceAdapter(mContext, mListPossibleSources));
    // Clicks are routed to a listener that takes no action.
    mListViewPossibleSources.setOnItemClickListener(onPossibleSourceClick);
  }

  /**
   * On possible source list item click; does nothing.
   */
  private AdapterView.OnItemClickListener onPossibleSourceClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
  };

  @Override
  protected int getLayoutRes() {
    return R.layout.popup_window_csn_possible_sources;
  }
}
