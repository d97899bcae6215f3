/*
 * Holds a status string and a list of result entries that Jackson fills from the "status" and
 * "result" JSON keys, and lets them be passed between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the fields in the same order,
 * status first and then the typed list, or the values would shift on restore.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Preferences implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private List<PreferencesResult> resultList;

    public Preferences() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PreferencesResult> getResultList() {
        return resultList;
    }

    public void setResultList(List<PreferencesResult> resultList) {
        this.resultList = resultList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // writeTypedList marks a null list differently from an empty one, so createTypedArrayList
        // restores a null list as null.
        dest.writeTypedList(resultList);
    }


    protected Preferences(Parcel in) {
        this.status = in.readString();
        this.resultList = in.createTypedArrayList(PreferencesResult.CREATOR);
    }

    public static final Creator<Preferences> CREATOR = new Creator<Preferences>() {
        @Override
        public Preferences createFromParcel(Parcel source) {
            return new Preferences(source);
        }

        @Override
        public Preferences[] newArray(int size) {
            return new Preferences[size];
        }
    };
}
