/*
 * Holds one vessel's enrichment values as a mutable bean: the constructor fills all ten fields at
 * once, and paired accessors read or replace them one at a time. The booleans stay as Java
 * booleans here; nothing in this class converts them to or from stored text or numbers.
 */
package eu.europa.emsa.ims.sql;

public class SQLVesselEnrichment {
	private boolean isHazmatOnBoard;
	private boolean isIncidentsActive;
	private boolean isSHT;
	private String securityLevel;
	private String wasteStatus;
	private String etaToPortOfCall;
	private String etaToNextPort;
	private long POBVoyageTowardsPortOfCall;
	private boolean isExemptions;
	private boolean isMRS;
	
	/**
	 * Arguments are taken by position, so callers must pass the port-of-call ETA before the
	 * next-port ETA, then the person count as a long; swapping the two same-typed ETA strings
	 * still compiles and silently stores them in the wrong fields.
	 */
	public SQLVesselEnrichment(
			boolean isHazmatOnBoard, 
			boolean isIncidentsActive, 
			boolean isSHT, 
			String securityLevel, 
			String wasteStatus, 
			String etaToPortOfCall, 
			String etaToNextPort, 
			long POBVoyageTowardsPortOfCall,
			boolean isExemptions,
			boolean isMRS
			) {
		this.isHazmatOnBoard = isHazmatOnBoard;
		this.isIncidentsActive = isIncidentsActive;
		this.isSHT = isSHT;
		this.securityLevel = securityLevel;
		this.wasteStatus = wasteStatus;
		this.etaToPortOfCall = etaToPortOfCall;
		this.etaToNextPort = etaToNextPort;
		this.POBVoyageTowardsPortOfCall = POBVoyageTowardsPortOfCall;
		this.isExemptions = isExemptions;
		this.isMRS = isMRS;
	}

	public boolean isHazmatOnBoard() {
		return isHazmatOnBoard;
	}

	public void setHazmatOnBoard(boolean isHazmatOnBoard) {
		this.isHazmatOnBoard = isHazmatOnBoard;
	}

	public boolean isIncidentsActive() {
		return isIncidentsActive;
	}

	public void setIncidentsActive(boolean isIncidentsActive) {
		this.isIncidentsActive = isIncidentsActive;
	}

	public boolean isSHT() {
		return isSHT;
	}

	public void setSHT(boolean isSHT) {
		this.isSHT = isSHT;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getWasteStatus() {
		return wasteStatus;
	}

	public void setWasteStatus(String wasteStatus) {
		this.wasteStatus = wasteStatus;
	}

	public String getEtaToPortOfCall() {
		return etaToPortOfCall;
	}

	public void setEtaToPortOfCall(String etaToPortOfCall) {
		this.etaToPortOfCall = etaToPortOfCall;
	}

	public long getPOBVoyageTowardsPortOfCall() {
		return POBVoyageTowardsPortOfCall;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so this
	 * plain assignment reaches the field without needing this.
	 */
	public void setPOBVoyageTowardsPortOfCall(long pOBVoyageTowardsPortOfCall) {
		POBVoyageTowardsPortOfCall = pOBVoyageTowardsPortOfCall;
	}

	public boolean isExemptions() {
		return isExemptions;
	}

	public void setExemptions(boolean isExemptions) {
		this.isExemptions = isExemptions;
	}

	public boolean isMRS() {
		return isMRS;
	}

	public void setMRS(boolean isMRS) {
		this.isMRS = isMRS;
	}
}
