// Stand-in for Google Play services (com.google.android.gms.location): checks the device's location
// settings through Android's LocationManager. High-accuracy requests need the GPS provider enabled,
// others GPS or network. When a needed provider is off the Task fails with a ResolvableApiException
// (RESOLUTION_REQUIRED) whose resolution opens the system location settings; when the device has
// no such provider at all it fails with an ApiException (SETTINGS_CHANGE_UNAVAILABLE). Under
// Robolectric a run switches providers with ShadowLocationManager.setProviderEnabled(...).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class SettingsClient {

    private final Context mContext;

    SettingsClient(Context context) {
        mContext = context;
    }

    @NonNull
    public Task<LocationSettingsResponse> checkLocationSettings(@NonNull LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        boolean needsGps = false;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                needsGps = true;
            }
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        boolean gpsOn = hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The Task is already complete when returned, unlike the library's, whose answer comes
        // later from Play services.
        if (needsGps ? gpsOn : (gpsOn || networkOn)) {
            source.setResult(new LocationSettingsResponse());
        } else if (needsGps ? !hasGps : !(hasGps || hasNetwork)) {
            source.setException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                    "This device has no location provider for the request")));
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(mContext, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    needsGps ? "GPS is switched off" : "Location is switched off", resolution)));
        }
        return source.getTask();
    }
}
