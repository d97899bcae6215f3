/*
 * Wraps a single PossibleSource under the JSON key "PossibleSources" and forwards it through a
 * Parcel. The key is plural and capitalised, but the field holds one object, not a list.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PossibleSourceWrapper implements Parcelable {

    /**
     * The rename sits only on the field. Jackson still links the unannotated getter and setter to
     * it, because they share the logical name possibleSources.
     */
    @JsonProperty("PossibleSources")
    private PossibleSource possibleSources;


    public PossibleSource getPossibleSources() {
        return possibleSources;
    }

    public void setPossibleSources(PossibleSource possibleSources) {
        this.possibleSources = possibleSources;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags through. A null possibleSources is written as null and read
        // back as null.
        dest.writeParcelable(this.possibleSources, flags);
    }

    public PossibleSourceWrapper() {
    }

    /**
     * Reads the nested source with PossibleSource's class loader so readParcelable can find its
     * CREATOR.
     */
    protected PossibleSourceWrapper(Parcel in) {
        this.possibleSources = in.readParcelable(PossibleSource.class.getClassLoader());
    }

    public static final Parcelable.Creator<PossibleSourceWrapper> CREATOR = new Parcelable.Creator<PossibleSourceWrapper>() {
        @Override
        public PossibleSourceWrapper createFromParcel(Parcel source) {
            return new PossibleSourceWrapper(source);
        }

        @Override
        public PossibleSourceWrapper[] newArray(int size) {
            return new PossibleSourceWrapper[size];
        }
    };
}
