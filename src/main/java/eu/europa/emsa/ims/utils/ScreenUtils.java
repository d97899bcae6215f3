package eu.europa.emsa.ims.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils
{

    /**
     * This method converts Dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density. The 160f keeps the ratio fractional: 240 dpi gives 1.5,
        // where integer division would give 1. At 480 dpi, 10 dp gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }


	/**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }
    
    
    /**
     * This method gets the screen width (deprecated method for older Android versions)
     */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context)
	{
		int screenWidth = 0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// getSize reports the area available to the app, which may exclude system bars. The older
		// getWidth path is used below API 13.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		else
		{
			screenWidth = display.getWidth();
		}
		
		return screenWidth;

	}
	
   /**
     * This method gets the screen height (deprecated method for older Android versions)
     */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context)
	{
		int screenHeight = 0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		}
		else
		{
			screenHeight = display.getHeight();
		}

		return screenHeight;
	}
	
	/**
     * This method gets the real screen height (deprecated method for older Android versions)
     */
	@SuppressWarnings("deprecation")
	public static int getScreenRealHeight(Context context)
	{
		int screenHeight = 0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getRealSize includes system decorations such as the navigation bar. Below API 17 the
		// fallback returns the app area height, which may be smaller.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			Point size = new Point();
			display.getRealSize(size);
			screenHeight = size.y;
		}
		else
		{
			screenHeight = display.getHeight();
		}

		return screenHeight;
	}

    /**
     * This method returns the center point of a view
     */
    public static Point getViewCenterPoint(View view)
    {
        int centerX;
        int centerY;
        int buttonWidth = view.getWidth();
        int buttonHeight = view.getHeight();

        // Integer division rounds down, e.g. a width of 101 gives an offset of 50.
        centerX = buttonWidth / 2;
        centerY = buttonHeight / 2;
        int[] viewPos = new int[2];
        view.getLocationInWindow(viewPos);
        viewPos[0] += centerX;
        viewPos[1] += centerY;

        return new Point(viewPos[0], viewPos[1]);
    }

}
