/*
 * Reads and writes map layer on/off flags in preferences through PreferencesHelper, each stored
 * under "layers_" plus the layer name. Only the all-vessels layer defaults to on; every other
 * getter defaults to off.
 */
package eu.europa.emsa.ims.utils.preferences;

import eu.europa.emsa.ims.helper.PreferencesHelper;

public class States {
	
	public static final String PREFIX = "layers_";
	public static final String ALL_VESSELS_STATE = "vessels";
	public static final String MY_VESSELS_STATE = "myvessels";
	public static final String CSN_DETECTION_STATE = "csn";
	public static final String ALERTS_STATE = "alerts";
	public static final String EVENTS_STATE = "events";
	public static final String VDS_STATE = "vds";
    public static final String INCIDENTS_DETECTION_STATE = "incidents";
	
	/**
	 * Fetched once when the class is initialised and shared by every method.
	 */
	static PreferencesHelper sharedPref = PreferencesHelper.getInstance();
	
	public static boolean isAllVesselsEnabled() {
		return sharedPref.getPreferences(PREFIX + ALL_VESSELS_STATE, true);
	}

	public static boolean isMyVesselsEnabled() {
		return sharedPref.getPreferences(PREFIX + MY_VESSELS_STATE, false);
	}
	
	public static boolean isCsnDetectionEnabled() {
		return sharedPref.getPreferences(PREFIX + CSN_DETECTION_STATE, false);
	}
	
	public static boolean isAlertsEnabled() {
		return sharedPref.getPreferences(PREFIX + ALERTS_STATE, false);
	}

	public static boolean isEventsEnabled() {
		return sharedPref.getPreferences(PREFIX + EVENTS_STATE, false);
	}
	
	public static boolean isVdsEnabled() {
		return sharedPref.getPreferences(PREFIX + VDS_STATE, false);
	}

    public static boolean isIncidentsEnabled() { return sharedPref.getPreferences(PREFIX + INCIDENTS_DETECTION_STATE, false); }
	
	/**
	 * state is the bare layer name such as VDS_STATE; the prefix is added here, so passing
	 * "layers_vds" would write "layers_layers_vds".
	 */
	public static void setState(String state, boolean enable) {
		sharedPref.setPreferences(PREFIX + state, enable);
	}

}
