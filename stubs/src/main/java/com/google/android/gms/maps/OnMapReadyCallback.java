// Stand-in for the Google Maps SDK's OnMapReadyCallback (not served here): MapView.getMapAsync hands the GoogleMap over through it, later on the main looper.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
