// Stand-in for the Google Maps SDK's CameraUpdate (not served here): a camera move made by CameraUpdateFactory, worked out against the map's current camera and view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** The camera after the move, from the camera and view frame it starts from. */
        CameraPosition apply(CameraPosition current, Projection frame);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
