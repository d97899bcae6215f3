/*
 * Top-level preferences document: a map of area-centric queries keyed by string, plus favorites,
 * settings and map-filter objects, each under its own JSON key. Jackson skips unknown top-level
 * keys here instead of failing. Parceling writes the map with Java serialization and the three
 * nested objects as Parcelables, and the Parcel constructor reads them back in that same order.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Lets JSON with extra top-level keys still deserialize. The annotation covers this class's
 * properties only, not the nested types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobilePreferencesResult implements Parcelable {

    @JsonProperty("areaCentricQueries")
    private HashMap<String, MobilePreferencesACQ> acqMap;
    @JsonProperty("favorites")
    private MobilePreferencesFavorites favoritesList;
    @JsonProperty("settings")
    private MobilePreferencesSettings settings;
    @JsonProperty("mapFilters")
    private MobilePreferencesMapFilter mapFilters;

    public MobilePreferencesResult() {
    }

    public MobilePreferencesResult(HashMap<String, MobilePreferencesACQ> acqMap, MobilePreferencesFavorites favoritesList, MobilePreferencesSettings settings, MobilePreferencesMapFilter mapFilters) {
        this.acqMap = acqMap;
        this.favoritesList = favoritesList;
        this.settings = settings;
        this.mapFilters = mapFilters;
    }

    public HashMap<String, MobilePreferencesACQ> getAcqMap() {
        return acqMap;
    }

    public void setAcqMap(HashMap<String, MobilePreferencesACQ> acqMap) {
        this.acqMap = acqMap;
    }

    public MobilePreferencesFavorites getFavoritesList() {
        return favoritesList;
    }

    public void setFavoritesList(MobilePreferencesFavorites favoritesList) {
        this.favoritesList = favoritesList;
    }

    public MobilePreferencesSettings getSettings() {
        return settings;
    }

    public void setSettings(MobilePreferencesSettings settings) {
        this.settings = settings;
    }

    public MobilePreferencesMapFilter getMapFilters() {
        return mapFilters;
    }

    public void setMapFilters(MobilePreferencesMapFilter mapFilters) {
        this.mapFilters = mapFilters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        // The map goes through Java serialization, so every value stored in it must be
        // Serializable at runtime or the write throws.
        dest.writeSerializable(this.acqMap);
        // writeParcelable stores the concrete class name before the contents and accepts null; the
        // same flags are handed down to each nested object.
        dest.writeParcelable(this.favoritesList, flags);
        dest.writeParcelable(this.settings, flags);
        dest.writeParcelable(this.mapFilters, flags);
    }

    protected MobilePreferencesResult(Parcel in) {
        // Unchecked cast: readSerializable returns Object, and the key and value types are not
        // checked here, only when entries are later used.
        this.acqMap = (HashMap<String, MobilePreferencesACQ>)in.readSerializable();
        // Each nested object is read with its declared class's class loader so the Parcel can
        // resolve that class and its CREATOR.
        this.favoritesList = in.readParcelable(MobilePreferencesFavorites.class.getClassLoader());
        this.settings = in.readParcelable(MobilePreferencesSettings.class.getClassLoader());
        this.mapFilters = in.readParcelable(MobilePreferencesMapFilter.class.getClassLoader());
    }

    public static final Creator<MobilePreferencesResult> CREATOR = new Creator<MobilePreferencesResult>() {
        @Override
        public MobilePreferencesResult createFromParcel(Parcel source) {
            return new MobilePreferencesResult(source);
        }

        @Override
        public MobilePreferencesResult[] newArray(int size) {
            return new MobilePreferencesResult[size];
        }
    };
}
