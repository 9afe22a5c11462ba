// Stand-in for Google Play services (com.google.android.gms.common), which runs in the Play
// services app on a device: why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
