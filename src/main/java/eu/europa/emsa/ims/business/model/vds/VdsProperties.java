/*
 * Carries every property of a feature as it arrives in JSON, mapping upper-case keys onto fields
 * through Jackson; every value but the bounding list is kept as a raw string, and Vds parses the
 * numeric ones on demand. The fields cover the feature's own timestamps and size estimates, the
 * identity and position of a correlated ship, and correlation, image and package details.
 * Instances are built empty for Jackson, partly through two shortcut constructors, or from a
 * Parcel, whose constructor must read the 31 strings and the list in exactly the order
 * writeToParcel emits them.
 */
package eu.europa.emsa.ims.business.model.vds;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class VdsProperties implements Parcelable {

    /**
     * Kept as the string sent in JSON; no date parsing happens here, and the five-argument
     * constructor fills it from its timestamp argument.
     */
    @JsonProperty("VDS_TIMESTAMP")
    private String vdsTimestamp;

    @JsonProperty("VDS_INSERTION_TIME")
    private String insertionTime;

    @JsonProperty("VDS_REQUESTOR")
    private String vdsRequestor;

    /**
     * Width and length stay strings; Vds.getWidth and Vds.getLength turn them into Doubles and
     * return null when the text is missing or not a number.
     */
    @JsonProperty("ESTIMATED_WIDTH")
    private String estimatedWidth;

    @JsonProperty("ESTIMATED_LENGTH")
    private String estimatedLength;

    /**
     * Fields from here through lengthD hold the identity the feature was correlated with, each
     * under a CORRELATED_IDENTITY_ key; they are plain strings and are null whenever the JSON
     * omits them.
     */
    @JsonProperty("CORRELATED_IDENTITY_IMDATE_ID")
    private String imdateId;

    @JsonProperty("CORRELATED_IDENTITY_MMSI")
    private String mmsi;

    @JsonProperty("CORRELATED_IDENTITY_IMO")
    private String imo;
    @JsonProperty("CORRELATED_IDENTITY_IR_NUMBER")
    private String irNumber;

    @JsonProperty("CORRELATED_IDENTITY_SHIP_NAME")
    private String shipName;

    @JsonProperty("CORRELATED_IDENTITY_SHIP_TYPE")
    private String shipType;

    @JsonProperty("CORRELATED_IDENTITY_FLAG_STATE")
    private String flagState;

    @JsonProperty("CORRELATED_IDENTITY_CALL_SIGN")
    private String callSign;

    /**
     * The four length parts A to D are stored exactly as received; nothing in this class combines
     * them into a total.
     */
    @JsonProperty("CORRELATED_IDENTITY_LENGTH_A")
    private String lengthA;

    @JsonProperty("CORRELATED_IDENTITY_LENGTH_B")
    private String lengthB;

    @JsonProperty("CORRELATED_IDENTITY_LENGTH_C")
    private String lengthC;

    @JsonProperty("CORRELATED_IDENTITY_LENGTH_D")
    private String lengthD;

    /**
     * Fields from here through positionLongitude describe the correlated position; these latitude
     * and longitude strings are separate from the VdsGeometry coordinates that Vds.getLatitude and
     * Vds.getLongitude read.
     */
    @JsonProperty("CORRELATED_POSITION_ID")
    private String positionId;

    @JsonProperty("CORRELATED_POSITION_TIMESTAMP")
    private String positionTimestamp;

    @JsonProperty("CORRELATED_POSITION_SOURCE")
    private String positionSource;

    /**
     * Read by Vds.getSpeed, which parses it with Double.valueOf.
     */
    @JsonProperty("CORRELATED_POSITION_SPEED")
    private String positionSpeed;

    /**
     * Read by Vds.getHeading; positionTrueHeading below is a separate value that Vds does not
     * parse.
     */
    @JsonProperty("CORRELATED_POSITION_HEADING")
    private String positionHeading;

    @JsonProperty("CORRELATED_POSITION_TRUE_HEAD")
    private String positionTrueHeading;

    @JsonProperty("CORRELATED_POSITION_LATITUDE")
    private String positionLatitude;

    @JsonProperty("CORRELATED_POSITION_LONGITUDE")
    private String positionLongitude;

    @JsonProperty("IMAGE_TIMESTAMP")
    private String imageTimestamp;

    /**
     * Parsed by Vds.getConfidenceLevel, so a non-numeric value here becomes null there rather than
     * an error.
     */
    @JsonProperty("CONFIDENCE_LEVEL")
    private String confidenceLevel;

    /**
     * Vds.isCorrelated compares this to Vds.CORRELATED with equals, so it must be non-null before
     * that call.
     */
    @JsonProperty("CORRELATION_RESULT")
    private String correlationResult;

    @JsonProperty("CSN_ID")
    private String csnId;

    @JsonProperty("PACKAGE_NAME")
    private String packageName;

    /**
     * Returned by Vds.getPK; set by Jackson, setPk, the five-argument constructor or Parcel
     * reading.
     */
    @JsonProperty("PK")
    private String pk;

    /**
     * The only non-string property; Jackson fills it from a JSON array of numbers, and Parcel
     * reading replaces it with a new ArrayList.
     */
    @JsonProperty("boundedBy")
    private List<Double> boundedBy;

    /**
     * Needed by Jackson, which creates an empty object and then fills fields from the JSON keys.
     */
    public VdsProperties() {
    }

    /**
     * Sets only timestamp, width, length, pk and heading, leaving every other field null; that
     * covers Vds.getWidth, getLength, getHeading and getPK, but not isCorrelated, which needs
     * correlationResult.
     */
    public VdsProperties(String timestamp, String estimatedWidth, String estimatedLength,
                         String pk,
                         String positionHeading) {
        this.vdsTimestamp = timestamp;
        this.estimatedWidth = estimatedWidth;
        this.estimatedLength = estimatedLength;
        this.pk = pk;
        this.positionHeading = positionHeading;
    }

    /**
     * Sets only mmsi; every other field, including correlationResult and pk, stays null.
     */
    public VdsProperties(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getVdsTimestamp() {
        return vdsTimestamp;
    }

    public void setVdsTimestamp(String vdsTimestamp) {
        this.vdsTimestamp = vdsTimestamp;
    }

    public String getInsertionTime() {
        return insertionTime;
    }

    public void setInsertionTime(String insertionTime) {
        this.insertionTime = insertionTime;
    }

    public String getVdsRequestor() {
        return vdsRequestor;
    }

    public void setVdsRequestor(String vdsRequestor) {
        this.vdsRequestor = vdsRequestor;
    }

    public String getEstimatedWidth() {
        return estimatedWidth;
    }

    public void setEstimatedWidth(String estimatedWidth) {
        this.estimatedWidth = estimatedWidth;
    }

    public String getEstimatedLength() {
        return estimatedLength;
    }

    public void setEstimatedLength(String estimatedLength) {
        this.estimatedLength = estimatedLength;
    }

    public String getImdateId() {
        return imdateId;
    }

    public void setImdateId(String imdateId) {
        this.imdateId = imdateId;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getImo() {
        return imo;
    }

    public void setImo(String imo) {
        this.imo = imo;
    }

    public String getIrNumber() {
        return irNumber;
    }

    public void setIrNumber(String irNumber) {
        this.irNumber = irNumber;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getShipType() {
        return shipType;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public String getLengthA() {
        return lengthA;
    }

    public void setLengthA(String lengthA) {
        this.lengthA = lengthA;
    }

    public String getLengthB() {
        return lengthB;
    }

    public void setLengthB(String lengthB) {
        this.lengthB = lengthB;
    }

    public String getLengthC() {
        return lengthC;
    }

    public void setLengthC(String lengthC) {
        this.lengthC = lengthC;
    }

    public String getLengthD() {
        return lengthD;
    }

    public void setLengthD(String lengthD) {
        this.lengthD = lengthD;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionTimestamp() {
        return positionTimestamp;
    }

    public void setPositionTimestamp(String positionTimestamp) {
        this.positionTimestamp = positionTimestamp;
    }

    public String getPositionSource() {
        return positionSource;
    }

    public void setPositionSource(String positionSource) {
        this.positionSource = positionSource;
    }

    public String getPositionSpeed() {
        return positionSpeed;
    }

    public void setPositionSpeed(String positionSpeed) {
        this.positionSpeed = positionSpeed;
    }

    public String getPositionHeading() {
        return positionHeading;
    }

    public void setPositionHeading(String positionHeading) {
        this.positionHeading = positionHeading;
    }

    public String getPositionTrueHeading() {
        return positionTrueHeading;
    }

    public void setPositionTrueHeading(String positionTrueHeading) {
        this.positionTrueHeading = positionTrueHeading;
    }

    public String getPositionLatitude() {
        return positionLatitude;
    }

    public void setPositionLatitude(String positionLatitude) {
        this.positionLatitude = positionLatitude;
    }

    public String getPositionLongitude() {
        return positionLongitude;
    }

    public void setPositionLongitude(String positionLongitude) {
        this.positionLongitude = positionLongitude;
    }

    public String getImageTimestamp() {
        return imageTimestamp;
    }

    public void setImageTimestamp(String imageTimestamp) {
        this.imageTimestamp = imageTimestamp;
    }

    public String getConfidenceLevel() {
        return confidenceLevel;
    }

    public void setConfidenceLevel(String confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public String getCorrelationResult() {
        return correlationResult;
    }

    public void setCorrelationResult(String correlationResult) {
        this.correlationResult = correlationResult;
    }

    public String getCsnId() {
        return csnId;
    }

    public void setCsnId(String csnId) {
        this.csnId = csnId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public List<Double> getBoundedBy() {
        return boundedBy;
    }

    public void setBoundedBy(List<Double> boundedBy) {
        this.boundedBy = boundedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Emits 31 strings and then the list, in the same order the Parcel constructor reads them; a
     * new field must go at the matching spot on both sides, otherwise every later value shifts
     * onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vdsTimestamp);
        dest.writeString(this.insertionTime);
        dest.writeString(this.vdsRequestor);
        dest.writeString(this.estimatedWidth);
        dest.writeString(this.estimatedLength);
        // Correlated identity block, written in declaration order.
        dest.writeString(this.imdateId);
        dest.writeString(this.mmsi);
        dest.writeString(this.imo);
        dest.writeString(this.irNumber);
        dest.writeString(this.shipName);
        dest.writeString(this.shipType);
        dest.writeString(this.flagState);
        dest.writeString(this.callSign);
        dest.writeString(this.lengthA);
        dest.writeString(this.lengthB);
        dest.writeString(this.lengthC);
        dest.writeString(this.lengthD);
        // Correlated position block, again in declaration order.
        dest.writeString(this.positionId);
        dest.writeString(this.positionTimestamp);
        dest.writeString(this.positionSource);
        dest.writeString(this.positionSpeed);
        dest.writeString(this.positionHeading);
        dest.writeString(this.positionTrueHeading);
        dest.writeString(this.positionLatitude);
        dest.writeString(this.positionLongitude);
        dest.writeString(this.imageTimestamp);
        dest.writeString(this.confidenceLevel);
        dest.writeString(this.correlationResult);
        dest.writeString(this.csnId);
        dest.writeString(this.packageName);
        dest.writeString(this.pk);
        // The list goes last through writeList, which also accepts null; the reader expects it
        // only after all 31 strings.
        dest.writeList(this.boundedBy);
    }

    /**
     * Mirror of writeToParcel: each readString must line up with the writeString at the same
     * position, so the first read is vdsTimestamp and the thirty-first is pk.
     */
    protected VdsProperties(Parcel in) {
        this.vdsTimestamp = in.readString();
        this.insertionTime = in.readString();
        this.vdsRequestor = in.readString();
        this.estimatedWidth = in.readString();
        this.estimatedLength = in.readString();
        this.imdateId = in.readString();
        this.mmsi = in.readString();
        this.imo = in.readString();
        this.irNumber = in.readString();
        this.shipName = in.readString();
        this.shipType = in.readString();
        this.flagState = in.readString();
        this.callSign = in.readString();
        this.lengthA = in.readString();
        this.lengthB = in.readString();
        this.lengthC = in.readString();
        this.lengthD = in.readString();
        // Position block, matching the writes from positionId onward.
        this.positionId = in.readString();
        this.positionTimestamp = in.readString();
        this.positionSource = in.readString();
        this.positionSpeed = in.readString();
        this.positionHeading = in.readString();
        this.positionTrueHeading = in.readString();
        this.positionLatitude = in.readString();
        this.positionLongitude = in.readString();
        this.imageTimestamp = in.readString();
        this.confidenceLevel = in.readString();
        this.correlationResult = in.readString();
        this.csnId = in.readString();
        this.packageName = in.readString();
        this.pk = in.readString();
        // readList appends into a supplied list, so a fresh ArrayList is created first and
        // boundedBy ends up as that list after unparcelling.
        this.boundedBy = new ArrayList<Double>();
        in.readList(this.boundedBy, Double.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when rebuilding a VdsProperties, for example from
     * the readParcelable call in the Vds Parcel constructor.
     */
    public static final Parcelable.Creator<VdsProperties> CREATOR =
            new Parcelable.Creator<VdsProperties>() {
        @Override
        public VdsProperties createFromParcel(Parcel source) {
            return new VdsProperties(source);
        }

        @Override
        public VdsProperties[] newArray(int size) {
            return new VdsProperties[size];
        }
    };
}
