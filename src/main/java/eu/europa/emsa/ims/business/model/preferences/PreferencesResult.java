/*
 * Groups a named set of features bound from the "name" and "features" JSON keys, and Preferences
 * keeps a list of these that it restores through CREATOR. The feature list is written with
 * writeTypedList and rebuilt with PreferencesFeature.CREATOR, so the element type is fixed and no
 * class name is stored for each element.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PreferencesResult implements Parcelable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("features")
    private List<PreferencesFeature> featuresList;


    public PreferencesResult() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PreferencesFeature> getFeaturesList() {
        return featuresList;
    }

    public void setFeaturesList(List<PreferencesFeature> featuresList) {
        this.featuresList = featuresList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.featuresList);
    }


    protected PreferencesResult(Parcel in) {
        this.name = in.readString();
        // The name is read before the list because writeToParcel writes it first. A list written
        // as null comes back as null.
        this.featuresList = in.createTypedArrayList(PreferencesFeature.CREATOR);
    }

    public static final Parcelable.Creator<PreferencesResult> CREATOR = new Parcelable.Creator<PreferencesResult>() {
        @Override
        public PreferencesResult createFromParcel(Parcel source) {
            return new PreferencesResult(source);
        }

        @Override
        public PreferencesResult[] newArray(int size) {
            return new PreferencesResult[size];
        }
    };
}
