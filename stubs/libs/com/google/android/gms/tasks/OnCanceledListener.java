// Stand-in for Google Play services (com.google.android.gms.tasks): told that a Task was
// cancelled.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
