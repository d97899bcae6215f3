/*
 * Nests a single Extension for Jackson and passes it through Android parcels. The Extension is
 * written with writeParcelable, which records its class so the Parcel constructor can rebuild it
 * with Extension's class loader, or get null back if none was set.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps a single Extension under the JSON key "Extension".
 */
public class ExtensionWrapper implements Parcelable {

    @JsonProperty("Extension")
    private Extension extension;

    public ExtensionWrapper() {
    }

    /**
     * Returns null until Jackson has read an "Extension" key.
     */
    public Extension getExtension() {
        return extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extension, flags);
    }

    protected ExtensionWrapper(Parcel in) {
        this.extension = in.readParcelable(Extension.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtensionWrapper> CREATOR = new Parcelable.Creator<ExtensionWrapper>() {
        @Override
        public ExtensionWrapper createFromParcel(Parcel source) {
            return new ExtensionWrapper(source);
        }

        @Override
        public ExtensionWrapper[] newArray(int size) {
            return new ExtensionWrapper[size];
        }
    };
}
