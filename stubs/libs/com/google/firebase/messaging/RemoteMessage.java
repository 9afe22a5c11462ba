// Stand-in for Firebase Cloud Messaging, whose messages come from Google's servers: one push
// message (sender, data pairs, optional notification part). A run builds one with the constructor
// and hands it to the app's FirebaseMessagingService.onMessageReceived, as the push service would.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(@Nullable String from, @Nullable Map<String, String> data,
                         @Nullable Notification notification) {
        mFrom = from;
        mData = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        mNotification = notification;
    }

    @Nullable
    public String getFrom() {
        return mFrom;
    }

    @NonNull
    public Map<String, String> getData() {
        return mData;
    }

    @Nullable
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        public Notification(@Nullable String title, @Nullable String body) {
            mTitle = title;
            mBody = body;
        }

        @Nullable
        public String getTitle() {
            return mTitle;
        }

        @Nullable
        public String getBody() {
            return mBody;
        }
    }
}
