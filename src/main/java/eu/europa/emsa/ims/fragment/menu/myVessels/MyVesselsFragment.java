/*
 * Shows the favourite vessels of one group and lets the user search them, open a vessel's current
 * position, or request the last 48 hours of tracks. The group id passed to newInstance picks the
 * source: 0 reads the locally stored favourites, and any other id reads that group's rows from the
 * SEG table. Each load sorts the vessels by name into mVesselsList, which the Get tracks handler
 * and refreshList then reuse. While the fragment is resumed, favourite changes, filter counts and
 * connectivity changes arrive over the event bus. They drive refreshList, the count label and the
 * Get tracks button, which the size check enables for lists of up to ten vessels.
 */
package eu.europa.emsa.ims.fragment.menu.myVessels;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.ListViewMyVesselsAdapter;
import eu.europa.emsa.ims.business.manager.ApiManager;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.CentricQuerySubmitAction;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.event.MyVesselsFilterEvent;
import eu.europa.emsa.ims.eventBus.event.NetworkConnectivityEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NetworkConnectivityListener;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;
import eu.europa.emsa.ims.model.application.favorites.FavoriteList;
import eu.europa.emsa.ims.sql.SQLMyVesselSEG;
import eu.europa.emsa.ims.sql.SQLMyVesselSEGDataSource;
import eu.europa.emsa.ims.utils.ACQUtils;
import eu.europa.emsa.ims.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MyVesselsFragment extends Fragment {

	private static final String TAG = MyVesselsFragment.class.getCanonicalName();

	/**
	 * Bundle key under which mCurrentSelectedPosition survives recreation; onSaveInstanceState
	 * writes it and onCreate reads it back.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Holds the group id. 0 selects the locally stored favourites, and any other value loads that
	 * group's vessels from the SEG table.
	 */
	private static final String ARG_GROUP_ID = "arg_group_id";
	/**
	 * Largest list size for which setTracksBtnState(int) keeps the Get tracks button enabled.
	 */
	private static final int MAX_VESSELS_TRACKS = 10;

	private Context mContext;
	private View mView;

	private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
	PreferencesHelper sharedPref = PreferencesHelper.getInstance();

	private ListViewMyVesselsAdapter adapter;

	/**
	 * Always the list most recently sorted by orderVesselsListByName; it stays null until a list
	 * has actually been loaded, and the Get tracks handler and refreshList both read it.
	 */
	private List<Vessel> mVesselsList;

	private ListView mListView;
	private View searchLayout;

	AdapterView.OnItemClickListener clickOnAdapterListView = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			selectItem(position);
		}
	};

	/**
	 * Last tapped row, kept across recreation through STATE_SELECTED_POSITION.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * True while the search tray sits at child index 1 of the container; both toggleSearchTray and
	 * refreshList read it.
	 */
	private boolean isSearchVisible = false;


	/**
	 * The group id travels in the arguments Bundle, so it is still there when the framework
	 * recreates the fragment through the empty constructor.
	 */
	public static MyVesselsFragment newInstance(final Long groupId) {
		final MyVesselsFragment myVesselsFragment = new MyVesselsFragment();
		final Bundle args = new Bundle();
		args.putLong(ARG_GROUP_ID, groupId);
		myVesselsFragment.setArguments(args);
		return myVesselsFragment;
	}

	public MyVesselsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Bus subscriptions live only between onResume and onPause, so FavoriteAction, filter and
		// connectivity events are delivered to onBusEvent only while resumed.
		BusHelper.eventBusUnregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusHelper.eventBusRegister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.menu_my_vessels_fragment, container,
				false);
		// mContext must be set before loadSEGVessels runs, because that method opens its data
		// source with it.
		mContext = getActivity();
		mListView = (ListView) mView.findViewById(R.id.lv_my_vessels);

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

		mView.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleSearchTray();
					}
				});

		mListView.setOnItemClickListener(clickOnAdapterListView);

		// Group 0 is the Mobile entry; its vessels come from local storage rather than from the
		// SEG table.
		final Long groupId = getArguments().getLong(ARG_GROUP_ID);
		if (groupId == 0L) {
			loadMobileVessels();
		}
		else {
			loadSEGVessels(groupId);
		}
		mView.findViewById(R.id.btn_get_tracks).setOnClickListener(
				onClickGetTracks);

		return mView;
	}

	/**
	 * Builds a vessel-only track query for the listed vessels, posts it on the bus and opens the
	 * track list in the host activity.
	 */
	private View.OnClickListener onClickGetTracks = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// prepare data
			DateTime dateTimeFrom = DateTime.now().withZone(DateTimeZone.UTC)
					.minusHours(48);
			// The window covers the last 48 hours in UTC; each end comes from its own now() call.
			DateTime dateTimeTo = DateTime.now().withZone(DateTimeZone.UTC);
			AreaCentricQueryItem areaCentricQueryItem = new AreaCentricQueryItem();
			areaCentricQueryItem.setDateFrom(DateUtils
					.convertDateTimeToDate(dateTimeFrom));
			areaCentricQueryItem.setDateTo(DateUtils
					.convertDateTimeToDate(dateTimeTo));
			areaCentricQueryItem.setServicesList(ACQUtils.getTrackServices());

			// Sorts the shared list in place by ship name, descending and ignoring case (the
			// reverse of orderVesselsListByName), before it becomes the query's vessel list.
			Collections.sort(mVesselsList, new Comparator<Vessel>() {

				@Override
				public int compare(Vessel lhs, Vessel rhs) {

					return rhs
							.getProperties()
							.getIdentity()
							.getShipName()
							.compareToIgnoreCase(
									lhs.getProperties().getIdentity()
											.getShipName());
				}
			});

			areaCentricQueryItem.setVesselList(mVesselsList);
			// Only vessel results are requested; the CSN, VDS and alert layers are switched off.
			areaCentricQueryItem.setVessels(true);
			areaCentricQueryItem.setCsn(false);
			areaCentricQueryItem.setVdsCorrelated(false);
			areaCentricQueryItem.setVdsUncorrelated(false);
			areaCentricQueryItem.setAlerts(false);
			// The same item is posted on the bus and then handed to HomeActivity, so the host must
			// be a HomeActivity or the cast throws.
			BusHelper.post(new CentricQuerySubmitAction(areaCentricQueryItem));
			((HomeActivity) getActivity()).openACQTrackList(true,
					areaCentricQueryItem);

		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// When the fragment is shown again after being hidden, the list is reloaded so it matches
		// the current source.
		if (!hidden)
			refreshList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the drawer callbacks; the rethrown exception carries a
			// message naming that requirement.
			mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds a new adapter from the stored favourites. If the storage entry is absent or reads as
	 * null, the list is empty, the bottom bar is hidden, and the count label and tracks button are
	 * left as they were.
	 */
	private void loadMobileVessels() {
		if (StorageManager.getInstance().isFileInStorage(
				"favorite_vessels_list")) {

			FavoriteList list = (FavoriteList) StorageManager.getInstance()
					.getData("favorite_vessels_list");

			if (list != null) {

				List<Vessel> vesselsList = orderVesselsListByName(list
						.getFavoriteList());

				adapter = new ListViewMyVesselsAdapter(getActivity()
						.getApplicationContext(), vesselsList);

				if (list.getFavoriteList().size() > 0) {
					bottomOptionsVisibility(true);
				}
				else {
					bottomOptionsVisibility(false);
				}
				// Both count arguments are the full size, so the label shows the plain form, for
				// example 7 VESSELS.
				setTracksBtnState(list.getFavoriteList().size());
				refreshListCount(list.getFavoriteList().size(), list
						.getFavoriteList().size());

			}
			else {
				adapter = new ListViewMyVesselsAdapter(getActivity()
						.getApplicationContext(), new ArrayList<Vessel>());
				bottomOptionsVisibility(false);
			}
		}
		else {
			adapter = new ListViewMyVesselsAdapter(getActivity()
					.getApplicationContext(), new ArrayList<Vessel>());
			bottomOptionsVisibility(false);
		}

		// The adapter position indexes the adapter's list as shown. The FavoriteAction posted here
		// comes back through onBusEvent, which reloads the list.
		adapter.setOnFavoriteInteractionListener(new ListViewMyVesselsAdapter.OnFavoriteInteraction() {

			@Override
			public void onRemoveClicked(int position) {

				BusHelper.post(new FavoriteAction(adapter.getItem(position)));
			}
		});

		mListView.setAdapter(adapter);
	}

	/**
	 * Reads the group's rows and closes the data source before building the list. It then converts
	 * each row into a Vessel, sorts by name and installs a new adapter with the third argument
	 * true. The count label and bottom bar are not touched here.
	 */
	private void loadSEGVessels(final Long groupId) {
		final SQLMyVesselSEGDataSource dataSource = new SQLMyVesselSEGDataSource(
				mContext);
		dataSource.open();
		List<SQLMyVesselSEG> vesselsSQLList = dataSource
				.getVesselsSEGbyGroup(groupId);
		dataSource.close();

		final List<Vessel> vesselsList = new ArrayList<Vessel>();
		for (SQLMyVesselSEG vessel : vesselsSQLList) {
			vesselsList
					.add(new Vessel(vessel.getVid(), vessel.getIr(), vessel
							.getImo(), vessel.getMmsi(), vessel
							.getFlagState(), vessel.getShipName(), vessel
							.getLatitude(), vessel.getLongitude(), vessel
							.getTimeStamp()));

		}

		List<Vessel> orderedList = orderVesselsListByName(vesselsList);
		adapter = new ListViewMyVesselsAdapter(getActivity()
				.getApplicationContext(), orderedList, true);
		adapter.setOnFavoriteInteractionListener(new ListViewMyVesselsAdapter.OnFavoriteInteraction() {

			@Override
			public void onRemoveClicked(int position) {

				BusHelper.post(new FavoriteAction(adapter.getItem(position)));
			}
		});

		mListView.setAdapter(adapter);
	}

	/**
	 * Inserts or removes the search tray, flips isSearchVisible and swaps the search button's
	 * background to match.
	 */
	private void toggleSearchTray() {

		if (!isSearchVisible) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			searchLayout = inflater.inflate(R.layout.menu_search_layout, null,
					false);

			LinearLayout dataContainerLayout = (LinearLayout) mView
					.findViewById(R.id.lay_menu_my_vessels);
			// The tray goes in at child index 1, and the hide branch removes index 1 again; this
			// only works if no other view is inserted before it while the tray is shown.
			dataContainerLayout.addView(searchLayout, 1);

			((EditText) searchLayout.findViewById(R.id.et_menu_search))
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {}

						@Override
						public void afterTextChanged(Editable s) {
							System.out.println("***Text [" + s + "]");
							// Each edit filters the adapter. The clear icon, and hiding the tray,
							// set an empty string, which runs the filter with no text.
							adapter.getFilter().filter(s.toString());
						}
					});

			((ImageView) searchLayout.findViewById(R.id.iv_menu_search_clear))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((EditText) searchLayout
									.findViewById(R.id.et_menu_search))
									.setText("");
						}
					});

			// The bottom bar stays hidden while searching, and refreshList also keeps it hidden
			// while isSearchVisible is true.
			bottomOptionsVisibility(false);

			isSearchVisible = true;
			((Button) mView.findViewById(R.id.btn_search))
					.setBackground(ContextCompat.getDrawable(getActivity(),
							R.drawable.shape_rounded_blue));
		}
		else {

			((EditText) searchLayout.findViewById(R.id.et_menu_search))
					.setText("");

			LinearLayout dataContainerLayout = (LinearLayout) mView
					.findViewById(R.id.lay_menu_my_vessels);
			// Clearing the text just above resets the adapter filter before the tray at index 1 is
			// removed.
			dataContainerLayout.removeViewAt(1);

			bottomOptionsVisibility(true);

			isSearchVisible = false;
			((Button) mView.findViewById(R.id.btn_search))
					.setBackground(ContextCompat.getDrawable(getActivity(),
							R.drawable.shape_rounded_blue_stroke));
		}
	}

	private void bottomOptionsVisibility(boolean visible) {

		RelativeLayout bottomOptionsLayout = (RelativeLayout) mView
				.findViewById(R.id.bottom_container);
		View vBottomSeparator = mView.findViewById(R.id.view_bottom_separator);

		int visibility;
		if (visible) {
			visibility = View.VISIBLE;
		}
		else {
			// GONE rather than INVISIBLE, so the separator and the bar give their space back to
			// the list.
			visibility = View.GONE;
		}

		vBottomSeparator.setVisibility(visibility);
		bottomOptionsLayout.setVisibility(visibility);
	}

	/**
	 * Sorts the given list in place, ascending and ignoring case (for example bravo, Alpha,
	 * charlie becomes Alpha, bravo, charlie). It then stores that same list in mVesselsList and
	 * returns it.
	 */
	private List<Vessel> orderVesselsListByName(List<Vessel> vesselsList) {
		Collections.sort(vesselsList, new Comparator<Vessel>() {

			@Override
			public int compare(Vessel lhs, Vessel rhs) {

				return lhs
						.getProperties()
						.getIdentity()
						.getShipName()
						.compareToIgnoreCase(
								rhs.getProperties().getIdentity().getShipName());
			}
		});

		mVesselsList = vesselsList;

		return mVesselsList;
	}


	/**
	 * For a SEG group this rebuilds the whole adapter. For Mobile it reuses the adapter made in
	 * loadMobileVessels, so it must run after onCreateView. If the storage entry is absent or
	 * null, nothing changes.
	 */
	public void refreshList() {
		final long groupId = getArguments().getLong(ARG_GROUP_ID);
		if (groupId != 0L) {
			loadSEGVessels(groupId);
			// Uses the list that loadSEGVessels just stored in mVesselsList through
			// orderVesselsListByName.
			setTracksBtnState(mVesselsList.size());
			return;
		}
		if (StorageManager.getInstance().isFileInStorage(
				"favorite_vessels_list")) {

			FavoriteList list = (FavoriteList) StorageManager.getInstance()
					.getData("favorite_vessels_list");
			if (list == null) {
				return;
			}

			List<Vessel> vesselsList = orderVesselsListByName(list
					.getFavoriteList());
			// The contents are swapped inside the existing adapter, so its remove listener and its
			// ListView binding stay in place.
			adapter.clear();
			adapter.addAll(vesselsList);
			adapter.notifyDataSetChanged();
			// The bar stays hidden while the search tray is open, even when vessels are present.
			if (list.getFavoriteList().size() > 0 && !isSearchVisible) {
				bottomOptionsVisibility(true);
			}
			else {
				bottomOptionsVisibility(false);
			}
			// Unlike loadMobileVessels, this sets the label directly to the full count rather than
			// going through refreshListCount.
			setTracksBtnState(list.getFavoriteList().size());
			((TextView) mView.findViewById(R.id.tv_my_vessels_total_items))
					.setText(list.getFavoriteList().size() + " VESSELS");
		}
	}

	/**
	 * Enables the button for 0 to MAX_VESSELS_TRACKS vessels; for example, size 10 enables it and
	 * 11 disables it.
	 */
	private void setTracksBtnState(final int size) {
		mView.findViewById(R.id.btn_get_tracks).setEnabled(
				size <= MAX_VESSELS_TRACKS);
	}

	/**
	 * The boolean overload is chosen for boolean arguments.
	 */
	private void setTracksBtnState(final boolean enabled) {
		mView.findViewById(R.id.btn_get_tracks).setEnabled(enabled);
	}

	/**
	 * Records the position for state saving and asks the API for that vessel's current position,
	 * passing its id as a string. On phones the menu is then closed, while on tablets it stays
	 * open. An IOException is logged and the menu stays as it is.
	 */
	private void selectItem(int position) {

		mCurrentSelectedPosition = position;

		try {
			ApiManager.getCurrentVesselPosition(String.valueOf(adapter.getItem(
					position).getId()));
			if (!IMSApplication.isTablet()) {
				((HomeActivity) getActivity()).closeMenu(false);
			}
		}
		catch (IOException e) {
			LogHelper.error(TAG, "Error getting current vessel position", e);
		}
	}

	/**
	 * Equal counts show only the total, for example 12 VESSELS. Otherwise the label shows filtered
	 * over total, so 3 of 12 gives 3/12 VESSELS.
	 */
	private void refreshListCount(int totalVessels, int vesselsInList) {
		if (vesselsInList == totalVessels)
			((TextView) mView.findViewById(R.id.tv_my_vessels_total_items))
					.setText(totalVessels + " VESSELS");
		else
			((TextView) mView.findViewById(R.id.tv_my_vessels_total_items))
					.setText(vesselsInList + "/" + totalVessels + " VESSELS");
	}

	/**
	 * Any favourite change reloads the list from its source.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(FavoriteAction event) {

		refreshList();

	}

	/**
	 * The adapter's filter reports its counts through the bus, and the label switches to the x/y
	 * form whenever the two differ.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(MyVesselsFilterEvent event) {

		refreshListCount(event.total, event.filteredCount);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(NetworkConnectivityEvent event) {
		// Going offline disables Get tracks outright. On reconnect, refreshList recomputes the
		// button from the list size. Any other state leaves the view unchanged.
		if (event.getConnectionState() == NetworkConnectivityListener.State.NOT_CONNECTED)
			setTracksBtnState(false);
		else if (event.getConnectionState() == NetworkConnectivityListener.State.CONNECTED)
			refreshList();

	}
}
