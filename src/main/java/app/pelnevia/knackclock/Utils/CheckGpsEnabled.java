/*
 * Reports whether location is on by reading the system location mode setting together with the
 * LocationManager. isGpsEnabled requires high accuracy mode with the GPS provider on, while
 * isGpsEnabledWithPowerSavingMode also accepts battery saving mode. Both write their answer to a
 * shared static field and return it, and showSettingsAlert hands turning location on to GPSUtils.
 */
package app.pelnevia.knackclock.Utils;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CheckGpsEnabled {

    private static boolean isGpsEnabled;
    private static LocationManager mLocationManager;

    public static boolean isGpsEnabled(Context context) {

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager != null) {
            // Starts at 0, which equals LOCATION_MODE_OFF, so a missing setting counts as location
            // off.
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            Log.e("CheckGpsEnabled"," -=> "+locationMode+" High : 3");
            // True only for high accuracy mode together with the GPS provider being enabled.
            isGpsEnabled = (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        // When getSystemService returns no LocationManager the field is left untouched, so the
        // previous call's result, or false on the first call, is returned.
        return isGpsEnabled;
    }


    public static boolean isGpsEnabledWithPowerSavingMode(Context context) {

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager != null) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Accepts high accuracy or battery saving mode, so a GPS-off mode still counts as
            // enabled here.
            isGpsEnabled = (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        }

        return isGpsEnabled;

    }

    /**
     * Shows no dialog itself; it builds a GPSUtils for the context and passes the listener to
     * turnGPSOn.
     */
    public static void showSettingsAlert(final Context context, final GPSUtils.onGpsListener mGpsListener) {
        GPSUtils gpsUtils = new GPSUtils(context);
        gpsUtils.turnGPSOn(mGpsListener);
    }

}
