/*
 * Shows a small menu beside a vessel's track point that asks for a track length. Tapping one of
 * four options posts a TracksAction with 48, 24, 12 or 6 hours and the current vessel id, then
 * closes the menu. The constructor wires the options and shows the popup at once, so nothing else
 * must be called before it appears.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.eventBus.action.TracksAction;
import eu.europa.emsa.ims.helper.BusHelper;

public class TrackPopupWindow extends PopupWindowBase {
	private static final String TAG = "TrackPopupWindow";
	
	private View mView;
	private View mViewParent;
	private Long mVesselId;
	private Point mTrackSatCenterPoint;
	private Point mMainSatCenterPoint;

	/**
	 * mVesselId is read at tap time, so a later setVesselId changes which vessel the request
	 * names.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lay_option_1:
					BusHelper.post(new TracksAction(48, mVesselId));
					dismiss();
					break;
				case R.id.lay_option_2:
					BusHelper.post(new TracksAction(24, mVesselId));
					dismiss();
					break;
				case R.id.lay_option_3:
					BusHelper.post(new TracksAction(12, mVesselId));
					dismiss();
					break;
				case R.id.lay_option_4:
					BusHelper.post(new TracksAction(6, mVesselId));
					dismiss();
					break;
			}
		}
	};

	@Override
	protected int getLayoutRes() {
		return R.layout.popup_window_track;
	}

	public TrackPopupWindow(Context context, View viewParent, Long vesselId, Point trackSatCenterPoint, Point mainSatCenterPoint) {
		super(context);
		mView = getContentView();
		mViewParent = viewParent;
		setVesselId(vesselId);
		mTrackSatCenterPoint = trackSatCenterPoint;
		mMainSatCenterPoint = mainSatCenterPoint;
		initialization();	
	}

	private void initialization() {
		RelativeLayout option48h = (RelativeLayout) mView.findViewById(R.id.lay_option_1);
		RelativeLayout option24h = (RelativeLayout) mView.findViewById(R.id.lay_option_2);
		RelativeLayout option12h = (RelativeLayout) mView.findViewById(R.id.lay_option_3);
		RelativeLayout option6h = (RelativeLayout) mView.findViewById(R.id.lay_option_4);

		option48h.setOnClickListener(onClick);
		option24h.setOnClickListener(onClick);
		option12h.setOnClickListener(onClick);
		option6h.setOnClickListener(onClick);

		setContentView(mView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The menu sits 100 px right of the track point when that point is at or right of the main
		// point, else 300 px left, at the same y. A track x of 500 with a main x of 400 gives 600;
		// a track x of 300 gives 0.
		int offset = 100;
		if (mTrackSatCenterPoint.x >= mMainSatCenterPoint.x)
			offset = mTrackSatCenterPoint.x + offset;
		else
			offset = mTrackSatCenterPoint.x - (offset * 3) ;

		showAtLocation(mViewParent, Gravity.NO_GRAVITY, offset, mTrackSatCenterPoint.y);
	}

	public void setVesselId(Long vesselId) {
		this.mVesselId = vesselId;
	}
}
