/*
 * Lists the feedback for one event, which is loaded asynchronously. `initialization` shows the
 * window, starts the progress view and asks `ApiManager` for the feedback. The reply arrives as an
 * `EventGetFeedbackEvent` on the main thread; it is sorted newest first and bound to the list
 * adapter. Tapping an item opens its detail popup, the report button opens a report popup, and a
 * `FisheryFeedbackInsertEvent` triggers a reload. `mListFeedback` is shared between the bus
 * handler and the item click listener, which keeps list positions and items matched.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.CsnFeedbackAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.eventBus.event.EventGetFeedbackEvent;
import eu.europa.emsa.ims.eventBus.event.feedback.FisheryFeedbackInsertEvent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type Csn feedback list popup window.
 */
public class EventFeedbackPopupWindow extends PopupWindowBase {
  private static final String TAG = EventFeedbackPopupWindow.class.getCanonicalName();

  protected View mViewParent;

  private com.rey.material.widget.ListView mListViewFeedback;
  private ProgressView mProgressView;

  private View mView;

  /**
   * Used for both the feedback request and the report popup.
   */
  private String mEventId;
  private List<FeedbackWrapper> mListFeedback = new ArrayList<>();

  /**
   * Public constructor with specified context.
   *
   * @param context the context
   */
  public EventFeedbackPopupWindow(Context context) {
    super(context);
  }

  /**
   * New instance csn feedback list popup window.
   *
   * @param context    the context
   * @param viewParent the view parent
   * @param eventId    the event id
   * @return the csn feedback list popup window
   */
  public static EventFeedbackPopupWindow newInstance(Context context, View viewParent, String eventId) {
    // Chooses the tablet or phone class before the fields are filled in.
    EventFeedbackPopupWindow popup = EventFeedbackPopupWindow.newInstance(context);
    popup.mViewParent = viewParent;
    popup.mEventId = eventId;
    // `initialization` must run before `createListeners` because it assigns `mView`, which
    // `createListeners` searches for the buttons.
    popup.initialization();
    popup.createListeners();
    return popup;
  }

  /**
   * New instance csn feedback list popup window.
   *
   * @param context the context
   * @return the csn feedback list popup window
   */
  public static EventFeedbackPopupWindow newInstance(Context context) {
    if (IMSApplication.isTablet()) {
      return new EventFeedbackPopupWindow_Tablet(context);
    } else {
      return new EventFeedbackPopupWindow(context);
    }
  }

  /**
   * Initialization.
   */
  private void initialization() {
    mView = getContentView();

    mListViewFeedback = (com.rey.material.widget.ListView) mView.findViewById(R.id.lv_event_feedback);
    mProgressView = (ProgressView) mView.findViewById(R.id.pv_loading);

    setContentView(mView);
    setWindowSize();
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // The window is shown before the request starts, so the progress view is visible while
    // loading.
    showAtLocation(mViewParent, Gravity.CENTER, 0, 0);

    refreshFeedbackList();
  }

  /**
   * Refresh feedback list.
   */
  private void refreshFeedbackList() {
    //refresh/download list of feedbacks
    startLoading();

    try {
      // The call returns no data; the list arrives later through
      // `onBusEvent(EventGetFeedbackEvent)`. An `IOException` stops the progress view and shows an
      // error message instead.
      ApiManager.getFeedback(mContext, "fisheries", mEventId);
    } catch (IOException e) {
      stopLoading("Error getting feedback list");
    }
  }

  /**
   * Sets feedback list.
   */
  private void setFeedbackList() {
    // Passing null clears any earlier message text.
    stopLoading(null);

    mListViewFeedback.setAdapter(new CsnFeedbackAdapter(mContext, mListFeedback));
    mListViewFeedback.setOnItemClickListener(onFeedbackClick);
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
    mView.findViewById(R.id.btn_feedback_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    mView.findViewById(R.id.btn_feedback_report).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventFeedbackReportPopupWindow.newInstance(mContext, mViewParent, mEventId);
      }
    });
  }

  /**
   * Starts loading progress view.
   */
  private void startLoading() {
    mProgressView.start();
  }

  /**
   * Stops loading progress view.
   */
  private void stopLoading(String message) {
    mProgressView.stop();

    TextView messageText = (TextView) mView.findViewById(R.id.tv_csn_feedback_message);
    messageText.setText(message);
  }

  private AdapterView.OnItemClickListener onFeedbackClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes `mListFeedback` directly; this is valid because the adapter was built
      // from that same list.
      FeedbackWrapper fisheryWrapper = mListFeedback.get(position);

      CsnFeedbackDetailPopupWindow
          .newInstance(mContext, mViewParent, fisheryWrapper, CsnFeedbackDetailPopupWindow.FeedbackType.EVENT);
    }
  };

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBusEvent(final EventGetFeedbackEvent event) {
    if (event != null) {
      // A null list is replaced with an empty one so that the sort, the adapter and the empty
      // check below all work.
      mListFeedback = event.getFeedback().getFeedbackList();
      if (mListFeedback == null) {
        mListFeedback = new ArrayList<>();
      }

      // Sorts in descending time order by comparing o2 against o1, so a later timestamp comes
      // before an earlier one. A timestamp that cannot be parsed makes the pair compare as equal.
      Collections.sort(mListFeedback, new Comparator<FeedbackWrapper>() {
        final DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        @Override public int compare(final FeedbackWrapper o1, final FeedbackWrapper o2) {
          try {
            return f.parse(o2.getTimeStamp()).compareTo(f.parse(o1.getTimeStamp()));
          } catch (ParseException e) {
            return 0;
          }
        }
      });

      // `setFeedbackList` clears the message, so the empty-list message must be set after it or it
      // would be wiped out.
      setFeedbackList();

      if (mListFeedback != null && mListFeedback.size() == 0) {
        stopLoading("There are no feedback to report.");
      }
    }
  }

  /**
   * Being sticky, this handler also receives the last posted insert event when the subscriber
   * registers, which triggers one more reload.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onBusEvent(FisheryFeedbackInsertEvent event) {
    refreshFeedbackList();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.popup_window_event_feedback;
  }
}
