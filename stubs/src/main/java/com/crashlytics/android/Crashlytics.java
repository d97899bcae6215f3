// Stand-in for Crashlytics (Fabric crash reporting, not served here): no report is sent; the exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
