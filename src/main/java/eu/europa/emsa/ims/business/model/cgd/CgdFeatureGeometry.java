package eu.europa.emsa.ims.business.model.cgd;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The class CgdFeatureGeometry contains the attributes of the JSON response from the CGD Service.
 */
public class CgdFeatureGeometry implements Parcelable {

    @JsonProperty("type")
    private String type;
    /**
     * Three levels of lists mirror the JSON nesting of "coordinates". No depth or length is
     * checked when they are set.
     */
    @JsonProperty("coordinates")
    private ArrayList<ArrayList<ArrayList<Double>>> arrCoordinates;


    /**
     * The No args constructor
     */
    public CgdFeatureGeometry() {
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The arrCoordinates
     */
    public ArrayList<ArrayList<ArrayList<Double>>> getArrCoordinates() {
        return arrCoordinates;
    }

    /**
     * @param arrCoordinates The coordinates
     */
    public void setArrCoordinates(ArrayList<ArrayList<ArrayList<Double>>> arrCoordinates) {
        this.arrCoordinates = arrCoordinates;
    }

    /**
     * Zero, because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type and the coordinates are parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeValue(this.arrCoordinates);
    }

    /**
     * Reads the type and the coordinates, matching writeToParcel.
     */
    @SuppressWarnings("unchecked")
    protected CgdFeatureGeometry(Parcel in) {
        this.type = in.readString();
        this.arrCoordinates = (ArrayList<ArrayList<ArrayList<Double>>>) in.readValue(
                CgdFeatureGeometry.class.getClassLoader());
    }

    public static final Parcelable.Creator<CgdFeatureGeometry> CREATOR =
            new Parcelable.Creator<CgdFeatureGeometry>() {
        @Override
        public CgdFeatureGeometry createFromParcel(Parcel source) {
            return new CgdFeatureGeometry(source);
        }

        @Override
        public CgdFeatureGeometry[] newArray(int size) {
            return new CgdFeatureGeometry[size];
        }
    };
}
