/*
 * Reads hexagon cluster color schemes from a bundled JSON asset with Gson.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.europa.emsa.ims.model.application.cluster_hexagon.ClusterColorSchemes;
import eu.europa.emsa.ims.model.application.cluster_hexagon.ColorScheme;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HexagonClusterColorsHelper {

    /**
     * Parses the asset at path into a ClusterColorSchemes wrapper, using the TypeToken as target
     * type, and returns its scheme list; a new Gson is built on each call.
     */
    public static ArrayList<ColorScheme> getColorsSchemes(Context context, String path) {

        Type collectionType = new TypeToken<ClusterColorSchemes>() {
        }.getType();

        Gson gson = new GsonBuilder().create();
        ClusterColorSchemes colorSchemes = gson.fromJson(AssetsHelper.loadJSONFromAsset(context, path), collectionType);

        return colorSchemes.getArrColorSchemes();
    }
}
