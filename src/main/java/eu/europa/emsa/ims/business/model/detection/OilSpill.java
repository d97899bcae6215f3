/*
 * Maps one oil spill detection record between JSON and Java through Jackson, and carries it
 * between Android components as a Parcelable. Jackson binds each known key to a field through the
 * annotated getters and setters. The possibleSources and extension arrays go through their own
 * deserializers, and any unrecognised key is dropped into additionalProperties by the any-setter.
 * Several getters substitute defaults for missing values (0.0 for area, length and width, and an
 * empty string for gml:id), while writeToParcel and the private Parcel constructor copy the raw
 * fields in one fixed order. idDB and cacheTime carry no JSON annotations and are not written to
 * the parcel.
 */
package eu.europa.emsa.ims.business.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.android.gms.maps.model.LatLng;

import eu.europa.emsa.ims.business.deserializer.ExtensionDeSerializer;
import eu.europa.emsa.ims.business.deserializer.PossibleSourceDeserializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL leaves null-valued properties out of the serialized JSON, but the defaulting getters
 * below mean area, length, width and gml:id are never null when read through them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)

public class OilSpill implements Parcelable {
    /**
     * Boxed types (Long, Double, Boolean) let a missing JSON key stay null. NON_NULL then omits
     * it, and the parcel writes it with writeValue so the null survives a round trip.
     */
    @JsonProperty("ServiceID")
    private Long serviceID;
    @JsonProperty("dataSource")
    private String dataSource;
    @JsonProperty("timeStamp")
    private String timeStamp;
    @JsonProperty("SARWind_windIntensity")
    private Double SARWindWindIntensity;
    @JsonProperty("reliabilityIndex")
    private Double reliabilityIndex;
    @JsonProperty("meteoWind_dataType")
    private String meteoWindDataType;
    @JsonProperty("eventid")
    private String eventid;
    @JsonProperty("center")
    private Center center;
    @JsonProperty("area")
    private Double area;
    @JsonProperty("description")
    private String description;
    @JsonProperty("SARWind_windDirection")
    private Long SARWindWindDirection;
    @JsonProperty("name")
    private String name;
    @JsonProperty("meteoWind_dataSource")
    private String meteoWindDataSource;
    @JsonProperty("length")
    private Double length;
    @JsonProperty("meteoWind_windIntensity")
    private Double meteoWindWindIntensity;
    @JsonProperty("SARWind_dataSource")
    private String SARWindDataSource;
    @JsonProperty("SARWind_dataType")
    private String SARWindDataType;
    @JsonProperty("meteoWind_windDirection")
    private Long meteoWindWindDirection;
    @JsonProperty("imageIdentifier")
    private ImageIdentifierWrapper imageIdentifierWrapper;
    @JsonProperty("width")
    private Double width;
    @JsonProperty("origin")
    private String origin;
    /**
     * Filled by PossibleSourceDeserializer instead of Jackson's default list handling. It starts
     * as an empty list, so a record without this key, or one rebuilt from a Parcel, still has a
     * list to iterate or read into.
     */
    @JsonProperty("possibleSources")
    @JsonDeserialize(using = PossibleSourceDeserializer.class)
    private List<PossibleSourceWrapper> possibleSources = new ArrayList<PossibleSourceWrapper>();
    /**
     * Same arrangement as possibleSources, using ExtensionDeSerializer; getExtensionWithGmlId
     * searches this list.
     */
    @JsonProperty("extension")
    @JsonDeserialize(using = ExtensionDeSerializer.class)
    private List<ExtensionWrapper> extensionWrapper = new ArrayList<ExtensionWrapper>();
    @JsonProperty("boundedBy")
    private BoundedBy boundedBy;
    @JsonProperty("auxiliaryDataRef")
    private AuxiliaryDataWrapper auxiliaryDataWrapper;
    @JsonProperty("gml:id")
    private String gmlId;
    @JsonProperty("alignedWithTrack")
    private Boolean alignedWithTrack;
    @JsonProperty("distanceFromCoast")
    private Long distanceFromCoast;
    /**
     * Receives every JSON key that has no matching property through setAdditionalProperty, and the
     * any-getter writes those keys back out as top-level keys. It is not parcelled, so a copy
     * rebuilt from a Parcel starts with an empty map.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * Has no JSON annotation and is not written to the parcel, so a copy made through CREATOR has
     * 0 here.
     */
    private long idDB;

    /**
     * Like idDB, it is set only through its setter and comes back as 0 after a parcel round trip.
     */
    private long cacheTime;

