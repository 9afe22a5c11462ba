// Stand-in for Google Play services' maps (com.google.android.gms.maps.model): a marker's look;
// here the hue of the drawn pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }
}
