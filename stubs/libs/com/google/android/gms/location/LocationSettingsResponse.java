// Stand-in for Google Play services (com.google.android.gms.location): the answer of a successful
// SettingsClient.checkLocationSettings (the settings meet every request).
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
