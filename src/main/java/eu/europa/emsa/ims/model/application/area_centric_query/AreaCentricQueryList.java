/*
 * Keeps query items in an ArrayList, newest first when the one-argument add is used.
 */
package eu.europa.emsa.ims.model.application.area_centric_query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of Area-Centric Query objects
 *
 */
public class AreaCentricQueryList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<AreaCentricQueryItem> list;
	
	public AreaCentricQueryList(){
		list = new ArrayList<AreaCentricQueryItem>();
	}
	
	
	/* -------------- ACR List Methods ---------------- */
	
	public List<AreaCentricQueryItem> getAreaCentricQueryList() {
		return list;
	}

	public void setAreaCentricQueryList(List<AreaCentricQueryItem> list) {
		// Replaces the backing list; passing null makes later add and remove calls throw.
		this.list = list;
	}
	
	public void addAreaCentricQueryItem(AreaCentricQueryItem item){
		 // Inserts at the front, so adding A then B gives [B, A].
		 addAreaCentricQueryItem(0, item);
	}
	
	public void addAreaCentricQueryItem(int index, AreaCentricQueryItem item){
		// index must lie between 0 and the current size, or the list throws
		// IndexOutOfBoundsException.
		this.list.add(index, item);
	}
	
	public void removeAreaCentricQueryItem(int index){
		this.list.remove(index);
	}
	

}
