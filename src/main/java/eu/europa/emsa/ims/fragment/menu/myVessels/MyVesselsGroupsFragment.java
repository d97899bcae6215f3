/*
 * Lists the user's vessel groups, with a Mobile entry for the locally stored favourites always
 * placed first. Creating the view starts a fetch of the favourites preferences, and the reply
 * arrives later as a PreferencesEvent. saveMyVesselsFromSEG then replaces the stored SEG groups
 * and vessels with that reply, and refreshList rebuilds the adapter from the database and stops
 * the spinner. Tapping a row posts a SwitchDrawerFragmentAction that opens MyVesselsFragment for
 * that row's group id.
 */
package eu.europa.emsa.ims.fragment.menu.myVessels;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.adapter.MyVesselsGroupsAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.model.preferences.PreferencesFeature;
import eu.europa.emsa.ims.business.model.preferences.PreferencesResult;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.SwitchDrawerFragmentAction;
import eu.europa.emsa.ims.eventBus.event.PreferencesEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.MyVesselsGroupsHelper;
import eu.europa.emsa.ims.helper.MyVesselsHelper;
import eu.europa.emsa.ims.sql.SQLFavoriteGroupSEG;
import eu.europa.emsa.ims.sql.SQLFavoriteGroupSEGDataSource;
import eu.europa.emsa.ims.sql.SQLMyVesselSEGDataSource;
import eu.europa.emsa.ims.utils.DateUtils;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVesselsGroupsFragment extends Fragment {

	private static final String TAG = MyVesselsGroupsFragment.class
			.getCanonicalName();

	private Context mContext;
	private View mView;

	/**
	 * Type value used both for the stored vessel groups and for the features kept from the reply;
	 * groups of this type are deleted and rebuilt on each sync.
	 */
	private static final String SEG_VESSEL = "positions";
	/**
	 * Preference segment requested from the API in getVesselsFromPreferences.
	 */
	private static final String SEG_FAVORITES = "favourites";

	private ListView mListView;

	AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			selectItem(position);
		}
	};

	public static MyVesselsGroupsFragment newInstance() {
		final MyVesselsGroupsFragment myVesselsGroupsFragment = new MyVesselsGroupsFragment();
		return myVesselsGroupsFragment;
	}

	public MyVesselsGroupsFragment() {}

	@Override
	public void onPause() {
		super.onPause();
		// Events reach onBusEvent only between onResume and onPause.
		BusHelper.eventBusUnregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusHelper.eventBusRegister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.menu_my_vessels_groups_fragment,
				container, false);
		mContext = getActivity();
		mListView = (ListView) mView.findViewById(R.id.lv_my_vessels_groups);

		TextView tvTitle = (TextView) mView
				.findViewById(R.id.emsa_app_version);

		tvTitle.setText(getString(R.string.my_vessels_list_title));

		mView.findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						getActivity().onBackPressed();
					}
				});

		mListView.setOnItemClickListener(clickOnAdapterListView);

		// Starts the sync; the list stays empty with the spinner running until a PreferencesEvent
		// arrives and refreshList fills it.
		getVesselsFromPreferences();

		return mView;
	}

	/**
	 * If the row cannot be read as a group, any exception is caught and groupId stays 0, so the
	 * Mobile list opens instead.
	 */
	private void selectItem(int position) {
		Long groupId = 0L;
		try {
			groupId = ((SQLFavoriteGroupSEG) mListView.getAdapter().getItem(
					position)).getId();
		}
		catch (Exception e) {}
		// Opens MyVesselsFragment for the chosen group; id 0 is the Mobile row that
		// getVesselsGroups adds.
		BusHelper.post(new SwitchDrawerFragmentAction(MyVesselsFragment
				.newInstance(groupId)));
	}

	/**
	 * Stops the spinner and rebuilds the adapter from the database, so the list reflects whatever
	 * saveMyVesselsFromSEG last wrote.
	 */
	private void refreshList() {
		((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
		mListView.setAdapter(getVesselsGroups());
	}

	/**
	 * On an IOException the error is logged and the spinner stopped; refreshList is not called, so
	 * no list is shown.
	 */
	private void getVesselsFromPreferences() {
		((ProgressView) mView.findViewById(R.id.loading_progress)).start();
		try {
			ApiManager.getPreferencesSEG(SEG_FAVORITES);
		}
		catch (IOException e) {
			Log.e(TAG, "Error refreshing MyAreas: " + e.getMessage());
			((ProgressView) mView.findViewById(R.id.loading_progress)).stop();
		}
	}

	/**
	 * Deletes every "positions" group and every SEG vessel before inserting the new ones. A null
	 * result leaves both tables empty and refreshes the list.
	 */
	private void saveMyVesselsFromSEG(List<PreferencesResult> preferenceResult) {
		// deletes all Vessels
		final SQLFavoriteGroupSEGDataSource dataSource = new SQLFavoriteGroupSEGDataSource(
				this.mContext);
		dataSource.open();
		dataSource.deleteByType(SEG_VESSEL);
		final SQLMyVesselSEGDataSource vesselDataSource = new SQLMyVesselSEGDataSource(
				mContext);
		vesselDataSource.open();
		vesselDataSource.deleteAll();

		if (preferenceResult == null) {
			dataSource.close();
			vesselDataSource.close();
			refreshList();
			return;
		}

		// Each result becomes one group of type positions, and the group is created even when none
		// of its features qualify.
		for (PreferencesResult result : preferenceResult) {

			String groupName = result.getName();
			Long localId = 0L;

			SQLFavoriteGroupSEG newGroup = dataSource.createFavoriteGroup(
					null, groupName, SEG_VESSEL);

			if (result.getFeaturesList() != null) {

				for (PreferencesFeature feature : result.getFeaturesList()) {

					// Only features whose type is positions are stored; all others are skipped.
					if (feature.getType() != null
							&& feature.getType().equals(SEG_VESSEL)) {
						String featureName = feature.getName();
						String featureType = feature.getType();

						Long vid = feature.getFeatureChild().getProperties()
								.getVid();
						String shipname = feature.getFeatureChild()
								.getProperties().getShipName();
						String ir = feature.getFeatureChild().getProperties()
								.getIr();
						Long imo = feature.getFeatureChild().getProperties()
								.getImo();
						Long mmsi = feature.getFeatureChild().getProperties()
								.getMmsi();
						Double lat = feature.getFeatureChild().getProperties()
								.getLat();
						Double lon = feature.getFeatureChild().getProperties()
								.getLon();
						String ts = feature.getFeatureChild().getProperties()
								.getTs();
						String flagState = feature.getFeatureChild()
								.getProperties().getFlagState();
						// Links each vessel to the group row created for this result.
						Long favoriteGroupId = newGroup.getId();

						// ts is read first as epoch milliseconds, then as a UTC string in the
						// given pattern. A null ts makes parseLong throw NumberFormatException,
						// skips the date parse and leaves the timestamp at 0.
						Long timestamp = 0L;
						try {
							timestamp = Long.parseLong(ts);
						}
						catch (NumberFormatException e) {
							if (ts != null) {
								timestamp = DateUtils.convertToDateTime(ts,
										"yyyy-MM-dd'T'HH:mm:ss'Z'").getMillis();
							}
						}

						vesselDataSource.createMyVesselSEG(vid, shipname, ir,
								imo, mmsi, lat, lon, timestamp, flagState,
								favoriteGroupId);
					}
				}
			}
		}
		// Both data sources are closed before refreshList reads the tables again.
		dataSource.close();
		vesselDataSource.close();
		refreshList();
	}

	/**
	 * Puts a Mobile row with id 0 at the top, its count taken from MyVesselsHelper, ahead of the
	 * groups read from the database; the helper's list therefore has to accept add.
	 */
	private ArrayAdapter<SQLFavoriteGroupSEG> getVesselsGroups() {
		List<SQLFavoriteGroupSEG> groupsList = MyVesselsGroupsHelper
				.getGroupsWithVessels(mContext);
		int totalSize = MyVesselsHelper.getVesselsCount();
		groupsList.add(0, new SQLFavoriteGroupSEG(0l, null, "Mobile", null,
				totalSize));
		return new MyVesselsGroupsAdapter(getActivity()
				.getApplicationContext(), groupsList);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(PreferencesEvent event) {

		saveMyVesselsFromSEG(event.getPreferencesResultList());

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(FavoriteAction event) {

		// A favourite change posted elsewhere rebuilds the rows, so the Mobile row's count is
		// recomputed.
		refreshList();

	}

}
