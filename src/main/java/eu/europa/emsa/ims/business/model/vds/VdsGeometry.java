/*
 * Holds the geometry part of a feature: a type string and a list of coordinate numbers, which Vds
 * reads with longitude at index 0 and latitude at index 1. It maps from JSON through Jackson and
 * crosses Android component boundaries as a Parcelable, writing the type before the list and
 * reading them back in the same order.
 */
package eu.europa.emsa.ims.business.model.vds;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class VdsGeometry implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("coordinates")
    private List<Double> coordinateList;

    public VdsGeometry(String type, List<Double> coordinateList) {
        this.type = type;
        this.coordinateList = coordinateList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Double> getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(List<Double> coordinateList) {
        this.coordinateList = coordinateList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeList(this.coordinateList);
    }

    public VdsGeometry() {
    }

    protected VdsGeometry(Parcel in) {
        this.type = in.readString();
        // readList fills an existing list rather than returning one, so a fresh ArrayList is made
        // first and the field ends up as this new list.
        this.coordinateList = new ArrayList<Double>();
        in.readList(this.coordinateList, Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<VdsGeometry> CREATOR =
            new Parcelable.Creator<VdsGeometry>() {
        @Override
        public VdsGeometry createFromParcel(Parcel source) {
            return new VdsGeometry(source);
        }

        @Override
        public VdsGeometry[] newArray(int size) {
            return new VdsGeometry[size];
        }
    };
}
