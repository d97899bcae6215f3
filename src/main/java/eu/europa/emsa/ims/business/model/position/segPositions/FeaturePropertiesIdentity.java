package eu.europa.emsa.ims.business.model.position.segPositions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Jackson omits null-valued properties when writing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeaturePropertiesIdentity  implements Serializable {

    static final long serialVersionUID = -5998085047772782093L;

    /**
     * Used by FeatureProperties.getIdentity to fill in a missing identity.
     */
    public FeaturePropertiesIdentity(){

    }

    public FeaturePropertiesIdentity(String ir, Long imo, Long mmsi, String shipName, Long shipType, String callSign, String flagState){
        this.ir = ir;
        this.imo = imo;
        this.mmsi = mmsi;
        this.shipName = shipName;
        this.shipType = shipType;
        this.callSign = callSign;
        this.flagState = flagState;
    }

    /**
     * shipType and callSign stay null here, so getShipType returns -1.
     */
    public FeaturePropertiesIdentity(String ir, Long imo, Long mmsi, String shipName, String flagState){
        this.ir = ir;
        this.imo = imo;
        this.mmsi = mmsi;
        this.shipName = shipName;
        this.flagState = flagState;
    }

    /**
     * ir stays null here. Vessel.getIdentifier still returns "N.a." only when IMO and MMSI are
     * also 0.
     */
    public FeaturePropertiesIdentity(Long imo, Long mmsi, String shipName, Long shipType, String callSign, String flagState){
        this.imo = imo;
        this.mmsi = mmsi;
        this.shipName = shipName;
        this.shipType = shipType;
        this.callSign = callSign;
        this.flagState = flagState;
    }

    public Long getA() {
        return a;
    }

    public void setA(Long a) {
        this.a = a;
    }

    public Long getB() {
        return b;
    }

    public void setB(Long b) {
        this.b = b;
    }

    public Long getC() {
        return c;
    }

    public void setC(Long c) {
        this.c = c;
    }

    public Long getD() {
        return d;
    }

    public void setD(Long d) {
        this.d = d;
    }

    public Long getBeam() {
        return beam;
    }

    public void setBeam(Long beam) {
        this.beam = beam;
    }

    /**
     * Maritime Mobile Service Identity (MMSI) is a unique identifier of the ship defined by International Telecommunication Union (ITU), 0 if not defined.
     * @return mmsi MMSI.
     */
    public Long getMmsi() {
        // An unset MMSI reads as 0, and Vessel.getIdentifier treats 0 as absent.
        return (mmsi!=null) ? mmsi : 0;
    }

    public void setMmsi(Long mmsi) {
        this.mmsi = mmsi;
    }


    public Long getCsdid() {
        return csdid;
    }

    public void setCsdid(Long csdid) {
        this.csdid = csdid;
    }

    /**
     * Identifier as defined by EU, whenever possible, equal to CEMT, ENI or an European 00000Exxxxxxx
     * @return ir Identifier value.
     */
    public String getIr() {
        return ir;
    }

    public void setIr(String value) {
        this.ir = value;
    }

    /**
     * International Maritime Organization (IMO) identifier for a vessel. It is present only if provided.
     * @return imo IMO code, 0 if not defined.
     */
    public Long getImo() {
        // An unset IMO reads as 0, so this never returns null; Vessel.getIdentifier treats 0 as
        // absent.
        return (imo!=null) ? imo : 0;
    }

    public void setImo(Long imo) {
        this.imo = imo;
    }

    /**
     * Provides the source of the vessel identity.
     * @return source value.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The registered name of the vessel.
     * @return shipName value, empty if not defined.
     */
    public String getShipName() {
        // Never null: an unset name reads as an empty string, so callers can display or append it
        // without a check.
        return (shipName == null) ? "" : shipName;
    }

    public void setShipName(String value) {
        this.shipName = value;
    }

    /**
     * The International Radio Call Sign of the ship.
     * @return callSign value
     */
    public String getCallSign() {
        return callSign;
    }

    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    /**
     * The country where the vessel is registered.
     * @return flagState flagstate.
     */
    public String getFlagState() {
        return flagState;
    }

    public void setFlagState(String flagState) {
        this.flagState = flagState;
    }

    /**
     * The length overall is the longest distance between two perpendiculars which intersect the extremities of the hull at opposite ends of the vessel.
     * @return Length value, null if not defined.
     */
    public Long getLengthOverall() {
        // Unlike mmsi, imo and shipType, the length has no default and may be null.
        return lengthOverall;
    }

    public void setLengthOverall(Long lengthOverall) {
        this.lengthOverall = lengthOverall;
    }

    /**
     * Ship and cargo classification. It defines the ship type and cargo type. The two digits define the ship type,
     * whereas the second part represent the cargo type.
     * @return shipType value, -1 if not defined.
     */
    public Long getShipType() {
        // An unset type reads as -1 rather than 0, so a stored 0 stays distinguishable from a
        // missing value.
        return (shipType!=null) ? shipType : -1;
    }

    public void setShipType(Long shipType) {
        this.shipType = shipType;
    }

    public Long getImdateId() {
        return imdateId;
    }

    public void setImdateId(Long imdateId) {
        this.imdateId = imdateId;
    }

    /**
     * Every JSON key in this class equals its field name.
     */
    @JsonProperty(value = "mmsi")
    private Long mmsi;

    @JsonProperty(value = "a")
    private Long a;

    @JsonProperty(value = "b")
    private Long b;

    @JsonProperty(value = "c")
    private Long c;

    @JsonProperty(value = "d")
    private Long d;

    @JsonProperty(value = "beam")
    private Long beam;

    @JsonProperty(value = "lengthOverall")
    private Long lengthOverall;

    @JsonProperty(value = "imdateId")
    private Long imdateId;


    @JsonProperty(value = "csdid")
    private Long csdid;

    @JsonProperty(value = "ir")
    private String ir;

    @JsonProperty(value = "imo")
    private Long imo;

    @JsonProperty(value = "shipName")
    private String shipName;

    @JsonProperty(value = "shipType")
    private Long shipType;

    @JsonProperty(value = "flagState")
    private String flagState;

    @JsonProperty(value = "callSign")
    private String callSign;

    @JsonProperty(value = "source")
    private String source;

}
