// Stand-in for Google Play services (com.google.android.gms.common.api): the outcome of a call,
// a code, a message and, when the user can fix it, the screen that does so.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

public final class Status {

    private final int mStatusCode;
    private final String mStatusMessage;
    private final PendingIntent mResolution;

    public Status(int statusCode, @Nullable String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, @Nullable String statusMessage, @Nullable PendingIntent resolution) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Nullable
    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Nullable
    PendingIntent getResolution() {
        return mResolution;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
