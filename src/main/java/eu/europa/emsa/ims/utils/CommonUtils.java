package eu.europa.emsa.ims.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Common utils
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Reads a file of the assets folder as UTF-8 text.
     *
     * @param context  the context
     * @param fileName the path inside the assets folder, e.g. "operations/operations.json"
     * @return the text, or null when the file cannot be read
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset: " + fileName, e);
            return null;
        }
    }
}
