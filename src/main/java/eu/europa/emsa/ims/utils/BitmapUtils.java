package eu.europa.emsa.ims.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Bitmap utils
 */
public class BitmapUtils {

    /**
     * Draws the drawable resource into a new bitmap, painted with the given colour.
     *
     * @param context     the context
     * @param drawableRes the drawable resource
     * @param color       the colour (ARGB)
     * @return a new bitmap of the drawable's intrinsic size (at least 1x1)
     */
    public static Bitmap changeBitmapColor(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        // SRC_ATOP keeps the drawable's shape and alpha and replaces its colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Map marker icon of the drawable resource painted with the given colour.
     *
     * @param context     the context
     * @param drawableRes the drawable resource
     * @param color       the colour (ARGB)
     * @return the bitmap descriptor
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableRes, int color) {
        return BitmapDescriptorFactory.fromBitmap(changeBitmapColor(context, drawableRes, color));
    }
}
