// Stand-in for Google Play services' maps (com.google.android.gms.maps): receives the GoogleMap of
// a SupportMapFragment once it can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
