// Stand-in for the Google Maps SDK's CameraUpdateFactory (not served here): the three camera moves the app makes (zoom, centre and zoom, fit a box).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps the target, sets the zoom. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection frame) {
                return new CameraPosition(current.target, zoom);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection frame) {
                return new CameraPosition(latLng, zoom);
            }
        });
    }

    /** Centres the box and takes the largest zoom at which it fits the (padded) view, less {@code padding} px on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection frame) {
                return frame.fit(bounds, padding);
            }
        });
    }
}
