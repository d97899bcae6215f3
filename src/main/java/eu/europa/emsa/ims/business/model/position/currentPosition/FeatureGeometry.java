package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds a geometry's type and coordinates. Jackson fills it through the annotated fields and the
 * public no-arg constructor, and the Parcelable code carries it between Android components.
 */
public class FeatureGeometry implements Parcelable {

    @JsonProperty("type")
    private String type;
    @JsonProperty("coordinates")
    private double[] coordinates;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FeatureGeometry() {
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The coordinates
     */
    public double[] getCoordinates() {
        // Returns the stored array itself, not a copy, so changes the caller makes show up in this
        // object.
        return coordinates;
    }

    /**
     * 
     * @param coordinates
     *     The coordinates
     */
    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        // A null array is written as a length marker and comes back as null from
        // createDoubleArray. It must stay second to match the constructor's read order.
        dest.writeDoubleArray(coordinates);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<FeatureGeometry> CREATOR = new Parcelable.Creator<FeatureGeometry>() {

        @Override
        public FeatureGeometry createFromParcel(Parcel source) {
            return new FeatureGeometry(source);
        }

        @Override
        public FeatureGeometry[] newArray(int size) {
            return new FeatureGeometry[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private FeatureGeometry(Parcel source){
        // This is how we get everything out of the parcel. We MUST get them in the same order we put them in.
        type = (String)source.readValue(String.class.getClassLoader());
        coordinates =  source.createDoubleArray();
    }
}
