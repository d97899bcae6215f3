/*
 * Stores, reads and deletes Vessel records through SQLVesselDataSource, with each method opening
 * its own data source and closing it before returning.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.sql.SQLVesselDataSource;

import java.util.ArrayList;
import java.util.List;

public class VesselHelper {

    public static Vessel getVesselFromDB(Context context, String idIMS) {

        final SQLVesselDataSource dataSource = new SQLVesselDataSource(context);
        dataSource.open();
        // The lookup is given a vessel id of 0 together with idIMS.
        long vesselId = 0;
        Vessel vessel = dataSource.getVesselByIdIMS(vesselId, idIMS);
        dataSource.close();
        return vessel;
    }

    public static void addVesselToDB(Context context, Vessel vessel) {

        // The single vessel is wrapped in a list because createVessels takes a list.
        List<Vessel> vessels = new ArrayList<>();
        vessels.add(vessel);
        final SQLVesselDataSource dataSource = new SQLVesselDataSource(context);
        dataSource.open();
        dataSource.createVessels(vessels);
        dataSource.close();
    }

    public static void deleteVesselsFromDB(Context context) {

        final SQLVesselDataSource dataSource = new SQLVesselDataSource(context);
        dataSource.open();
        dataSource.deleteAllVessels();
        dataSource.close();
    }
}
