/*
 * Posts a clock-in reminder notification each time this broadcast arrives; the incoming intent's
 * contents are never read. onReceive builds a notification whose tap opens HomeScreen with
 * NAVIGATE set to clockIn, registers the default notification channel on Android O and later, and
 * posts it under a random id. getNotificationIcon picks the small icon by platform version.
 */
package app.pelnevia.knackclock.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.R;

import java.util.Random;

public class ClockInReminderReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("setupNotification","Broad cast received");

        Log.e("setupNotification","Notification Created....");

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A fresh random id per broadcast makes each reminder show as its own notification instead
        // of replacing the previous one; the id may be negative, which notify accepts.
        Random generator = new Random();
        int id = generator.nextInt();

        String channelName = context.getString(R.string.app_name);

        // This stays 0 only below N, and the channel that uses it is built only on O and later, so
        // every channel created here gets IMPORTANCE_HIGH.
        int importace = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importace = NotificationManager.IMPORTANCE_HIGH;
        }

        Intent clockInIntent = new Intent(context, HomeScreen.class);
        clockInIntent.putExtra("NAVIGATE","clockIn");

        // With CLEAR_TOP and SINGLE_TOP, an existing HomeScreen in the task is brought forward,
        // activities above it are cleared, and it receives the intent in onNewIntent instead of
        // being recreated.
        clockInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 10 keeps this PendingIntent apart from the one MyFirebaseMessagingService
        // builds with code 0 for the same activity; FLAG_UPDATE_CURRENT refreshes the extras of
        // any earlier one with code 10.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, clockInIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(context,
                context.getResources().getString(R.string.default_notification_channel_id))
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setContentTitle("Clock-In Reminder !!!")
                .setContentText("Ignore if you are not working.")
                .setTicker("Reminder for ClockIn");


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getResources().getString(R.string.default_notification_channel_id),channelName, importace);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(id, builder.build());

    }


    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_svg : R.mipmap.ic_launcher;
    }


}
