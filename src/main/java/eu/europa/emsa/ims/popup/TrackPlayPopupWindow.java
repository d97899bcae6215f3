/*
 * Plays back stored vessel track points on the map over a chosen window of hours, driven by a seek
 * bar of SEEKBAR_MAX steps. Each step, whether from a Handler tick or a user drag, turns mProgress
 * into a UTC time, shows it, loads track points between the window start and that time from
 * SQLTrackPointDataSource, moves one marker per vessel and posts bus events. mStartDate,
 * mProgress, mStrLastPlayedTime and the marker map are shared by all these paths. newInstance must
 * set the map, parent and options before initialization, which places the first markers and shows
 * the popup.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.eventBus.action.PlayerTimestampChangeAction;
import eu.europa.emsa.ims.eventBus.action.TrackIntervalChangeAction;
import eu.europa.emsa.ims.eventBus.action.TrackPositionChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.sql.SQLTrackPoint;
import eu.europa.emsa.ims.sql.SQLTrackPointDataSource;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Popup window for Play Track
 * 
 */
@SuppressWarnings("WeakerAccess")
public class TrackPlayPopupWindow extends PopupWindowBase {
	private static final String TAG = "TrackPlayPopupWindow";
	
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Number of seek bar steps the whole window is split into, so a 24-hour window advances 24/270
	 * h, about 5 min 20 s, per step.
	 */
	private static final int SEEKBAR_MAX = 270;

	/**
	 * Only hide and show change this; the popup stays attached while hidden.
	 */
	protected boolean isVisible = true;
	protected int mHeight;
	protected int mWidth;

	private View mView;
	private DateTime mStartDate;
	private View mViewParent;
	private GoogleMap mMap;
	private AreaCentricQueryItem mAcqOptions;

	PreferencesHelper sharedPref = PreferencesHelper.getInstance();
	/**
	 * Window length in hours, loaded from preferences in initialization and replaced by each
	 * interval tap; it sets both the start date and the time per step.
	 */
	private int selectedInterval;
	private boolean isLoop = false;
	/**
	 * Delay between playback ticks in milliseconds: 125 ms, so a full pass of 270 steps lasts
	 * about 34 seconds.
	 */
	private int mInterval = 500/4;
	/**
	 * Next seek bar step to play; ticks increment it, a user drag sets it and resetProgress
	 * rewinds it to 0.
	 */
	private int mProgress = 0;

	/**
	 * Non-null only while playing; isPlaying and setIntervalSelection test it, and pausePlayTrack
	 * clears it after removing pending ticks.
	 */
	private Handler mHandler;

	/**
	 * One selection marker per vessel id, created on first sight and moved afterwards;
	 * removeSelectionMarkers empties it and takes the markers off the map.
	 */
	private HashMap<Integer, Marker> mSelectedMarkerMap = new HashMap<>();

