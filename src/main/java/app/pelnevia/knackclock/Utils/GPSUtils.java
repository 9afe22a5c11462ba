/*
 * Asks the device whether its location settings meet one high-accuracy request and reports the
 * answer as a boolean through onGpsListener. The constructor builds that settings request once
 * from the stored GPS interval, and both public methods send that same request to the same
 * SettingsClient. turnGPSOn also tries to get a failed check fixed, either by starting the
 * resolution dialog under REQUEST_CODE or by asking for location permission under
 * PERMISSION_REQUEST_CODE, while checkGPSStatus only reports. The context passed in is cast to
 * Activity on every check, so it has to be one.
 */
package app.pelnevia.knackclock.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.pelnevia.knackclock.Database.SharedPrefManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pub.devrel.easypermissions.EasyPermissions;

public class GPSUtils {
    private static final String TAG = "GPSUtils";
    /**
     * Request code for the resolution dialog; the user's answer comes back to the activity's
     * onActivityResult, not to onGpsListener.
     */
    public static final int REQUEST_CODE = 7279;
    /**
     * Request code for the runtime location permission dialog started by turnGPSOn; the answer
     * comes back to the activity's onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 7280;
    /**
     * Picks the branch turnGPSOn takes on a resolvable failure; it starts false and nothing in
     * this class sets it.
     */
    public boolean isLocationPermissionGranted = false;

    // Location Utilities -----------
    private Context context;
    private SettingsClient mSettingsClient;
    /**
     * Built once in the constructor and reused by every check this instance makes.
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    public GPSUtils(Context c) {
        context = c;
        mSettingsClient = LocationServices.getSettingsClient(context);
        LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval and fastest interval both take the stored GPS interval, read only here, so a
        // later change to that stored value applies only to instances created afterwards.
        mLocationRequestHighAccuracy.setInterval(
                SharedPrefManager.getInstance(context).getGPSIntervalTime());
        mLocationRequestHighAccuracy.setFastestInterval(
                SharedPrefManager.getInstance(context).getGPSIntervalTime());
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy);
        // Marks location as required for the request, so the resolution dialog is offered to the
        // user when the settings fall short.
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Reports true on success and false on cancel or failure; a resolvable failure also starts a
     * dialog whose outcome arrives only through onActivityResult.
     */
    public void turnGPSOn(onGpsListener onGpsListener) {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.e(TAG, "Location settings are Success");
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(true);
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e(TAG, " -=> addOnCanceledListener");
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(false);
                        }
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The status code of the failed settings check picks the case below.
                        int statusCode = ((ApiException) e).getStatusCode();
                        Log.e(TAG, " -=> addOnFailureListener StatusCode : " + statusCode);
                        if (onGpsListener != null) {
                            // The listener hears false before any dialog starts, so a caller
                            // waiting for true must also handle REQUEST_CODE in onActivityResult.
                            onGpsListener.gpsStatus(false);
                        }
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                //Location Settings Dialog Show
                                Log.e(TAG, "Location settings are Failed");
                                // While the flag is false, its default, the resolution dialog
                                // starts at once with no permission check.
                                if (!isLocationPermissionGranted) {
                                    Log.e(TAG, " Location Permission Granted...");
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult((Activity) context, GPSUtils.REQUEST_CODE);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.i(TAG, "PendingIntent unable to execute request.");
                                        FirebaseCrashlytics.getInstance().recordException(sie);
                                        sie.printStackTrace();
                                    }
                                } else {
                                    // With the flag set, both fine and coarse location must be
                                    // held before the dialog is shown.
                                    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                    // If either is missing, both are requested and the resolution
                                    // dialog is not started in this call.
                                    if (!EasyPermissions.hasPermissions(context, perms)) {
                                        Log.e(TAG, " Location Permission Asking...");
                                        //Request Permission
                                        ActivityCompat.requestPermissions((Activity) context, perms, GPSUtils.PERMISSION_REQUEST_CODE);
                                    } else {
                                        Log.e(TAG, " Location Permission Granted...");
                                        try {
                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            rae.startResolutionForResult((Activity) context, GPSUtils.REQUEST_CODE);
                                        } catch (IntentSender.SendIntentException sie) {
                                            Log.i(TAG, "PendingIntent unable to execute request.");
                                            FirebaseCrashlytics.getInstance().recordException(sie);
                                            sie.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            // No dialog can fix this on the device, so the user only sees a long
                            // toast; any other status code gets nothing beyond the false callback.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                //Location Settings don't have Location settings option. We Can't Fixed now
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Runs the same check as turnGPSOn, but a failure is only reported as false: no dialog, no
     * permission request and no toast, so it can be called without showing anything to the user.
     */
    public void checkGPSStatus(onGpsListener onGpsListener) {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.e(TAG, "Location settings are Success");
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(true);
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e(TAG, " -=> addOnCanceledListener");
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(false);
                        }
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        Log.e(TAG, " -=> addOnFailureListener StatusCode : " + statusCode);
                        if (onGpsListener != null) {
                            onGpsListener.gpsStatus(false);
                        }
                    }
                });


    }

    /**
     * Callback for both checks; true only when the current settings already satisfy the request.
     */
    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }


}
