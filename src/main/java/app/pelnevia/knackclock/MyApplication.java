package app.pelnevia.knackclock;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.pelnevia.knackclock.Utils.GPSBackgroundTrackerService;

import java.util.List;

/**
 * Application class: app-wide flags, the notification channels, and the binding to the background
 * location service.
 */
public class MyApplication extends Application {

    // Set by HomeScreen for supervisors, cleared by the dashboard after its first opening.
    public static boolean isDashboardFirstTime = false;
    // True while the Help screen is open; push messages then refresh it instead of notifying.
    public static boolean isHelpFragmentOpened = false;

    /**
     * Set in onCreate; the static methods below use it, so they work only after the Application
     * has been created.
     */
    private static MyApplication mInstance;
    private static GPSBackgroundTrackerService mGpsBackgroundService;
    /**
     * Becomes true when bindService succeeds, before the connection arrives, and keeps a second
     * call from binding twice.
     */
    private static boolean isGpsServiceBound = false;

    /**
     * Static so the same object goes to bindService and unbindService; unbinding needs the object
     * that was used to bind.
     */
    private static final ServiceConnection mGpsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A host without the service's binder (e.g. a test runner) hands null here.
            if (service instanceof GPSBackgroundTrackerService.LocalBinder) {
                mGpsBackgroundService = ((GPSBackgroundTrackerService.LocalBinder) service).getService();
                Log.w("GPS", " -=> Background service bound");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service's process went away; clearing the flag lets the next start bind again.
            mGpsBackgroundService = null;
            isGpsServiceBound = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        createNotificationChannels();
    }

    /**
     * The channel of push and reminder notifications (and the location tracking notice), and the
     * channel of the photo upload progress (ImagesUploadService).
     */
    private void createNotificationChannels() {
        // Channels exist only from Android 8. Creating an existing id again keeps the user's
        // settings for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel defaultChannel = new NotificationChannel(
                    getResources().getString(R.string.default_notification_channel_id),
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(defaultChannel);

            // This id must match the one the upload notifications use; any other id makes a
            // separate channel.
            NotificationChannel progressChannel = new NotificationChannel("progressChanel",
                    "Photo uploads", NotificationManager.IMPORTANCE_LOW);
            // No sound on this channel, so progress updates stay silent.
            progressChannel.setSound(null, null);
            notificationManager.createNotificationChannel(progressChannel);
        }
    }

    /**
     * Starts the background location service and binds to it. The binding completes
     * asynchronously, so the first call returns null and later calls the bound service.
     */
    public static GPSBackgroundTrackerService startBackgroundLocationService() {
        Intent intent = new Intent(mInstance, GPSBackgroundTrackerService.class);
        // Started as well as bound, so tracking goes on after the binding is dropped.
        mInstance.startService(intent);
        if (!isGpsServiceBound) {
            isGpsServiceBound = mInstance.bindService(intent, mGpsServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Null until onServiceConnected has run.
        return mGpsBackgroundService;
    }

    /**
     * Drops the binding only; the started service keeps tracking.
     */
    public static void unbindBackgroundLocationService() {
        if (isGpsServiceBound) {
            mInstance.unbindService(mGpsServiceConnection);
            isGpsServiceBound = false;
        }
        // Cleared even when not bound, so callers never get a service that has gone.
        mGpsBackgroundService = null;
    }

    public static void stopBackgroundService() {
        unbindBackgroundLocationService();
        mInstance.stopService(new Intent(mInstance, GPSBackgroundTrackerService.class));
    }

    public static void showAlertDialog(String msg, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * True when a process of the given package is running in the foreground.
     */
    public static boolean isAppInForground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The system can return null when no process is listed.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches on process name; an app's main process is named after its package by
            // default.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
