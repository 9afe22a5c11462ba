// Stand-in for Google Play services' maps (com.google.android.gms.maps.model): a pin on a
// GoogleMap. The getters are what the map draws.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.function.Consumer;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final boolean isVisible;
    private final float mHue;
    private final Runnable mOnChange;
    private final Consumer<Marker> mOnRemove;
    private boolean isInfoWindowShown = false;

    /** Made by GoogleMap.addMarker: onChange redraws the map, onRemove takes the pin off it. */
    public Marker(MarkerOptions options, Runnable onChange, Consumer<Marker> onRemove) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        isVisible = options.isVisible;
        mHue = options.mIcon.mHue;
        mOnChange = onChange;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isInfoWindowShown() {
        return isInfoWindowShown;
    }

    /** The pin's colour, from the hue of its icon. */
    public int getColor() {
        return Color.HSVToColor(new float[]{mHue, 0.9f, 0.9f});
    }

    /** Shows the title above the pin (a marker without a title has nothing to show). */
    public void showInfoWindow() {
        isInfoWindowShown = mTitle != null;
        mOnChange.run();
    }

    public void remove() {
        mOnRemove.accept(this);
        mOnChange.run();
    }
}
