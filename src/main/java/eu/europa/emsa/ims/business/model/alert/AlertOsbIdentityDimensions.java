/*
 * Fills two nullable Long measurements from the "beam" and "lengthOverall" keys through Jackson
 * and carries them across Android parcels. writeToParcel and the Parcel constructor must keep the
 * same order, beam then lengthOverall, because a parcel holds values by position only.
 */
package eu.europa.emsa.ims.business.model.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "dimensions" of an alert vessel: beam and length overall, each a nullable Long.
 */
public class AlertOsbIdentityDimensions implements Parcelable {

    @JsonProperty("beam")
    private Long beam;

    @JsonProperty("lengthOverall")
    private Long lengthOverall;

    public AlertOsbIdentityDimensions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Long is carried as null; writeLong
        // would throw while unboxing null.
        dest.writeValue(this.beam);
        dest.writeValue(this.lengthOverall);
    }

    protected AlertOsbIdentityDimensions(Parcel in) {
        // readValue returns an Object, and the cast holds because writeToParcel wrote a Long or
        // null at this position.
        this.beam = (Long) in.readValue(Long.class.getClassLoader());
        this.lengthOverall = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlertOsbIdentityDimensions> CREATOR = new Parcelable.Creator<AlertOsbIdentityDimensions>() {
        @Override
        public AlertOsbIdentityDimensions createFromParcel(Parcel source) {
            return new AlertOsbIdentityDimensions(source);
        }

        @Override
        public AlertOsbIdentityDimensions[] newArray(int size) {
            return new AlertOsbIdentityDimensions[size];
        }
    };
}
