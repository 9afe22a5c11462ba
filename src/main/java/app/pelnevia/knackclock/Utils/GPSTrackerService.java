package app.pelnevia.knackclock.Utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.pelnevia.knackclock.Database.SharedPrefManager;

/**
 * Started service that keeps the device position while a punch screen is open. Fixes come from
 * the GPS and network providers (last known location first, then updates). Each fix is kept in
 * the static getters and stored with SharedPrefManager.setLatLong, which the punch requests send.
 * The getters return "" until the first fix of the running service, and again once it stops, so a
 * punch never passes the location check with the fix of an earlier screen.
 */
public class GPSTrackerService extends Service implements LocationListener {

    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 0;

    /**
     * Static so punch screens read them without binding; every instance shares them.
     */
    private static String mLatitude = "", mLongitude = "";

    private LocationManager mLocationManager;
    private boolean isRequestingUpdates = false;
    /**
     * Only used in the log.
     */
    private String mUserId = "";

    public static String getLatitude() {
        return mLatitude;
    }

    public static String getLongitude() {
        return mLongitude;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("UserId") != null) {
            mUserId = intent.getStringExtra("UserId");
        }
        Log.d("GPSTrackerService : ", " -=> Start for user " + mUserId);
        requestLocationUpdates();
        // After the process is killed the system restarts it with a null intent, so mUserId stays
        // "".
        return START_STICKY;
    }

    /**
     * Without a location permission nothing is requested; the next start tries again.
     */
    private void requestLocationUpdates() {
        if (isRequestingUpdates) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w("GPSTrackerService : ", " -=> No location permission");
            return;
        }

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return;
        }

        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (mLocationManager.getAllProviders().contains(provider) && mLocationManager.isProviderEnabled(provider)) {
                Location lastKnown = mLocationManager.getLastKnownLocation(provider);
                // Last known fixes count at once, so a punch can use one before any update. The
                // network fix, checked second, overwrites the GPS one.
                if (lastKnown != null) {
                    onLocationChanged(lastKnown);
                }
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                isRequestingUpdates = true;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLatitude = String.valueOf(location.getLatitude());
        mLongitude = String.valueOf(location.getLongitude());
        // The preferences keep the fix after the service stops; only the getters are cleared.
        SharedPrefManager.getInstance(this).setLatLong(mLatitude, mLongitude);
        Log.d("GPSTrackerService : ", " -=> " + mLatitude + " , " + mLongitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed only if requested, since the service can be destroyed after a start without
        // permission.
        if (mLocationManager != null && isRequestingUpdates) {
            mLocationManager.removeUpdates(this);
            isRequestingUpdates = false;
        }
        // Cleared so the next screen waits for a fix of its own.
        mLatitude = "";
        mLongitude = "";
    }
}
