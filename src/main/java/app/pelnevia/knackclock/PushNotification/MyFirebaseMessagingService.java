/*
 * Handles Firebase Cloud Messaging callbacks for incoming messages and new registration tokens. A
 * message is acted on only when it carries a notification payload, and the Help screen's state
 * then picks one of three routes: a broadcast to the live Help instance, a direct start of
 * HomeScreen for refresh, or a system notification built by sendNotification. New tokens are saved
 * through SharedPrefManager.
 */
package app.pelnevia.knackclock.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.pelnevia.knackclock.Activities.HomeScreen;
import app.pelnevia.knackclock.Database.SharedPrefManager;
import app.pelnevia.knackclock.Fragments.Help;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Intent intent;
    public static boolean isfromnoti = false;

    /**
     * Messages without a notification payload, such as data-only messages, reach only the log line
     * in the else branch and are otherwise dropped.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getNotification()!=null) {
            Log.e(TAG, "From : " + remoteMessage.getFrom());
            Log.e(TAG, "Data : " + remoteMessage.getData());
            remoteMessage.getFrom();
            Map<String, String> data = remoteMessage.getData();
            // First choice: while a Help instance exists, a broadcast with the HELP action is sent
            // and no notification is posted.
            if (Help.getInstance() != null) {
                Intent intent = new Intent();
                intent.setAction("app.pelnevia.knackclock.HELP");
                sendBroadcast(intent);
            } else if (MyApplication.isAppInForground(getApplicationContext(), "app.pelnevia.knackclock") && MyApplication.isHelpFragmentOpened) {
                Intent intent = new Intent(this, HomeScreen.class);
                // String.valueOf turns a missing navigate key into the text null, so the extra is
                // never a null value.
                intent.putExtra("NAVIGATE", String.valueOf(data.get("navigate")));
                // NEW_TASK is required because a Service context, not an Activity, starts the
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isForRefresh", true);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, HomeScreen.class);
                intent.putExtra("NAVIGATE", String.valueOf(data.get("navigate")));
                sendNotification(data.get("message"), intent);
            }

        }
        else {

            Log.d(TAG," -=> Notification NULL");
        }

    }

    /**
     * Posts a notification showing messageBody under the app name; tapping it opens the given
     * HomeScreen intent. Channel setup and the random id work as in ClockInReminderReceiver.
     */
    private void sendNotification(String messageBody, Intent notificationIntent) {

        Log.e(TAG,"Notification Created....");

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
        // PendingIntent, so tapping an older notification delivers the NAVIGATE extra of the most
        // recent message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Random generator = new Random();
        int id = generator.nextInt();

        String channelName = getString(R.string.app_name);

        int importace = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importace = NotificationManager.IMPORTANCE_HIGH;
        }
        
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this,
                getResources().getString(R.string.default_notification_channel_id))
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setTicker(messageBody);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id),channelName, importace);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(id, builder.build());

    }

    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_svg : R.mipmap.ic_launcher;
    }

    /**
     * Firebase calls this when the registration token is issued or rotated; the value is logged
     * and passed to SharedPrefManager.addToken.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("Token :","-=> Firebase - "+s);
        SharedPrefManager.getInstance(this).addToken(s);
    }
}
