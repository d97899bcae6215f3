/*
 * Pairs a ship's particulars with its list of position reports, mapped to the JSON keys
 * shipParticulars and positions, and passed between Android components as a Parcelable. The Parcel
 * constructor reads back what writeToParcel writes, in the same order: first the typed report
 * list, then the particulars.
 */
package eu.europa.emsa.ims.business.model.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Track implements Parcelable {
    @JsonProperty("positions")
    private List<PositionReport> positionReport = new ArrayList<>();
    @JsonProperty("shipParticulars")
    private ShipParticulars shipParticulars;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Track() {
    }

    public List<PositionReport> getPositionReport() {
        return positionReport;
    }

    public void setPositionReport(List<PositionReport> positionReport) {
        this.positionReport = positionReport;
    }

    public ShipParticulars getShipParticulars() {
        return shipParticulars;
    }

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

    private Track(Parcel in) {
        in.readTypedList(positionReport, PositionReport.CREATOR);
        shipParticulars = in.readParcelable(ShipParticulars.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(positionReport);
        // writeParcelable records the concrete class along with the data, and readParcelable needs
        // that together with ShipParticulars' class loader to rebuild it; a null particulars value
        // comes back as null.
        dest.writeParcelable(shipParticulars, 0);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
           return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
