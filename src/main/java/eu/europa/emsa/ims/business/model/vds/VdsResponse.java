/*
 * Wraps a feature query reply: a status string and a VdsResult holding the features. Jackson reads
 * and writes it with status before result and skips null fields on output, and as a Parcelable it
 * writes the status before the nested result and reads them back in that order.
 */
package eu.europa.emsa.ims.business.model.vds;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"status", "result"})
public class VdsResponse implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private VdsResult result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public VdsResult getResult() {
        return result;
    }

    public void setResult(VdsResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The Parcel constructor reads status then result, so both sides must keep this order;
    // writeParcelable records a null result as a marker that readParcelable turns back into null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeParcelable(this.result, flags);
    }

    public VdsResponse() {
    }

    protected VdsResponse(Parcel in) {
        this.status = in.readString();
        // VdsResult's class loader lets readParcelable find its CREATOR.
        this.result = in.readParcelable(VdsResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<VdsResponse> CREATOR =
            new Parcelable.Creator<VdsResponse>() {
                @Override
                public VdsResponse createFromParcel(Parcel source) {
                    return new VdsResponse(source);
                }

                @Override
                public VdsResponse[] newArray(int size) {
                    return new VdsResponse[size];
                }
            };
}
