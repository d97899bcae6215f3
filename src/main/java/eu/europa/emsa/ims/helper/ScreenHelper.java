/*
 * Converts between density-independent pixels and physical pixels using the display density of the
 * Context given to initialize, which must be called before either conversion.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;

/**
 * Screen Helper class
 */
public class ScreenHelper {
    private static ScreenHelper instance = null;

    private Context context = null;

    private ScreenHelper() {
    }

    public static ScreenHelper getInstance() {
        if (instance == null) {
            instance = new ScreenHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Scales by densityDpi divided by 160; for example 10 dp at 480 dpi gives 10 × 3 = 30 px, and
     * convertPixelsToDp maps 30 px back to 10 dp.
     */
    public float convertDpToPixel(float dp) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    public float convertPixelsToDp(float px) {
        float dp = px / (context.getResources()
                .getDisplayMetrics().densityDpi / 160f);
        return dp;
    }

}
