/*
 * Manages which layer, filter and symbology options are active, by combining option lists read
 * from the bundled layer_options.json asset with per-file selections kept by StorageManager. For
 * most filter files the stored LayersList holds the options the user has switched off, so an
 * option counts as visible when its id is absent from it. Symbology files work the other way
 * round: they hold exactly one entry, the chosen option. Callers pass the storage file name, so
 * one helper serves several independent filter sets. The toggle helpers read the stored list,
 * change it and write it back each time.
 */
package eu.europa.emsa.ims.utils;

import android.content.Context;
import android.util.Log;

import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.helper.OperationsHelper;
import eu.europa.emsa.ims.model.application.layers.LayersList;
import eu.europa.emsa.ims.model.application.operations.OperationConfigLayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayersUtils
{

    private static final String TAG = "LayersUtils";

    /**
     * Asset read by getListJSON; it holds named groups, each mapping list ids to arrays of option
     * objects.
     */
    private static final String JSONfileName = "layer_options.json";


    /**
     * A filter is visible unless its id is in the stored list, so a missing file means every
     * filter is visible.
     */
    public static boolean isFilterVisibile(String filterId, String fileName)
    {
        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            LayersList filtersListStored = (LayersList) StorageManager.getInstance().getData(fileName);
            if (filtersListStored.containsFilter(filterId))
            {
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Only acts when the file does not exist yet. It hides the group_of_vessels entries at index 1
     * and 2, so the list must have at least three entries. Entry 0 and any later entries stay
     * visible.
     */
    public static void initGroupOfVesselsPrefs(Context context, String fileName)
    {
        if (!StorageManager.getInstance().isFileInStorage(fileName))
        {
            LayersList newFiltersList = new LayersList();
            List<LayersOption> vesselsList = getListJSON(context, groups_of_vessels);
            LayersOption myVessels = vesselsList.get(1);
            LayersOption nearbyVessels = vesselsList.get(2);
            newFiltersList.toggleLayer(myVessels);
            newFiltersList.toggleLayer(nearbyVessels);
            StorageManager.getInstance().storeData(newFiltersList, fileName);
        }
    }

    /**
     * Returns the first group_of_vessels entry whose id is not in the stored list, or null when
     * every entry is stored. Right after initGroupOfVesselsPrefs this is entry 0.
     */
    public static LayersOption getSelectedGroupOfVessels(Context context, String fileName)
    {
        List<LayersOption> list = LayersUtils.getListJSON(context, groups_of_vessels);
        LayersList selectedVesselsList = null;
        boolean isSelected;

        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            selectedVesselsList = (LayersList) StorageManager.getInstance().getData(fileName);
        }

        for (LayersOption item : list)
        {
            isSelected = true;

            if (selectedVesselsList != null)
            {
                for (LayersOption selectedItem : selectedVesselsList.getLayersList())
                {
                    if (item.getId().equals(selectedItem.getId()))
                    {
                        isSelected = false;
                    }
                }
            }

            if (isSelected)
            {
                return item;
            }
        }

        return null;
    }


    /**
     * Returns false only when an option with id "1" is already visible, and then stores nothing.
     * Every other path stores a list and returns true.
     */
    public static boolean toggleFilter_Special(Context context, LayersOption selectedItem, String fileName)
    {
        List<LayersOption> vesselsList = getListJSON(context, groups_of_vessels);
        if (selectedItem.getId().equals("1") && isFilterVisibile(selectedItem.getId(), fileName))
        {
            return false;
        }
        else if (selectedItem.getId().equals("1") && !isFilterVisibile(selectedItem.getId(), fileName))
        {
            LayersList newFiltersList = new LayersList();
            LayersOption myVessels = vesselsList.get(1);
            LayersOption nearbyVessels = vesselsList.get(2);
            newFiltersList.toggleLayer(myVessels);
            newFiltersList.toggleLayer(nearbyVessels);
            StorageManager.getInstance().storeData(newFiltersList, fileName);
            return true;
        }
        LayersList filtersListStored;
        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            filtersListStored = (LayersList) StorageManager.getInstance().getData(fileName);

            // Entry 0 is hidden before the selected item is toggled, so choosing any specific
            // option clears entry 0 first.
            if(isFilterVisibile(vesselsList.get(0).getId(), fileName)) //if all filter was not removed yet then remove it
            {
                filtersListStored.toggleLayer(vesselsList.get(0));
            }

            // When the toggle reports ADDED, the item has just been stored as hidden. If that
            // leaves every group entry hidden, entry 0 is toggled back so that not all groups end
            // up off.
            if (filtersListStored.toggleLayer(selectedItem) == LayersList.LAYER_FILTER_OPERATION.ADDED)
            {
                boolean areAllOptionSelected = true;
                for(LayersOption layerOption : vesselsList)
                {
                    if(!filtersListStored.containsFilter(layerOption.getId()))
                    {
                        areAllOptionSelected = false;
                    }
                }
                if(areAllOptionSelected)
                    filtersListStored.toggleLayer(vesselsList.get(0));
            }
        }
        else
        {
            // Creates the initial file, then runs again so the stored-file branch handles the
            // selection.
            initGroupOfVesselsPrefs(context, fileName);
            return toggleFilter_Special(context, selectedItem, fileName);
        }

        StorageManager.getInstance().storeData(filtersListStored, fileName);
        return true;
    }

    /**
     * Clearing the stored list makes every filter visible. If no file exists, filters are already
     * all visible and nothing is written.
     */
    public static void selectAllFilters(String fileName)
    {
        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            LayersList newFiltersList = (LayersList) StorageManager.getInstance().getData(fileName);
            newFiltersList.removeAllItems();
            StorageManager.getInstance().storeData(newFiltersList, fileName);
        }
    }

    /**
     * Replaces the stored list with listItems, which hides all of them.
     */
    public static void unselectAllFilters(List<LayersOption> listItems, String fileName)
    {
        LayersList newFiltersList = new LayersList();
        newFiltersList.setLayersList(listItems);
        StorageManager.getInstance().storeData(newFiltersList, fileName);

    }

    /**
     * Returns the voyage_information options that are not in the stored list. getList yields an
     * empty list when nothing is stored, so all options are returned then.
     */
    public static LayersList getSelectedVoyageInformation(Context context, String fileName)
    {
        boolean isSelected;
        LayersList selectedList = new LayersList();
        LayersList removedItems = getList(fileName);
        List<LayersOption> list = LayersUtils.getListJSON(context, voyage_information);

        if (list != null)
        {
            for (LayersOption item : list)
            {
                isSelected = true;
                if (removedItems != null)
                {
                    for (LayersOption selectedItem : removedItems.getLayersList())
                    {
                        if (item.getId().equals(selectedItem.getId()))
                        {
                            isSelected = false;
                        }
                    }
                }

                if (isSelected)
                {
                    selectedList.addLayerItem(item);
                }
            }
        }

        return selectedList;
    }

    /**
     * With no stored file, the item is added directly, which hides it on its first toggle.
     */
    public static void toggleFilter(LayersOption item, String fileName)
    {
        LayersList filtersList;

        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            filtersList = (LayersList) StorageManager.getInstance().getData(fileName);
            filtersList.toggleLayer(item);
        }
        else
        {
            filtersList = new LayersList();
            filtersList.addLayerItem(item);
        }

        StorageManager.getInstance().storeData(filtersList, fileName);

    }

    /**
     * Falls back to a new empty LayersList when the file is absent.
     */
    public static LayersList getList(String fileName)
    {
        LayersList saved = new LayersList();

        // Items were already stored
        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            saved = (LayersList) StorageManager.getInstance().getData(fileName);
        }

        return saved;
    }

    private static final String groups_of_vessels = "group_of_vessels";
    private static final String voyage_information = "voyage_information";
    private static final String group_vds = "group_vds";
    private static final String symbology = "symbology";

    /**
     Get List of Layers options from the JSON file
     */
    public static List<LayersOption> getListJSON(Context context, String id)
    {
    	String listName = "group_vessels";
        return getListJSON(context, listName, id);
    }

    /**
     * Returns null when the asset cannot be loaded. When parsing fails with a JSONException, it
     * logs the error and returns the options parsed before the failure, or an empty list. A null
     * or missing color, drawable or permission becomes null, but id and name are required.
     */
    public static List<LayersOption> getListJSON(Context context,String listName, String id)
    {
        List<LayersOption> list = new ArrayList<LayersOption>();

        try
        {

            String jsonString = CommonUtils.loadJSONFromAsset(context, JSONfileName);
            if (null == jsonString)
                return null;

            JSONObject rootObject = new JSONObject(jsonString);
            JSONObject arrayObject = rootObject.getJSONObject(listName);
            JSONArray vGroupObject = arrayObject.getJSONArray(id);
            for (int i = 0; i < vGroupObject.length(); i++)
            {
                JSONObject element = vGroupObject.getJSONObject(i);
                LayersOption filterOption = new LayersOption(element.getString("id"), element.getString("name"),
                        element.isNull("color") ? null : element.getString("color"),
                        element.isNull("drawable") ? null : element.getString("drawable"),
                        element.isNull("permission") ? null : element.getString("permission"));
                list.add(filterOption);
            }
        }
        catch (JSONException e)
        {

            Log.d(TAG, "Error: " + e + ". listId: " + id );
        }
        return list;
    }

    /**
     * Overwrites the file with a one-entry list, so the file always holds just the current choice.
     */
    public static void toggleSymbology(LayersOption selectedItem, String fileName)
    {
    	   LayersList filtersListStored = null;
           filtersListStored = new  LayersList();

           filtersListStored.addLayerItem(selectedItem);
           StorageManager.getInstance().storeData(filtersListStored, fileName);
    }

    /**
     * With no stored choice, the queried item is saved as the choice and reported as selected, so
     * the first item checked becomes the default.
     */
    public static boolean isSymbologySelected(LayersOption selectedItem, String fileName)
    {
        LayersList filtersListStored;

        if (StorageManager.getInstance().isFileInStorage(fileName))
        {
            filtersListStored = (LayersList) StorageManager.getInstance().getData(fileName);

            return filtersListStored.containsFilter(selectedItem.getId());
        }
        else
        {
            toggleSymbology(selectedItem, fileName);
            return true;
        }
    }

    /**
     * Returns the id of the stored VDS symbology choice. Without one it returns the first option
     * of group_vds/symbology.
     */
    public static String getVdsSymbologyId(Context context)
    {
        LayersOption layersOption;

        final String vds_symbology_filter = "filter_VDS_SYMBOLOGY";
        if (StorageManager.getInstance().isFileInStorage(vds_symbology_filter))
        {
            LayersList symbologyList = (LayersList) StorageManager.getInstance().getData(vds_symbology_filter);
            layersOption = symbologyList.getLayersList().get(0);
        }
        else
        {
            List<LayersOption> list = getListJSON(context, group_vds, symbology);
            layersOption = (null != list) ? list.get(0) : null;
        }
        return layersOption.getId();
    }

	public static List<LayersOption> getVdsSymbologyList(Context context, String listId)
	{
		return getListJSON(context, group_vds, listId);
	}


    /**
     * Returns the stored symbology choice. Without one it returns the first "symbology" option of
     * group_vessels.
     */
    public static LayersOption getSelectedSymbology(Context context)
    {
        LayersOption layersOption;

        final String symbology_filter = "filter_SYMBOLOGY";
        if (StorageManager.getInstance().isFileInStorage(symbology_filter))
        {
            LayersList symbologyList = (LayersList) StorageManager.getInstance().getData(symbology_filter);
            layersOption = symbologyList.getLayersList().get(0);
        }
        else
        {
            List<LayersOption> list = getListJSON(context, symbology);

            layersOption = (null != list) ? list.get(0) : null;
        }
        return layersOption;
    }

    /**
     * For the symbology list, options missing from the "vessels" layer's symbology list in the
     * operation config are skipped and never returned. If the stored choice is one of them, its
     * file is deleted, so getSelectedSymbology falls back to the first option. Otherwise it
     * returns the option whose id equals id, or null if none matches.
     */
    public static LayersOption getLayerOption(Context context, String id, String listId)
    {

        List<String> availableSymbology = new ArrayList<>();

        if (listId.equals(symbology))
        {
            OperationConfigLayer layer = OperationsHelper.getOperationConfig(context).getLayersMap().get("vessels");
            availableSymbology = layer.getSymbologyList();
        }

        List<LayersOption> list = getListJSON(context, listId);

        for (LayersOption item : list)
        {
            if (listId.equals(symbology) && !availableSymbology.contains(item.getId())) //not available for provider
            {
                //check if this was previously selected
                final String symbology_filter = "filter_SYMBOLOGY";
                if (StorageManager.getInstance().isFileInStorage(symbology_filter))
                {
                    LayersList symbologyList = (LayersList) StorageManager.getInstance().getData(symbology_filter);
                    String selectedId = symbologyList.getLayersList().get(0).getId();
                    if (item.getId().equals(selectedId))
                    {
                        StorageManager.getInstance().deleteData(symbology_filter);
                    }
                }
            }
            else if (item.getId().equals(id))
            {
                return item;
            }
        }
        return null;

    }

	/**
	 * Despite its name, it returns the options whose id matches none of hiddenIds, compared
	 * ignoring case. For example, with ids a, b, c and hiddenIds ["B"], it returns a and c. An
	 * empty hiddenIds returns every option.
	 */
	public static List<LayersOption> getHiddenList(Context context, List<String> hiddenIds, String listId)
	{
		List<LayersOption> hiddenList = new ArrayList<>();

		List<LayersOption> allOptionsList = getListJSON(context, listId);

		for (LayersOption option : allOptionsList)
		{
			boolean ex = false;

			for (String hidden : hiddenIds)
			{
				if (option.getId().equalsIgnoreCase(hidden))
				{
					ex = true;
				}
			}

			if (!ex)
			{
				hiddenList.add(option);
			}

		}

		return hiddenList;
	}


    public static void saveHiddenList(List<LayersOption> list, String fileName)
    {
        LayersList hiddenList = new LayersList();
        hiddenList.setLayersList(list);

        StorageManager.getInstance().storeData(hiddenList, fileName);
    }

    /**
     * Returns the ids in listName/id that are absent from the stored list, compared
     * case-sensitively. The result keeps the JSON order.
     */
    public static List<String> getSelectedIds(Context context, String listName, String fileName, String id)
    {
        List<String> selectedIdsList = new ArrayList<>();

        List<LayersOption> allOptionsList = getListJSON(context, listName, id);
        List<LayersOption> removedItems = LayersUtils.getList(fileName).getLayersList();

        for (LayersOption item : allOptionsList)
        {
            boolean isSelected = true;

            for (LayersOption removedItem : removedItems)
            {
                if (item.getId().equals(removedItem.getId()))
                {
                    isSelected = false;
                }
            }

            if (isSelected)
            {
                selectedIdsList.add(item.getId());
            }
        }

        return selectedIdsList;
    }



}
