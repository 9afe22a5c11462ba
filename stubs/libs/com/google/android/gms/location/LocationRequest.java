// Stand-in for Google Play services (com.google.android.gms.location): how often and how exactly
// location fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 60 * 60 * 1000;
    /**
     * Starts equal to the interval, one hour; the library starts it at a sixth of that, ten
     * minutes.
     */
    private long mFastestInterval = mInterval;
    private float mSmallestDisplacement = 0f;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        mSmallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    int getPriority() {
        return mPriority;
    }

    /** The shortest wait between two fixes: Android's LocationManager has one rate per listener. */
    long getMinTime() {
        return Math.min(mInterval, mFastestInterval);
    }

    float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
