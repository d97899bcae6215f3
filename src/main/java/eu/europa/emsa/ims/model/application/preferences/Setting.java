/*
 * A named setting with a sharedPreferences string and a list of SettingFeature entries. It is read
 * from JSON through Jackson and passed between Android components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package eu.europa.emsa.ims.model.application.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Setting implements Parcelable {

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
    @JsonProperty("name")
    private String name;
    @JsonProperty("sharedPreferences")
    private String sharedPreferences;
    /**
     * Starts empty, so a JSON object without "list" yields an empty list rather than null.
     */
    @JsonProperty("list")
    private List<SettingFeature> list = new ArrayList<>();

    public Setting() {
    }

    /**
     * Must mirror writeToParcel: name, sharedPreferences, then the typed list. Changing one order
     * without the other misassigns the strings and breaks reading of the list.
     */
    protected Setting(Parcel in) {
        name = in.readString();
        sharedPreferences = in.readString();
        list = in.createTypedArrayList(SettingFeature.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(String sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public List<SettingFeature> getList() {
        return list;
    }

    public void setList(List<SettingFeature> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sharedPreferences);
        dest.writeTypedList(list);
    }

}
