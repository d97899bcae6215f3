package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The "result" of a current position reply: a feature collection whose "features" hold the
 * vessel's position. Jackson fills it through the annotated fields and the public no-arg
 * constructor.
 */
public class Result implements Parcelable {

    @JsonProperty("features")
    private List<Feature> featuresList;

    /**
     * No args constructor for use in serialization
     *
     */
    public Result() {
    }

    /**
     *
     * @return
     *     The features
     */
    public List<Feature> getFeaturesList() {
        return featuresList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(featuresList);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {

        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private Result(Parcel source){
        featuresList = source.createTypedArrayList(Feature.CREATOR);
    }
}
