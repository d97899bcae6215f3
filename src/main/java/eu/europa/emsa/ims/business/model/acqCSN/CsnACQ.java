/*
 * Holds the top-level response object, which is a status string and a CsnResult. Jackson fills
 * both from the "status" and "result" keys through the annotated fields, and the object is passed
 * between Android components as a Parcelable. The parcel write and the parcel constructor must use
 * the same order, status then result, because Parcel reads values back by position.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CsnACQ implements Parcelable {
    @JsonProperty("result")
    private CsnResult result;
    @JsonProperty("status")
    private String status;

    public CsnACQ() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CsnResult getResult() {
        return result;
    }

    public void setResult(CsnResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(status);
        // writeParcelable also records the class name, so the reading side supplies CsnResult's
        // class loader. A null result is written and read back as null.
        dest.writeParcelable(result, flags);
    }
    protected CsnACQ(android.os.Parcel in) {
        status = in.readString();
        result = in.readParcelable(CsnResult.class.getClassLoader());
    }
    public static final Parcelable.Creator<CsnACQ> CREATOR = new Parcelable.Creator<CsnACQ>() {
        @Override
        public CsnACQ createFromParcel(android.os.Parcel source) {
            return new CsnACQ(source);
        }
        @Override
        public CsnACQ[] newArray(int size) {
            return new CsnACQ[size];
        }
    };
}
