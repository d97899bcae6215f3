package eu.europa.emsa.ims.business.model.position.currentPosition;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Identity fields of a feature, with nested dimensions. Jackson fills it through the annotated
 * fields and the public no-arg constructor, and all fields may be null.
 */
public class FeaturePropertiesIdentity implements Parcelable {


    @JsonProperty("id")
    private Long id;
    @JsonProperty("callSign")
    private String callSign;
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("shipName")
    private String shipName;
    @JsonProperty("dimensions")
    private FeaturePropertiesIdentityDimensions dimensions;
    @JsonProperty("identitySource")
    private String identitySource;
    @JsonProperty("mmsi")
    private Long mmsi;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FeaturePropertiesIdentity() {
    }

    /**
     * 
     * @return
     *     The id
     */
    public Long getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The callSign
     */
    public String getCallSign() {
        return callSign;
    }

    /**
     * 
     * @param callSign
     *     The callSign
     */
    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    /**
     * 
     * @return
     *     The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 
     * @param countryCode
     *     The countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 
     * @return
     *     The shipName
     */
    public String getShipName() {
        return shipName;
    }

    /**
     * 
     * @param shipName
     *     The shipName
     */
    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    /**
     * 
     * @return
     *     The dimensions
     */
    public FeaturePropertiesIdentityDimensions getDimensions() {
        return dimensions;
    }

    /**
     * 
     * @param dimensions
     *     The dimensions
     */
    public void setDimensions(FeaturePropertiesIdentityDimensions dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * 
     * @return
     *     The identitySource
     */
    public String getIdentitySource() {
        return identitySource;
    }

    /**
     * 
     * @param identitySource
     *     The identitySource
     */
    public void setIdentitySource(String identitySource) {
        this.identitySource = identitySource;
    }

    /**
     * 
     * @return
     *     The mmsi
     */
    public Long getMmsi() {
        return mmsi;
    }

    /**
     * 
     * @param mmsi
     *     The mmsi
     */
    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }


    /**
     * Returns 0 because none of the written fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and the constructor reads them in the same order: id,
        // callSign, countryCode, shipName, dimensions, identitySource, mmsi.
        dest.writeValue(id);
        dest.writeValue(callSign);
        dest.writeValue(countryCode);
        dest.writeValue(shipName);
        // Dimensions sit fifth and use writeParcelable rather than writeValue, so the constructor
        // must call readParcelable at the same position. A readValue there would misread the
        // stream for every later field.
        dest.writeParcelable(dimensions, flags);
        dest.writeValue(identitySource);
        dest.writeValue(mmsi);
    }

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Parcelable.Creator<FeaturePropertiesIdentity> CREATOR = new Parcelable.Creator<FeaturePropertiesIdentity>() {

        @Override
        public FeaturePropertiesIdentity createFromParcel(Parcel source) {
            return new FeaturePropertiesIdentity(source);
        }

        @Override
        public FeaturePropertiesIdentity[] newArray(int size) {
            return new FeaturePropertiesIdentity[size];
        }
    };

    /**
     * Recreate vo object from the parcel
     * @param source
     */
    private FeaturePropertiesIdentity(Parcel source){
        // This is how we get everything out of the parcel. We MUST get them in the same order we put them in.
        id = (Long)source.readValue(Long.class.getClassLoader());
        callSign = (String)source.readValue(String.class.getClassLoader());
        countryCode =  (String)source.readValue(String.class.getClassLoader());
        shipName = (String)source.readValue(String.class.getClassLoader());
        // The dimensions class loader is passed so the class named in the parcel can be loaded and
        // its CREATOR found.
        dimensions = (FeaturePropertiesIdentityDimensions)source.readParcelable(FeaturePropertiesIdentityDimensions.class.getClassLoader());
        identitySource =  (String)source.readValue(String.class.getClassLoader());
        mmsi = (Long)source.readValue(Long.class.getClassLoader());
    }
}
