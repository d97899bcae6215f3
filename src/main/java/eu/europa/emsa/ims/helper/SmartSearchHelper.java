/*
 * Converts smart-search result features into Vessel objects, one for each feature and in input
 * order. Identity fields, the timestamp, the position and pid of each feature are copied into a
 * new Vessel, and the constructor slots that search results do not provide are left null. When the
 * identity carries enrichment data, its values are copied into a FeaturePropertiesEnrichment that
 * is attached to the vessel's properties. An empty input list gives an empty result list.
 */
package eu.europa.emsa.ims.helper;

import eu.europa.emsa.ims.business.model.position.segPositions.FeaturePropertiesEnrichment;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.business.model.smartSearch.SearchFeature;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchHelper {

    /**
     * The list, each feature, its properties and its identity must be non-null, because they are
     * dereferenced without checks.
     */
    public static List<Vessel> convertSmartSearch (List<SearchFeature> features){
        List<Vessel> vessels = new ArrayList<>();

        for(SearchFeature feature: features){

            Long vesselId =feature.getProperties().getIdentity().getId();
            Long imo= feature.getProperties().getIdentity().getImo();
            Long mmsi= feature.getProperties().getIdentity().getMmsi();
            String callSign = feature.getProperties().getIdentity().getCallSign();
            String name = feature.getProperties().getIdentity().getShipName();
            String ts = feature.getProperties().getTs();
            Double latitude = feature.getProperties().getLat();
            Double longitude = feature.getProperties().getLon();
            Long pid = feature.getProperties().getPid();

            // Arguments are positional; the timestamp string is converted by
            // TimestampUtils.convertDate before it is stored.
            Vessel vessel = new Vessel(vesselId,imo,mmsi,null,callSign, TimestampUtils.convertDate(ts),name,null,null,null,null,null,latitude,longitude,null,null,pid);

            //Enrich properties
            if(feature.getProperties().getIdentity().getEnrichment() !=null){
                String etaNextPort = feature.getProperties().getIdentity().getEnrichment().getEtaToNextPort();
                String etaToPortOfCall = feature.getProperties().getIdentity().getEnrichment().getEtaToPortOfCall();

                Long tot_pob = feature.getProperties().getIdentity().getEnrichment().getPobVoyageTowardsPortOfCall();
                String hazMatOnboardYesNo = feature.getProperties().getIdentity().getEnrichment().getHazmatOnBoardYorN();
                // Only the exact string "Y" gives true; null, "N" or any other value gives false.
                boolean imdgClass1VisibleOnboardYesNo = false;
                if(hazMatOnboardYesNo != null){
                    imdgClass1VisibleOnboardYesNo = hazMatOnboardYesNo.equals("Y");
                }
                String incidentYorN = feature.getProperties().getIdentity().getEnrichment().getActiveIncidents();
                boolean activeIncidentYesNo = false;
                if(incidentYorN != null)
                    activeIncidentYesNo = incidentYorN.equals("Y");
                boolean sht = feature.getProperties().getIdentity().getEnrichment().isSht();
                String wasteDeliveryStatus = feature.getProperties().getIdentity().getEnrichment().getWasteDeliveryStatus();
                String currentSecurityLevel = feature.getProperties().getIdentity().getEnrichment().getCurrentSecurityLevel();

                // The enrichment receives the raw hazmat and incident strings as they arrived,
                // together with the people on board, waste delivery status, security level and the
                // sht flag.
                vessel.getProperties().setEnrichment(new FeaturePropertiesEnrichment(etaNextPort,etaToPortOfCall,hazMatOnboardYesNo,incidentYorN,tot_pob,wasteDeliveryStatus,currentSecurityLevel,sht));
            }

            // Vessels with no enrichment data are still added, and their enrichment stays unset.
            vessels.add(vessel);
        }

        return vessels;
    }
}
