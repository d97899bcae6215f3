/*
 * One incident read from JSON: a position string, ids, category, source, description, expiry date,
 * type id and code, and a "TS" timestamp, with unknown keys kept in additionalProperties.
 * Coordinates do not come from the latitude and longitude fields: getLatitude and getLongitude
 * reparse the position string on each call, strip it to space-separated numbers with pointPattern,
 * and take the midpoint of the values found. getPoint and the cardinal strings build on those two
 * methods. The with* methods set a field and return this for chaining. writeToParcel and the
 * private Parcel constructor share one field order, and additionalProperties, idDB and cacheTime
 * are not parcelled.
 */
package eu.europa.emsa.ims.business.model.incident;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "position",
    "id",
    "category",
    "source",
    "description",
    "expireDate",
    "incidentTypeId",
    "TS",
    "incidentTypeCode",
})
public class Incident implements Parcelable {

    // Matches runs of anything other than a minus sign, a dot, a digit or whitespace. For example,
    // "POINT(12.5 41.9)" cleans to "12.5 41.9". Commas are removed as well.
    private static final String pointPattern = "[^-.\\d\\s]+";
    // getPoint overwrites this on every call, so a value given to setPoint lasts only until the
    // next getPoint.
    private LatLng point;
    // Separate from the JSON id; only setIdDB and getIdDB touch it, and it is not written to the
    // parcel.
    private Long idDB;
    // This field and longitude are set by their setters and carried through the parcel, but
    // getLatitude and getLongitude never read them; they parse position instead.
    @JsonIgnore
    private double latitude;
    private double longitude;
    private Long cacheTime;

    // JSON
    @JsonProperty("position")
    private String position;
    @JsonProperty("id")
    private Long id;
    @JsonProperty("category")
    private String category;
    @JsonProperty("source")
    private String source;
    @JsonProperty("description")
    private String description;
    @JsonProperty("expireDate")
    private String expireDate;
    @JsonProperty("incidentTypeId")
    private Long incidentTypeId;
    @JsonProperty("TS")
    private String timeStamp;
    @JsonProperty("incidentTypeCode")
    private String incidentTypeCode;
    // Collects JSON keys that have no matching property, through the any-setter.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Incident() {	}

    private Incident(Parcel in) {
        this.position = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a null Long comes back as
        // null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.category = in.readString();
        this.source = in.readString();
        this.description = in.readString();
        this.expireDate = in.readString();
        this.incidentTypeId = (Long) in.readValue(Long.class.getClassLoader());
        this.timeStamp = in.readString();
        this.incidentTypeCode = in.readString();
        // The stored coordinates come after the strings and before the point, matching
        // writeToParcel.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.point = in.readParcelable(LatLng.class.getClassLoader());
    }

    // Reparses position on every call. Position must be non-null and its tokens separated by
    // single spaces, or Double.valueOf throws. With fewer than two tokens, get(0) throws.
    // Odd-indexed tokens are latitudes: "12.5 41.9 13.0 42.3" gives 41.9 and 42.3, so the result
    // is about 42.1.
    public double getLatitude() {
        String positionClean = position.replaceAll(pointPattern, "").trim();
        String[] positions = positionClean.split(" ");
        List<Double> latitude = new ArrayList<>();
        for (int i = 0; i< positions.length; i++) {
            if(i%2 != 0) {
                latitude.add(Double.valueOf(positions[i]));
            }
        }
        // several values: midpoint between the largest and the smallest one
        return latitude.size() > 1
                ? (Collections.max(latitude) + Collections.min(latitude)) / 2
                : latitude.get(0);
    }

