package eu.europa.emsa.ims.business.model.position.segPositions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Jackson omits properties whose value is null when writing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeaturePropertiesEnrichment  implements Serializable{

    static final long serialVersionUID = -3455869832401676320L;

    /**
     * The first three String parameters are etaToNextPort, etaToPortOfCall and hazmatOnBoardYorN,
     * in that order. Swapping them still compiles, so callers must match positions. mrs and
     * exemptions are not set here and stay null.
     */
    public FeaturePropertiesEnrichment(String etaToNextPort,String etaToPortOfCall,String hazmatOnBoardYorN,String activeIncidents,Long pobVoyageTowardsPortOfCall,String wasteDeliveryStatus,String currentSecurityLevel,boolean sht){
        setEtaToNextPort(etaToNextPort);
        setHazmatOnBoardYorN(hazmatOnBoardYorN);
        setEtaToPortOfCall(etaToPortOfCall);
        setActiveIncidents(activeIncidents);
        setPobVoyageTowardsPortOfCall(pobVoyageTowardsPortOfCall);
        setWasteDeliveryStatus(wasteDeliveryStatus);
        setCurrentSecurityLevel(currentSecurityLevel);
        // The primitive argument is boxed, so after this constructor sht is never null.
        setSht(sht);
    }

    /**
     * Estimated Time of Arrival (ETA) to the next port the vessel has declared
     * @return etaToNextPort null by default.
     */
    public String getEtaToNextPort() {
        return etaToNextPort;
    }

    public void setEtaToNextPort(String etaToNextPort) {
        this.etaToNextPort = etaToNextPort;
    }

    /**
     * Indicating whether the vessel is on-board having hazmat (Y/N)
     * @return hazmatOnBoardYorN null by default.
     */
    public String getHazmatOnBoardYorN() {
        return hazmatOnBoardYorN;
    }

    public void setHazmatOnBoardYorN(String hazmatOnBoardYorN) {
        this.hazmatOnBoardYorN = hazmatOnBoardYorN;
    }

    /**
     * Estimated Time of Arrival to the port of call
     * @return etaToPortOfCall null by default.
     */
    public String getEtaToPortOfCall() {
        return etaToPortOfCall;
    }

    public void setEtaToPortOfCall(String etaToPortOfCall) {
        this.etaToPortOfCall = etaToPortOfCall;
    }

    /**
     * Indicating whether a vessel is involuntarily involved in a hazardous situation, such as being adrift subject to distress at sea, shipwrecked  (Y/N)
     * @return activeIncidents. "Y" if a vessel is involuntarily involved in a hazardous situation
     */
    public String getActiveIncidents() {
        // Vessel counts only an exact "Y" as an active incident; "y" or "N" read as none.
        return activeIncidents;
    }

    public void setActiveIncidents(String activeIncidents) {
        this.activeIncidents = activeIncidents;
    }

    /**
     * Number of persons on-board the vessel
     * @return pobVoyageTowardsPortOfCall null by default.
     */
    public Long getPobVoyageTowardsPortOfCall() {
        return pobVoyageTowardsPortOfCall;
    }

    public void setPobVoyageTowardsPortOfCall(Long pobVoyageTowardsPortOfCall) {
        this.pobVoyageTowardsPortOfCall = pobVoyageTowardsPortOfCall;
    }

    /**
     * Indicating whether the vessel delivered waste
     * @return wasteDeliveryStatus null by default.
     */
    public String getWasteDeliveryStatus() {
        return wasteDeliveryStatus;
    }

    public void setWasteDeliveryStatus(String wasteDeliveryStatus) {
        this.wasteDeliveryStatus = wasteDeliveryStatus;
    }

    /**
     * The current security level determined within the port facility
     * @return currentSecurityLevel null by default.
     */
    public String getCurrentSecurityLevel() {
        return currentSecurityLevel;
    }

    public void setCurrentSecurityLevel(String currentSecurityLevel) {
        this.currentSecurityLevel = currentSecurityLevel;
    }

    /**
     * Mandatory Reporting System
     * @return mrs null by default.
     */
    public String getMrs() {
        return mrs;
    }

    public void setMrs(String mrs) {
        this.mrs = mrs;
    }


    /**
     * Exemptions
     * @return exemptions null by default.
     */
    public String getExemptions() {
        return exemptions;
    }

    public void setExemptions(String exemptions) {
        this.exemptions = exemptions;
    }


    /**
     * SHT flag
     * @return sht null by default.
     */
    public Boolean isSht() {
        // Returns null when sht was never set, and unboxing that directly throws
        // NullPointerException. Callers therefore check for null first.
        return sht;
    }

    /**
     * Takes a primitive, so sht can be set to true or false but never back to null.
     */
    public void setSht(boolean sht) {
        this.sht = sht;
    }

    public FeaturePropertiesEnrichment() {
    }

    /**
     * These JSON keys are capitalised differently from the field names. The annotation value, not
     * the field name, is what is read and written.
     */
    @JsonProperty(value = "ETAToNextPort")
    private String etaToNextPort;

    @JsonProperty(value = "HazmatOnBoardYorN")
    private String hazmatOnBoardYorN;

    @JsonProperty(value = "ETAToPortOfCall")
    private String etaToPortOfCall;

    @JsonProperty(value = "activeIncidents")
    private String activeIncidents;

    @JsonProperty(value = "POBVoyageTowardsPortOfCall")
    private Long pobVoyageTowardsPortOfCall;

    @JsonProperty(value = "WasteDeliveryStatus")
    private String wasteDeliveryStatus;

    @JsonProperty(value = "CurrentSecurityLevel")
    private String currentSecurityLevel;

    @JsonProperty(value = "MRS")
    private String mrs;

    @JsonProperty(value = "Exemptions")
    private String exemptions;

    @JsonProperty(value = "SHT")
    private Boolean sht;
}
