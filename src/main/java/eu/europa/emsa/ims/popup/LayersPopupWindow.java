/*
 * Drives a popup for choosing map layers and the filters inside them. `newInstance` picks the
 * phone or tablet class, stores the anchor view, and runs `initialization`. That sets the layer
 * switches from `States`, shows the window, and builds the vessel and VDS option lists from the
 * `layer_options.json` asset, narrowed by the operation config. Tapping an option records `itemId`
 * and `mLayerType` and swaps the main list for a sub-list. The info view, the select-all box and
 * `refreshAdapterSub` later read those two fields. Select-all changes write filters through
 * `LayersUtils` and post a `LayersFilterAction`, which the bus handler turns back into a
 * select-all re-sync.
 */
package eu.europa.emsa.ims.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Switch;

import eu.europa.emsa.ims.IMSApplication;
import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.activity.HomeActivity;
import eu.europa.emsa.ims.adapter.LayersOptionAdapter;
import eu.europa.emsa.ims.adapter.LayersVesselsOptionAdapter;
import eu.europa.emsa.ims.adapter.LayersVesselsSymbologyAdapter;
import eu.europa.emsa.ims.base.PopupWindowBase;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.eventBus.action.AlertsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.AllVesselsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.CsnDetectionSwitchAction;
import eu.europa.emsa.ims.eventBus.action.EventsSwitchAction;
import eu.europa.emsa.ims.eventBus.action.LayersFilterAction;
import eu.europa.emsa.ims.eventBus.action.MyVesselAction;
import eu.europa.emsa.ims.helper.AppPreferencesHelper;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.model.application.operations.OperationConfigLayer;
import eu.europa.emsa.ims.popup.vds.VdsInfoPopupWindow;
import eu.europa.emsa.ims.utils.BitmapUtils;
import eu.europa.emsa.ims.utils.CommonUtils;
import eu.europa.emsa.ims.utils.FeatureUtils;
import eu.europa.emsa.ims.utils.LayersUtils;
import eu.europa.emsa.ims.utils.ScreenUtils;
import eu.europa.emsa.ims.utils.preferences.States;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup of layer switches and filter lists. `LayersPopupWindow_Tablet` is returned instead on
 * tablets, so subclass overrides such as `initPopupSize` must keep working with the views looked
 * up here.
 */
public class LayersPopupWindow extends PopupWindowBase {

	private static final String TAG = "LayersPopupWindow";
	/**
	 * Root of the popup layout. Set in `initialization`, and every later `findViewById` goes
	 * through it, so no other method may run before `initialization`.
	 */
	private View mView;
	/**
	 * Anchor for `showAtLocation`, and the parent passed on to the VDS info popup.
	 */
	private View mViewParent;
	/**
	 * Compared with `mLayerType` to choose the `group_vessels` JSON group, and to fill the vessel
	 * legend in `showInformation`.
	 */
	private static final String LAYER_TYPE_VESSEL = "vessel";
	private static final String LAYER_TYPE_VDS = "vds";

	/**
	 * Replaced on each sub-list click; `refreshAdapterSub` pushes reloaded lists into whichever
	 * instance was set last.
	 */
	private LayersVesselsOptionAdapter adapterSub;
	private LayersVesselsSymbologyAdapter adapterSymbology;
	/**
	 * Id of the option last tapped in either list; `initSelectAll` and `refreshAdapterSub` reload
	 * the sub-list for it.
	 */
	private String itemId;
	/**
	 * Stays null until an option is tapped, then holds one of the two type constants above.
	 */
	private String mLayerType;

	/**
	 * Caches sub-option lists by filter tag for the select-all check. Lists are filled lazily in
	 * `initSelectAll` and never cleared, so the first list loaded for a tag is reused for the
	 * popup's lifetime.
	 */
	private HashMap<String, List<LayersOption>> layersOptionsMap = new LinkedHashMap<>();

