/*
 * Plain holder for the state of a search: the entered text, the vessel and CSN switches, the area
 * checkboxes, the selected timestamp value, and the vessel, CSN and incident result lists. The
 * constructor fills all of these. listViewState and isGo start as null and false and are set
 * afterwards through their setters. The class keeps references to the lists passed in rather than
 * copies, so later changes to those lists show through the getters.
 */
package eu.europa.emsa.ims.model.application.search;

import android.os.Parcelable;

import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.sql.SQLCsn;

import java.util.List;

public class SearchConfig {

    private String searchedText;

    private boolean vesselsSwitch;
    private boolean csnSwitch;

    private boolean allCachedCBox;
    private boolean visibleAreaCBox;

    /**
     * Stored as given; no range is checked here.
     */
    private int timestampSelected;

    /**
     * Each result list is set and replaced on its own, and any of them is null if null was passed
     * in.
     */
    private List<Vessel> searchedVesselsList;
    private List<SQLCsn> searchedCsnList;
    private List<Incident> searchedIncidentList;

    /**
     * A saved Parcelable view state, null until setListViewState is called; the constructor never
     * sets it.
     */
    private Parcelable listViewState;

    /**
     * Defaults to false and changes only through setGo; the constructor leaves it untouched.
     */
    private boolean isGo = false;

    /**
     * Takes every field except listViewState and isGo, assigning the arguments directly without
     * null checks.
     */
    public SearchConfig(String searchedText, boolean vesselsSwitch, boolean csnSwitch, boolean allCachedCBox, boolean visibleAreaCBox, int timestampSelected, List<Vessel> searchedVesselsList, List<SQLCsn> searchedCsnList, List<Incident> searchedIncidentList) {
        this.searchedText = searchedText;
        this.vesselsSwitch = vesselsSwitch;
        this.csnSwitch = csnSwitch;
        this.allCachedCBox = allCachedCBox;
        this.visibleAreaCBox = visibleAreaCBox;
        this.timestampSelected = timestampSelected;
        this.searchedVesselsList = searchedVesselsList;
        this.searchedCsnList = searchedCsnList;
        this.searchedIncidentList = searchedIncidentList;
    }

    public String getSearchedText() {
        return searchedText;
    }

    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    public boolean isVesselsSwitch() {
        return vesselsSwitch;
    }

    public void setVesselsSwitch(boolean vesselsSwitch) {
        this.vesselsSwitch = vesselsSwitch;
    }

    public boolean isCsnSwitch() {
        return csnSwitch;
    }

    public void setCsnSwitch(boolean csnSwitch) {
        this.csnSwitch = csnSwitch;
    }

    public boolean isAllCachedCBox() {
        return allCachedCBox;
    }

    public void setAllCachedCBox(boolean allCachedCBox) {
        this.allCachedCBox = allCachedCBox;
    }

    public boolean isVisibleAreaCBox() {
        return visibleAreaCBox;
    }

    public void setVisibleAreaCBox(boolean visibleAreaCBox) {
        this.visibleAreaCBox = visibleAreaCBox;
    }

    public int getTimestampSelected() {
        return timestampSelected;
    }

    public void setTimestampSelected(int timestampSelected) {
        this.timestampSelected = timestampSelected;
    }

    public List<Vessel> getSearchedVesselsList() {
        return searchedVesselsList;
    }

    public void setSearchedVesselsList(List<Vessel> searchedVesselsList) {
        this.searchedVesselsList = searchedVesselsList;
    }

    public List<SQLCsn> getSearchedCsnList() {
        return searchedCsnList;
    }

    public void setSearchedCsnList(List<SQLCsn> searchedCsnList) {
        this.searchedCsnList = searchedCsnList;
    }

    public List<Incident> getSearchedIncidentList() {
        return searchedIncidentList;
    }

    public void setSearchedIncidentList(List<Incident> searchedIncidentList) {
        this.searchedIncidentList = searchedIncidentList;
    }

    public Parcelable getListViewState() {
        return listViewState;
    }

    public void setListViewState(Parcelable listViewState) {
        this.listViewState = listViewState;
    }

    public boolean isGo() {
        return isGo;
    }

    public void setGo(boolean go) {
        isGo = go;
    }
}
