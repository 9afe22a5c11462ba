/*
 * Forwards a broadcast to the Help screen: when a Help instance exists it calls getMags on it,
 * otherwise it does nothing.
 */
package app.pelnevia.knackclock.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pelnevia.knackclock.Fragments.Help;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Help.getInstance() != null) {
            Help.getInstance().getMags();
        }
    }
}
