// Stand-in for Google Play services (com.google.android.gms.location): the status codes a failed
// SettingsClient.checkLocationSettings carries.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** A provider the requests need is switched off; the user can switch it on in the settings. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The device has no provider that could meet the requests. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
