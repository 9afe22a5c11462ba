/*
 * Tells whether a service with the given fully qualified class name is in the list ActivityManager
 * reports as running.
 */
package app.pelnevia.knackclock.Utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CheckServiceRunning {

    public static boolean isServiceRunning(Context context, String serviceName){
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            // Only the class name is compared; from Android O on, getRunningServices lists only
            // the caller's own services.
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }
}
