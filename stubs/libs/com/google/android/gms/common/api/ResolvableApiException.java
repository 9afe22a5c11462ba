// Stand-in for Google Play services (com.google.android.gms.common.api): a failure the user can
// fix on a system screen (here: the location settings); startResolutionForResult opens it and the
// answer comes back to the activity under requestCode.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import androidx.annotation.NonNull;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(@NonNull Status status) {
        super(status);
    }

    public void startResolutionForResult(@NonNull Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        PendingIntent resolution = getStatus().getResolution();
        if (resolution == null) {
            throw new IntentSender.SendIntentException("No resolution for " + getStatus());
        }
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
