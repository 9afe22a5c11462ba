// Stand-in for Firebase Cloud Messaging, whose push service runs in the Play services app and on
// Google's servers: a plain Service whose onNewToken and onMessageReceived the push service calls
// (in a run: the run itself, e.g. on a service built with Robolectric.buildService(...)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
