package app.pelnevia.knackclock.Utils;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;

/**
 * Background location tracking for employees and supervisors. Started with the extra "UserId"
 * (PinPad, Dashboard, HomeScreen) or started and bound by MyApplication.startBackgroundLocationService.
 * It keeps the latest fix from the GPS and network providers and every
 * SharedPrefManager.getGPSIntervalTime() seconds (the server's IntervalSecondsForUpdateLongLat)
 * sends it with AllAPIOperations.backgroundLtLongUpdate. While it runs it shows an ongoing
 * notification; tapping it opens HomeScreen with NOTIFICATION = "GPS" (account settings).
 */
public class GPSBackgroundTrackerService extends Service implements LocationListener {

    /**
     * Also used as the request code of the notification's PendingIntent.
     */
    private static final int NOTIFICATION_ID = 7281;
    /**
     * Updates are asked every 5 seconds whether or not the device moves (distance 0); the send
     * interval is separate.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 0;

    /**
     * Binder for clients in this process.
     */
    public class LocalBinder extends Binder {
        public GPSBackgroundTrackerService getService() {
            return GPSBackgroundTrackerService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Sends and location callbacks all run on the main thread, so the fields below are used from
     * one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationManager mLocationManager;
    private Location mCurrentLocation;
    private boolean isRequestingUpdates = false;
    private boolean isTracking = false;
    private long mIntervalMs = 0;
    private String mUserId = "";

    /**
     * Reposts itself, so exactly one post may be pending; a second post would double the send
     * rate.
     */
    private final Runnable mSendLocation = new Runnable() {
        @Override
        public void run() {
            // Tries again for the location updates in case the permission came after the start.
            requestLocationUpdates();
            sendLocation();
            // Reads the current interval, so a change takes effect from the next tick.
            mHandler.postDelayed(this, mIntervalMs);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("UserId") != null) {
            mUserId = intent.getStringExtra("UserId");
            // Stored so the user is still known when the service is later started without the
            // extra.
            SharedPrefManager.getInstance(this).addUserIdForTempGPSService(mUserId);
        }
        startTracking();
        // Not restarted by the system: a foreground start from the background is refused on newer
        // Android. HomeScreen and PinPad start it again when the app is opened.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding alone also starts tracking, with the notification and the sends.
        startTracking();
        return mBinder;
    }

    /**
     * First call: notification, location updates and the first send at once. Later calls only
     * reschedule when the stored interval changed.
     */
    private void startTracking() {
        // Stored seconds, at least 1, as milliseconds: 30 gives 30000, 0 or less gives 1000. 1000L
        // makes the product a long.
        long intervalMs = Math.max(1, SharedPrefManager.getInstance(this).getGPSIntervalTime()) * 1000L;
        if (!isTracking) {
            isTracking = true;
            // Only on the first call, so the notification is posted once.
            startForeground(NOTIFICATION_ID, buildNotification());
            requestLocationUpdates();
            mIntervalMs = intervalMs;
            // The first send happens at once, not after one interval.
            mHandler.post(mSendLocation);
        } else if (intervalMs != mIntervalMs) {
            Log.w("GPS", " -=> Interval changed : " + mIntervalMs + " -> " + intervalMs);
            mIntervalMs = intervalMs;
            // The pending post is dropped before the new one, so only one loop runs.
            mHandler.removeCallbacks(mSendLocation);
            mHandler.postDelayed(mSendLocation, mIntervalMs);
        }
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, HomeScreen.class);
        intent.putExtra("NOTIFICATION", "GPS");
        // Brings an open HomeScreen forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 and later require a mutability flag; FLAG_IMMUTABLE exists from Android
            // 6.
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, flag);

        return new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_launcher_svg)
                .setContentTitle("Location tracking is on")
                .setContentText("Your location is shared with your company while you work. Tap to change.")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private void requestLocationUpdates() {
        // Once any provider is registered, later calls do nothing.
        if (isRequestingUpdates) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w("GPS", " -=> No location permission");
            return;
        }

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return;
        }

        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            // Only providers present and switched on are used; if none is, the next tick tries
            // again.
            if (mLocationManager.getAllProviders().contains(provider) && mLocationManager.isProviderEnabled(provider)) {
                Location lastKnown = mLocationManager.getLastKnownLocation(provider);
                // GPS is checked first and only an empty slot is filled, so its last known fix
                // wins over the network one.
                if (lastKnown != null && mCurrentLocation == null) {
                    mCurrentLocation = lastKnown;
                }
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                isRequestingUpdates = true;
            }
        }
    }

    /**
     * Nothing is sent before the first fix or without a user.
     */
    private void sendLocation() {
        String userId = mUserId.isEmpty() ? SharedPrefManager.getInstance(this).getUserId() : mUserId;
        if (mCurrentLocation == null || userId.isEmpty()) {
            Log.w("GPS", " -=> Nothing to send yet");
            return;
        }
        try {
            // Without a new fix, the same position is sent again on every tick.
            AllAPIOperations.backgroundLtLongUpdate(this, false, userId,
                    String.valueOf(mCurrentLocation.getLatitude()),
                    String.valueOf(mCurrentLocation.getLongitude()), new IVolleyHandler() {
                        @Override
                        public void OnVolleySuccess(String result) {
                            Log.d("GPS", " -=> Location sent : " + result);
                        }

                        @Override
                        public void OnVolleyError(VolleyError error) {
                            // A failed send is not repeated; the next tick sends the newest fix.
                            Log.e("GPS", " -=> Location not sent : " + error);
                        }

                        @Override
                        public void OnNoInternet(boolean noInternet) {
                            Log.w("GPS", " -=> Location not sent : no internet");
                        }
                    });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only kept; it goes out on the next tick.
        mCurrentLocation = location;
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
        // Stops the send loop, which would otherwise keep posting on the main looper after the
        // service is gone.
        mHandler.removeCallbacks(mSendLocation);
        if (mLocationManager != null && isRequestingUpdates) {
            mLocationManager.removeUpdates(this);
            isRequestingUpdates = false;
        }
        // Reset so a later start sets everything up again.
        isTracking = false;
    }
}