    // Builds a text form by replacing the decimal point with a degree sign: 41.9 gives 41°9"N, and
    // a negative value keeps its minus sign, so -3.5 gives -3°5"S. Position is parsed twice, once
    // for the text and once for the sign.
    public String getLatitudeCardinal() {
        String aux = Double.toString(getLatitude()).replace(".", "°" ).replace(",", "'");
        return getLatitude() >= 0 ? aux + "\"N" : aux + "\"S";
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    // Mirrors getLatitude with the even-indexed tokens: "12.5 41.9 13.0 42.3" gives 12.5 and 13.0,
    // so the result is 12.75. A single pair such as "12.5 41.9" returns 12.5 directly. A position
    // with no numbers leaves one empty token, which Double.valueOf rejects with
    // NumberFormatException.
    public double getLongitude() {
        String positionClean = position.replaceAll(pointPattern, "").trim();
        String[] positions = positionClean.split(" ");
        List<Double> longitude = new ArrayList<>();
        for (int i = 0; i< positions.length; i++) {
            if(i%2 == 0) {
                longitude.add(Double.valueOf(positions[i]));
            }
        }
        // several values: midpoint between the largest and the smallest one
        return longitude.size() > 1
                ? (Collections.max(longitude) + Collections.min(longitude)) / 2
                : longitude.get(0);
    }

    // Same text form as the latitude, ending in " E" or " W" with no quote mark: 12.75 gives
    // "12°75 E", and zero counts as east.
    public String getLongitudeCardinal() {
        String aux = Double.toString(getLongitude()).replace(".", "°");
        return getLongitude() >= 0 ? aux + " E" : aux + " W";
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // Parses position once for each coordinate, so it throws in the same cases as getLatitude and
    // getLongitude.
    public LatLng getPoint() {
        this.point = new LatLng(getLatitude(), getLongitude());
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    /**
     * 
     * @return
     *     The position
     */
    @JsonProperty("position")
    public String getPosition() {
        return position;
    }

    /**
     * 
     * @param position
     *     The position
     */
    @JsonProperty("position")
    public void setPosition(String position) {
        this.position = position;
    }

    public Incident withPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    public Incident withId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * 
     * @return
     *     The category
     */
    @JsonProperty("category")
    public String getCategory() {
        return category;
    }

    /**
     * 
     * @param category
     *     The category
     */
    @JsonProperty("category")
    public void setCategory(String category) {
        this.category = category;
    }

    public Incident withCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * 
     * @return
     *     The source
     */
    @JsonProperty("source")
    public String getSource() {
        // Never returns null: a missing source comes back as an empty string.
        return this.source == null ? "" : this.source;
    }

    /**
     * 
     * @param source
     *     The source
     */
    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    public Incident withSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * 
     * @return
     *     The description
     */
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    public Incident withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 
     * @return
     *     The expireDate
     */
    @JsonProperty("expireDate")
    public String getExpireDate() {
        return expireDate;
    }

    /**
     * 
     * @param expireDate
     *     The expireDate
     */
    @JsonProperty("expireDate")
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Incident withExpireDate(String expireDate) {
        this.expireDate = expireDate;
        return this;
    }

    /**
     * 
     * @return
     *     The incidentTypeId
     */
    @JsonProperty("incidentTypeId")
    public Long getIncidentTypeId() {
        return incidentTypeId;
    }

    /**
     * 
     * @param incidentTypeId
     *     The incidentTypeId
     */
    @JsonProperty("incidentTypeId")
    public void setIncidentTypeId(Long incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
    }

    public Incident withIncidentTypeId(Long incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
        return this;
    }

    /**
     * 
     * @return
     *     The timeStamp
     */
    @JsonProperty("TS")
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * 
     * @param timeStamp
     *     The TS
     */
    @JsonProperty("TS")
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    // Named after the JSON key "TS" rather than the field.
    public Incident withTS(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * 
     * @return
     *     The incidentTypeCode
     */
    @JsonProperty("incidentTypeCode")
    public String getIncidentTypeCode() {
        return incidentTypeCode;
    }

    /**
     * 
     * @param incidentTypeCode
     *     The incidentTypeCode
     */
    @JsonProperty("incidentTypeCode")
    public void setIncidentTypeCode(String incidentTypeCode) {
        this.incidentTypeCode = incidentTypeCode;
    }

    public Incident withIncidentTypeCode(String incidentTypeCode) {
        this.incidentTypeCode = incidentTypeCode;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Unlike setAdditionalProperty, this returns the incident so calls can chain; a repeated name
    // replaces the earlier value in the map.
    public Incident withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    public Long getIdDB() {
        return idDB;
    }

    public void setIdDB(Long id) {
        this.idDB = id;
    }

    public Long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(Long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.position);
        // Uses writeValue instead of a primitive write so that a null id, and likewise a null
        // incidentTypeId, stays null after reading.
        dest.writeValue(this.id);
        dest.writeString(this.category);
        dest.writeString(this.source);
        dest.writeString(this.description);
        dest.writeString(this.expireDate);
        dest.writeValue(this.incidentTypeId);
        dest.writeString(this.timeStamp);
        dest.writeString(this.incidentTypeCode);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // Writes whatever point holds at that moment, which is null unless setPoint or getPoint
        // ran before.
        dest.writeParcelable(this.point, flags);
    }

    // Incidents uses this to rebuild each element of its typed list.
    public static final Parcelable.Creator<Incident> CREATOR = new Parcelable.Creator<Incident>() {
        @Override
        public Incident createFromParcel(Parcel source) {
            return new Incident(source);
        }

        @Override
        public Incident[] newArray(int size) {
            return new Incident[size];
        }
    };
}
