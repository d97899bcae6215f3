/*
 * Models one named, typed feature whose nested feature object is bound from the "feature" JSON key
 * and carried through a Parcel as a nested Parcelable. PreferencesResult rebuilds lists of these
 * through CREATOR, so the order here (name, type, then the child) must match the Parcel
 * constructor.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PreferencesFeature implements Parcelable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("type")
    private String type;

    @JsonProperty("feature")
    private PreferencesFeatureChild featureChild;


    public PreferencesFeature() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PreferencesFeatureChild getFeatureChild() {
        return featureChild;
    }

    public void setFeatureChild(PreferencesFeatureChild featureChild) {
        this.featureChild = featureChild;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        // writeParcelable stores the child's class name before its fields, so a null child is
        // written as a null marker and comes back null from readParcelable.
        dest.writeParcelable(this.featureChild, flags);
    }

    protected PreferencesFeature(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        // The class loader of PreferencesFeatureChild is passed so readParcelable can find that
        // class's CREATOR while unmarshalling.
        this.featureChild = in.readParcelable(PreferencesFeatureChild.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreferencesFeature> CREATOR = new Parcelable.Creator<PreferencesFeature>() {
        @Override
        public PreferencesFeature createFromParcel(Parcel source) {
            return new PreferencesFeature(source);
        }

        @Override
        public PreferencesFeature[] newArray(int size) {
            return new PreferencesFeature[size];
        }
    };
}
