// Stand-in for Google Play services' maps (com.google.android.gms.maps), whose maps come from
// Google's servers: a map object that keeps its markers, circles and camera (centre and zoom,
// held between the minimum zoom preference and 21) and has its SupportMapFragment's view redrawn
// on every change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    /**
     * Fixed at 21 here; in the SDK, the highest zoom depends on the place and the map type.
     */
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mZoom = 2f;
    private float mMinZoom = 2f;
    private Runnable mOnChange;

    GoogleMap() {
    }

    void setOnChange(Runnable onChange) {
        mOnChange = onChange;
    }

    /**
     * This stub never checks the thread, while the SDK throws when its map is used off the main
     * thread.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::changed, mMarkers::remove);
        mMarkers.add(marker);
        changed();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, this::changed, mCircles::remove);
        mCircles.add(circle);
        changed();
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
        if (!Float.isNaN(update.mZoom)) {
            mZoom = clampZoom(update.mZoom);
        }
        changed();
    }

    public void setMinZoomPreference(float minZoomPreference) {
        mMinZoom = Math.min(minZoomPreference, MAX_ZOOM);
        mZoom = clampZoom(mZoom);
        changed();
    }

    LatLng getCameraTarget() {
        return mCameraTarget;
    }

    float getZoom() {
        return mZoom;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    List<Circle> getCircles() {
        return Collections.unmodifiableList(mCircles);
    }

    private float clampZoom(float zoom) {
        return Math.max(mMinZoom, Math.min(MAX_ZOOM, zoom));
    }

    private void changed() {
        if (mOnChange != null) {
            mOnChange.run();
        }
    }
}
