/*
 * Groups seven display and query settings, all kept as strings exactly as they appear under their
 * JSON keys, with no parsing or range checks. Jackson fills the fields through their annotations.
 * The Parcelable methods write and read the seven strings by position, so the order in
 * writeToParcel and in the Parcel constructor is the only thing that ties each value to its field.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesSettings implements Parcelable {

    /**
     * Every setting is a String, including ones that look numeric such as this window, the
     * position age and the nearby radius. Any numeric use needs parsing by the caller, which must
     * also cope with null.
     */
    @JsonProperty("csnQueryWindow")
    private String csnQueryWindow;
    @JsonProperty("tracksColorContrast")
    private String tracksColorContrast;
    @JsonProperty("mapLayers")
    private String mapLayers;
    @JsonProperty("units")
    private String units;
    @JsonProperty("positionAge")
    private String positionAge;
    @JsonProperty("clusterColorScheme")
    private String clusterColorScheme;
    @JsonProperty("nearbyRadius")
    private String nearbyRadius;

    public MobilePreferencesSettings() {
    }

    /**
     * All seven arguments are Strings taken by position, so the compiler cannot catch two of them
     * passed in the wrong order.
     */
    public MobilePreferencesSettings(String csnQueryWindow, String tracksColorContrast, String mapLayers, String units, String positionAge, String clusterColorScheme, String nearbyRadius) {
        this.csnQueryWindow = csnQueryWindow;
        this.tracksColorContrast = tracksColorContrast;
        this.mapLayers = mapLayers;
        this.units = units;
        this.positionAge = positionAge;
        this.clusterColorScheme = clusterColorScheme;
        this.nearbyRadius = nearbyRadius;
    }

    public String getCsnQueryWindow() {
        return csnQueryWindow;
    }

    public void setCsnQueryWindow(String csnQueryWindow) {
        this.csnQueryWindow = csnQueryWindow;
    }

    public String getTracksColorContrast() {
        return tracksColorContrast;
    }

    public void setTracksColorContrast(String tracksColorContrast) {
        this.tracksColorContrast = tracksColorContrast;
    }

    public String getMapLayers() {
        return mapLayers;
    }

    public void setMapLayers(String mapLayers) {
        this.mapLayers = mapLayers;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getPositionAge() {
        return positionAge;
    }

    public void setPositionAge(String positionAge) {
        this.positionAge = positionAge;
    }

    public String getClusterColorScheme() {
        return clusterColorScheme;
    }

    public void setClusterColorScheme(String clusterColorScheme) {
        this.clusterColorScheme = clusterColorScheme;
    }

    public String getNearbyRadius() {
        return nearbyRadius;
    }

    public void setNearbyRadius(String nearbyRadius) {
        this.nearbyRadius = nearbyRadius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        // Strings go out in declaration order. Because every slot holds a String, a reorder here
        // that is not mirrored in the Parcel constructor raises no error and simply moves values
        // into the wrong fields.
        dest.writeString(this.csnQueryWindow);
        dest.writeString(this.tracksColorContrast);
        dest.writeString(this.mapLayers);
        dest.writeString(this.units);
        dest.writeString(this.positionAge);
        dest.writeString(this.clusterColorScheme);
        dest.writeString(this.nearbyRadius);
    }

    protected MobilePreferencesSettings(Parcel in) {
        // Reads the seven strings back in the order written. Adding a setting means inserting its
        // write and its read at the same position in both methods.
        this.csnQueryWindow = in.readString();
        this.tracksColorContrast = in.readString();
        this.mapLayers = in.readString();
        this.units = in.readString();
        this.positionAge = in.readString();
        this.clusterColorScheme = in.readString();
        this.nearbyRadius = in.readString();
    }

    public static final Creator<MobilePreferencesSettings> CREATOR = new Creator<MobilePreferencesSettings>() {
        @Override
        public MobilePreferencesSettings createFromParcel(Parcel source) {
            return new MobilePreferencesSettings(source);
        }

        @Override
        public MobilePreferencesSettings[] newArray(int size) {
            return new MobilePreferencesSettings[size];
        }
    };
}
