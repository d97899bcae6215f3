package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Two size values. Each is a nullable Long, so a missing beam or lengthOverall stays null through
 * both JSON binding and the parcel round trip.
 */
public class FeaturePropertiesIdentityDimensions implements Parcelable {

    @JsonProperty("beam")
    private Long beam;
    @JsonProperty("lengthOverall")
    private Long lengthOverall;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FeaturePropertiesIdentityDimensions() {
    }

    /**
     * 
     * @return
     *     The beam
     */
    public Long getBeam() {
        return beam;
    }

    /**
     * 
     * @param beam
     *     The beam
     */
    public void setBeam(Long beam) {
        this.beam = beam;
    }

    /**
     * 
     * @return
     *     The lengthOverall
     */
    public Long getLengthOverall() {
        return lengthOverall;
    }

    /**
     * 
     * @param lengthOverall
     *     The lengthOverall
     */
    public void setLengthOverall(Long lengthOverall) {
        this.lengthOverall = lengthOverall;
    }
    /**
     * Returns 0 because none of the written fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beam is written before lengthOverall. Both are Long, so reading them in the reverse
        // order would silently swap the values without any error.
        dest.writeValue(beam);
        dest.writeValue(lengthOverall);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<FeaturePropertiesIdentityDimensions> CREATOR = new Parcelable.Creator<FeaturePropertiesIdentityDimensions>() {

        @Override
        public FeaturePropertiesIdentityDimensions createFromParcel(Parcel source) {
            return new FeaturePropertiesIdentityDimensions(source);
        }

        @Override
        public FeaturePropertiesIdentityDimensions[] newArray(int size) {
            return new FeaturePropertiesIdentityDimensions[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private FeaturePropertiesIdentityDimensions(Parcel source){
        // This is how we get everything out of the parcel. We MUST get them in the same order we put them in.
        beam = (Long)source.readValue(Long.class.getClassLoader());
        lengthOverall = (Long)source.readValue(Long.class.getClassLoader());
    }
}
