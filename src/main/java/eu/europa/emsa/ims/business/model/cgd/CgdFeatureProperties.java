/*
 * Holds the descriptive attributes of one feature from the CGD service JSON: eleven string
 * attributes mapped from upper-case keys, plus a boundedBy list of doubles. Jackson fills the
 * fields directly through their @JsonProperty names, and the getters and setters give the rest of
 * the app plain access. Instances travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order, because a parcel
 * carries no field names, only the sequence of values.
 */
package eu.europa.emsa.ims.business.model.cgd;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The class CgdFeatureProperties contains the attributes of the JSON response from the CGD Service.
 */
public class CgdFeatureProperties implements Parcelable {

    @JsonProperty("GEOMETRY_TYPE")
    private String geometryType;
    @JsonProperty("OWNER")
    private String owner;
    @JsonProperty("AREA_CATEGORY")
    private String areaCategory;
    @JsonProperty("MODIFIED_BY")
    private String modifiedBy;
    @JsonProperty("CBR_ALPHA2CODE")
    private String cbrAlpha2Code;
    @JsonProperty("DESCRIPTION")
    private String description;
    /**
     * Both dates are kept as the raw strings the service sends, and nothing here parses them. Any
     * format check or conversion has to happen wherever they are used.
     */
    @JsonProperty("INSERTION_DATE")
    private String insertionDate;
    @JsonProperty("MODIFICATION_DATE")
    private String modificationDate;
    @JsonProperty("ID")
    private String id;
    @JsonProperty("NAME")
    private String name;
    @JsonProperty("AUTHORITY")
    private String authority;
    /**
     * Filled from the JSON array under "boundedBy", one Double per element. The number of elements
     * is not checked here.
     */
    @JsonProperty("boundedBy")
    private List<Double> boundedBy;

    /**
     * The No args constructor
     */
    public CgdFeatureProperties() {
    }

    /**
     * @return The geometryType
     */
    public String getGeometryType() {
        return geometryType;
    }

    /**
     * @param geometryType The GEOMETRY_TYPE
     */
    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    /**
     * @return The owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @param owner The OWNER
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @return The areaCategory
     */
    public String getAreaCategory() {
        return areaCategory;
    }

    /**
     * @param areaCategory The AREA_CATEGORY
     */
    public void setAreaCategory(String areaCategory) {
        this.areaCategory = areaCategory;
    }

    /**
     * @return The modifiedBy
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * @param modifiedBy The MODIFIED_BY
     */
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @return The cbrAlpha2Code
     */
    public String getCbrAlpha2Code() {
        return cbrAlpha2Code;
    }

    /**
     * @param cbrAlpha2Code The CBR_ALPHA2CODE
     */
    public void setCbrAlpha2Code(String cbrAlpha2Code) {
        this.cbrAlpha2Code = cbrAlpha2Code;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The DESCRIPTION
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The insertionDate
     */
    public String getInsertionDate() {
        return insertionDate;
    }

    /**
     * @param insertionDate The INSERTION_DATE
     */
    public void setInsertionDate(String insertionDate) {
        this.insertionDate = insertionDate;
    }

    /**
     * @return The modificationDate
     */
    public String getModificationDate() {
        return modificationDate;
    }

    /**
     * @param modificationDate The MODIFICATION_DATE
     */
    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The NAME
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The authority
     */
    public String getAuthority() {
        return authority;
    }

    /**
     * @param authority The AUTHORITY
     */
    public void setAuthority(String authority) {
        this.authority = authority;
    }

    /**
     * @return The boundedBy
     */
    public List<Double> getBoundedBy() {
        return boundedBy;
    }

    /**
     * @param boundedBy The boundedBy
     */
    public void setBoundedBy(List<Double> boundedBy) {
        this.boundedBy = boundedBy;
    }

    /**
     * Returns 0 because none of the parcelled fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes set the parcel layout: the eleven strings in declaration order, then the
        // list. The Parcel constructor reads them in the same order. A new field has to go at the
        // same position in both, or every later value is read into the wrong field.
        dest.writeString(this.geometryType);
        dest.writeString(this.owner);
        dest.writeString(this.areaCategory);
        dest.writeString(this.modifiedBy);
        dest.writeString(this.cbrAlpha2Code);
        dest.writeString(this.description);
        dest.writeString(this.insertionDate);
        dest.writeString(this.modificationDate);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.authority);
        // writeList writes the element count and then each element as a tagged value. A null list
        // is written as a count of -1.
        dest.writeList(this.boundedBy);
    }

    /**
     * Mirrors writeToParcel step by step. Each readString returns null where a null string was
     * written, so null attributes survive the round trip.
     */
    protected CgdFeatureProperties(Parcel in) {
        this.geometryType = in.readString();
        this.owner = in.readString();
        this.areaCategory = in.readString();
        this.modifiedBy = in.readString();
        this.cbrAlpha2Code = in.readString();
        this.description = in.readString();
        this.insertionDate = in.readString();
        this.modificationDate = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.authority = in.readString();
        // A fresh list is needed because readList appends into an existing list and does not
        // create one. With a count of -1 it adds nothing, so a null boundedBy before parcelling
        // comes back as an empty list, not as null.
        this.boundedBy = new ArrayList<Double>();
        in.readList(this.boundedBy, Double.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name when it rebuilds a CgdFeatureProperties from a
     * parcel. newArray supplies correctly typed arrays when these objects are parcelled as an
     * array.
     */
    public static final Parcelable.Creator<CgdFeatureProperties> CREATOR =
            new Parcelable.Creator<CgdFeatureProperties>() {
        @Override
        public CgdFeatureProperties createFromParcel(Parcel source) {
            return new CgdFeatureProperties(source);
        }

        @Override
        public CgdFeatureProperties[] newArray(int size) {
            return new CgdFeatureProperties[size];
        }
    };
}
