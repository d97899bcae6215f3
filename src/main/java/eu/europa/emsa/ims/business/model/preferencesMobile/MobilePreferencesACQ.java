/*
 * Carries one ACQ setting: an id and name, begin and end dates kept as strings, an area type, a
 * time offset with its unit, sources, a latitude/longitude bounding box and five on/off switches.
 * Jackson binds each field from the JSON key in its annotation, and the full constructor sets
 * every field at once. The same seventeen fields cross a Parcel in one fixed order. writeToParcel
 * and the Parcel constructor must list them identically, because a Parcel stores values without
 * names and a mismatch would load one field's bytes into another.
 */
package eu.europa.emsa.ims.business.model.preferencesMobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MobilePreferencesACQ implements Parcelable {

    /**
     * The JSON key is spelled "acqID" while the Java field is acqId, and the annotation keeps the
     * two linked.
     */
    @JsonProperty("acqID")
    private String acqId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("beginDate")
    private String beginDate;

    @JsonProperty("endDate")
    private String endDate;

    @JsonProperty("areaType")
    private int areaType;

    @JsonProperty("timeOffset")
    private int timeOffset;

    /**
     * A boxed Long, unlike the primitive int timeOffset, so it can hold null, and the Parcel code
     * below preserves that null.
     */
    @JsonProperty("timeOffsetUnit")
    private Long timeOffsetUnit;

    @JsonProperty("sources")
    private String sources;

    /**
     * The four bounds are boxed Doubles, so each may be null on its own, and writeValue and
     * readValue carry that null through the Parcel.
     */
    @JsonProperty("minLat")
    private Double minLat;

    @JsonProperty("maxLat")
    private Double maxLat;

    @JsonProperty("minLon")
    private Double minLon;

    @JsonProperty("maxLon")
    private Double maxLon;

    /**
     * The JSON keys drop the "is" prefix used by these field names, so the annotations supply the
     * names Jackson reads and writes.
     */
    @JsonProperty("vesselsEnabled")
    private boolean isVesselsEnabled;

    @JsonProperty("oilSpillsEnabled")
    private boolean isOilSpillsEnabled;

    @JsonProperty("vdsCorrelatedEnabled")
    private boolean isVdsCorrelatedEnabled;

    @JsonProperty("vdsUncorrelatedEnabled")
    private boolean isVdsUncorrelatedEnabled;

    @JsonProperty("alertsEnabled")
    private boolean isAlertsEnabled;

    /**
     * Jackson uses this no-argument constructor to create the instance before it sets the
     * annotated fields.
     */
    public MobilePreferencesACQ() {
    }

    /**
     * Parameters follow the order in which the fields are declared. Arguments are stored as given,
     * with no range or null checks.
     */
    public MobilePreferencesACQ(String acqId, String name, String beginDate, String endDate, int areaType, int timeOffset,
                                Long timeOffsetUnit, String sources, Double minLat, Double maxLat, Double minLon, Double maxLon,
                                boolean isVesselsEnabled, boolean isOilSpillsEnabled, boolean isVdsCorrelatedEnabled,
                                boolean isVdsUncorrelatedEnabled, boolean isAlertsEnabled) {
        this.acqId = acqId;
        this.name = name;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.areaType = areaType;
        this.timeOffset = timeOffset;
        this.timeOffsetUnit = timeOffsetUnit;
        this.sources = sources;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
        this.isVesselsEnabled = isVesselsEnabled;
        this.isOilSpillsEnabled = isOilSpillsEnabled;
        this.isVdsCorrelatedEnabled = isVdsCorrelatedEnabled;
        this.isVdsUncorrelatedEnabled = isVdsUncorrelatedEnabled;
        this.isAlertsEnabled = isAlertsEnabled;
    }


    public String getAcqId() {
        return acqId;
    }

    public void setAcqId(String acqId) {
        this.acqId = acqId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public Long getTimeOffsetUnit() {
        return timeOffsetUnit;
    }

    public void setTimeOffsetUnit(Long timeOffsetUnit) {
        this.timeOffsetUnit = timeOffsetUnit;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public Double getMinLat() {
        return minLat;
    }

    public void setMinLat(Double minLat) {
        this.minLat = minLat;
    }

    public Double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(Double maxLat) {
        this.maxLat = maxLat;
    }

    public Double getMinLon() {
        return minLon;
    }

    public void setMinLon(Double minLon) {
        this.minLon = minLon;
    }

    public Double getMaxLon() {
        return maxLon;
    }

    public void setMaxLon(Double maxLon) {
        this.maxLon = maxLon;
    }

    public boolean isVesselsEnabled() {
        return isVesselsEnabled;
    }

    public void setVesselsEnabled(boolean vesselsEnabled) {
        isVesselsEnabled = vesselsEnabled;
    }

    public boolean isOilSpillsEnabled() {
        return isOilSpillsEnabled;
    }

    public void setOilSpillsEnabled(boolean oilSpillsEnabled) {
        isOilSpillsEnabled = oilSpillsEnabled;
    }

    public boolean isVdsCorrelatedEnabled() {
        return isVdsCorrelatedEnabled;
    }

    public void setVdsCorrelatedEnabled(boolean vdsCorrelatedEnabled) {
        isVdsCorrelatedEnabled = vdsCorrelatedEnabled;
    }

    public boolean isVdsUncorrelatedEnabled() {
        return isVdsUncorrelatedEnabled;
    }

    public void setVdsUncorrelatedEnabled(boolean vdsUncorrelatedEnabled) {
        isVdsUncorrelatedEnabled = vdsUncorrelatedEnabled;
    }

    public boolean isAlertsEnabled() {
        return isAlertsEnabled;
    }

    public void setAlertsEnabled(boolean alertsEnabled) {
        isAlertsEnabled = alertsEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acqId);
        dest.writeString(this.name);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        // Primitive ints go through writeInt and are never null, so a JSON key that is absent
        // leaves 0 here.
        dest.writeInt(this.areaType);
        dest.writeInt(this.timeOffset);
        // writeValue prefixes a type tag, so a null unit is written as a null marker and read back
        // as null, whereas writeLong would fail while unboxing it.
        dest.writeValue(this.timeOffsetUnit);
        dest.writeString(this.sources);
        dest.writeValue(this.minLat);
        dest.writeValue(this.maxLat);
        dest.writeValue(this.minLon);
        dest.writeValue(this.maxLon);
        // Each boolean is packed as one byte, 1 for true and 0 for false. For example, vessels on
        // and alerts off write 1 and 0 in those two slots.
        dest.writeByte(this.isVesselsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOilSpillsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVdsCorrelatedEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVdsUncorrelatedEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAlertsEnabled ? (byte) 1 : (byte) 0);
    }


    protected MobilePreferencesACQ(Parcel in) {
        this.acqId = in.readString();
        this.name = in.readString();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.areaType = in.readInt();
        this.timeOffset = in.readInt();
        // readValue returns Object, so the cast restores the boxed type, and a stored null stays
        // null.
        this.timeOffsetUnit = (Long) in.readValue(Long.class.getClassLoader());
        this.sources = in.readString();
        this.minLat = (Double) in.readValue(Double.class.getClassLoader());
        this.maxLat = (Double) in.readValue(Double.class.getClassLoader());
        this.minLon = (Double) in.readValue(Double.class.getClassLoader());
        this.maxLon = (Double) in.readValue(Double.class.getClassLoader());
        // Any non-zero byte reads back as true, which matches the 1 written for true above.
        this.isVesselsEnabled = in.readByte() != 0;
        this.isOilSpillsEnabled = in.readByte() != 0;
        this.isVdsCorrelatedEnabled = in.readByte() != 0;
        this.isVdsUncorrelatedEnabled = in.readByte() != 0;
        this.isAlertsEnabled = in.readByte() != 0;
    }

    /**
     * Android's Parcel machinery rebuilds the object through CREATOR, which delegates to the
     * Parcel constructor above.
     */
    public static final Parcelable.Creator<MobilePreferencesACQ> CREATOR = new Parcelable.Creator<MobilePreferencesACQ>() {
        @Override
        public MobilePreferencesACQ createFromParcel(Parcel source) {
            return new MobilePreferencesACQ(source);
        }

        @Override
        public MobilePreferencesACQ[] newArray(int size) {
            return new MobilePreferencesACQ[size];
        }
    };
}
