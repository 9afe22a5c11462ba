// Stand-in for Google Play services (com.google.android.gms.common.api): a failed call, carrying
// its Status.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public class ApiException extends Exception {

    private final Status mStatus;

    public ApiException(@NonNull Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    Status getStatus() {
        return mStatus;
    }
}
