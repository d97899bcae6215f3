/*
 * Keeps an ordered, serializable list of Vessel objects. toggleFavorite flips a vessel in or out
 * by matching getId(). containsVessel and getVesselById instead look vessels up by the vid inside
 * getProperties(). Methods taking an int address list positions, so positions shift after any
 * removal.
 */
package eu.europa.emsa.ims.model.application.favorites;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteList implements Serializable{
    private static final long serialVersionUID = 3L;

    private List<Vessel> list;

    public List<Vessel> getFavoriteList() {
        return list;
    }

    public void setFavoriteList(List<Vessel> condition) {
        this.list = condition;
    }

    public FavoriteList() {
        list = new ArrayList<>();
    }

    public void addFavoriteItem(Vessel item) {
        list.add(item);
    }

    /**
     * Calls List.remove(int), so the argument is a position, and an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeFavoriteItem(int vesselIndex) {
        list.remove(vesselIndex);
    }

    public Vessel getFavoriteItem(int id) {
        return list.get(id);
    }

    /**
     * The method returns right after removing, so the for-each iterator never advances over the
     * changed list. Example: with ids [5, 7], toggling id 7 removes position 1 and returns
     * REMOVED; toggling id 9 appends it and returns ADDED.
     */
    public FAVORITE_VESSEL_OPERATION toggleFavorite(Vessel vessel){
        int i=0;
        for(Vessel currentVessel : list){
            if(currentVessel.getId().equals(vessel.getId())){
                removeFavoriteItem(i);
                return FAVORITE_VESSEL_OPERATION.REMOVED;
            }
            i = i + 1;
        }

        addFavoriteItem(vessel);
        return FAVORITE_VESSEL_OPERATION.ADDED;
    }

    public boolean containsVessel(Vessel vessel){
        return containsVessel(vessel.getProperties().getVid().longValue());
    }

    public boolean containsVessel(long vid){
        for(Vessel currentVessel : list){
            if(currentVessel.getProperties().getVid().equals(vid)){
                return true;
            }
        }
        return false;
    }

    public Vessel getVesselById(long vid){
        for(Vessel currentVessel : list){
            if(currentVessel.getProperties().getVid().equals(vid)){
                return currentVessel;
            }
        }
        return null;
    }

    public enum FAVORITE_VESSEL_OPERATION {
        ADDED, REMOVED
    }

}
