// Stand-in for the Google Maps SDK's MapsInitializer (not served here): the stand-in map needs no set-up, so this only reports success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
