/*
 * Plain serializable holder of voyage and port-call details attached to a Vessel: two ETA strings,
 * a persons-on-board count, hazmat and incident flags, a waste-delivery status and a security
 * level. It has no Jackson annotations or Parcel support, and within Vessel it is carried only by
 * Java serialization.
 */
package eu.europa.emsa.ims.business.model.position;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * changing members can make previously serialized Vessels unreadable.
 */
public class VesselEnrichment implements Serializable {

    /**
     * ETAs are kept as plain strings, with no parsing or format check.
     */
    private String etaToNextPort;
    private String etaToPortOfCall;
    /**
     * Boxed, so it stays null when never set, unlike the boolean flags.
     */
    private Long pobVoyageTowardsPortOfCall;
    /**
     * Primitive flags default to false, so false cannot be told apart from never set.
     */
    private boolean isHazmatOnBoard;
    private boolean isIncidentsActive;
    private String wasteDeliveryStatus;
    private String currentSecurityLevel;
    public VesselEnrichment() {}

    public VesselEnrichment(String etaToNextPort, String etaToPortOfCall, Long pobVoyageTowardsPortOfCall, boolean isHazmatOnBoard, boolean isIncidentsActive, String wasteDeliveryStatus, String currentSecurityLevel) {
        this.etaToNextPort = etaToNextPort;
        this.etaToPortOfCall = etaToPortOfCall;
        this.pobVoyageTowardsPortOfCall = pobVoyageTowardsPortOfCall;
        this.isHazmatOnBoard = isHazmatOnBoard;
        this.isIncidentsActive = isIncidentsActive;
        this.wasteDeliveryStatus = wasteDeliveryStatus;
        this.currentSecurityLevel = currentSecurityLevel;
    }

    public String getEtaToNextPort() {
        return etaToNextPort;
    }

    public void setEtaToNextPort(String etaToNextPort) {
        this.etaToNextPort = etaToNextPort;
    }

    public String getEtaToPortOfCall() {
        return etaToPortOfCall;
    }

    public void setEtaToPortOfCall(String etaToPortOfCall) {
        this.etaToPortOfCall = etaToPortOfCall;
    }

    public Long getPobVoyageTowardsPortOfCall() {
        return pobVoyageTowardsPortOfCall;
    }

    public void setPobVoyageTowardsPortOfCall(Long pobVoyageTowardsPortOfCall) {
        this.pobVoyageTowardsPortOfCall = pobVoyageTowardsPortOfCall;
    }

    public boolean isHazmatOnBoard() {
        return isHazmatOnBoard;
    }

    /**
     * The bean property name is hazmatOnBoard; the field keeps the is prefix.
     */
    public void setHazmatOnBoard(boolean hazmatOnBoard) {
        isHazmatOnBoard = hazmatOnBoard;
    }

    public boolean isIncidentsActive() {
        return isIncidentsActive;
    }

    public void setIncidentsActive(boolean incidentsActive) {
        isIncidentsActive = incidentsActive;
    }

    public String getWasteDeliveryStatus() {
        return wasteDeliveryStatus;
    }

    public void setWasteDeliveryStatus(String wasteDeliveryStatus) {
        this.wasteDeliveryStatus = wasteDeliveryStatus;
    }

    public String getCurrentSecurityLevel() {
        return currentSecurityLevel;
    }

    public void setCurrentSecurityLevel(String currentSecurityLevel) {
        this.currentSecurityLevel = currentSecurityLevel;
    }
}
