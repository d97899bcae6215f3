/*
 * Holds a point geometry, which is its type and a coordinate list from JSON, and converts that
 * list to a Google Maps LatLng for display code. Parcelling writes the type and then the raw list,
 * and the parcel constructor reads them back in that order.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class CsnFeaturePropertiesCenter implements Parcelable {
    @JsonProperty("type")
    private String type;

    /**
     * getLatLng produces a point only when this holds exactly two numbers. Jackson fills it from
     * the "coordinates" key.
     */
    @JsonProperty("coordinates")
    private ArrayList<Double> cooordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Double> getCooordinates() {
        return cooordinates;
    }

    public void setCooordinates(ArrayList<Double> cooordinates) {
        this.cooordinates = cooordinates;
    }

    // Coordinates come as [lon, lat].
    public LatLng getLatLng() {
        // A list that is null or not exactly two long gives null, so callers must check the
        // result. Example: [12.5, 45.0] becomes LatLng(45.0, 12.5).
        if(this.cooordinates != null && this.cooordinates.size() == 2)
            return new LatLng(this.cooordinates.get(1), this.cooordinates.get(0));
        return null;
    }

    public CsnFeaturePropertiesCenter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeList(cooordinates);
    }

    protected CsnFeaturePropertiesCenter(android.os.Parcel in) {
        type = in.readString();
        cooordinates = new ArrayList<>();
        // readList appends into the list created just above, so the field is a list here rather
        // than null.
        in.readList(cooordinates, Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<CsnFeaturePropertiesCenter> CREATOR = new Parcelable.Creator<CsnFeaturePropertiesCenter>() {
        @Override
        public CsnFeaturePropertiesCenter createFromParcel(android.os.Parcel source) {
            return new CsnFeaturePropertiesCenter(source);
        }
        @Override
        public CsnFeaturePropertiesCenter[] newArray(int size) {
            return new CsnFeaturePropertiesCenter[size];
        }
    };
}
