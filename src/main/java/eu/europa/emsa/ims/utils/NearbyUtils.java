/*
 * Decides which vessels and VDS records lie within the user's "nearby" radius of a point or of a
 * selected vessel. getNearbyDistance turns the stored unit and distance-index preferences into a
 * radius in meters. Each filter compares that radius with MapUtils.getDistance. The database
 * variants load records with the vessel or VDS data sources, close them, and then filter. When a
 * selected vessel is given, its position replaces the passed position.
 */
package eu.europa.emsa.ims.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.vds.Vds;
import eu.europa.emsa.ims.helper.PreferencesHelper;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;
import eu.europa.emsa.ims.sql.vds.SQLVds;
import eu.europa.emsa.ims.sql.vds.SQLVdsDataSource;
import eu.europa.emsa.ims.utils.map.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyUtils
{

	private static final String TAG = "NearbyUtils";

	/**
	 * Values stored under the "default_units" preference; anything other than UNIT_KMS reads the
	 * nautical-mile distance array.
	 */
	public static final int UNIT_KMS = 0;
	public static final int UNIT_NAUTICAL_MILES = 1;
	public static final int UNIT_METERS = 2;

	/**
	 * Passed to DateUtils.getQueryTime to limit the database vessel query.
	 */
	private static final int LATEST_POS_HOURS = 6;

	/**
	 * The "default_nearby_distance" preference is an index into the chosen string array,
	 * defaulting to 2. An entry such as "5 NM" loses its suffix and parses to 5. With metersUnits,
	 * that gives 5 × 1852 = 9260. Text that is not a number after stripping makes parseDouble
	 * throw.
	 */
	public static double getNearbyDistance(Context context, boolean metersUnits)
	{
		int units = PreferencesHelper.getInstance().getPreferences("default_units", UNIT_NAUTICAL_MILES);
		int nearbyIndex = PreferencesHelper.getInstance().getPreferences("default_nearby_distance", UNIT_METERS);
		String[] selUnits = (units == UNIT_KMS) ? context.getResources().getStringArray(R.array.settings_vessel_nearby_km) : context.getResources().getStringArray(R.array.settings_vessel_nearby_nm);

		String distance = selUnits[nearbyIndex];
		double dist = 5000;

		if (null != distance)
		{
			distance = distance.replace(" NM", "");
			distance = distance.replace(" KM", "");
			dist = Double.parseDouble(distance);
		}

		if (metersUnits)
		{
			// A unit value of UNIT_METERS, or any other value, is returned as parsed, without
			// scaling.
			switch (units)
			{
			case UNIT_KMS:
				dist = dist * 1000.0; // kms to meters
				break;

			case UNIT_NAUTICAL_MILES:
				dist = dist * 1852.0; // nautical miles to meters
				break;

			default:
				// no conversion
				break;
			}
		}
		return dist;
	}

	/**
	 * Any unit other than kilometres or nautical miles gives the not_available text.
	 */
	public static String getNearbyDistanceUnitText(Context context)
	{
		int units = PreferencesHelper.getInstance().getPreferences("default_units", UNIT_NAUTICAL_MILES);

		String result;
		switch (units)
		{
		case UNIT_KMS:
			result = context.getString(R.string.popup_nearby_unit_km);
			break;

		case UNIT_NAUTICAL_MILES:
			result = context.getString(R.string.popup_nearby_unit_nm);
			break;

		// meters
		default:
			result = context.getString(R.string.not_available);
			break;
		}
		return result;
	}

	public static int getNearbyDistanceUnitPref(Context context)
	{
		int units = PreferencesHelper.getInstance().getPreferences("default_units", UNIT_NAUTICAL_MILES);
		return units;
	}

	// Check if a vessel is near to a position
	public static boolean isVesselNear(Context context, Vessel vessel, LatLng position)
	{

		// The radius is in meters, so the check holds only if MapUtils.getDistance also returns
		// meters; the comparison is strict.
		double nearbyDistance = getNearbyDistance(context, true);
		LatLng vesselPos = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
		return (MapUtils.getDistance(position, vesselPos) < nearbyDistance);

	}

	// Check which vessels are near to a position
	public static List<Vessel> getNearVessels(Context context, List<Vessel> items, LatLng position)
	{
		// With no selected vessel, nothing is excluded and the given position is the centre.
		return filterNearbyVessels(context, items, null, position);
	}

	public static List<Vessel> getNearbyDbVessels(Context context, Vessel selectedVessel, LatLng position)
	{
		SQLVesselDataSource bbdd = new SQLVesselDataSource(context);
		bbdd.open();
		// last LATEST_POS_HOURS
		List<Vessel> items = bbdd.getAllVessels(DateUtils.getQueryTime(LATEST_POS_HOURS), false);
		Log.d(TAG, "*** getAllVessels list: " + items.size());
		bbdd.close();

		if (items.size() > 0)
		{
			items = filterNearbyVessels(context, items, selectedVessel, position);
		}

		return items;
	}

	/**
	 * The selected vessel's own position becomes the centre, and the vessel itself is left out by
	 * comparing MMSI values. The input order is kept.
	 */
	private static List<Vessel> filterNearbyVessels(Context context, List<Vessel> items, Vessel selectedVessel, LatLng position)
	{
		double nearbyDistance = getNearbyDistance(context, true);
		List<Vessel> nearbyVessels = new ArrayList<Vessel>();

		if (null != selectedVessel)
		{
			position = new LatLng(selectedVessel.getProperties().getLat(), selectedVessel.getProperties().getLon());
		}

		for (Vessel vessel : items)
		{
			LatLng vesselPos = new LatLng(vessel.getProperties().getLat(), vessel.getProperties().getLon());
			if (MapUtils.getDistance(position, vesselPos) < nearbyDistance)
			{
				if (null != selectedVessel)
				{
					if (!selectedVessel.getProperties().getIdentity().getMmsi().equals(vessel.getProperties().getIdentity().getMmsi()))
					{
						nearbyVessels.add(vessel);
					}
				}
				else
				{
					nearbyVessels.add(vessel);
					Log.d(TAG, "*** ADDED TO NEARBY: " + vessel.getProperties().getIdentity().getShipName());
				}
			}
		}

		return nearbyVessels;
	}

	public static List<Vds> GetNearbyVds(Context context, List<Vds> items, Vessel vessel, LatLng position)
	{
		return filterNearbyVds(context, items, vessel, position);
	}

	public static List<SQLVds> getNearbyDbVds(Context context, Vessel selectedVessel, LatLng position)
	{
		SQLVdsDataSource bbdd = new SQLVdsDataSource(context);
		bbdd.open();
		List<SQLVds> vdslist = bbdd.getAllVdsList();
		Log.d(TAG, "*** getNearbyDbVds list: " + vdslist.size());
		bbdd.close();

		if (!vdslist.isEmpty())
		{
			vdslist = filterNearbySqlVds(context, vdslist, selectedVessel, position);
		}

		return vdslist;
	}

	/**
	 * Unlike the vessel and SQL filters, both branches add the record, so a selected vessel only
	 * moves the centre; just the logging differs.
	 */
	private static List<Vds> filterNearbyVds(Context context, List<Vds> items, Vessel selectedVessel, LatLng position)
	{
		double nearbyDistance = getNearbyDistance(context, true);
		List<Vds> nearbyVds = new ArrayList<Vds>();

		if (null != selectedVessel)
		{
			position = new LatLng(selectedVessel.getProperties().getLat(), selectedVessel.getProperties().getLon());
		}

		for (Vds vds: items)
		{
			LatLng vesselPos = new LatLng(vds.getLatitude(), vds.getLongitude());
			if (MapUtils.getDistance(position, vesselPos) < nearbyDistance)
			{
				if (null != selectedVessel)
				{
					nearbyVds.add(vds);
				}
				else
				{
					nearbyVds.add(vds);
					Log.d(TAG, "*** ADDED TO NEARBY: " + vds.getId());
				}
			}
		}

		return nearbyVds;
	}

	/**
	 * With a selected vessel, a record whose getVdsPK equals that vessel's getId is left out.
	 */
	private static List<SQLVds> filterNearbySqlVds(Context context, List<SQLVds> items, Vessel selectedVessel, LatLng position)
	{
		double nearbyDistance = getNearbyDistance(context, true);
		List<SQLVds> nearbyVds = new ArrayList<>();

		if (null != selectedVessel)
		{
			position = new LatLng(selectedVessel.getProperties().getLat(), selectedVessel.getProperties().getLon());
		}

		for (SQLVds vds: items)
		{
			LatLng vesselPos = new LatLng(vds.getLatitude(), vds.getLongitude());
			if (MapUtils.getDistance(position, vesselPos) < nearbyDistance)
			{
				if (null != selectedVessel)
				{
					if (!vds.getVdsPK().equals(selectedVessel.getId()))
					{
						nearbyVds.add(vds);
					}
				}
				else
				{
					nearbyVds.add(vds);
					Log.d(TAG, "*** ADDED TO NEARBY: " + vds.getId());
				}
			}
		}

		return nearbyVds;

	}
}
