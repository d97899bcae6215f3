/*
 * Builds the list of favorite vessel groups that contain at least one vessel, storing each group's
 * vessel count on the group before adding it. Groups keep the order getFavoriteGroups returns, and
 * empty groups are left out.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import eu.europa.emsa.ims.sql.SQLFavoriteGroupSEG;
import eu.europa.emsa.ims.sql.SQLFavoriteGroupSEGDataSource;
import eu.europa.emsa.ims.sql.SQLMyVesselSEGDataSource;

import java.util.ArrayList;
import java.util.List;

public class MyVesselsGroupsHelper {
    public static List<SQLFavoriteGroupSEG> getGroupsWithVessels(Context context) {
        List<SQLFavoriteGroupSEG> groupList = new ArrayList<>();

        SQLFavoriteGroupSEGDataSource sqlFavoriteGroupSEGDataSource = new SQLFavoriteGroupSEGDataSource(context);
        sqlFavoriteGroupSEGDataSource.open();
        sqlFavoriteGroupSEGDataSource.close();

        SQLMyVesselSEGDataSource sqlMyVesselSEGDataSource = new SQLMyVesselSEGDataSource(context);
        sqlMyVesselSEGDataSource.open();

        for (SQLFavoriteGroupSEG sqlFavoriteGroupSEG : sqlFavoriteGroupSEGDataSource.getFavoriteGroups()) {
            // Counts by fetching the group's full vessel list and taking its size.
            int vesselsCount = sqlMyVesselSEGDataSource.getVesselsSEGbyGroup(sqlFavoriteGroupSEG.getId()).size();
            if (vesselsCount > 0) {
                sqlFavoriteGroupSEG.setChildrenCount(vesselsCount);
                groupList.add(sqlFavoriteGroupSEG);
            }
        }
        sqlMyVesselSEGDataSource.close();

        return groupList;
    }
}
