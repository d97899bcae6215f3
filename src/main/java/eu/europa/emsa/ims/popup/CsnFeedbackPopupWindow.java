/*
 * Lists the feedback for one CSN feature in a popup centred over a parent view. newInstance picks
 * the phone or tablet class, sets the parent and the feature, then shows the window. It then calls
 * refresh, which starts the spinner and requests the feedback through ApiManager. The result
 * arrives as a CsnGetFeedbackEvent, whose handler sorts the list, stops the spinner and binds the
 * list to the adapter. Tapping a row opens the detail popup for that entry. The report button
 * opens the report popup and closes this one shortly after.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rey.material.widget.ListView;
import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.CsnFeedbackAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.acqCSN.CsnFeature;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.eventBus.event.CsnGetFeedbackEvent;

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

public class CsnFeedbackPopupWindow extends PopupWindowBase {

    private static final String TAG = CsnFeedbackPopupWindow.class.getCanonicalName();

    private CsnFeature mCsnFeature;
    private View mView;

    protected View mViewParent;
    private ListView mListViewFeedback;
    private ProgressView mProgressView;

    /**
     * Starts empty and is replaced by the event's list. The adapter is built on this same object,
     * so a row's position indexes it directly.
     */
    private List<FeedbackWrapper> mListFeedback = new ArrayList<>();

    private AdapterView.OnItemClickListener onFeedbackClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens a separate detail popup with type CSN; this list stays open beneath it.
            FeedbackWrapper feedbackWrapper = mListFeedback.get(position);
            CsnFeedbackDetailPopupWindow.newInstance(mContext, mViewParent, feedbackWrapper, CsnFeedbackDetailPopupWindow.FeedbackType.CSN);
        }
    };

    public CsnFeedbackPopupWindow(Context context) {
        super(context);
    }

    /**
     * mViewParent and mCsnFeature are set before initialization because setWindowSize and refresh
     * read them. createListeners runs after initialization because it needs mView.
     */
    public static CsnFeedbackPopupWindow newInstance(Context context, View parent, CsnFeature csnFeature) {
        CsnFeedbackPopupWindow popupWindow = newInstance(context);
        popupWindow.mViewParent = parent;
        popupWindow.mCsnFeature = csnFeature;
        popupWindow.initialization();
        popupWindow.createListeners();
        return popupWindow;
    }

    /**
     * Only chooses the class; callers must use the three-argument factory to get a shown, loading
     * window.
     */
    public static CsnFeedbackPopupWindow newInstance(Context context) {
        return IMSApplication.isTablet()
                ? new CsnFeedbackPopupWindow_Tablet(context)
                : new CsnFeedbackPopupWindow(context);
    }

    private void initialization() {
        mView = getContentView();
        mListViewFeedback = (ListView) mView.findViewById(R.id.lv_csn_feedback);
        mProgressView = (ProgressView) mView.findViewById(R.id.csn_feedback_loading);
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //show in from of everything
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
        mCsnFeature.getId();
        // Starts the first load as soon as the window is shown.
        refresh();
    }

    /**
     * Only an IOException from the request stops the spinner here, with a fixed error text.
     * Otherwise the spinner keeps running until a CsnGetFeedbackEvent arrives.
     */
    public void refresh() {
        startLoading();
        try {
            ApiManager.getFeedback(mContext, "Oilspill",  mCsnFeature.getId());
        } catch (IOException e) {
            stopLoading("Error getting feedback list");
        }
    }

    protected void setWindowSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_csn_feedback;
    }

    private void createListeners() {
        mView.findViewById(R.id.btn_csn_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The report popup opens first, and this window is dismissed 600 ms later through a
        // Handler created on the clicking thread.
        mView.findViewById(R.id.btn_csn_feedback_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CsnFeedbackReportPopupWindow.newInstance(mContext, mViewParent, mCsnFeature);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 600);
            }
        });
    }

    /**
     * Called only after loading: an empty list shows the no-feedback string, and a non-empty list
     * clears the message by passing null. The adapter and click listener are set either way.
     */
    private void setFeedbackList() {
        if (mListFeedback.isEmpty()) {
            stopLoading(mContext.getString(R.string.cns_no_feedback));
        } else {
            stopLoading(null);
        }
        mListViewFeedback.setAdapter(new CsnFeedbackAdapter(mContext, mListFeedback));
        mListViewFeedback.setOnItemClickListener(onFeedbackClick);
    }

    private void startLoading() {
        mProgressView.start();
    }

    /**
     * A null message clears the message view's text.
     */
    private void stopLoading(String message) {
        mProgressView.stop();
        TextView tv = ((TextView) mView.findViewById(R.id.tv_csn_feedback_message));
        tv.setText(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(CsnGetFeedbackEvent event) {
        // A null event is ignored, so the spinner keeps running. A null list from the event
        // becomes an empty list before sorting.
        if (event != null) {
            // Sorts newest first, in place, on the list taken from the event. Timestamps use
            // dd-MM-yyyy HH:mm:ss. Any pair that fails to parse compares as equal.
            mListFeedback = event.getCsnFeedback().getFeedbackList();
            if (mListFeedback == null) {
                mListFeedback = new ArrayList<>();
            }
            // newest feedback first
            Collections.sort(mListFeedback, new Comparator<FeedbackWrapper>() {

                // One SimpleDateFormat per comparator, created each time an event is sorted and
                // used only inside this sort.
                DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                @Override
                public int compare(FeedbackWrapper lhs, FeedbackWrapper rhs) {
                    try {
                        return f.parse(rhs.getTimeStamp()).compareTo(f.parse(lhs.getTimeStamp()));
                    }
                    catch(ParseException ex){
                        return 0;

                    }
                }
            });

            if (mListFeedback != null) {
                if (mListFeedback.size() == 0) {
                    stopLoading("There are no feedback to report.");
                }
            }
            setFeedbackList();
        }
    }
}
