/*
 * Holds one PolygonPatch under the JSON key "PolygonPatch" and collects any other keys in
 * additionalProperties. The patch, but not the extra properties, is passed across Parcels.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "PolygonPatch"
})
public class Patches implements Parcelable {

    // The field and its accessors are annotated with the same key, so whichever one Jackson binds
    // through maps to "PolygonPatch". The value may be null.
    @JsonProperty("PolygonPatch")
    private PolygonPatch polygonPatch;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public Patches() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The only value written: the nested patch receives the caller's flags, and a null patch
        // goes in as a null marker.
        out.writeParcelable(polygonPatch, flags);

    }

    private Patches(Parcel in) {
        // Must mirror the single write in writeToParcel; PolygonPatch's class loader lets the
        // nested CREATOR be found.
        this.polygonPatch = in.readParcelable(PolygonPatch.class.getClassLoader());
    }

    // Android finds this static field by name to rebuild Patches from a Parcel.
    public static final Parcelable.Creator<Patches> CREATOR = new Parcelable.Creator<Patches>() {
        public Patches createFromParcel(Parcel in) {
            return new Patches(in);
        }

        public Patches[] newArray(int size) {
            return (new Patches[size]);
        }

    };

    @JsonProperty("PolygonPatch")
    public PolygonPatch getPolygonPatch() {
        return polygonPatch;
    }

    @JsonProperty("PolygonPatch")
    public void setPolygonPatch(PolygonPatch polygonPatch) {
        this.polygonPatch = polygonPatch;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