	/**
	 * Each handled switch saves its state under a fixed key and posts the matching bus action; the
	 * vessels case also shows or hides the vessel filter list. The VDS and incidents switches
	 * share this listener but fall to `default`, so they change nothing here.
	 */
	private Switch.OnCheckedChangeListener onCheckedChangeListener = new Switch.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(Switch view, boolean checked) {
			switch (view.getId()) {
				case R.id.all_vessels_menu_switch:
					States.setState("vessels", checked);
					BusHelper.post(new AllVesselsSwitchAction(checked));
					showVesselsOptions(checked);
					break;
				case R.id.cns_detection_vessels_menu_switch:
					States.setState("csn", checked);
					BusHelper.post(new CsnDetectionSwitchAction(checked));
					break;
				case R.id.alerts_vessels_menu_switch:
					States.setState("alerts", checked);
					BusHelper.post(new AlertsSwitchAction(checked));
					break;
				case R.id.events_menu_switch:
					States.setState("events", checked);
					BusHelper.post(new EventsSwitchAction(checked));
					break;
				default:
					break;
			}
		}
	};

	/**
 	 *  Factory method which creates the PopUpWindow and displays it on the corresponding Context
	 **/
	public static LayersPopupWindow newInstance(Context context,
	                                            View viewParent) {
		// The anchor must be set before `initialization`, because `initialization` shows the
		// window at it.
		LayersPopupWindow window = newInstance(context);
		window.mViewParent = viewParent;
		window.initialization();

		return window;
	}

	/**
	 * Chooses the tablet subclass when the application reports a tablet, otherwise this class.
	 */
	private static LayersPopupWindow newInstance(Context context) {
		if (IMSApplication.isTablet()) {
		return new LayersPopupWindow_Tablet(context);
		}else {
		return new LayersPopupWindow(context);
		}
	}

	public LayersPopupWindow(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// Filters are saved before closing, so every dismiss path persists them, including the
		// action bar tap and the VDS info button.
		AppPreferencesHelper.saveCloudMapFilters(mContext);
		super.dismiss();
	}

	/**
	 * Full width and content height; protected so the tablet subclass can size itself differently.
	 */
	protected void initPopupSize() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initialization() {
		// The content view is read back here and set again below; all later lookups use this
		// reference.
		mView = getContentView();

		Switch vesselsSwitch = (Switch) mView.findViewById(R.id.all_vessels_menu_switch);
		Switch cnsDetectionSwitch = (Switch) mView.findViewById(R.id.cns_detection_vessels_menu_switch);
		Switch alertsSwitch = (Switch) mView.findViewById(R.id.alerts_vessels_menu_switch);
		Switch eventsSwitch = (Switch) mView.findViewById(R.id.events_menu_switch);
		Switch switchVds = (Switch) mView.findViewById(R.id.vds_menu_switch);
		Switch switchIncidents = (Switch) mView.findViewById(R.id.incidents_detection_menu_switch);

		// Switches take their saved state before any listener is attached, so this initial
		// `setChecked` posts no actions and saves nothing.
		vesselsSwitch.setChecked(States.isAllVesselsEnabled());
		cnsDetectionSwitch.setChecked(States.isCsnDetectionEnabled());
		alertsSwitch.setChecked(States.isAlertsEnabled());
		eventsSwitch.setChecked(States.isEventsEnabled());
		switchVds.setChecked(States.isVdsEnabled());
		switchIncidents.setChecked(States.isIncidentsEnabled());

		vesselsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		cnsDetectionSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		alertsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		eventsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		switchVds.setOnCheckedChangeListener(onCheckedChangeListener);
		switchIncidents.setOnCheckedChangeListener(onCheckedChangeListener);

		setContentView(mView);

		initPopupSize();

		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Horizontal offset in dp: 16 normally, or 320 while the drawer is open so the popup sits
		// beside it. `ScreenUtils` converts the value to pixels for `showAtLocation`.
		int xOffset = 16;
		// This cast requires the context to be a `HomeActivity`.
		if (((HomeActivity) mContext).isDrawerOpened()){
			xOffset = 320;
		}
		showAtLocation(mViewParent, Gravity.TOP | Gravity.START, (int) ScreenUtils.convertDpToPixel(xOffset, mContext), getWindowOffset());

		// The back arrow moves between the main list, the sub-list and the info panel, as
		// `toggleOptionsLayout` decides.
		mView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOptionsLayout();
			}
		});

		// Init Group of vessels preferences
		LayersUtils.initGroupOfVesselsPrefs(mContext, "filter_group_of_vessels_list");

		// Lists are built before `layersOptionsVisibility` runs, so layers disabled in the config
		// are hidden and switched off after being populated. The height is fixed last, once the
		// window is showing.
		createListeners();
		showVesselsOptions(States.isAllVesselsEnabled());
		showVdsOptions(true);
		layersOptionsVisibility();

		updateMaxHeight();
	}

	/**
	 * Each layer key from the operation config is also a view tag in the layout. A missing tag
	 * makes `findViewWithTag` return null here. Disabled layers are hidden and their state forced
	 * to false, so an earlier saved on-state cannot stay active.
	 */
	private void layersOptionsVisibility() {

		for(Map.Entry<String, OperationConfigLayer> entry: OperationsHelper.getOperationConfig(mContext).getLayersMap().entrySet()) {
			mView.findViewWithTag(entry.getKey()).setVisibility(entry.getValue().isEnabled()? View.VISIBLE : View.GONE);
			if(!entry.getValue().isEnabled()) {
				States.setState(entry.getKey(), false);
			}
		}

	}

	/**
	 * Limits the popup height to the space left below the options block. For example, an available
	 * height of 1800 px, a 600 px options block, 30 dp as 90 px at 3x density and a 100 px window
	 * offset gives 1010 px.
	 */
	private void updateMaxHeight() {
		final LinearLayout layOptions = (LinearLayout) mView.findViewById(R.id.lay_options);

		int dropDownHeight = getMaxAvailableHeight(mView);

		int waitingSpace = layOptions.getHeight()
				+ (int)ScreenUtils.convertDpToPixel(30f, mView.getContext())
				+ getWindowOffset();

		dropDownHeight = dropDownHeight - waitingSpace;
		update(getWidth(), dropDownHeight);
	}
	/**
	 * Click handlers not tied to a list: the sub-panel info icon, the action bar container and the
	 * VDS info icon.
	 */
	private void createListeners() {
		// The info icon lives inside the sub-list panel, so it can only be reached after an option
		// was tapped and `mLayerType` set.
		mView.findViewById(R.id.lay_layers_vessels_sub).findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInformation();
			}
		});

		mView.findViewById(R.id.actionbar_menu_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mView.findViewById(R.id.iv_info_vds).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The VDS info popup opens on the same anchor, and this window then closes, saving
				// filters through `dismiss`.
				new VdsInfoPopupWindow(mContext, mViewParent);
				dismiss();
			}
		});


	}

	/**
	 * Rebuilds the vessel list from current `States`, so selection marks reflect filters changed
	 * in a sub-list; `toggleOptionsLayout` calls it when returning to the main list.
	 */
	public void refreshVesselsOptions() {
				showVesselsOptions(States.isAllVesselsEnabled());
	}

	/**
	 * Reads the asset on every call and keeps the VDS entries whose id is in the config's vds
	 * filter list, in asset order. On a `JSONException` it logs and returns, leaving the list and
	 * panel visibility as they were. The config must contain a `vds` layer entry.
	 */
	private void showVdsOptions(boolean show) {
		List<String> vdsFilters = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("vds").getFiltersList();
		final List<LayersOption> arrOptions = new ArrayList<>();
		JSONArray arrVesselsJSON;
		try {
			String strLayersJSON = CommonUtils.loadJSONFromAsset(mContext, "layer_options.json");
			JSONObject jObjectJSON = new JSONObject(strLayersJSON);
			JSONObject jObjectVds = jObjectJSON.getJSONObject("group_vds");

			arrVesselsJSON = jObjectVds.getJSONArray("vds");
			for (int i = 0; i < arrVesselsJSON.length(); i++) {
				JSONObject jsonObj = arrVesselsJSON.getJSONObject(i);
				if (vdsFilters.contains(jsonObj.getString("id"))) {
					LayersOption layersOption = new LayersOption(jsonObj.getString("id"), jsonObj.getString("name"), null);
					arrOptions.add(layersOption);
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, "Error loading JSON from assets: " + "layer_options.json");
			return;
		}

		for (LayersOption i : arrOptions) {
			// Only SYMBOLOGY can show unselected, when VDS symbology is not applied; every other
			// VDS option is marked selected.
			if (i.getName().equals("SYMBOLOGY") && !FeatureUtils.isVdsSymbologyApplied(mContext)) {
				i.setIsSelected(false);
			} else {
				i.setIsSelected(true);
			}
		}

		LayersOptionAdapter adapter = new LayersOptionAdapter(mContext, new ArrayList<LayersOption>());
		ListView lvVesselsOptions = (ListView) mView.findViewById(R.id.lv_vds_options);
		lvVesselsOptions.setAdapter(adapter);
		adapter.clear();

		adapter.addAll(arrOptions);
		adapter.notifyDataSetChanged();

		// A tap records the item and the VDS type for the info and select-all code. Only
		// `correlation` and `symbology` open a sub-list, both without select-all and with a null
		// filter type.
		lvVesselsOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				Log.d(TAG, "Item ID: " + arrOptions.get(position).getId());

				itemId = arrOptions.get(position).getId();
				mLayerType = LAYER_TYPE_VDS;

				final List<LayersOption> arrOptionsSub = LayersUtils.getListJSON(mContext, "group_vds", itemId);

				switch (itemId){
					case "correlation":
						adapterSub = new LayersVesselsOptionAdapter(mContext, new ArrayList<LayersOption>(), "filter_VDS_CORRELATION");
						showVesselsOptionsSub(arrOptions.get(position).getName(), false, arrOptionsSub, adapterSub, null);
						break;
					case "symbology":
						adapterSymbology = new LayersVesselsSymbologyAdapter(mContext, new ArrayList<LayersOption>(), "filter_VDS_SYMBOLOGY");
						showVesselsOptionsSub(arrOptions.get(position).getName(), false, arrOptionsSub, adapterSymbology, null);
						break;
				}
			}
		});

		if (show) {
			mView.findViewById(R.id.lay_vds_extra_options).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.lay_vds_extra_options).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps a vessel entry only when it has no permission key, or the role permission is
	 * `Boolean.TRUE`, so a null result also excludes it. Its id must also be in the config's
	 * vessels filter list. JSON errors log and return early, as in `showVdsOptions`.
	 */
	private void showVesselsOptions(boolean show) {
		List<String> vesselFilters = OperationsHelper.getOperationConfig(mContext).getLayersMap().get("vessels").getFiltersList();
		final List<LayersOption> arrOptions = new ArrayList<>();
		JSONArray arrVesselsJSON;
		try {
			String strLayersJSON = CommonUtils.loadJSONFromAsset(mContext, "layer_options.json");
			JSONObject jObjectJSON = new JSONObject(strLayersJSON);
			JSONObject jObjectVessels = jObjectJSON.getJSONObject("group_vessels");

			arrVesselsJSON = jObjectVessels.getJSONArray("vessels");
			for (int i = 0; i < arrVesselsJSON.length(); i++) {
				JSONObject jsonObj = arrVesselsJSON.getJSONObject(i);
				if (jsonObj.isNull("permission") || Boolean.TRUE.equals(OperationsHelper.getRolePermission(jsonObj.getString("permission")))) {
					if (vesselFilters.contains(jsonObj.getString("id"))) {
						LayersOption layersOption = new LayersOption(jsonObj.getString("id"), jsonObj.getString("name"), null);
						arrOptions.add(layersOption);
					}
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, "Error loading JSON from assets: " + "layer_options.json");
			return;
		}

		// Each option starts selected and is unselected only if its display name matches a filter
		// that is not currently active. Names are matched as exact uppercase strings.
		for (LayersOption i : arrOptions) {
			i.setIsSelected(true);
			if (i.getName().equals("GROUP OF VESSELS") && !FeatureUtils.isGroupOfVesselsFiltered()) {
				i.setIsSelected(false);
			}

			if (i.getName().equals("VESSEL TYPE") && !FeatureUtils.isTypeFiltered()) {
				i.setIsSelected(false);
			}

			if (i.getName().equals("DATA SOURCE") && !FeatureUtils.isSourceFiltered()) {
				i.setIsSelected(false);
			}

			if (i.getName().equals("SYMBOLOGY") && !FeatureUtils.isSymbologyApplied(mContext)) {
				i.setIsSelected(false);
			}

			if(i.getName().equals("VOYAGE INFORMATION") && !FeatureUtils.isVoyageInformationFiltered()){
				i.setIsSelected(false);
			}
		}

		LayersOptionAdapter adapter = new LayersOptionAdapter(mContext, new ArrayList<LayersOption>());
		ListView lvVesselsOptions = (ListView) mView.findViewById(R.id.lv_vessels_options);
		lvVesselsOptions.setAdapter(adapter);
		adapter.clear();

		adapter.addAll(arrOptions);
		adapter.notifyDataSetChanged();

		// Sub-lists here come from the two-argument `getListJSON`. Data source, vessel types and
		// voyage information get select-all, with a tag equal to their adapter's key. Group of
		// vessels passes the near-me flag, and symbology first goes through `filterOptionsSub`.
		lvVesselsOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				Log.d(TAG, "Item ID: " + arrOptions.get(position).getId());

				itemId = arrOptions.get(position).getId();
				mLayerType = LAYER_TYPE_VESSEL;
				final List<LayersOption> arrOptionsSub = LayersUtils.getListJSON(mContext, itemId);

				switch (itemId){
					case "data_source":
						adapterSub = new LayersVesselsOptionAdapter(mContext, new ArrayList<LayersOption>(), "filter_data_source_list");
						showVesselsOptionsSub(arrOptions.get(position).getName(), true, arrOptionsSub, adapterSub, "filter_data_source_list");
						break;
					case "group_of_vessels":
						adapterSub = new LayersVesselsOptionAdapter(mContext, new ArrayList<LayersOption>(), "filter_group_of_vessels_list", FeatureUtils.isNearMeActive());
						showVesselsOptionsSub(arrOptions.get(position).getName(), false, arrOptionsSub, adapterSub, null);
						break;
					case "symbology":
						adapterSymbology = new LayersVesselsSymbologyAdapter(mContext, new ArrayList<LayersOption>(), "filter_SYMBOLOGY");
						showVesselsOptionsSub(arrOptions.get(position).getName(), false, filterOptionsSub(arrOptionsSub), adapterSymbology, null);
						break;
					case "vessel_types":
						adapterSub = new LayersVesselsOptionAdapter(mContext, new ArrayList<LayersOption>(), "filter_vessel_types_list");
						showVesselsOptionsSub(arrOptions.get(position).getName(), true, arrOptionsSub, adapterSub, "filter_vessel_types_list");
						break;
					case "voyage_information":
						adapterSub = new LayersVesselsOptionAdapter(mContext, new ArrayList<LayersOption>(), "filter_voyage_information");
						showVesselsOptionsSub(arrOptions.get(position).getName(), true, arrOptionsSub, adapterSub, "filter_voyage_information");
						break;
				}
			}
		});

		if (show) {
			mView.findViewById(R.id.lay_vessels_extra_options).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.lay_vessels_extra_options).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps options whose permission is absent or granted, and whose id is also in the vessels
	 * layer symbology list. For example, an option with permission P, where P is granted, is kept
	 * only if its id appears in that list.
	 */
	private List<LayersOption> filterOptionsSub(List<LayersOption> arrOptionsSub) {
		List<LayersOption> arrOptionFiltered = new ArrayList<>();
		for(LayersOption option : arrOptionsSub){
			if (option.getPermission() == null || (OperationsHelper.getRolePermission(option.getPermission()) != null && OperationsHelper.getRolePermission(option.getPermission()))) {
				if (OperationsHelper.getOperationConfig(mContext).getLayersMap().get("vessels").getSymbologyList().contains(option.getId())) {
					arrOptionFiltered.add(option);
				}
			}
		}

		return arrOptionFiltered;
	}

	/**
	 * Swaps to the sub-panel first, then sets the title, the select-all row visibility and the
	 * checkbox state, and loads the list into the given adapter.
	 */
	private void showVesselsOptionsSub(String title, boolean showSelectAll, final List<LayersOption> arrOptionsSub, ArrayAdapter adapter, String filterType) {
		toggleOptionsLayout();

		LinearLayout layOptionsSub = (LinearLayout) mView.findViewById(R.id.lay_layers_vessels_sub);
		((TextView) layOptionsSub.findViewById(R.id.tv_title)).setText(title);

		if (showSelectAll) {
			layOptionsSub.findViewById(R.id.lay_select_all).setVisibility(View.VISIBLE);
		} else {
			layOptionsSub.findViewById(R.id.lay_select_all).setVisibility(View.GONE);
		}

		// Runs even when select-all is hidden and `filterType` is null. It sets the box state and
		// attaches a listener built over the cached list for that tag.
		initSelectAll(filterType);

		CheckBox checkBoxSelectAll = (CheckBox) layOptionsSub.findViewById(R.id.cbox_select_all);
		if (showSelectAll) {
			// When select-all is shown, replaces that listener with one over the list just passed
			// in.
			checkBoxSelectAll.setOnCheckedChangeListener(new CheckedChangeListener(arrOptionsSub, filterType));
		}

		ListView lvVesselsOptionsSub = (ListView) mView.findViewById(R.id.lv_vessels_options_sub);
		lvVesselsOptionsSub.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(arrOptionsSub);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Rebuilds the legend from scratch: both columns are emptied, then filled with the vessel or
	 * VDS groups according to `mLayerType`.
	 */
	protected void showInformation() {
		((LinearLayout) mView.findViewById(R.id.lay_layers_info)).setVisibility(View.VISIBLE);
		((LinearLayout) mView.findViewById(R.id.lay_info_left)).removeAllViews();
		((LinearLayout) mView.findViewById(R.id.lay_info_right)).removeAllViews();

		if (mLayerType.equals(LAYER_TYPE_VESSEL)) {
			List<LayersOption> arrOptions;

			arrOptions = LayersUtils.getListJSON(mContext, "data_source");
			addListToInfo(arrOptions, "left", "Data Source");

			arrOptions = LayersUtils.getListJSON(mContext, "group_of_vessel_types");
			addListToInfo(arrOptions, "left", "Vessel Types");

			arrOptions = new ArrayList<>();
			// The colour `#FFFFFF` draws the white heading icon, while the marker `small` makes
			// `addListToInfo` use the no-heading icon instead.
			arrOptions.add(new LayersOption("1", "Heading available", "#FFFFFF"));
			arrOptions.add(new LayersOption("2", "No heading available", "small"));

			addListToInfo(arrOptions, "right", "Heading");

			arrOptions = LayersUtils.getListJSON(mContext, "target_age");
			addListToInfo(arrOptions, "right", "Target Age");

			arrOptions = LayersUtils.getListJSON(mContext, "fisheries_iccat");
			addListToInfo(arrOptions, "right", "Fisheries");

			arrOptions = LayersUtils.getListJSON(mContext, "voyage_information_legend");
			addListToInfo(arrOptions, "left", "Voyage Info");

		} else if (mLayerType.equals(LAYER_TYPE_VDS)) {
			List<LayersOption> arrOptions;

			arrOptions = LayersUtils.getListJSON(mContext, "group_vds", "correlation_heading_class");
			addListToInfo(arrOptions, "right", "VDS Class");

			arrOptions = LayersUtils.getListJSON(mContext, "group_vds", "correlation_heading");
			addListToInfo(arrOptions, "left", "VDS Correlation");
		}
	}


	/**
	 * The `position` string picks the column by resource name (`lay_info_left` or
	 * `lay_info_right`); the method adds a title row, then one row per option. `Color.parseColor`
	 * throws `IllegalArgumentException` on a colour string it cannot parse.
	 */
	private void addListToInfo(List<LayersOption> list, String position, String title) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rowView;
		ImageView ivColor;
		TextView tvDescription;
		Bitmap bitmp;
		int typeIcon, color;

		rowView = inflater.inflate(R.layout.info_symbology_title, null, false);
		TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		((LinearLayout) mView.findViewById(mContext.getResources().getIdentifier("lay_info_" + position, "id", mContext.getPackageName()))).addView(rowView);

		for (LayersOption data : list) {
			rowView = inflater.inflate(R.layout.info_symbology_item, null, false);
			ivColor = (ImageView) rowView.findViewById(R.id.iv_icon);
			tvDescription = (TextView) rowView.findViewById(R.id.tv_description);

			// Icon choice: under a VDS title, an option with a drawable gets that drawable tinted
			// with its colour. Otherwise `small` gives the white no-heading icon, any other colour
			// tints the vessel icon, and no colour draws the named drawable untinted.
			if (data.getDrawable() != null && title.contains("VDS")) {
				typeIcon = mContext.getResources().getIdentifier(data.getDrawable().toLowerCase(), "drawable", mContext.getPackageName());
				color = Color.parseColor(data.getColor());
				bitmp = BitmapUtils.changeBitmapColor(mContext, typeIcon, color);

				ivColor.setImageBitmap(bitmp);

			} else {
				if (data.getColor() != null) {
					if (data.getColor().equals("small")) {
						color = Color.parseColor("#FFFFFF");
						bitmp = BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_vessel_symbology_noheading, color);
						ivColor.setImageBitmap(bitmp);
					} else {
						color = Color.parseColor(data.getColor());
						bitmp = BitmapUtils.changeBitmapColor(mContext, R.drawable.ic_vessel_symbology, color);
						ivColor.setImageBitmap(bitmp);
					}

				} else {
					// Drawable names are lowercased before lookup, because Android resource names
					// are lowercase.
					typeIcon = mContext.getResources().getIdentifier(data.getDrawable().toLowerCase(), "drawable", mContext.getPackageName());
					bitmp = BitmapFactory.decodeResource(mContext.getResources(), typeIcon);
					ivColor.setImageBitmap(bitmp);
				}

			}
			tvDescription.setText(data.getName());
			((LinearLayout) mView.findViewById(mContext.getResources().getIdentifier("lay_info_" + position, "id", mContext.getPackageName()))).addView(rowView);
		}
	}

	private void hideInformation() {
		((LinearLayout) mView.findViewById(R.id.lay_layers_info)).setVisibility(View.GONE);
	}

	/**
	 * Binds a select-all checkbox to one sub-list and filter tag, so checking it selects or clears
	 * exactly those filters.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		List<LayersOption> arrOptionsSub;
		String tagFilter;

		private CheckedChangeListener(List<LayersOption> arrOptionsSub, String tagFilter) {
			this.arrOptionsSub = arrOptionsSub;
			this.tagFilter = tagFilter;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleSelectAll(buttonView, isChecked, arrOptionsSub, tagFilter);
		}
	}

	/**
	 * The box is checked only if every option for the tag is visible per `LayersUtils`, so an
	 * empty list leaves it checked. The listener is removed before `setChecked` so this
	 * programmatic change does not trigger select or deselect and repost the event.
	 */
	private void initSelectAll(String tag) {
		boolean isAllFiltersSelected = true;

		List<LayersOption> arrOptionsSub = layersOptionsMap.get(tag);
		if (arrOptionsSub == null) {
			arrOptionsSub = LayersUtils.getListJSON(mContext, LAYER_TYPE_VDS.equals(mLayerType) ? "group_vds" : "group_vessels", itemId);
			layersOptionsMap.put(tag, arrOptionsSub);
		}

		for (LayersOption option : arrOptionsSub) {
			if (!LayersUtils.isFilterVisibile(option.getId(), tag)) {
				isAllFiltersSelected = false;
			}
		}

		LinearLayout layOptionsSub = (LinearLayout) mView.findViewById(R.id.lay_layers_vessels_sub);
		CheckBox checkBoxSelectAll = (CheckBox) layOptionsSub.findViewById(R.id.cbox_select_all);
		checkBoxSelectAll.setOnCheckedChangeListener(null);
		checkBoxSelectAll.setChecked(isAllFiltersSelected);
		checkBoxSelectAll.setOnCheckedChangeListener(new CheckedChangeListener(arrOptionsSub, tag));
	}



	private void toggleSelectAll(View view, boolean isChecked, final List<LayersOption> arrOptionsSub, String tagFilter) {
		if (isChecked) {
			selectAll(tagFilter);
		} else {
			deselectAll(arrOptionsSub, tagFilter);
		}
	}

	/**
	 * Writes every filter for the tag as selected, then refreshes the list and notifies listeners.
	 */
	private void selectAll(String tag) {
		LayersUtils.selectAllFilters(tag);
		refreshAdapterSub(tag);
	}

	/**
	 * Clears the filters named in the given list for this tag, then refreshes in the same way.
	 */
	private void deselectAll(List<LayersOption> arrOptionsSub, String tag) {
		LayersUtils.unselectAllFilters(arrOptionsSub, tag);
		refreshAdapterSub(tag);
	}

	/**
	 * Reloads the sub-list for `itemId` from the JSON group matching `mLayerType` and pushes it
	 * into `adapterSub`. The posted `LayersFilterAction` carries the tag that `onBusEvent` uses to
	 * re-sync the select-all box.
	 */
	private void refreshAdapterSub(String tag) {
		final List<LayersOption> arrOptionsSub = LayersUtils.getListJSON(mContext, LAYER_TYPE_VDS.equals(mLayerType) ? "group_vds" : "group_vessels", itemId);
		adapterSub.changeList(arrOptionsSub);
		adapterSub.notifyDataSetChanged();
		BusHelper.post(new LayersFilterAction(tag, null));
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.popup_window_layers;
	}
	/**
	 * Three states: main list shown switches to the sub-list; sub-list with info open closes only
	 * the info; sub-list alone returns to the main list and rebuilds it.
	 */
	private void toggleOptionsLayout() {
		LinearLayout layOptions = (LinearLayout) mView.findViewById(R.id.lay_options);
		LinearLayout layOptionsSub = (LinearLayout) mView.findViewById(R.id.lay_layers_vessels_sub);
		LinearLayout layOptionsInfo = (LinearLayout) mView.findViewById(R.id.lay_layers_info);

		if (layOptions.getVisibility() == View.VISIBLE) {
			layOptionsSub.setVisibility(View.VISIBLE);
			layOptions.setVisibility(View.GONE);

		} else {
			if (layOptionsSub.getVisibility() == View.VISIBLE && layOptionsInfo.getVisibility() == View.VISIBLE) {
				hideInformation();
			} else {
				layOptionsSub.setVisibility(View.GONE);
				layOptions.setVisibility(View.VISIBLE);
				refreshVesselsOptions();
			}
		}
	}

	/**
	 * Delivered on the main thread because `initSelectAll` touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(LayersFilterAction action) {
		initSelectAll(action.tagFilter);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBusEvent(final MyVesselAction actionEvent) {
	}

}
