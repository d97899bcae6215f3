/*
 * Groups the four map filters for oil spills, alerts, vessels and VDS, bound from their JSON keys,
 * and parcels each one as a nested Parcelable. Each filter class writes its own fields, so this
 * class only fixes the order CSN, alerts, vessels, VDS, and the Parcel constructor must repeat it
 * exactly. Jackson needs the empty constructor, while the four-argument one sets every filter
 * directly.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesMapFilter implements Parcelable {

    /**
     * The JSON key "oilSpillsFilter" fills the field named filterCSN. Renaming the field leaves
     * the JSON unchanged, but changing this key changes it.
     */
    @JsonProperty("oilSpillsFilter")
    private MobilePreferencesMapFilterCSN filterCSN;

    @JsonProperty("alertsFilter")
    private MobilePreferencesMapFilterAlerts filterAlerts;

    @JsonProperty("vesselsFilter")
    private MobilePreferencesMapFilterVessels filterVessels;

    @JsonProperty("vdsFilter")
    private MobilePreferencesMapFilterVds filterVds;

    public MobilePreferencesMapFilter() {
    }

    /**
     * Arguments are stored as given, and any of them may be null. A null filter is parcelled and
     * restored as null.
     */
    public MobilePreferencesMapFilter(MobilePreferencesMapFilterCSN filterCSN, MobilePreferencesMapFilterAlerts filterAlerts,
                                      MobilePreferencesMapFilterVessels filterVessels, MobilePreferencesMapFilterVds filterVds) {
        this.filterCSN = filterCSN;
        this.filterAlerts = filterAlerts;
        this.filterVessels = filterVessels;
        this.filterVds = filterVds;
    }

    public MobilePreferencesMapFilterCSN getFilterCSN() {
        return filterCSN;
    }

    public void setFilterCSN(MobilePreferencesMapFilterCSN filterCSN) {
        this.filterCSN = filterCSN;
    }

    public MobilePreferencesMapFilterAlerts getFilterAlerts() {
        return filterAlerts;
    }

    public void setFilterAlerts(MobilePreferencesMapFilterAlerts filterAlerts) {
        this.filterAlerts = filterAlerts;
    }

    public MobilePreferencesMapFilterVessels getFilterVessels() {
        return filterVessels;
    }

    public void setFilterVessels(MobilePreferencesMapFilterVessels filterVessels) {
        this.filterVessels = filterVessels;
    }

    public MobilePreferencesMapFilterVds getFilterVds() {
        return filterVds;
    }

    public void setFilterVds(MobilePreferencesMapFilterVds filterVds) {
        this.filterVds = filterVds;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each filter's class name before its data, and readParcelable
        // uses that name to choose the CREATOR.
        dest.writeParcelable(this.filterCSN, flags);
        dest.writeParcelable(this.filterAlerts, flags);
        dest.writeParcelable(this.filterVessels, flags);
        dest.writeParcelable(this.filterVds, flags);
    }


    protected MobilePreferencesMapFilter(Parcel in) {
        // Reads run in the same order as the writes, and each one passes the expected class's
        // loader so its CREATOR can be resolved.
        this.filterCSN = in.readParcelable(MobilePreferencesMapFilterCSN.class.getClassLoader());
        this.filterAlerts = in.readParcelable(MobilePreferencesMapFilterAlerts.class.getClassLoader());
        this.filterVessels = in.readParcelable(MobilePreferencesMapFilterVessels.class.getClassLoader());
        this.filterVds = in.readParcelable(MobilePreferencesMapFilterVds.class.getClassLoader());
    }

    public static final Parcelable.Creator<MobilePreferencesMapFilter> CREATOR = new Parcelable.Creator<MobilePreferencesMapFilter>() {
        @Override
        public MobilePreferencesMapFilter createFromParcel(Parcel source) {
            return new MobilePreferencesMapFilter(source);
        }

        @Override
        public MobilePreferencesMapFilter[] newArray(int size) {
            return new MobilePreferencesMapFilter[size];
        }
    };
}
