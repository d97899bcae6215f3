/*
 * Holds the attributes of one feature, read by Jackson from the named JSON keys. Identifiers and
 * origin are strings, measurements and wind values are nullable Doubles, and there is a warning
 * flag, a center point, an image identifier, and lists of operations and possible sources. Values
 * come from Jackson through the annotated fields or from the setters, and the object is passed on
 * as a Parcelable. writeToParcel and the parcel constructor walk the fields in the same fixed
 * order, and that order must be kept whenever a field is added, removed or moved.
 */
package eu.europa.emsa.ims.business.model.acqCSN;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CsnFeatureProperties implements Parcelable {

    @JsonProperty("eventId")
    private String eventId;

    @JsonProperty("serviceID")
    private String serviceID;

    @JsonProperty("timeStamp")
    private String timestamp;

    @JsonProperty("origin")
    private String origin;

    /**
     * The measurement fields use the Double wrapper, so a missing JSON key leaves null rather than
     * 0.0. The parcel code below keeps that null.
     */
    @JsonProperty("area")
    private Double area;

    @JsonProperty("width")
    private Double width;

    @JsonProperty("length")
    private Double length;

    @JsonProperty("distanceFromCoast")
    private Double distanceFromCoast;

    @JsonProperty("sarwind_windDirection")
    private Double sarWindDirection;

    @JsonProperty("sarwind_windIntensity")
    private Double sarWindIntensity;

    @JsonProperty("reliabilityClass")
    private String reliabilityClass;

    /**
     * The Java name differs from the JSON key "oilSpillWarning", and the annotation decides which
     * key fills it. It is a boxed Boolean, so it can be null as well as true or false.
     */
    @JsonProperty("oilSpillWarning")
    private Boolean warningIssued;

    /**
     * Starts as an empty list for the no-argument constructor. Jackson or setPossibleSourcesList
     * can replace it, and the parcel constructor may leave it null.
     */
    @JsonProperty("possibleSources")
    private List<CsnFeaturePropertiesPossibleSource> possibleSourcesList = new ArrayList<>();

    /**
     * Filled by Jackson from "operations" and carried through the parcel. Its elements parcel to
     * empty payloads.
     */
    @JsonProperty("operations")
    private List<CsnFeaturePropertiesOperation> operationsList;

    @JsonProperty("center")
    private CsnFeaturePropertiesCenter center;

    @JsonProperty("numImageIdentifier")
    private CsnFeaturePropertiesImageIdentifier numImageIdentifier;

    public CsnFeatureProperties() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Double getDistanceFromCoast() {
        return distanceFromCoast;
    }

    public void setDistanceFromCoast(Double distanceFromCoast) {
        this.distanceFromCoast = distanceFromCoast;
    }

    public Double getSarWindDirection() {
        return sarWindDirection;
    }

    public void setSarWindDirection(Double sarWindDirection) {
        this.sarWindDirection = sarWindDirection;
    }

    public Double getSarWindIntensity() {
        return sarWindIntensity;
    }

    public void setSarWindIntensity(Double sarWindIntensity) {
        this.sarWindIntensity = sarWindIntensity;
    }

    public String getReliabilityClass() {
        return reliabilityClass;
    }

    public void setReliabilityClass(String reliabilityClass) {
        this.reliabilityClass = reliabilityClass;
    }

    public Boolean getWarningIssued() {
        return warningIssued;
    }

    public void setWarningIssued(Boolean warningIssued) {
        this.warningIssued = warningIssued;
    }

    public List<CsnFeaturePropertiesPossibleSource> getPossibleSourcesList() {
        return possibleSourcesList;
    }

    public void setPossibleSourcesList(List<CsnFeaturePropertiesPossibleSource> possibleSourcesList) {
        this.possibleSourcesList = possibleSourcesList;
    }

    public CsnFeaturePropertiesCenter getCenter() {
        return center;
    }

    public void setCenter(CsnFeaturePropertiesCenter center) {
        this.center = center;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(serviceID);
        dest.writeString(timestamp);
        dest.writeString(origin);
        // writeValue tags each value with its type, so a null Double is written as a null marker
        // and read back as null instead of failing on unboxing.
        dest.writeValue(area);
        dest.writeValue(width);
        dest.writeValue(length);
        dest.writeValue(distanceFromCoast);
        dest.writeValue(sarWindDirection);
        dest.writeValue(sarWindIntensity);
        dest.writeString(reliabilityClass);
        dest.writeValue(warningIssued);
        // writeParcelable also writes the class name, so readParcelable needs a class loader that
        // can find that class. A null center or identifier round-trips as null.
        dest.writeParcelable(center, flags);
        dest.writeParcelable(numImageIdentifier, flags);
        // Typed lists carry no class names, so the reader must pass each element type's CREATOR.
        // The two lists must stay in this order, operations before possible sources.
        dest.writeTypedList(operationsList);
        dest.writeTypedList(possibleSourcesList);
    }

    protected CsnFeatureProperties(android.os.Parcel in) {
        eventId = in.readString();
        serviceID = in.readString();
        timestamp = in.readString();
        origin = in.readString();
        // The casts rely on the matching writeValue call having written a Double or null at this
        // position. Reading out of order would throw ClassCastException or mix up the fields.
        area = (Double) in.readValue(Double.class.getClassLoader());
        width = (Double) in.readValue(Double.class.getClassLoader());
        length = (Double) in.readValue(Double.class.getClassLoader());
        distanceFromCoast = (Double) in.readValue(Double.class.getClassLoader());
        sarWindDirection = (Double) in.readValue(Double.class.getClassLoader());
        sarWindIntensity = (Double) in.readValue(Double.class.getClassLoader());
        reliabilityClass = in.readString();
        warningIssued = (Boolean) in.readValue(Boolean.class.getClassLoader());
        center = in.readParcelable(CsnFeaturePropertiesCenter.class.getClassLoader());
        numImageIdentifier = in.readParcelable(CsnFeaturePropertiesImageIdentifier.class.getClassLoader());
        operationsList = in.createTypedArrayList(CsnFeaturePropertiesOperation.CREATOR);
        // This replaces the empty default list, and gives null when the writer's list was null.
        possibleSourcesList = in.createTypedArrayList(CsnFeaturePropertiesPossibleSource.CREATOR);
    }

    public static final Parcelable.Creator<CsnFeatureProperties> CREATOR = new Parcelable.Creator<CsnFeatureProperties>() {
        @Override
        public CsnFeatureProperties createFromParcel(android.os.Parcel source) {
            return new CsnFeatureProperties(source);
        }
        @Override
        public CsnFeatureProperties[] newArray(int size) {
            return new CsnFeatureProperties[size];
        }
    };
}
