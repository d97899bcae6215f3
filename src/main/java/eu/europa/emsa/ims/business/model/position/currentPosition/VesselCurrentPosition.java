package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top-level wrapper holding a status string and a Result. Jackson fills it through the annotated
 * fields and the public no-arg constructor, and it can also be passed as a Parcelable.
 */
public class VesselCurrentPosition implements Parcelable {

    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private Result result;

    /**
     * No args constructor for use in serialization
     *
     */
    public VesselCurrentPosition() {
    }

    /**
     *
     * @return
     *     The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     *     The result
     */
    public Result getResult() {
        return result;
    }

    /**
     *
     * @param result
     *     The result
     */
    public void setResult(Result result) {
        this.result = result;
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
        // status is written with writeString and must be read back first with readString. A null
        // status comes back as null.
        dest.writeString(status);
        dest.writeParcelable(result, flags);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<VesselCurrentPosition> CREATOR = new Parcelable.Creator<VesselCurrentPosition>() {

        @Override
        public VesselCurrentPosition createFromParcel(Parcel source) {
            return new VesselCurrentPosition(source);
        }

        @Override
        public VesselCurrentPosition[] newArray(int size) {
            return new VesselCurrentPosition[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private VesselCurrentPosition(Parcel source){
        // This is how we get everything out of the parcel. We MUST get them in the same order we put them in.
        status = source.readString();
        result =  (Result) source.readParcelable(Result.class.getClassLoader());
    }
}
