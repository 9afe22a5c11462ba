// Stand-in for Google Play services' maps (com.google.android.gms.maps.model): a circle of a
// radius in metres on a GoogleMap. The getters are what the map draws.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {

    private final LatLng mCenter;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;
    private final Runnable mOnChange;
    private final Consumer<Circle> mOnRemove;
    private double mRadius;

    /** Made by GoogleMap.addCircle: onChange redraws the map, onRemove takes the circle off it. */
    public Circle(CircleOptions options, Runnable onChange, Consumer<Circle> onRemove) {
        if (options.mCenter == null) {
            throw new IllegalArgumentException("no center in circle options");
        }
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mStrokeWidth = options.mStrokeWidth;
        mStrokeColor = options.mStrokeColor;
        mFillColor = options.mFillColor;
        mOnChange = onChange;
        mOnRemove = onRemove;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mOnChange.run();
    }

    public void remove() {
        mOnRemove.accept(this);
        mOnChange.run();
    }
}
