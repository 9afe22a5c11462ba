// Stand-in for Google Play services' maps (com.google.android.gms.maps.model): what a new Marker
// looks like.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    boolean isVisible = true;
    BitmapDescriptor mIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        isVisible = visible;
        return this;
    }

    /**
     * A null icon makes Marker throw here, while the SDK shows the default pin.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
