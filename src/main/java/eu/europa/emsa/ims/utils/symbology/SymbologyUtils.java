/*
 * Picks a vessel's marker color from the active symbology: the standard and voyage views return
 * null, and other views read a color option list from LayersUtils and match the vessel by ship
 * type, data source, position age or one fixed ship type. A separate lookup colors tracks by
 * satellite name from the data_source_track list.
 */
package eu.europa.emsa.ims.utils.symbology;

import android.content.Context;
import android.graphics.Color;

import eu.europa.emsa.ims.business.model.layers.LayersOption;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.utils.LayersUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SymbologyUtils {

    //final KEYS
    private static final String DATA_SOURCE = "data_source";
    private static final String DATA_SOURCE_TRACK = "data_source_track";
    private static final String VESSEL_TYPES = "vessel_types";
    private static final String TARGET_AGE = "target_age";
    private static final String FISHERIES = "areas";

    /* Get color depending on the symbology active */
	public static Integer getSymbologyColor (Context context, Vessel vessel) {
		return getSymbologyColor(context, vessel, LayersUtils.getSelectedSymbology(context));
	}

    /* Get color depending on the symbology active */
	public static Integer getSymbologyColor (Context context, Vessel vessel, LayersOption symbology) {
				
		//Standard
		if (symbology == null || symbology.getId().equals("standard") ||
                symbology.getId().equals("voyage_information"))
			return null;
					
		// Black is the fallback when no option matches or the list is missing.
		Integer color = Color.parseColor("black");
		List<LayersOption> layersOptionList = LayersUtils.getListJSON(context, symbology.getId());

        //First, check if the list we try to access exists - if not, return black as color
        if(layersOptionList == null) {
            return color;
        }
		
		//Look for the item
		for (int i = 0; i < layersOptionList.size(); i++){
			if(symbology.getId().equals(VESSEL_TYPES)){
				// Option ids are compared as longs, so every id in the vessel_types list must be
				// numeric; setting i to the size ends the loop after the first match.
				if(vessel.getProperties().getIdentity().getShipType() == Long.parseLong(layersOptionList.get(i).getId())){
					color = Color.parseColor(layersOptionList.get(i).getColor());
					i = layersOptionList.size();	
				}
			}
			
			// Any exception here, such as a missing source or an unparsable color, is swallowed
			// and the color stays as it was.
			try{
				if(symbology.getId().equals(DATA_SOURCE)){
					if(vessel.getProperties().getSrc().equals(layersOptionList.get(i).getId())){
						color = Color.parseColor(layersOptionList.get(i).getColor());
						i = layersOptionList.size();
								
					}
				}
			} catch(Exception e){}
		}
		
		if(symbology.getId().equals(TARGET_AGE)){
			DateTime posDateTime = new DateTime(vessel.getProperties().getTimestamp(), DateTimeZone.UTC);

			DateTime tenMinutesAgo = new DateTime(DateTimeZone.UTC).minusMinutes(10);
			DateTime sixtyMinutesAgo = new DateTime(DateTimeZone.UTC).minusMinutes(60);
			DateTime hundredSeventyMinutesAgo = new DateTime(DateTimeZone.UTC).minusMinutes(170);

			// Compared with now in UTC: newer than 10 minutes uses option 0, 10 to 60 minutes
			// option 1, 60 to 170 minutes option 2, older option 3, so a 30-minute-old position
			// gets option 1; the list needs four entries.
			color = (posDateTime.compareTo(tenMinutesAgo) > 0) ? Color.parseColor(layersOptionList.get(0).getColor()) :
					(posDateTime.compareTo(sixtyMinutesAgo) > 0) ? Color.parseColor(layersOptionList.get(1).getColor()) : 
						(posDateTime.compareTo(hundredSeventyMinutesAgo) > 0) ? Color.parseColor(layersOptionList.get(2).getColor()) : 
							Color.parseColor(layersOptionList.get(3).getColor());
		}
		if(symbology.getId().equals(FISHERIES)){
			// Ship type 315 is drawn in #ff99ff, any other type in black.
			color = vessel.getProperties().getIdentity().getShipType() == 315 ? color = Color.parseColor("#ff99ff") : Color.parseColor("black");
		}

		return color;
	}

	public static Integer getSymbologyColor_TrackSource(Context context, String satName) {
		List<LayersOption> layersOptionList = LayersUtils.getListJSON(context, DATA_SOURCE_TRACK);
		Integer color = null;

		// Matches by option name rather than id and does not stop early, so the last matching
		// entry wins; null means no match.
		for (int i = 0; i < layersOptionList.size(); i++) {
			if (satName.equals(layersOptionList.get(i).getName())) {
				color = Color.parseColor(layersOptionList.get(i).getColor());
			}
		}

		return color;
	}
}
