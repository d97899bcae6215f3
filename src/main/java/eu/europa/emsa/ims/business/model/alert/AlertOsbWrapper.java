/*
 * Maps a response holding a status and a list of alerts under "result", and can be parcelled. It
 * has only getters, so Jackson fills both fields through the annotated fields. On serialization
 * NON_NULL leaves out a null status, and the order is status then result.
 */
package eu.europa.emsa.ims.business.model.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class AlertOsbWrapper implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private List<AlertOsb> alertList = new ArrayList<>();

    public AlertOsbWrapper() {
    }

    public String getStatus() {
        return status;
    }

    public List<AlertOsb> getAlertList() {
        return alertList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // The typed list carries no class names per element, so it is read back only through
        // AlertOsb.CREATOR in the Parcel constructor.
        dest.writeTypedList(this.alertList);
    }

    protected AlertOsbWrapper(Parcel in) {
        this.status = in.readString();
        this.alertList = in.createTypedArrayList(AlertOsb.CREATOR);
    }

    public static final Parcelable.Creator<AlertOsbWrapper> CREATOR = new Parcelable.Creator<AlertOsbWrapper>() {
        @Override
        public AlertOsbWrapper createFromParcel(Parcel source) {
            return new AlertOsbWrapper(source);
        }

        @Override
        public AlertOsbWrapper[] newArray(int size) {
            return new AlertOsbWrapper[size];
        }
    };
}
