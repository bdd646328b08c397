// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps).
package com.google.android.gms.maps;

/** Called once the map is ready to be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