	private View.OnClickListener onIntervalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setIntervalSelection(v);
		}
	};

	private View.OnClickListener onPlayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startPlayTrack();
		}
	};

	private View.OnClickListener onPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pausePlayTrack();
		}
	};

	private View.OnClickListener onLoopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loopToggle(v);
		}
	};

	/**
	 * One playback step, first run directly by startPlayTrack and then reposted by itself. The
	 * counter is incremented as the bar is set, so the time and track positions below are computed
	 * for one step beyond the bar's value.
	 */
	Runnable mPlayTrack = new Runnable() {
		public void run() {
			try {
				SeekBar seekbar = (SeekBar) mView.findViewById(R.id.seekbar_playtrack);
				seekbar.setProgress(mProgress++);
				
				// updateDateTime must run first: it sets mStrLastPlayedTime, which the track query
				// and the event below read.
				updateDateTime();
				
				updateSelectedTrackPositions();

				updateAcqFeaturesVisibility(mStrLastPlayedTime);
			} finally {
				SeekBar seekbar = (SeekBar) mView.findViewById(R.id.seekbar_playtrack);

				if(mProgress < seekbar.getMax())
					mHandler.postDelayed(mPlayTrack, mInterval);
				else
					resetProgress();
			}
		}
	};

	public TrackPlayPopupWindow(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// Pausing removes pending ticks so none touches the dismissed popup, and the vessel
		// markers it added are taken off the map.
		super.dismiss();
		pausePlayTrack();
		removeSelectionMarkers();
	}

	/**
	 * Fields are assigned before initialization because it reads them: mAcqOptions for the start
	 * date, mMap for the markers and mViewParent for showing. Listeners are attached only
	 * afterwards, so the setup call to setIntervalSelection comes from code, not a tap.
	 */
	public static TrackPlayPopupWindow newInstance(Context context, View viewParent, GoogleMap map,
												   AreaCentricQueryItem acqOptions) {
		TrackPlayPopupWindow popupWindow = TrackPlayPopupWindow.newInstance(context);
		popupWindow.mViewParent = viewParent;
		popupWindow.mMap = map;
		popupWindow.mAcqOptions = acqOptions;
		popupWindow.initialization();
		popupWindow.createListeners();

		return popupWindow;
	}

	/**
	 * Tablets get the subclass, which sizes the popup to its content instead of the full width.
	 */
	private static TrackPlayPopupWindow newInstance(Context context) {
		if (IMSApplication.isTablet())
			return new TrackPlayPopupWindow_Tablet(context);
		else
			return new TrackPlayPopupWindow(context);
	}

	protected void setPopupSize() {
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void initialization() {
		mView = getContentView();
		setContentView(mView);

		setPopupSize();

		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setFocusable(false);
		setOutsideTouchable(false);

		// Falls back to 24 hours when no interval was stored; it must be read before initStartDate
		// and resetTimerInfo, which depend on it.
		selectedInterval = sharedPref.getPreferences("key_track_interval", 24);
		initStartDate();

		resetTimerInfo();

		SeekBar seekbar = (SeekBar) mView.findViewById(R.id.seekbar_playtrack);
		seekbar.setMax(SEEKBAR_MAX);

		// Highlights the stored interval's button through setIntervalSelection, which also
		// re-reads the hours from the button and posts a TrackIntervalChangeAction; a stored value
		// other than 6, 12, 24 or 48 selects nothing.
		initIntervalSelection(selectedInterval);

		// Places markers for step 0, the window start, so the map shows positions before playback
		// starts.
		initSelectedMarker();

		// Horizontal position in dp: 408 with the drawer open, 102 when closed.
		int offset = ((HomeActivity) mContext).isDrawerOpened() ? 408 : 102;
		showAtLocation(
				mViewParent,
				Gravity.TOP | Gravity.START,
				(int)ScreenUtils.convertDpToPixel(offset, mView.getContext()),
				getWindowOffset());
	}

	private void initStartDate() {
		// The window ends now, or at the query's end date when options are given, and starts
		// selectedInterval hours earlier; for example, an end of 12:00 with 6 hours gives 06:00
		// UTC.
		mStartDate = DateTime.now(DateTimeZone.UTC).minusHours(selectedInterval);
		if(mAcqOptions != null)
			mStartDate = new DateTime(mAcqOptions.getDateTo()).withZone(DateTimeZone.UTC).minusHours(selectedInterval);
	}

	public void refreshPosition() {
		// Uses the reverse mapping from initialization: an open drawer gives 102 dp here and a
		// closed one 408 dp.
		int offset = ((HomeActivity) mContext).isDrawerOpened() ? 102 : 408;
		update((int)ScreenUtils.convertDpToPixel(offset, mView.getContext()),
				getWindowOffset(),
				getWidth(),
				getHeight(),
				false);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.popup_window_track_play;
	}

	private void createListeners() {
		// Interval
		mView.findViewById(R.id.tv_6hours).setOnClickListener(onIntervalClickListener);
		mView.findViewById(R.id.tv_12hours).setOnClickListener(onIntervalClickListener);
		mView.findViewById(R.id.tv_24hours).setOnClickListener(onIntervalClickListener);
		mView.findViewById(R.id.tv_48hours).setOnClickListener(onIntervalClickListener);

		// PlayBar
		seekBarListerner();

		// Player
		mView.findViewById(R.id.iv_play).setOnClickListener(onPlayListener);

		// Loop
		mView.findViewById(R.id.iv_loop).setOnClickListener(onLoopListener);
	}

	@SuppressWarnings("Convert2Diamond")
	private void initIntervalSelection(int selectedInterval) {
		switch(selectedInterval) {
			case 6:
				setIntervalSelection(mView.findViewById(R.id.tv_6hours));
				break;
			case 12:
				setIntervalSelection(mView.findViewById(R.id.tv_12hours));
				break;
			case 24:
				setIntervalSelection(mView.findViewById(R.id.tv_24hours));
				break;
			case 48:
				setIntervalSelection(mView.findViewById(R.id.tv_48hours));
				break;
		}
	}

	@SuppressWarnings("Convert2Diamond")
	private void setIntervalSelection(View v) {
		resetIntervalSelection();

		TextView tv = (TextView)v;
		// The button's hint carries hours and position joined by a dash, for example "24-middle"
		// gives a 24-hour window drawn with the middle selected background; a hint without a dash
		// or with non-numeric hours throws.
		String strTag = tv.getHint().toString();
		String[] tags = strTag.split("-");
		selectedInterval = Integer.parseInt(tags[0]);

		// Recomputes the start so the window keeps its end and takes the new length.
		initStartDate();

		strTag = tags[1];
		
		sharedPref.setPreferences("key_track_interval", selectedInterval);

		Drawable drawable = null;
		// An unknown position leaves the drawable null, which clears the button's background.
		switch(strTag) {
			case "left":
				drawable = ResourcesCompat.getDrawable(mView.getContext().getResources(), R.drawable.track_player_selected_left, null);
				break;
			case "middle":
				drawable = ResourcesCompat.getDrawable(mView.getContext().getResources(), R.drawable.track_player_selected_middle, null);
				break;
			case "right":
				drawable = ResourcesCompat.getDrawable(mView.getContext().getResources(), R.drawable.track_player_selected_right, null);
				break;
		}

		tv.setBackground(drawable);
		tv.setTextColor(mContext.getResources().getColor(R.color.white));

		BusHelper.post(new TrackIntervalChangeAction());
		// While playing, playback is rewound and markers rebuilt for the new window; otherwise
		// only the timer text shows the new start, and mProgress and the markers keep their old
		// values until the next tick or drag.
		if (mHandler != null)
			resetProgress();
		else
			resetTimerInfo();
	}

	/**
	 * Returns all four buttons to the unselected look before one is highlighted.
	 */
	private void resetIntervalSelection() {
		Drawable drawable = null;

		int selectionWhiteColor = mContext.getResources().getColor(R.color.primary);

		mView.findViewById(R.id.tv_6hours).setBackground(drawable);
		((TextView)mView.findViewById(R.id.tv_6hours)).setTextColor(selectionWhiteColor);

		mView.findViewById(R.id.tv_12hours).setBackground(drawable);
		((TextView)mView.findViewById(R.id.tv_12hours)).setTextColor(selectionWhiteColor);

		mView.findViewById(R.id.tv_24hours).setBackground(drawable);
		((TextView)mView.findViewById(R.id.tv_24hours)).setTextColor(selectionWhiteColor);

		mView.findViewById(R.id.tv_48hours).setBackground(drawable);
		((TextView)mView.findViewById(R.id.tv_48hours)).setTextColor(selectionWhiteColor);
	}

	/**
	 * The Handler binds to the calling thread's looper, so this must run on the UI thread; the
	 * first tick runs at once inside this call, and the play button then switches to pausing.
	 */
	private void startPlayTrack() {
		mHandler = new Handler();
		mPlayTrack.run();

		mView.findViewById(R.id.iv_play).setOnClickListener(onPauseListener);
		mView.findViewById(R.id.iv_play).setBackground(ResourcesCompat.getDrawable(
				mView.getContext().getResources(), R.drawable.btn_player_pause, null));
	}

	/**
	 * When not playing, only the button is returned to its play state.
	 */
	private void pausePlayTrack() {
		if(mHandler != null) {
			mHandler.removeCallbacks(mPlayTrack);
			mHandler = null;
		}

		mView.findViewById(R.id.iv_play).setOnClickListener(onPlayListener);
		mView.findViewById(R.id.iv_play).setBackground(ResourcesCompat.getDrawable(
				mView.getContext().getResources(), R.drawable.btn_player_play, null));
	}

	/**
	 * Flips isLoop and shows the icon for the new state; resetProgress reads it at the end of each
	 * pass.
	 */
	private void loopToggle(View v) {
		Drawable drawable = null;
		if(isLoop)
			drawable = ResourcesCompat.getDrawable(mView.getContext().getResources(), R.drawable.btn_player_loop, null);
		else
			drawable = ResourcesCompat.getDrawable(mView.getContext().getResources(), R.drawable.btn_player_loop_sel, null);

		isLoop = !isLoop;
		v.setBackground(drawable);
	}

	private void setTimerInfo(String timeInfo) {
		((TextView)mView.findViewById(R.id.tv_timer_info)).setText(timeInfo);
	}

	private void resetTimerInfo() {
		setTimerInfo(DateTimeFormat.forPattern(DATETIME_PATTERN).print(mStartDate) + " UTC");
	}

	public boolean isPlaying() {
		return mHandler != null;
	}

	/**
	 * Requires mStrLastPlayedTime to be set by updateDateTime. Both bounds are DATETIME_PATTERN
	 * strings, and the data source is opened and closed on every step. Each point moves its
	 * vessel's marker, so a vessel with several points ends at the last one in the list, and each
	 * point also posts a TrackPositionChangeAction.
	 */
	private void updateSelectedTrackPositions() {
		String startDate = getStartDateTime();
		String lastPlayedDate = getLastPlayedDateTime();

		Log.d(TAG, "*** startDate: " + startDate + " || " + lastPlayedDate);

		SQLTrackPointDataSource dataSource = new SQLTrackPointDataSource(mContext);
		dataSource.open();
		List<SQLTrackPoint> trackPoints = dataSource.getTrackPointsBetweenDates(startDate, lastPlayedDate);
		dataSource.close();

		for(SQLTrackPoint sqlTrackPoint : trackPoints) {
			Log.d(TAG, "*** trackPoint: " + sqlTrackPoint.getTimestamp());
			setSelectedMarker(sqlTrackPoint);
		}
	}

	private void setSelectedMarker(SQLTrackPoint position) {
		LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
		// A marker is created only on a vessel's first point and moved afterwards, so each vessel
		// keeps one marker.
		Marker marker = mSelectedMarkerMap.get(position.getVesselId());
		if (marker == null) {
			MarkerOptions markerOptions = MapUtils.getMarkerOptions(
					latLng,
					"",
					BitmapDescriptorFactory.fromResource(R.drawable.ic_vessel_track_sel),
					0.0F,
					"");
			marker = mMap.addMarker(markerOptions);
			mSelectedMarkerMap.put(position.getVesselId(), marker);
		} else {
			marker.setPosition(latLng);
		}

		BusHelper.post(new TrackPositionChangeAction(position));
	}

	private void initSelectedMarker() {
		updateDateTime();

		updateSelectedTrackPositions();
	}

	private String mStrLastPlayedTime;
	private void updateDateTime() {
		String playedDateTime = getPlayedDateTime();
		setTimerInfo(playedDateTime + " UTC");
		mStrLastPlayedTime = playedDateTime;
	}

	private String getPlayedDateTime() {
		// Hours per step times the step, in milliseconds: with 24 hours and step 135, 135 × 24 /
		// 270 = 12 hours, which is 43,200,000 ms past mStartDate. At 48 hours the maximum is
		// 172,800,000 ms, which fits an int.
		float interval = selectedInterval / (float)SEEKBAR_MAX;
		int mSecPerPartition = (int)(mProgress * interval * (3600 * 1000));

		return DateTimeFormat.forPattern(DATETIME_PATTERN)
				.print(mStartDate.plusMillis(mSecPerPartition));
	}

	private String getLastPlayedDateTime() {
		return mStrLastPlayedTime;
	}

	private String getStartDateTime() {
		return DateTimeFormat.forPattern(DATETIME_PATTERN).print(mStartDate);
	}

	/**
	 * The parameter shadows the field; the event carries the window start and the current played
	 * time.
	 */
	private void updateAcqFeaturesVisibility(String mStrLastPlayedTime) {
		BusHelper.post(new PlayerTimestampChangeAction(getStartDateTime(), mStrLastPlayedTime));
	}

	private void seekBarListerner() {
		SeekBar seekbar = (SeekBar) mView.findViewById(R.id.seekbar_playtrack);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags react; setProgress calls from playback and resetProgress arrive with
				// fromUser false and are ignored. A drag stops playback and jumps the time and
				// markers to the chosen step.
				if(fromUser) {
					pausePlayTrack();

					mProgress = progress;
					
					updateDateTime();
					
					updateSelectedTrackPositions();

					updateAcqFeaturesVisibility(mStrLastPlayedTime);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});
	}

	/**
	 * Called when a pass ends and on an interval change while playing. With loop on,
	 * startPlayTrack runs the first tick of the new pass before the old markers are removed, so
	 * initSelectedMarker then rebuilds them for that tick's time, step 1.
	 */
	private void resetProgress() {
		pausePlayTrack();
		mProgress = 0;
		((SeekBar)mView.findViewById(R.id.seekbar_playtrack)).setProgress(mProgress);

		if(isLoop)
			startPlayTrack();

		removeSelectionMarkers();
		initSelectedMarker();
	}

	private void removeSelectionMarkers() {
		// Removing through the iterator lets the map be emptied while it is walked without a
		// ConcurrentModificationException.
		for(Iterator it = mSelectedMarkerMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry pair = (Map.Entry)it.next();
			Marker marker = (Marker)pair.getValue();
			marker.remove();

			it.remove();
		}
	}

	/**
	 * Keeps the popup and playback state but shrinks the window: layout mode 0 makes the 1 × 1
	 * size given to update apply. mWidth and mHeight keep the size from before.
	 */
	public void hide() {
		isVisible = false;
		mWidth = getWidth();
		mHeight = getHeight();

		setWindowLayoutMode(0, 0);
		update(1, 1);
	}

	/**
	 * Restoring full-width, content-height layout modes makes the window ignore the 1 × 1 passed
	 * to update.
	 */
	public void show() {
		isVisible = true;
		setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		update(1, 1);
	}

	public boolean isVisible() {
		return isVisible;
	}
}