    /**
     * No args constructor for use in serialization
     */
    public OilSpill() {
    }

    public Long getServiceID() {
        return serviceID;
    }

    public void setServiceID(Long serviceID) {
        this.serviceID = serviceID;
    }

    @JsonProperty("dataSource")
    public String getDataSource() {
        return dataSource;
    }

    /**
     * Scans every extension wrapper and compares its extension's gml id with the argument,
     * ignoring case. There is no early exit, so with duplicates the last match wins: for ids "A"
     * then "a", searching "A" returns the second. Returns null when nothing matches or the list is
     * empty. Each wrapper must return a non-null extension with a non-null gml id, or the
     * comparison throws NullPointerException. A null argument never matches.
     */
    public Extension getExtensionWithGmlId(String gmlId) {
        List<ExtensionWrapper> extensions = getExtensionWrapper();
        Extension extension = null;
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionWrapper extensionWrapper = extensions.get(i);
            if (extensionWrapper.getExtension().getGmlId().equalsIgnoreCase(gmlId)) {
                extension = extensionWrapper.getExtension();
            }
        }
        return extension;

    }

    @JsonProperty("dataSource")
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @JsonProperty("timeStamp")
    public String getTimeStamp() {
        return timeStamp;
    }

    @JsonProperty("timeStamp")
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @JsonProperty("SARWind_windIntensity")
    public Double getSARWindWindIntensity() {
        return SARWindWindIntensity;
    }

    @JsonProperty("SARWind_windIntensity")
    public void setSARWindWindIntensity(Double SARWindWindIntensity) {
        this.SARWindWindIntensity = SARWindWindIntensity;
    }

    @JsonProperty("reliabilityIndex")
    public Double getReliabilityIndex() {
        return reliabilityIndex;
    }

    @JsonProperty("reliabilityIndex")
    public void setReliabilityIndex(Double reliabilityIndex) {
        this.reliabilityIndex = reliabilityIndex;
    }

    @JsonProperty("meteoWind_dataType")
    public String getMeteoWindDataType() {
        return meteoWindDataType;
    }

    @JsonProperty("meteoWind_dataType")
    public void setMeteoWindDataType(String meteoWindDataType) {
        this.meteoWindDataType = meteoWindDataType;
    }

    @JsonProperty("eventid")
    public String getEventid() {
        return eventid;
    }

    @JsonProperty("eventid")
    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    @JsonProperty("center")
    public Center getCenter() {
        return center;
    }

    public LatLng getCenterPoint() {
        // Returns null when center is missing; otherwise needs its point to be non-null. The
        // coordinates are parsed again from the point's pos text on every call.
        if (getCenter() == null)
            return null;
        return getCenter().getPoint().getCenterPoint();
    }

    @JsonProperty("center")
    public void setCenter(Center center) {
        this.center = center;
    }

    /**
     * A missing area reads as 0.0, so callers cannot tell an absent value from a real zero.
     * Jackson serializes through this annotated getter, so it writes 0.0 instead of omitting the
     * key. The field itself stays null and is parcelled as null.
     */
    @JsonProperty("area")
    public Double getArea() {
        if (area == null)
            return 0.0;
        return area;
    }

    @JsonProperty("area")
    public void setArea(Double area) {
        this.area = area;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("SARWind_windDirection")
    public Long getSARWindWindDirection() {
        return SARWindWindDirection;
    }

    @JsonProperty("SARWind_windDirection")
    public void setSARWindWindDirection(Long SARWindWindDirection) {
        this.SARWindWindDirection = SARWindWindDirection;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("meteoWind_dataSource")
    public String getMeteoWindDataSource() {
        return meteoWindDataSource;
    }

    @JsonProperty("meteoWind_dataSource")
    public void setMeteoWindDataSource(String meteoWindDataSource) {
        this.meteoWindDataSource = meteoWindDataSource;
    }

    /**
     * Same 0.0 default as getArea, applied to length.
     */
    @JsonProperty("length")
    public Double getLength() {
        if (length == null)
            return 0.0;
        return length;
    }

    @JsonProperty("length")
    public void setLength(Double length) {
        this.length = length;
    }

    @JsonProperty("meteoWind_windIntensity")
    public Double getMeteoWindWindIntensity() {
        return meteoWindWindIntensity;
    }

    @JsonProperty("meteoWind_windIntensity")
    public void setMeteoWindWindIntensity(Double meteoWindWindIntensity) {
        this.meteoWindWindIntensity = meteoWindWindIntensity;
    }

    @JsonProperty("SARWind_dataSource")
    public String getSARWindDataSource() {
        return SARWindDataSource;
    }

    @JsonProperty("SARWind_dataSource")
    public void setSARWindDataSource(String SARWindDataSource) {
        this.SARWindDataSource = SARWindDataSource;
    }

    @JsonProperty("SARWind_dataType")
    public String getSARWindDataType() {
        return SARWindDataType;
    }

    @JsonProperty("SARWind_dataType")
    public void setSARWindDataType(String SARWindDataType) {
        this.SARWindDataType = SARWindDataType;
    }

    @JsonProperty("meteoWind_windDirection")
    public Long getMeteoWindWindDirection() {
        return meteoWindWindDirection;
    }

    @JsonProperty("meteoWind_windDirection")
    public void setMeteoWindWindDirection(Long meteoWindWindDirection) {
        this.meteoWindWindDirection = meteoWindWindDirection;
    }

    @JsonProperty("imageIdentifier")
    public ImageIdentifierWrapper getImageIdentifierWrapper() {
        return imageIdentifierWrapper;
    }

    @JsonProperty("imageIdentifier")
    public void setImageIdentifierWrapper(ImageIdentifierWrapper imageIdentifierWrapper) {
        this.imageIdentifierWrapper = imageIdentifierWrapper;
    }

    /**
     * Same 0.0 default as getArea, applied to width.
     */
    @JsonProperty("width")
    public Double getWidth() {
        if (width == null)
            return 0.0;
        return width;
    }

    @JsonProperty("width")
    public void setWidth(Double width) {
        this.width = width;
    }

    @JsonProperty("origin")
    public String getOrigin() {
        return origin;
    }

    @JsonProperty("origin")
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller show up in this record and
     * in what it parcels.
     */
    @JsonProperty("possibleSources")
    public List<PossibleSourceWrapper> getPossibleSources() {
        return possibleSources;
    }

    @JsonProperty("possibleSources")
    public void setPossibleSources(List<PossibleSourceWrapper> possibleSources) {
        this.possibleSources = possibleSources;
    }

    @JsonProperty("extension")
    public List<ExtensionWrapper> getExtensionWrapper() {
        return extensionWrapper;
    }

    /**
     * Setting null here makes getExtensionWithGmlId throw on its size() call.
     */
    @JsonProperty("extension")
    public void setExtensionWrapper(List<ExtensionWrapper> extensionWrapper) {
        this.extensionWrapper = extensionWrapper;
    }

    @JsonProperty("boundedBy")
    public BoundedBy getBoundedBy() {
        return boundedBy;
    }

    @JsonProperty("boundedBy")
    public void setBoundedBy(BoundedBy boundedBy) {
        this.boundedBy = boundedBy;
    }

    @JsonProperty("auxiliaryDataRef")
    public AuxiliaryDataWrapper getAuxiliaryDataWrapper() {
        return auxiliaryDataWrapper;
    }

    @JsonProperty("auxiliaryDataRef")
    public void setAuxiliaryDataWrapper(AuxiliaryDataWrapper auxiliaryDataWrapper) {
        this.auxiliaryDataWrapper = auxiliaryDataWrapper;
    }

    /**
     * Turns both null and empty into an empty string, so callers and the JSON written through this
     * getter never see a missing id. The raw field, which may be null, is what goes into the
     * parcel.
     */
    @JsonProperty("gml:id")
    public String getGmlId() {

        if (gmlId == null || gmlId.isEmpty())
            return "";
        else
            return gmlId;
    }

    @JsonProperty("gml:id")
    public void setGmlId(String gmlId) {
        this.gmlId = gmlId;
    }

    @JsonProperty("alignedWithTrack")
    public Boolean getAlignedWithTrack() {
        return alignedWithTrack;
    }

    /**
     * Flattens the three-state Boolean to an int: true gives 1, while false and null both give 0,
     * so the absent state is lost in this form.
     */
    public int getAlignedWithTrackNumeric() {
        if (alignedWithTrack != null)
            return alignedWithTrack.booleanValue() ? 1 : 0;
        else
            return 0;
    }

    @JsonProperty("alignedWithTrack")
    public void setAlignedWithTrack(Boolean alignedWithTrack) {
        this.alignedWithTrack = alignedWithTrack;
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all map to false. The result is never null, so an
     * absent value sent through the numeric pair comes back as false rather than null.
     */
    public void setAlignedWithTrackNumeric(int alignedWithTrack) {
        this.alignedWithTrack = alignedWithTrack == 1 ? true : false;
    }

    @JsonProperty("distanceFromCoast")
    public Long getDistanceFromCoast() {
        return distanceFromCoast;
    }

    @JsonProperty("distanceFromCoast")
    public void setDistanceFromCoast(Long distanceFromCoast) {
        this.distanceFromCoast = distanceFromCoast;
    }

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long id) {
        this.idDB = id;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Called by Jackson for each unrecognised key; a repeated key replaces the earlier value, as
     * with any HashMap put.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Writes the fields in a fixed order that the private Parcel constructor reads back one for
     * one. Adding, removing or reordering a field here without the same change there shifts every
     * later read. Boxed numbers and the Boolean use writeValue, which tags the type and keeps
     * null, and writeString also carries null. The flags argument is not passed on: nested
     * parcelables get 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(serviceID);
        out.writeString(dataSource);
        out.writeString(timeStamp);
        out.writeValue(SARWindWindIntensity);
        out.writeValue(reliabilityIndex);
        out.writeString(meteoWindDataType);
        out.writeString(eventid);
        // writeParcelable records the class name before the object, so a null center goes in as a
        // null marker and reads back as null.
        out.writeParcelable(center, 0);
        out.writeValue(area);
        out.writeString(description);
        out.writeValue(SARWindWindDirection);
        out.writeString(name);
        out.writeString(meteoWindDataSource);
        out.writeValue(length);
        out.writeValue(meteoWindWindIntensity);
        out.writeString(SARWindDataSource);
        out.writeString(SARWindDataType);
        out.writeValue(meteoWindWindDirection);
        out.writeParcelable(imageIdentifierWrapper, 0);
        out.writeValue(width);
        out.writeString(origin);
        // writeTypedList writes the size and then each element through its own writeToParcel;
        // reading them back needs the element type's CREATOR.
        out.writeTypedList(possibleSources);
        out.writeTypedList(extensionWrapper);
        out.writeParcelable(boundedBy, 0);
        out.writeParcelable(auxiliaryDataWrapper, 0);
        out.writeString(gmlId);
        out.writeValue(alignedWithTrack);
        out.writeValue(distanceFromCoast);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Each boxed read passes that
     * type's class loader to readValue, and each nested parcelable uses its own class's loader so
     * its CREATOR can be found.
     */
    private OilSpill(Parcel in) {
        this.serviceID = (Long) in.readValue(Long.class.getClassLoader());
        this.dataSource = in.readString();
        this.timeStamp = in.readString();
        this.SARWindWindIntensity = (Double) in.readValue(Double.class.getClassLoader());
        this.reliabilityIndex = (Double) in.readValue(Double.class.getClassLoader());
        this.meteoWindDataType = in.readString();
        this.eventid = in.readString();
        this.center = (Center) in.readParcelable(Center.class.getClassLoader());
        this.area = (Double) in.readValue(Double.class.getClassLoader());
        this.description = in.readString();
        this.SARWindWindDirection = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.meteoWindDataSource = in.readString();
        this.length = (Double) in.readValue(Double.class.getClassLoader());
        this.meteoWindWindIntensity = (Double) in.readValue(Double.class.getClassLoader());
        this.SARWindDataSource = in.readString();
        this.SARWindDataType = in.readString();
        this.meteoWindWindDirection = (Long) in.readValue(Long.class.getClassLoader());
        this.imageIdentifierWrapper = (ImageIdentifierWrapper) in.readParcelable(ImageIdentifierWrapper.class.getClassLoader());
        this.width = (Double) in.readValue(Double.class.getClassLoader());
        this.origin = in.readString();
        // Reads into the lists created by the field initializers, which run before this
        // constructor body; without them readTypedList would have no list to fill.
        in.readTypedList(this.possibleSources, PossibleSourceWrapper.CREATOR);
        in.readTypedList(this.extensionWrapper, ExtensionWrapper.CREATOR);
        this.boundedBy = (BoundedBy) in.readParcelable(BoundedBy.class.getClassLoader());
        this.auxiliaryDataWrapper = (AuxiliaryDataWrapper) in.readParcelable(AuxiliaryDataWrapper.class.getClassLoader());
        this.gmlId = in.readString();
        this.alignedWithTrack = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.distanceFromCoast = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances: createFromParcel delegates
     * to the private constructor, and newArray backs typed array reads.
     */
    public static final Parcelable.Creator<OilSpill> CREATOR = new Parcelable.Creator<OilSpill>() {
        public OilSpill createFromParcel(Parcel in) {
            return new OilSpill(in);
        }

        public OilSpill[] newArray(int size) {
            return (new OilSpill[size]);
        }

    };
}
