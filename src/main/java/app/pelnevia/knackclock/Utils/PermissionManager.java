/*
 * Asks for runtime permissions and location settings on behalf of an Activity. Each public method
 * checks what is already allowed, starts a system request only if something is missing, and
 * returns a request code at once. Answers arrive later in the Activity's
 * onRequestPermissionsResult or onActivityResult and must be matched there by that code. The
 * Context passed in is cast to Activity whenever a request is started.
 */
package app.pelnevia.knackclock.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.pelnevia.knackclock.Database.SharedPrefManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PermissionManager {

    /**
     * Request codes handed back to callers; PERMISSION_LOCATION is shared by the location
     * permission request, the overlay settings screen and the location settings dialog.
     */
    public static int PERMISSION_EXTERNAL_STORAGE = 1000;
    public static int PERMISSION_LOCATION = 1001;
    public static int PERMISSION_CALL = 1002;
    public static int ALL_PERMISSION = 5020;

    /**
     * The returned code is the same whether or not a request was made, so it never tells whether
     * the permissions are held. If either one is missing, both are requested in one dialog.
     */
    public static int checkExternalStorageANdCameraPermission(Context mContext) {

        String[] PERMISSION_PHOTO = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };

        if (!hasPermissions(mContext, PERMISSION_PHOTO)) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSION_PHOTO, PERMISSION_EXTERNAL_STORAGE);
        }
        return PERMISSION_EXTERNAL_STORAGE;
    }

    /**
     * Same pattern for placing phone calls, with its own request code.
     */
    public static int checkPhoneCallPermission(Context mContext) {

        String[] PERMISSIONS_CALL = {
                Manifest.permission.CALL_PHONE,
        };

        if (!hasPermissions(mContext, PERMISSIONS_CALL)) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_CALL, PERMISSION_CALL);
        }
        return PERMISSION_CALL;
    }

    /**
     * Asks for fine and coarse location together if either is missing.
     */
    public static int checkLocationPermission(Context mContext) {

        String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        if (!hasPermissions(mContext, PERMISSIONS_LOCATION)) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_LOCATION, PERMISSION_LOCATION);
        }
        return PERMISSION_LOCATION;
    }

    /**
     * The overlay right is not granted by a runtime request but on its own settings screen (from
     * Android 6; before, at install). Reuses PERMISSION_LOCATION as that screen's request code, so
     * results look the same as location permission results.
     */
    public static int checkSystemAlertPermission(Context mContext) {

        // canDrawOverlays exists only from Android 6; when overlays are already allowed nothing
        // starts, but the code is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mContext.getPackageName())), PERMISSION_LOCATION);
        }
        return PERMISSION_LOCATION;
    }

    /**
     * If any of the five is missing, the whole array is requested in one dialog under
     * ALL_PERMISSION.
     */
    public static int getAllPermissions(Context mContext) {

        String[] PERMISSION_ALL = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
        };

        if (!hasPermissions(mContext, PERMISSION_ALL)) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSION_ALL, ALL_PERMISSION);
        }
        return ALL_PERMISSION;
    }

    /**
     * Check if the user has already granted
     * the given permissions
     *
     * @param context
     * @param permissions
     * @return boolean (true/false)
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6 permissions are granted at install, so this answers true; a null context
        // or array also gives true. Otherwise it returns false at the first permission not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a high-accuracy request like GPSUtils does, with interval and fastest interval both
     * taken from the stored GPS interval, and checks it against the device settings.
     */
    public static int displayLocationSettingsRequest(Context mContext) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(
                SharedPrefManager.getInstance(mContext).getGPSIntervalTime());
        locationRequest.setFastestInterval(
                SharedPrefManager.getInstance(mContext).getGPSIntervalTime());

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // The check runs asynchronously, and none of the listeners below is tied to an Activity,
        // so they can still run after it stops.
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(mContext).checkLocationSettings(builder.build());
        // Success is only logged; no caller is told.
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i("Location 2 ", "All location settings are satisfied.");
            }
        });

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Only a resolvable failure has a screen where the user can fix it; any other,
                // such as settings that cannot change on this device, is left alone.
                if (!(e instanceof ResolvableApiException)) {
                    return;
                }
                try {
                    // call startResolutionForResult to display a resolution
                    // activity to let the user resolve the error
                    // fulfill the request
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // The dialog's answer arrives in the Activity's onActivityResult under
                    // PERMISSION_LOCATION, the same code used for the location permission request.
                    resolvable.startResolutionForResult((Activity) mContext,
                            PERMISSION_LOCATION);
                } catch (IntentSender.SendIntentException sendEx) {
                    // we ignore the error
                } // if the intent is not available to start the activity
            }
        });

        // Cancellation is only logged.
        result.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Log.i("Location 2 ", "All location settings are Canceled.");
            }
        });

        // Returned before any of the listeners above has run.
        return PERMISSION_LOCATION;
    }
}
