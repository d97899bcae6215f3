/*
 * Shows one feedback entry as a popup centred over a parent view. The four-argument newInstance
 * picks the phone or tablet class and sets the parent, the feedback wrapper and the type. It then
 * runs initialization, which sizes the window, fills the text views, shows it and wires the back
 * button. FeedbackType.EVENT hides the position, result and additional-information rows and
 * relabels the id; CSN keeps every row. Each group of fields is filled in its own try block, so an
 * exception in one group leaves the other groups filled.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.feedback.FeedbackWrapper;
import eu.europa.emsa.ims.utils.DateUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

public class CsnFeedbackDetailPopupWindow extends PopupWindowBase {

    private static final String TAG = CsnFeedbackDetailPopupWindow.class.getCanonicalName();

    private FeedbackWrapper mCsnFeedbackWrapper;
    private View mView;

    protected View mViewParent;

    private FeedbackType mFeedbackType;

    /**
     * Fields are set before initialization because the tablet setWindowSize reads mViewParent and
     * setFeedbackDetail reads the wrapper and the type. The returned window is already on screen.
     */
    public static CsnFeedbackDetailPopupWindow newInstance(Context context, View parent, FeedbackWrapper feedbackWrapper, FeedbackType feedbackType) {
        CsnFeedbackDetailPopupWindow popupWindow = newInstance(context);
        popupWindow.mViewParent = parent;
        popupWindow.mCsnFeedbackWrapper = feedbackWrapper;
        popupWindow.mFeedbackType = feedbackType;
        popupWindow.initialization();
        return popupWindow;

    }

    /**
     * Only picks the class from IMSApplication.isTablet; the window it returns is neither
     * initialized nor shown.
     */
    public static CsnFeedbackDetailPopupWindow newInstance(Context context) {
        return IMSApplication.isTablet()
                ? new CsnFeedbackDetailPopupWindow_Tablet(context)
                : new CsnFeedbackDetailPopupWindow(context);
    }


    public CsnFeedbackDetailPopupWindow(Context context) {
        super(context);
    }

    /**
     * Content is filled before showAtLocation, so the window appears with its text already set.
     * The back button listener is attached after the window is shown.
     */
    private void initialization(){
        mView = getContentView();
        setContentView(mView);
        setWindowSize();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFeedbackDetail();
        //show in from of everything
        showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
        createListeners();
    }

    /**
     * Phone layout fills the parent; CsnFeedbackDetailPopupWindow_Tablet overrides this with sizes
     * based on the parent view.
     */
    protected void setWindowSize(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void createListeners(){
        mView.findViewById(R.id.btn_csn_feedback_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setFeedbackDetail(){

        // For EVENT, the id label becomes the event-id string and each hidden field goes together
        // with its label, so no empty rows remain.
        if (mFeedbackType.equals(FeedbackType.EVENT)) {
            ((TextView) mView.findViewById(R.id.tv_feedback_type_id_label)).setText(mContext.getString(R.string.feedback_event_id));
            mView.findViewById(R.id.tv_feedback_position).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_position_label).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_confirmed_observation).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_confirmed_observation_label).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_report_type).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_report_type_label).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_report_subtype).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_report_subtype_label).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_additional_information).setVisibility(View.GONE);
            mView.findViewById(R.id.tv_feedback_additional_information_label).setVisibility(View.GONE);
        }

        // Any exception is caught and ignored. Views set before the failing statement keep their
        // new text, and later ones keep the layout's text.
        try {
            //feedback and object info
            ((TextView) mView.findViewById(R.id.tv_feedback_id)).setText(mCsnFeedbackWrapper.getFeedbackId());
            ((TextView) mView.findViewById(R.id.tv_feedback_oil_id)).setText(mCsnFeedbackWrapper.getObjId());
            ((TextView) mView.findViewById(R.id.tv_feedback_user)).setText(mCsnFeedbackWrapper.getUsername());
        }
        catch(Exception ex){

        }

        // The observation timestamp is formatted by DateUtils.formatTime with the given pattern.
        // The position text joins coordinate index 0 as latitude and index 1 as longitude with one
        // space.
        try {
            //Observation source
            ((TextView) mView.findViewById(R.id.tv_feedback_timestamp)).setText(DateUtils.formatTime(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationSource().getDatetime(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            ((TextView) mView.findViewById(R.id.tv_feedback_observation_type)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationSource().getType().getValue());
            ((TextView) mView.findViewById(R.id.tv_feedback_observation_method)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationSource().getMethodValue());
            ((TextView) mView.findViewById(R.id.tv_feedback_position)).setText(MapUtils.getLatitudeCardinal(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationSource().getPosition().getCoordinates().get(0)) + " " + MapUtils.getLongitudeCardinal(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationSource().getPosition().getCoordinates().get(1)));
        }
        catch(Exception ex){

        }

        try {
            //feedback results
            ((TextView) mView.findViewById(R.id.tv_feedback_confirmed_observation)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationResults().getConfirmed() ? "YES" : "NO");
            ((TextView) mView.findViewById(R.id.tv_feedback_report_type)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationResults().getType());
            ((TextView) mView.findViewById(R.id.tv_feedback_report_subtype)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getObservationResults().getSubtype());
        }
        catch(Exception ex){

        }

        try {
            //additional information
            ((TextView) mView.findViewById(R.id.tv_feedback_additional_information)).setText(mCsnFeedbackWrapper.getJsonFeedback().getFeedback().getAdditionalInformation().getAdditionalInformationText());
        }
        catch(Exception ex){

        }
    }

    /**
     * Chosen by the caller: CsnFeedbackPopupWindow always passes CSN.
     */
    public static enum FeedbackType{
        CSN,EVENT;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.popup_window_csn_feedback_detail;
    }
}
