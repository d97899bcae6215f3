/*
 * Bundles enrichment info, a list of position reports and ship particulars into one message,
 * parsed from JSON by Jackson and passed between Android components as a Parcelable. The
 * PositionInfo field is bound to the PositionEnrichmentInfo JSON key, unknown keys go to the
 * additional-properties map, and the Parcel form writes the enrichment info, the report list and
 * the particulars in that order, which the Parcel constructor reads back in the same sequence.
 */
package eu.europa.emsa.ims.business.model.tracking;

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
@JsonPropertyOrder({"PositionEnrichmentInfo", "PositionReport", "ShipParticulars"})
public class PositionMessage implements Parcelable {

    @JsonProperty("PositionEnrichmentInfo")
    private PositionInfo PositionInfo;
    @JsonProperty("PositionReport")
    private List<PositionReport> positionReport = new ArrayList<>();

    @JsonProperty("ShipParticulars")
    private ShipParticulars shipParticulars;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();


    // Field initializers run before this body, so positionReport is already an empty ArrayList
    // when readTypedList appends the decoded reports to it.
    private PositionMessage(Parcel in) {
        PositionInfo = in.readParcelable(PositionInfo.class.getClassLoader());
        in.readTypedList(positionReport, PositionReport.CREATOR);
        shipParticulars = in.readParcelable(ShipParticulars.class.getClassLoader());
    }

    public PositionMessage() {
    }


    @JsonProperty("PositionEnrichmentInfo")
    public PositionInfo getPositionInfo() {
        return PositionInfo;
    }

    @JsonProperty("PositionEnrichmentInfo")
    public void setPositionInfo(PositionInfo PositionInfo) {
        this.PositionInfo = PositionInfo;
    }


    @JsonProperty("PositionReport")
    public List<PositionReport> getPositionReport() {
        return positionReport;
    }

    @JsonProperty("PositionReport")
    public void setPositionReport(List<PositionReport> positionReport) {
        this.positionReport = positionReport;
    }

    @JsonProperty("ShipParticulars")
    public ShipParticulars getShipParticulars() {
        return shipParticulars;
    }

    @JsonProperty("ShipParticulars")
    public void setShipParticulars(ShipParticulars shipParticulars) {
        this.shipParticulars = shipParticulars;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(PositionInfo, 0);
        // Writes the list size followed by each report through its own writeToParcel; for two
        // reports the constructor reads a count of 2 and calls PositionReport.CREATOR twice.
        dest.writeTypedList(positionReport);
        dest.writeParcelable(shipParticulars, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PositionMessage> CREATOR = new Creator<PositionMessage>() {
        @Override
        public PositionMessage createFromParcel(Parcel in) {
            return new PositionMessage(in);
        }

        @Override
        public PositionMessage[] newArray(int size) {
            return new PositionMessage[size];
        }
    };
}
