/*
 * Holds the settings of one area-centric query: the area as a VisibleRegion or as four corner
 * strings, a time span as from/to dates or as a unit plus a count, flags for which result kinds to
 * include, a list of service names, and the vessels found. Apart from getters and setters, it only
 * has service helpers that add without duplicates, remove, and test membership on that list. These
 * helpers need the list to be set first.
 */
package eu.europa.emsa.ims.model.application.area_centric_query;

import com.google.android.gms.maps.model.VisibleRegion;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AreaCentricQueryItem implements Serializable {
	
	/**
	 * Identifies the serialized form; changing it makes previously serialized items fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2L;
	
	public enum SELECT_AREA_TYPE {BOUNDING_BOX, VISIBLE_AREA};
	/**
	 * Unit in which timeIntervalValue is counted.
	 */
	public enum TIME_INTERVAL {MINUTES, HOURS};

	private String id;
	private String name;
	private SELECT_AREA_TYPE selectedAreaType;
	private VisibleRegion mapAreaRegion;
	
	/**
	 * The corner strings are set independently of mapAreaRegion; nothing here derives one from the
	 * other or keeps them in step.
	 */
	private String visibleRegionFarLeft;
	private String visibleRegionFarRight;
	private String visibleRegionNearLeft;
	private String visibleRegionNearRight;
	
	private Date fromDate;
	private Date toDate;
	
	private TIME_INTERVAL timeInterval;
	private int timeIntervalValue;
	
	/**
	 * All five flags start false; the last three are initialised explicitly, the first two by
	 * Java's default.
	 */
	private boolean isVessels;
	private boolean isCsn;
	private boolean isVdsCorrelated = false;
	private boolean isVdsUncorrelated = false;
	private boolean isAlerts = false;
	
	/**
	 * Null until setServicesList is called, so addService, removeService and containsService throw
	 * NullPointerException before then.
	 */
	private List<String> services;
	
	private List<Vessel> vesselList;
	
	
	/* ---------------- Properties Methods -----------------*/
	

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SELECT_AREA_TYPE getSelectedAreaType() {
		return selectedAreaType;
	}

	public void setSelectedAreaType(SELECT_AREA_TYPE selectedAreaType) {
		this.selectedAreaType = selectedAreaType;
	}

	public VisibleRegion getMapAreaRegion() {
		return mapAreaRegion;
	}

	public void setMapAreaRegion(VisibleRegion mapAreaRegion) {
		this.mapAreaRegion = mapAreaRegion;
	}

	public String getVisibleRegionFarLeft() {
		return visibleRegionFarLeft;
	}

	public void setVisibleRegionFarLeft(String visibleRegionFarLeft) {
		this.visibleRegionFarLeft = visibleRegionFarLeft;
	}

	public String getVisibleRegionFarRight() {
		return visibleRegionFarRight;
	}

	public void setVisibleRegionFarRight(String visibleRegionFarRight) {
		this.visibleRegionFarRight = visibleRegionFarRight;
	}

	public String getVisibleRegionNearLeft() {
		return visibleRegionNearLeft;
	}

	public void setVisibleRegionNearLeft(String visibleRegionNearLeft) {
		this.visibleRegionNearLeft = visibleRegionNearLeft;
	}

	public String getVisibleRegionNearRight() {
		return visibleRegionNearRight;
	}

	public void setVisibleRegionNearRight(String visibleRegionNearRight) {
		this.visibleRegionNearRight = visibleRegionNearRight;
	}

	public Date getDateFrom() {
		return fromDate;
	}

	public void setDateFrom(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getDateTo() {
		return toDate;
	}

	public void setDateTo(Date toDate) {
		this.toDate = toDate;
	}

	public TIME_INTERVAL getTimeIntervalType() {
		return timeInterval;
	}

	public void setTimeIntervalType(TIME_INTERVAL timeInterval) {
		this.timeInterval = timeInterval;
	}

	public int getTimeIntervalValue() {
		return timeIntervalValue;
	}

	public void setTimeIntervalValue(int timeIntervalValue) {
		this.timeIntervalValue = timeIntervalValue;
	}

	public boolean isVessels() {
		return isVessels;
	}

	public void setVessels(boolean isVessels) {
		this.isVessels = isVessels;
	}

	public boolean isCsn() {
		return isCsn;
	}

	public void setCsn(boolean isCsn) {
		this.isCsn = isCsn;
	}
	
	
	
	
	public boolean isVdsCorrelated() {
		return isVdsCorrelated;
	}


	public void setVdsCorrelated(boolean isVdsCorrelated) {
		this.isVdsCorrelated = isVdsCorrelated;
	}


	public boolean isVdsUncorrelated() {
		return isVdsUncorrelated;
	}


	public void setVdsUncorrelated(boolean isVdsUncorrelated) {
		this.isVdsUncorrelated = isVdsUncorrelated;
	}


	public boolean isAlerts() {
		return isAlerts;
	}


	public void setAlerts(boolean isAlerts) {
		this.isAlerts = isAlerts;
	}


	/**
	 * Returns the stored list itself, so changes made by the caller show up in this item.
	 */
	public List<String> getServicesList(){
		return services;
	}
	
	public void setServicesList(List<String> services){
		this.services = services;
	}
	
	/**
	 * The contains check keeps each name at most once; adding a name already present leaves the
	 * list unchanged.
	 */
	public void addService(String service){
		if(!this.services.contains(service)){
			this.services.add(service);
		}
	}
	
	public void removeService(String service){
		if(this.services.contains(service)){
			// With a String argument this resolves to List.remove(Object), removing the first
			// equal element rather than one at an index.
			this.services.remove(service);
		}
	}
	
	public boolean containsService(String service){
		return this.services.contains(service);
	}

	public List<Vessel> getVesselList() {
		return vesselList;
	}

	/**
	 * Stored as given, without copying.
	 */
	public void setVesselList(List<Vessel> vesselList) {
		this.vesselList = vesselList;
	}
	
	
	

}
