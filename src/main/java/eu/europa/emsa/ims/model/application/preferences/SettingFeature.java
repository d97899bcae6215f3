package eu.europa.emsa.ims.model.application.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One choice of a settings group: the value stored in the cloud preferences and the index of the
 * matching local setting.
 */
public class SettingFeature implements Parcelable {
    public static final Creator<SettingFeature> CREATOR = new Creator<SettingFeature>() {
        @Override
        public SettingFeature createFromParcel(Parcel in) {
            return new SettingFeature(in);
        }

        @Override
        public SettingFeature[] newArray(int size) {
            return new SettingFeature[size];
        }
    };

    @JsonProperty("value")
    private String value;

    @JsonProperty("index")
    private int index;

    public SettingFeature() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: value, index.
     */
    protected SettingFeature(Parcel in) {
        value = in.readString();
        index = in.readInt();
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeInt(index);
    }
}
