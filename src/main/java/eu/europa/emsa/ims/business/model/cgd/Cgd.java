package eu.europa.emsa.ims.business.model.cgd;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The class Cgd contains the attributes of the JSON response from the CGD Service.
 */
public class Cgd implements Parcelable {

    @JsonProperty("status")
    private String status;
    @JsonProperty("result")
    private CgdResult result;

    /**
     * The No args constructor
     */
    public Cgd() {
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The result
     */
    public CgdResult getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(CgdResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout is status, then result. The Parcel constructor must read them in the same
     * order. result is written with its class name, so it may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeParcelable(this.result, flags);
    }

    protected Cgd(Parcel in) {
        this.status = in.readString();
        // The class loader finds CgdResult by the name stored at write time. A null result comes
        // back as null.
        this.result = in.readParcelable(CgdResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<Cgd> CREATOR = new Parcelable.Creator<Cgd>() {
        @Override
        public Cgd createFromParcel(Parcel source) {
            return new Cgd(source);
        }

        @Override
        public Cgd[] newArray(int size) {
            return new Cgd[size];
        }
    };
}
