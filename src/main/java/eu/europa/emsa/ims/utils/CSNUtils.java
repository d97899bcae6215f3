package eu.europa.emsa.ims.utils;

import android.content.Context;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.helper.PreferencesHelper;

/**
 * CSN (oil spill) text utils. The conversions are those of CsnHelper.setCsnInfo: the
 * "default_units" preference is 0 for kilometres or 1 (the default) for nautical miles.
 */
public class CSNUtils {

    private static final Double AREA_CONSTANT = 1000000.0;
    private static final Double LENGTH_CONSTANT = 1000.0;
    private static final double SQUARE_NM_PER_SQUARE_KM = 0.291553;
    private static final double NM_PER_KM = 0.539956803;

    /**
     * Service id, with the "Service ID: " label when withLabel is set.
     */
    public static String getFormattedServiceId(String id, boolean withLabel, Context context) {
        return withLabel ? "Service ID: " + id : id;
    }

    /**
     * Labelled area, e.g. "Area: 0.73 NM²".
     */
    public static String getFormattedArea(Double area, Context context) {
        return getFormattedArea(area, context, true);
    }

    /**
     * Area given in square metres, as square kilometres or square nautical miles.
     */
    public static String getFormattedArea(Double area, Context context, boolean withLabel) {
        double value = area / AREA_CONSTANT;
        if (!isKilometres()) {
            value = value * SQUARE_NM_PER_SQUARE_KM;
        }
        String text = String.format("%.2f", value) + " " + getUnitName(context)
                + context.getResources().getString(R.string.square_value);
        return withLabel ? String.format(context.getResources().getString(R.string.csn_area_label), text) : text;
    }

    /**
     * Labelled length, e.g. "Length: 2.70 NM".
     */
    public static String getFormattedLength(Double length, Context context) {
        return getFormattedLength(length, context, true);
    }

    /**
     * Length given in metres, as kilometres or nautical miles.
     */
    public static String getFormattedLength(Double length, Context context, boolean withLabel) {
        String text = getFormattedDistance(length, context);
        return withLabel ? String.format(context.getResources().getString(R.string.csn_length_label), text) : text;
    }

    /**
     * Width given in metres, as kilometres or nautical miles. There is no label for the width.
     */
    public static String getFormattedWidth(Double width, Context context, boolean withLabel) {
        return getFormattedDistance(width, context);
    }

    private static String getFormattedDistance(Double metres, Context context) {
        double value = metres / LENGTH_CONSTANT;
        if (!isKilometres()) {
            value = value * NM_PER_KM;
        }
        return String.format("%.2f", value) + " " + getUnitName(context);
    }

    private static boolean isKilometres() {
        return PreferencesHelper.getInstance().getPreferences("default_units", 1) == 0;
    }

    private static String getUnitName(Context context) {
        return context.getResources().getString(isKilometres() ? R.string.km_unity : R.string.nm_unity);
    }
}
