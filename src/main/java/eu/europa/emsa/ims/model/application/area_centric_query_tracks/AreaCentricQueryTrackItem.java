/*
 * Holds one track entry for an area-centric query: a Vessel paired with an int track colour and a
 * highlight flag, all mutable through setters, in an object marked Serializable.
 */
package eu.europa.emsa.ims.model.application.area_centric_query_tracks;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

import java.io.Serializable;

public class AreaCentricQueryTrackItem  implements Serializable {

    private Vessel vessel;
    private int trackColor;
    private boolean isHighlighted;


    public AreaCentricQueryTrackItem(Vessel vessel, int trackColor) {
        this.vessel = vessel;
        this.trackColor = trackColor;
        // Each new item starts unhighlighted, and only setIsHighlighted changes the flag
        // afterwards.
        this.isHighlighted = false;
    }

    public Vessel getVessel() {
        return vessel;
    }

    public void setVessel(Vessel vessel) {
        this.vessel = vessel;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setIsHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }
}
