package eu.europa.emsa.ims.helper;

import android.content.Context;

import eu.europa.emsa.ims.utils.CommonUtils;

/**
 * Assets helper. The reading itself is CommonUtils.loadJSONFromAsset.
 */
public class AssetsHelper {

    /**
     * Text of assets/path, or null when it cannot be read. The path is used as given, so a name
     * without an extension must be the asset's exact file name.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        return CommonUtils.loadJSONFromAsset(context, path);
    }
}
