/*
 * Carries the vessel-layer map filter: an enabled flag, a symbology name, a group number and three
 * string lists for vessel types, data sources and voyage information. Jackson maps each field to
 * the JSON key in its annotation. The Parcelable methods flatten all six fields into a Parcel and
 * back in the same field order, and CREATOR is the entry point Android uses to rebuild the object.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MobilePreferencesMapFilterVessels implements Parcelable {

    @JsonProperty("enabled")
    private boolean isEnabled;
    @JsonProperty("symbology")
    private String symbology;
    /**
     * A primitive int, so a JSON payload without "groupOfVessels" leaves 0 here, and an absent
     * value cannot be told apart from an explicit 0.
     */
    @JsonProperty("groupOfVessels")
    private int groupOfVessels;
    @JsonProperty("vesselTypes")
    private List<String> vesselTypes;
    @JsonProperty("dataSources")
    private List<String> dataSources;
    @JsonProperty("voyageInformation")
    private List<String> voyageInformation;

    public MobilePreferencesMapFilterVessels() {
    }

    /**
     * Keeps the given lists by reference, so later changes to a caller's list show through this
     * object until it is parceled.
     */
    public MobilePreferencesMapFilterVessels(boolean isEnabled, String symbology, int groupOfVessels, List<String> vesselTypes, List<String> dataSources, List<String> voyageInformation) {
        this.isEnabled = isEnabled;
        this.symbology = symbology;
        this.groupOfVessels = groupOfVessels;
        this.vesselTypes = vesselTypes;
        this.dataSources = dataSources;
        this.voyageInformation = voyageInformation;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getSymbology() {
        return symbology;
    }

    public void setSymbology(String symbology) {
        this.symbology = symbology;
    }

    public int getGroupOfVessels() {
        return groupOfVessels;
    }

    public void setGroupOfVessels(int groupOfVessels) {
        this.groupOfVessels = groupOfVessels;
    }

    public List<String> getVesselTypes() {
        return vesselTypes;
    }

    public void setVesselTypes(List<String> vesselTypes) {
        this.vesselTypes = vesselTypes;
    }

    public List<String> getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<String> dataSources) {
        this.dataSources = dataSources;
    }

    public List<String> getVoyageInformation() {
        return voyageInformation;
    }

    public void setVoyageInformation(List<String> voyageInformation) {
        this.voyageInformation = voyageInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        // Six writes in this exact order: byte, string, int, then three string lists. The Parcel
        // constructor reads them in the same order. Swapping two of the lists on one side only
        // would silently exchange their contents, since all three are plain string lists.
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.symbology);
        dest.writeInt(this.groupOfVessels);
        dest.writeStringList(this.vesselTypes);
        dest.writeStringList(this.dataSources);
        dest.writeStringList(this.voyageInformation);
    }

    /**
     * Lists written as null come back as null; non-null ones come back as new ArrayList instances.
     */
    protected MobilePreferencesMapFilterVessels(Parcel in) {
        this.isEnabled = in.readByte() != 0;
        this.symbology = in.readString();
        this.groupOfVessels = in.readInt();
        this.vesselTypes = in.createStringArrayList();
        this.dataSources = in.createStringArrayList();
        this.voyageInformation = in.createStringArrayList();
    }

    public static final Creator<MobilePreferencesMapFilterVessels> CREATOR = new Creator<MobilePreferencesMapFilterVessels>() {
        @Override
        public MobilePreferencesMapFilterVessels createFromParcel(Parcel source) {
            return new MobilePreferencesMapFilterVessels(source);
        }

        @Override
        public MobilePreferencesMapFilterVessels[] newArray(int size) {
            return new MobilePreferencesMapFilterVessels[size];
        }
    };
}
