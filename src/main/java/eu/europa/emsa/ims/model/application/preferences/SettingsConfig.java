/*
 * Top-level settings container deserialized from a JSON "settings" array. It is parcelled as a
 * typed list of Setting objects, each of which writes and reads its own fields through
 * Setting.CREATOR.
 */
package eu.europa.emsa.ims.model.application.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SettingsConfig implements Parcelable {

    public static final Creator<SettingsConfig> CREATOR = new Creator<SettingsConfig>() {
        @Override
        public SettingsConfig createFromParcel(Parcel in) {
            return new SettingsConfig(in);
        }

        @Override
        public SettingsConfig[] newArray(int size) {
            return new SettingsConfig[size];
        }
    };
    /**
     * Initialized empty, so deserialization without "settings" leaves an empty list. A null list
     * written to the parcel comes back as null, though.
     */
    @JsonProperty("settings")
    private List<Setting> settingsList = new ArrayList<>();

    public SettingsConfig() {
    }

    protected SettingsConfig(Parcel in) {
        settingsList = in.createTypedArrayList(Setting.CREATOR);
    }

    public List<Setting> getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(List<Setting> settingsList) {
        this.settingsList = settingsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(settingsList);
    }
}
