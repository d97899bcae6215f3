/*
 * Maps the same status and result JSON shape as AlertOsbWrapper, but also has setters and a
 * catch-all map. Jackson passes any key other than status and result to setAdditionalProperty, and
 * getAdditionalProperties writes those keys back out at top level. Only status and the alert list
 * are parcelled, so the extra keys are lost in a parcel round trip.
 */
package eu.europa.emsa.ims.business.model.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "result"
})
public class AlertsWrapper implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("result")
    private List<AlertOsb> alertList = new ArrayList<>();

    // @JsonIgnore stops the map from appearing as its own key. Its entries reach JSON only through
    // the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public AlertsWrapper() {
    }

    @JsonProperty("status")
    public String getStatus() {
        return this.status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("result")
    public List<AlertOsb> getAlertList() {
        return alertList;
    }

    @JsonProperty("result")
    public void setAlertList(List<AlertOsb> alertList) {
        this.alertList = alertList;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key overwrites the earlier value, as HashMap.put does.
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // writeList tags each element with its type, unlike the typed list in AlertOsbWrapper. It
        // must be paired with readList, because createTypedArrayList cannot read this format.
        dest.writeList(this.alertList);
    }

    protected AlertsWrapper(Parcel in) {
        this.status = in.readString();
        // readList appends into the list it is given, so a fresh list is made first.
        this.alertList = new ArrayList<AlertOsb>();
        in.readList(this.alertList, AlertOsb.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlertsWrapper> CREATOR = new Parcelable.Creator<AlertsWrapper>() {
        @Override
        public AlertsWrapper createFromParcel(Parcel source) {
            return new AlertsWrapper(source);
        }

        @Override
        public AlertsWrapper[] newArray(int size) {
            return new AlertsWrapper[size];
        }
    };
}
