// Stand-in for Google Play services (com.google.android.gms.location), whose fused provider runs in
// the Play services app: fixes come from Android's LocationManager instead (every enabled GPS /
// network provider, at the request's rate and distance; the newest known fix is handed over
// first; removeLocationUpdates ends them). Under Robolectric a run feeds fixes with
// ShadowLocationManager.simulateLocation(...).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes come from Android's LocationManager on the main looper, not from the Play services fused
 * provider. The request's priority is never read here: every GPS or network provider that is
 * present and enabled is asked, whatever accuracy was requested.
 */
public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> mForwards = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(@NonNull GoogleApiClient client, @NonNull LocationRequest request,
                                       @NonNull final LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                listener.onLocationChanged(location);
            }
        };
        mForwards.put(listener, forward);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider) || !manager.isProviderEnabled(provider)) {
                continue;
            }
            manager.requestLocationUpdates(provider, request.getMinTime(), request.getSmallestDisplacement(),
                    forward, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            final Location first = newest;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(first);
                }
            });
        }
    }

    public void removeLocationUpdates(@NonNull GoogleApiClient client, @NonNull LocationListener listener) {
        android.location.LocationListener forward = mForwards.remove(listener);
        if (forward != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
        }
    }
}
