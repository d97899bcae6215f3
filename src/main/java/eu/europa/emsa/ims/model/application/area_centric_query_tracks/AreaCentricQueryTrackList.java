/*
 * Keeps an ordered, mutable list of AreaCentricQueryTrackItem objects. Both add helpers call the
 * indexed add, so the plain add prepends and the AtEnd variant appends.
 */
package eu.europa.emsa.ims.model.application.area_centric_query_tracks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaCentricQueryTrackList implements Serializable{

    private List<AreaCentricQueryTrackItem> list = new ArrayList<>();

    public List<AreaCentricQueryTrackItem> getAreaCentricQueryTrackList() {
        // Returns the live list, not a copy, so changes made by callers alter this object.
        return list;
    }

    public void setAreaCentricQueryTrackList(List<AreaCentricQueryTrackItem> list) {
        this.list = list;
    }

    public void addAreaCentricQueryTrackItem(AreaCentricQueryTrackItem item) {
        // Index 0 puts the item first and shifts the others right: with items [A, B], adding C
        // gives [C, A, B].
        addAreaCentricQueryTrackItem(0,item);
    }

    public void addAreaCentricQueryTrackItemAtEnd(AreaCentricQueryTrackItem item) {
        addAreaCentricQueryTrackItem(list.size(),item);
    }

    public void addAreaCentricQueryTrackItem(int i, AreaCentricQueryTrackItem item) {
        // List.add throws IndexOutOfBoundsException when i is below 0 or above size().
        list.add(i,item);
    }


    public void removeAreaCentricQueryTrackItem(int i) {
        // Removes by position and throws IndexOutOfBoundsException for an index outside 0 to
        // size()-1.
        list.remove(i);
    }


}
