// Stand-in for Google Play services (com.google.android.gms.location): the location API's entry
// points, served from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    @NonNull
    public static SettingsClient getSettingsClient(@NonNull Context context) {
        return new SettingsClient(context);
    }
}
