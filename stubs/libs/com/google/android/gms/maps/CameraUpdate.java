// Stand-in for Google Play services' maps (com.google.android.gms.maps): a camera move for
// GoogleMap.moveCamera (a new centre and, when given, a new zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    /** NaN keeps the current zoom. */
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
