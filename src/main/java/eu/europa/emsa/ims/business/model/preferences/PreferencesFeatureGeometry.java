/*
 * Binds a geometry's "type" and its "coordinates", a three-level nesting of lists of doubles, and
 * parcels them. The coordinates travel through writeList, which writes each inner list and each
 * Double as a tagged value, and the Parcel constructor rebuilds them into a fresh outer list.
 */
package eu.europa.emsa.ims.business.model.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PreferencesFeatureGeometry implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("coordinates")
    private ArrayList<ArrayList<ArrayList<Double>>> arrCoordinates;


    public PreferencesFeatureGeometry() {
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ArrayList<ArrayList<Double>>> getArrCoordinates() {
        return arrCoordinates;
    }

    public void setArrCoordinates(ArrayList<ArrayList<ArrayList<Double>>> arrCoordinates) {
        this.arrCoordinates = arrCoordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeList handles the nesting by writing each element with writeValue, so the inner
        // lists and their Double entries keep their types across the Parcel.
        dest.writeList(this.arrCoordinates);
    }

    protected PreferencesFeatureGeometry(Parcel in) {
        this.type = in.readString();
        // readList appends into an existing list rather than returning one, so the field has to be
        // created here first.
        this.arrCoordinates = new ArrayList<ArrayList<ArrayList<Double>>>();
        in.readList(this.arrCoordinates, ArrayList.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreferencesFeatureGeometry> CREATOR = new Parcelable.Creator<PreferencesFeatureGeometry>() {
        @Override
        public PreferencesFeatureGeometry createFromParcel(Parcel source) {
            return new PreferencesFeatureGeometry(source);
        }

        @Override
        public PreferencesFeatureGeometry[] newArray(int size) {
            return new PreferencesFeatureGeometry[size];
        }
    };
}
